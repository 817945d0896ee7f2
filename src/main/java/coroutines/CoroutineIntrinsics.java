package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Static facade. Each method forwards its arguments unchanged to CoroutineIntrinsicsImpl or
 * SuspendedMarker.
 */
public abstract class CoroutineIntrinsics extends SuspendedMarker {

    public CoroutineIntrinsics() {
    }

    public static Continuation createCoroutine(Function2 block, Object receiver, Continuation completion) {
        return CoroutineIntrinsicsImpl.createCoroutine(block, receiver, completion);
    }

    public static Continuation intercept(Continuation continuation) {
        return  CoroutineIntrinsicsImpl.intercept(continuation);
    }

    public static Object startUninterceptedOrReturn(Function3 block, Object receiver, Object param, Continuation completion) {
        return CoroutineIntrinsicsImpl.startUninterceptedOrReturn(block, receiver, param, completion);
    }

    /**
     * Always the same enum constant, so callers may compare results with ==.
     */
    public static Object getSuspended() {
        return SuspendedMarker.getSuspended();
    }


}
