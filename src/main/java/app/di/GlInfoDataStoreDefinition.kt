package app.di

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore

import com.unity3d.services.core.di.KoinModule

import i4.h0_2

import w5.c_2

internal class GlInfoDataStoreDefinition(private val module: KoinModule) : (y5.a_2, v5.a_2) -> DataStore<*> {

    fun createGlInfoDataStore(
        scope: y5.a_2,
        parameters: v5.a_2
    ): DataStore<*> {
        // Passes the Context, the dispatcher tagged io_dispatcher, and the DataMigration tagged
        // glinfo, in that order. The glinfo tag must match where that migration is provided.
        return module.glInfoDataStore(
            scope.e(Context::class, null, null),
            scope.e(h0_2::class, c_2("io_dispatcher"), null),
            scope.e(DataMigration::class, c_2("glinfo"), null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): DataStore<*> {
        return createGlInfoDataStore(scope, parameters)
    }
}
