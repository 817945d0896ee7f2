package example;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Play services' ads module, which belongs to the device and not to the SDK: a plain stand-in,
 * played through a shadow of the served QueryInfo where it would reach the module (named in the
 * config of the tests that use it). generate answers on the main thread, after the call returns,
 * with a query built from the ad format and the request it was given, unless a test's own call to
 * {@link #failNextGenerate} says otherwise for the next one.
 */
@Implements(QueryInfo.class)
public class PlayServicesAdsModule {
    private static String nextFailure;
    private String query;

    /** Only a test's own call makes the next generate answer this failure; it answers once. */
    public static synchronized void failNextGenerate(String error) {
        nextFailure = error;
    }

    private static synchronized String takeFailure() {
        String failure = nextFailure;
        nextFailure = null;
        return failure;
    }

    @Implementation
    protected static void generate(Context context, AdFormat format, AdRequest request,
                                   QueryInfoGenerationCallback callback) {
        String failure = takeFailure();
        PlayStoreBilling.later(() -> {
            if (failure != null) {
                callback.onFailure(failure);
                return;
            }
            QueryInfo info = new QueryInfo(null);
            PlayServicesAdsModule shadow = Shadow.extract(info);
            try {
                shadow.query = new JSONObject().put("format", format.name())
                        .put("keywords", new JSONArray(request.getKeywords()))
                        .put("contentUrl", request.getContentUrl()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onSuccess(info);
        });
    }

    /** The query the module built for this QueryInfo. */
    @Implementation
    protected String getQuery() {
        return query;
    }
}
