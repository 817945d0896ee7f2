package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Static entry points that forward coroutine creation, interception and direct start to
 * CoroutineIntrinsicsImpl unchanged. The class inherits through SuspendedMarker down to that
 * implementation class, and it re-exposes the suspended marker.
 */
public abstract class CoroutineIntrinsics extends SuspendedMarker {

    public CoroutineIntrinsics() {
    }

    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return CoroutineIntrinsicsImpl.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Continuation intercepted(Continuation continuation) {
        return CoroutineIntrinsicsImpl.intercepted(continuation);
    }

    public static Object startUninterceptedOrReturn(Function3 block, Object receiver, Object param, Continuation completion) {
        return CoroutineIntrinsicsImpl.startUninterceptedOrReturn(block, receiver, param, completion);
    }

    /**
     * Hides the inherited static of the same name and returns the same value,
     * CoroutineState.COROUTINE_SUSPENDED.
     */
    public static Object getSuspended() {
        return SuspendedMarker.getSuspended();
    }


}
