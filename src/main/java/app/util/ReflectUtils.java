package app.util;

/**
 * Creates objects through their public no-argument constructor.
 */
public class ReflectUtils {

    /**
     * Returns null when the class cannot be instantiated.
     */
    public static Object newInstance(Class cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
