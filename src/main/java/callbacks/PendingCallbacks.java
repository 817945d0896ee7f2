/*
 * Holds a static readiness flag and a queue of Runnables. setReady stores the flag, runs each
 * queued Runnable in insertion order whatever the flag's value, then empties the queue.
 */
package callbacks;

import java.util.ArrayList;
import java.util.List;

public class PendingCallbacks {
    private static boolean ready;
    // 待执行的回调函数列表
    private static final List pending = new ArrayList();

    // 设置组件就绪状态的函数
    public static void setReady(boolean ready) {
        PendingCallbacks.ready = ready;
        // 遍历执行每一个回调函数
        for (Runnable runnable : (List<Runnable>) pending) {
            runnable.run();
        }
        // 执行完回调后清空列表，释放持有的回调引用
        pending.clear();
    }
}
