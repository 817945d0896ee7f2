/*
 * Keeps one process-wide KoinApplication. start() builds it from ModuleHolder's module on its
 * first call, under the class lock, and returns the same one afterwards. get() only reads it, so
 * start() must run first.
 */
package app.di2;

import app.di.ModuleHolder;
import org.koin.core.KoinApplication;

public final class KoinHolder implements KoinProvider {
    public static final KoinHolder INSTANCE = new KoinHolder();
    private static KoinApplication koinApplication;

    private KoinHolder() {
    }

    /**
     * Starts the Koin application of ModuleHolder.module, once; get() hands it out from then on.
     */
    public static synchronized KoinApplication start() {
        if (koinApplication == null) {
            koinApplication = KoinApplication.Companion.init().modules(ModuleHolder.getModule());
        }
        return koinApplication;
    }

    @Override
    public KoinApplication get() {
        KoinApplication application = koinApplication;
        if (application != null) {
            return application;
        }
        // Reached when get() is called before any start().
        throw new IllegalStateException("KoinApplication has not been started");
    }
}
