/*
 * Supplies the running KoinApplication to callers that only need get().
 */
package app.di2;

import org.koin.core.KoinApplication;

public interface KoinProvider {
    KoinApplication get();
}
