/*
 * Maps a numeric login type to a drawable resource id and a display name through two fixed lookup
 * tables, and lists three app package names under facebookPackages. Both getters turn an unknown
 * type into a default value instead of null.
 */
package app.image;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.DrawableIds;

public class LoginChannels {
    public static final List facebookPackages = Arrays.asList("com.facebook.katana", "com.gbox.com.facebook.katana", "com.facebook.lite");
    /**
     * Keys run 1 to 4 and 6 to 8; type 5 has no entry in either table, so it gets the defaults
     * like any other unknown type.
     */
    private static final Map<Integer, Integer> channelIcons = new HashMap<Integer, Integer>() {
        {
            put(1, DrawableIds.loginVisitor);
            put(2, DrawableIds.loginEmail);
            put(3, DrawableIds.loginGoogle);
            put(4, DrawableIds.loginFacebook);
            put(6, DrawableIds.loginHuawei);
            put(7, DrawableIds.loginSofish);
            put(8, DrawableIds.loginPlayGames);
        }
    };
    private static final Map<Integer, String> channelNames = new HashMap<Integer, String>() {
        {
            put(1, "Visitor");
            put(2, "Email");
            put(3, "Google");
            put(4, "Facebook");
            put(6, "HuaWei");
            put(7, "Sofish");
            put(8, "PlayGames");
        }
    };

    public static Integer getChannelIcon(int loginType) {
        Integer icon = channelIcons.get(loginType);

        // An unknown type such as 5 yields 0, so callers that unbox the result never receive a
        // null Integer.
        return icon == null ? 0 : icon;
    }

    public static String getChannelName(int loginType) {
        String name = channelNames.get(loginType);
        return name == null ? "" : name;
    }

}
