/*
 * Rate-limits repeated calls per key, with at most 20 keys remembered. shouldThrottle finds or
 * creates an entry for the key, and that entry refuses calls made within 500 ms of its last
 * allowed call. When a 21st key arrives, the oldest entry is dropped and that key starts fresh.
 */
package app.util;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Objects;

/**
 * 用法：拦截方法频繁调用
 * if(CallThrottle.shouldThrottle(null) {
 *   reset();
 * }
 * */
public class CallThrottle {

    private static final BoundedQueue recentCalls = new BoundedQueue(20);

    public static boolean shouldThrottle(Object key) {
        // 获取键值，确定同一方法
        String entryKey;
        if (key != null) {
            entryKey = String.valueOf(key);
        } else {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The walk starts at frame 3 and skips frames whose class is exactly CallThrottle. The
            // key is therefore the first method name outside this class, and same-named methods in
            // different classes share one entry.
            int n = 3;
            entryKey = stackTrace[n].getMethodName();
            final String clzName = CallThrottle.class.getName();
            while (clzName.equals(stackTrace[n].getClassName())) {
                n += 1;
                entryKey = stackTrace[n].getMethodName();
            }
        }
        // 验证键值重复
        for (ThrottleEntry entry : (Iterable<ThrottleEntry>) recentCalls) {
            if (Objects.equals(entryKey, entry.getKey())) {
                return entry.isThrottled();
            }
        }

        // 保存键值
        ThrottleEntry throttleEntry = new ThrottleEntry(entryKey, 500);
        recentCalls.offer(throttleEntry);
        return throttleEntry.isThrottled();
    }

    private final static class BoundedQueue extends LinkedList {

        private final int capacity;

        @Override
        public boolean offer(Object o) {
            if (size() >= capacity) {
                poll();
            }
            return super.offer(o);
        }

        private BoundedQueue(int capacity) {
            this.capacity = capacity;
        }
    }

    private final static class ThrottleEntry {

        private final String key;
        private final long intervalMs;
        private long lastCallTime = 0;

        private boolean isThrottled() {
            long now = SystemClock.elapsedRealtime();
            // Worked case: calls at 1000, 1300 and 1600 ms. The first passes and records 1000, the
            // second is refused (300 ≤ 500) without moving the time, and the third passes (600 >
            // 500).
            if ((now - lastCallTime) > intervalMs) {
                lastCallTime = now;
                return false;
            }
            return true;
        }

        private ThrottleEntry(String key, long intervalMs) {
            this.key = key;
            this.intervalMs = intervalMs;
        }

        private String getKey() {
            return key;
        }
    }
}
