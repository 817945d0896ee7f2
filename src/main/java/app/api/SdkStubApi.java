/*
 * Offers an init method that ignores its arguments and does nothing.
 */
package app.api;

import android.content.Context;

public class SdkStubApi {

    public static void init(Context context, String appID) {
    }
}
