package app.di2;

/**
 * Supplies the started Koin application to callers that need it.
 */
public interface KoinProvider {
    n5.a_2 get();
}
