/*
 * Loads the public FAQ tree with one GET and turns each element of the "data" array into an
 * ItemGroup. Nested groups are built by parsing "sub" arrays recursively. A missing or empty array
 * still succeeds with an empty list; only request failures reach onError.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import sdk.model.ItemGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqApi {

    public static void getFaqConfig(final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/ticket/v1/getPublicFaqConfig.api", 3)
                .build()
                .get(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        List<ItemGroup> list = new ArrayList<>();
                        JSONArray array = response.optJSONArray("data");
                        // A non-object element makes getJSONObject throw JSONException, which
                        // abandons the whole list.
                        if (array != null && array.length() > 0) {
                            for (int i=0; i<array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                list.add(parseFaqItem(item));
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

    // Parses one FAQ entry and, recursively, its "sub" entries
    private static ItemGroup parseFaqItem(JSONObject o) throws JSONException {
        ItemGroup item = new ItemGroup();
        item.setName(o.optString("name"));
        // The id is taken from the "desc" field, not from a field named id.
        item.setId(o.optString("desc"));
        JSONArray array = o.optJSONArray("sub");
        // Items are set only when "sub" is a non-empty array, so leaves keep whatever ItemGroup
        // holds by default; the recursion depth follows the nesting of the JSON.
        if (array != null && array.length() > 0) {
            List<ItemGroup> items = new ArrayList<>();
            for (int i=0; i<array.length(); i++) {
                items.add(parseFaqItem(array.getJSONObject(i)));
            }
            item.setItems(items);
        }
        return item;
    }
}
