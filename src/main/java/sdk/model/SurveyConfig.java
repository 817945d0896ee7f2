/*
 * Reads a survey configuration from JSON: an enabled flag, a question id and URL, and two string
 * lists under the keys window and userCenter.
 */
package sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyConfig {
    private boolean enabled;
    private List windowList;
    private String questionId;
    private String questionUrl;
    private List userCenterList;

    public SurveyConfig(JSONObject json) {
        // A missing key gives false for the flag and empty strings for the id and URL.
        this.enabled = json.optBoolean("enabled");
        this.questionId = json.optString("questionId");
        this.questionUrl = json.optString("questionUrl");

        this.windowList = this.parseStringList(json.optJSONArray("window"));
        this.userCenterList = this.parseStringList(json.optJSONArray("userCenter"));
    }

    private List parseStringList(JSONArray jsonArray) {
        // A missing or empty array gives null, not an empty list; empty strings are dropped, so an
        // array holding only "" gives an empty list.
        if (jsonArray != null && jsonArray.length() != 0) {
            List list = new ArrayList();

            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }

            return list;
        } else {
            return null;
        }
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public List getUserCenterList() {
        return this.userCenterList;
    }

    public List getWindowList() {
        return windowList;
    }

    public boolean isWindowEnabled() {
        // The window is enabled only when the flag is true and the window list has at least one
        // entry.
        return this.enabled && this.windowList != null && !this.windowList.isEmpty();
    }

    public boolean hasQuestionId() {
        return !TextUtils.isEmpty(this.questionId);
    }

    public boolean hasUserCenterList() {
        return this.userCenterList != null && !this.userCenterList.isEmpty();
    }
}
