/*
 * Tests CoroutineIntrinsics with Kotlin function objects called from Java. A completion
 * Continuation stores whatever it is resumed with in result. A coroutine created from a
 * two-argument block runs only when resumed, startUninterceptedOrReturn hands back the block's
 * value directly, and getSuspended returns the COROUTINE_SUSPENDED marker.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    private Object result;

    private final Continuation completion = new Continuation() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object value) {
            result = value;
        }
    };

    @Test
    public void startsASuspendFunction() {
        // The lambda ignores its continuation and returns at once, so the coroutine completes with
        // the string instead of suspending.
        Function2 block = (receiver, continuation) -> receiver + " started";
        Continuation coroutine = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, "block", completion));
        assertEquals(null, result);

        coroutine.resumeWith(Unit.INSTANCE);
        assertEquals("block started", result);

        Function3 withParam = (receiver, param, continuation) -> receiver + "+" + param;
        assertEquals("a+b", CoroutineIntrinsics.startUninterceptedOrReturn(withParam, "a", "b", completion));
        assertSame(CoroutineState.COROUTINE_SUSPENDED, CoroutineIntrinsics.getSuspended());
    }
}
