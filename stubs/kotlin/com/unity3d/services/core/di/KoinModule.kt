// Stand-in for the Unity Ads SDK's KoinModule (not served): the providers app/di calls, building
// dispatchers, coroutine scopes and file-backed DataStores of bytes with the served libraries.
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class KoinModule(private val context: Context) {
    fun androidContext(): Context = context

    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    fun sdkDispatchers(): ISDKDispatchers = object : ISDKDispatchers {
        override val default: CoroutineDispatcher = Dispatchers.Default
    }

    fun initCoroutineScope(dispatchers: ISDKDispatchers, handler: CoroutineExceptionHandler, job: Job): CoroutineScope =
        CoroutineScope(dispatchers.default + handler + job)

    fun loadCoroutineScope(dispatchers: ISDKDispatchers, handler: CoroutineExceptionHandler, job: Job): CoroutineScope =
        CoroutineScope(dispatchers.default + handler + job)

    fun showCoroutineScope(dispatchers: ISDKDispatchers, handler: CoroutineExceptionHandler, job: Job): CoroutineScope =
        CoroutineScope(dispatchers.default + handler + job)

    fun transactionCoroutineScope(dispatchers: ISDKDispatchers, handler: CoroutineExceptionHandler, job: Job): CoroutineScope =
        CoroutineScope(dispatchers.default + handler + job)

    fun auidDataMigration(context: Context): DataMigration<ByteArray> = NoMigration

    fun idfiDataMigration(context: Context): DataMigration<ByteArray> = NoMigration

    fun defaultByteStringMigration(): DataMigration<ByteArray> = NoMigration

    fun auidDataStore(context: Context, ioDispatcher: CoroutineDispatcher, migration: DataMigration<ByteArray>): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "auid.pb", migration)

    fun auidDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun gatewayDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "gateway_cache.pb")

    fun gatewayCacheDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun glInfoDataStore(context: Context, ioDispatcher: CoroutineDispatcher, migration: DataMigration<ByteArray>): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "glinfo.pb", migration)

    fun glInfoDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun idfiDataStore(
        context: Context,
        ioDispatcher: CoroutineDispatcher,
        migrationInstallInfoToEncryptedSharedPreferences: DataMigration<ByteArray>,
        migrationEncryptedSharedPreferencesToDataStore: DataMigration<ByteArray>,
    ): DataStore<ByteArray> = dataStore(
        context, ioDispatcher, "idfi.pb",
        migrationInstallInfoToEncryptedSharedPreferences, migrationEncryptedSharedPreferencesToDataStore
    )

    fun idfiDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun nativeConfigurationDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "native_configuration.pb")

    fun nativeConfigurationDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun privacyFsmDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "privacy_fsm.pb")

    fun privacyFsmDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = ByteStringDataSource(dataStore)

    fun universalRequestDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "universal_request.pb")

    fun webViewConfigurationDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        dataStore(context, ioDispatcher, "webview_config.pb")

    fun defaultNativeConfiguration(): NativeConfiguration = NativeConfiguration()

    fun privateJsonStorage(): JsonStorage = object : JsonStorage {}

    fun sdkMetrics(): SDKMetricsSender = object : SDKMetricsSender {}

    fun asyncTokenStorage(tokenStorage: InMemoryTokenStorage, sdkMetricsSender: SDKMetricsSender): AsyncTokenStorage =
        object : AsyncTokenStorage {}

    fun measurementService(context: Context, dispatchers: ISDKDispatchers): MeasurementsService = object : MeasurementsService {}

    fun volumeChangeMonitor(volumeChange: VolumeChange): VolumeChangeMonitor = object : VolumeChangeMonitor {}

    private fun dataStore(
        context: Context,
        ioDispatcher: CoroutineDispatcher,
        fileName: String,
        vararg migrations: DataMigration<ByteArray>,
    ): DataStore<ByteArray> = DataStoreFactory.create(
        serializer = BytesSerializer,
        migrations = migrations.toList(),
        scope = CoroutineScope(ioDispatcher + SupervisorJob()),
    ) { File(context.filesDir, "datastore/$fileName") }

    private object BytesSerializer : Serializer<ByteArray> {
        override val defaultValue = ByteArray(0)

        override suspend fun readFrom(input: InputStream): ByteArray = input.readBytes()

        override suspend fun writeTo(t: ByteArray, output: OutputStream) = output.write(t)
    }

    private object NoMigration : DataMigration<ByteArray> {
        override suspend fun shouldMigrate(currentData: ByteArray) = false

        override suspend fun migrate(currentData: ByteArray) = currentData

        override suspend fun cleanUp() {}
    }
}
