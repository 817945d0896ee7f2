/*
 * Fetches the news notices with one POST that takes no parameters, and maps each element of the
 * "data" array to a Notice for the callback.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import sdk.model.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApi {

    public static void getNews(final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/gift/sofishwindowNews")
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray array = response.optJSONArray("data");
                        List<Notice> list = new ArrayList<>();
                        // A missing or empty array succeeds with an empty list. optJSONObject
                        // returns null for an element that is not an object, and that null reaches
                        // the Notice constructor.
                        if (array != null && array.length() > 0) {
                            for (int i=0; i<array.length(); i++) {
                                list.add(new Notice(array.optJSONObject(i)));
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
