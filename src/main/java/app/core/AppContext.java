package app.core;

import android.app.Application;
import android.content.Context;

/**
 * The host app's Application, read from the process's ActivityThread, so that it is there before
 * the game calls SdkManager.setApplication.
 */
public class AppContext {
    private static volatile Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }

    public static Context get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }
}
