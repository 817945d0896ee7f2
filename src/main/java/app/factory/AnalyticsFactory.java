package app.factory;

public abstract class AnalyticsFactory {
    public static final ParametersHolder create() {
        // Only the third argument is set, to 3; the other three stay null.
        return new ParametersHolder(null, null, 3, null);
    }
}
