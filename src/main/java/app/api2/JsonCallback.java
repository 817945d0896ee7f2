/*
 * Receives an error code and message, or a parsed JSON reply.
 */
package app.api2;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
   void onError(int code, String message);

   void onSuccess(JSONObject response) throws JSONException;
}
