package j2;

/**
 * Names of the services kept by app.util.ServiceLocator.
 */
public class ServiceNames {
    public static final String PLATFORM = "platform";
}
