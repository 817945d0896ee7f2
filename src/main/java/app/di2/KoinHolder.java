package app.di2;

public final class KoinHolder implements KoinProvider {
    public static final KoinHolder INSTANCE = new KoinHolder();
    private static n5.a_2 koinApplication;

    private KoinHolder() {
    }

    @Override
    public n5.a_2 get() {
        // Read once into a local, so the null check and the return see the same value.
        n5.a_2 application = koinApplication;
        if (application != null) {
            return application;
        }
        // Calling this before the application has been assigned throws IllegalStateException.
        throw new IllegalStateException("KoinApplication has not been started".toString());
    }
}
