package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The JVM part of the intrinsics: Kotlin's own (kotlin.coroutines.intrinsics) does the work.
 */
class CoroutineIntrinsicsImpl {

    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }

    /**
     * Runs block at once in this thread: its result, or the suspended marker if it suspended.
     */
    public static Object startUninterceptedOrReturn(Function3 block, Object receiver, Object param, Continuation completion) {
        return block.invoke(receiver, param, completion);
    }
}
