/*
 * Holds a single static Object; every getLock call returns that same instance.
 */
package serialization2;

public abstract class SharedLock {
    // 共享的静态对象实例
    private static final Object lock = new Object();

    public static final Object getLock() {
        return lock;
    }
}
