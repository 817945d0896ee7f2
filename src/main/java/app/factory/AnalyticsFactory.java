package app.factory;

import org.koin.core.parameter.ParametersHolder;

public abstract class AnalyticsFactory {
    public static final ParametersHolder create() {
        // Every argument takes its default (no values), as Koin's emptyParametersHolder() does.
        return new ParametersHolder();
    }
}
