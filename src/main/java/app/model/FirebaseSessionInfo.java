/*
 * Holds session identifiers set through setters and serializes them with toJson into a flat JSON
 * string.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSessionInfo {

    /**
     * Boxed Long so an unset session id stays null and is dropped from the JSON rather than
     * written as 0.
     */
    private Long sessionId;
    private String appInstanceId;
    private String firebaseInstanceId;
    private String firebaseMessagingToken;

    /**
     * Null fields are removed by JSONObject.put; a JSONException is printed and the partly filled
     * object is still returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("sessionId", this.sessionId);
            object.put("appInstanceId", this.appInstanceId);
            object.put("firebaseInstanceId", this.firebaseInstanceId);
            object.put("firebaseMessagingToken", this.firebaseMessagingToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public void setFirebaseInstanceId(String firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }
}
