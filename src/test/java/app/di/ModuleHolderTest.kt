/*
 * Checks that KoinHolder starts a Koin application and keeps it as INSTANCE. It also checks that
 * the application's definitions resolve once two named dependencies are added: the experiment
 * handler, an init scope built from those dependencies, and a byte-array DataStore named auid.pb
 * that stores and returns data.
 */
package app.di

import androidx.datastore.core.DataStore
import app.di2.KoinHolder
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleHolderTest {
    @Test
    fun startedApplicationResolvesTheDefinitions() {
        val application = KoinHolder.start()
        assertSame(application, KoinHolder.INSTANCE.get())
        // The "sdk" handler and the "public_job" job come from the rest of the ad SDK's graph.
        val handler = CoroutineExceptionHandler { _, _ -> }
        val job = Job()
        // A module added after start is still available to the lookups that follow.
        application.modules(module {
            single<CoroutineExceptionHandler>(named("sdk")) { handler }
            single<Job>(named("public_job")) { job }
        })
        val koin = application.koin

        assertTrue(koin.get<Any>(AndroidBoldExperimentHandler::class) is AndroidBoldExperimentHandler)
        val scope = koin.get<CoroutineScope>(named("init_scope"))
        // The scope's context holds the same instances that were registered as "sdk" and
        // "public_job", not copies.
        assertSame(handler, scope.coroutineContext[CoroutineExceptionHandler])
        assertSame(job, scope.coroutineContext[Job])
        val store = koin.get<DataStore<ByteArray>>(named("auid.pb"))
        runBlocking {
            // runBlocking lets the suspending updateData and first() run on the test thread, and
            // first() reads the value just written.
            store.updateData { byteArrayOf(1, 2) }
            assertArrayEquals(byteArrayOf(1, 2), store.data.first())
        }
    }
}
