/*
 * Package-private layer whose getSuspended returns the COROUTINE_SUSPENDED enum constant.
 */
package coroutines;

class SuspendedMarker extends CoroutineIntrinsicsImpl {

    public SuspendedMarker() {
    }

    public static Object getSuspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
