package app.util;

import java.util.HashMap;
import java.util.Map;

import app.session.GooglePlatform;
import j2.ServiceNames;

/**
 * Services by name. The store platform of this build (Google) is registered here.
 */
public class ServiceLocator {
    private static final Map<String, Object> services = new HashMap<>();

    static {
        services.put(ServiceNames.PLATFORM, new GooglePlatform());
    }

    public static synchronized Object get(String name) {
        return services.get(name);
    }
}
