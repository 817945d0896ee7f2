package sdk.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeSyncTest {
    @Test
    public void keepsTheSampleWithTheShortestRoundTrip() {
        ServerTimeSync sync = ServerTimeSync.create();
        sync.update(1_000_000L, 200L);
        sync.update(5_000_000L, 300L);
        // anchored at the midpoint of the 200 ms trip, no time has passed since
        assertEquals(1_000_100L, sync.getServerTime());
        sync.update(2_000_000L, 100L);
        assertEquals(2_000_050L, sync.getServerTime());
    }
}
