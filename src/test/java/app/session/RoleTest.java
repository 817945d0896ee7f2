/*
 * Exercises role-data upload after init and login. Each role type from ExampleMain.role is sent
 * and then read back from the backend's /stub/role endpoint for uid 10000001. The failure texts
 * for no login, a bad type, an empty network type and an unknown user are read from the game's
 * last received callback. Every test starts from a reset backend.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.res.StringIds;
import example.ExampleMain;
import example.GameActivity;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /**
     * Returns the final two entries of the shared received list; with fewer than two entries,
     * subList throws IndexOutOfBoundsException.
     */
    static List<String> lastTwo() {
        List<String> received = GameActivity.received;
        return received.subList(received.size() - 2, received.size());
    }

    /** Each type reaches the stand-in with the role's values and the game hears it; exit (4) tells onAdDismissed first. */
    @Test
    public void roleDataOfEachTypeReachesTheStandIn() throws Exception {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        for (int type = 1; type <= 4; type++) {
            driver.game.role = ExampleMain.role(type);
            driver.press("role");
            assertEquals("role data sent", GameActivity.received.get(GameActivity.received.size() - 1));
            // The backend answers with JSON whose data object carries the stored role fields as
            // strings, so even the numeric type is compared as text.
            JSONObject role = new JSONObject(Backend.control("/stub/role?uid=10000001")).getJSONObject("data");
            assertEquals(String.valueOf(type), role.getString("type"));
            assertEquals("r1001", role.getString("roleID"));
            assertEquals("Hero", role.getString("roleName"));
            assertEquals("12", role.getString("roleLevel"));
            assertEquals("s1", role.getString("serverID"));
            assertEquals("1700000000", role.getString("createTime"));
        }
        assertEquals(List.of("onAdDismissed", "role data sent"), lastTwo());
    }

    /** Before login, an invalid type, a missing role id, and the stand-in's refusal. */
    @Test
    public void roleDataChecksAndUploadFailure() throws Exception {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.game.role = ExampleMain.role(2);
        driver.press("role");
        assertEquals("role data failed -1 " + driver.game.getString(StringIds.NOT_LOGGED_IN), last());
        driver.press("login");
        driver.game.role = ExampleMain.role(5);
        driver.press("role");
        assertEquals("role data failed -1 " + driver.game.getString(StringIds.INVALID_PARAMS), last());
        driver.game.role = ExampleMain.role(1);
        // A role that is otherwise valid but has an empty network type is also rejected with the
        // invalid-params message.
        driver.game.role.setNetworkType("");
        driver.press("role");
        assertEquals("role data failed -1 " + driver.game.getString(StringIds.INVALID_PARAMS), last());
        // Resetting the backend after login drops what it held, so the next upload is refused with
        // code 1009 and "User not found.".
        Backend.control("/stub/reset");
        driver.game.role = ExampleMain.role(3);
        driver.press("role");
        assertEquals("role data failed 1009 User not found.", last());
    }

    /**
     * Returns the newest callback text; an empty list throws IndexOutOfBoundsException.
     */
    static String last() {
        return GameActivity.received.get(GameActivity.received.size() - 1);
    }
}
