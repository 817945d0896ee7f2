/*
 * Loads a questionnaire and submits answers to it. getQuestionnaire wraps the "data" object in a
 * Questionnaire. submitQuestionnaire turns each Answer into a small JSON object, serializes the
 * resulting array into the "optionlist" parameter and adds values from an optional SessionMetrics;
 * a successful submit reports null.
 */
package app.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import app.model.SessionMetrics;
import sdk.model.Questionnaire;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireApi {

    public static void getQuestionnaire(String uid, String qid, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/server/questionnaire/getQuestionnaire")
                .addParam("uid", uid)
                .addParam("qid", qid)
                .build()
                .get(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject obj = response.optJSONObject("data");
                        // A missing "data" object is reported as error -2 with no message.
                        if (obj == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        callback.onSuccess(new Questionnaire(obj));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    public static void submitQuestionnaire(String uid, String qid, String qname, List<Questionnaire.Answer> answerList,
                                           SessionMetrics info, final ResultCallback callback) {
        JSONArray optArray = new JSONArray();
        for (Questionnaire.Answer answer : answerList) {
            // putOpt skips an entry whose value is null, so an answer with a null problem id has
            // no "pid" key.
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt("pid", answer.getProblemId());
                // Multiple-choice answers carry "qoption"; all other answers carry only "memo"
                // with the typed input.
                if (answer.isMultiple()) {
                    Set<Questionnaire.QuestionOption> options = answer.getSelectedOptions();
                    if (options == null || options.isEmpty()) {
                        obj.putOpt("qoption", "");
                    } else {
                        List<String> selected = new ArrayList<>();
                        // Options are joined in the set's iteration order. For example, selecting
                        // "A" and "C" with "C" flagged as the else option gives qoption "A,C",
                        // iselse "C" and memo set to the typed input. If more than one selected
                        // option is flagged, the last one iterated overwrites iselse.
                        for (Questionnaire.QuestionOption o : options) {
                            selected.add(o.getOption());
                            if (o.isElse()) {
                                obj.putOpt("iselse", o.getOption());
                                obj.putOpt("memo", answer.getInput());
                            }
                        }
                        obj.putOpt("qoption", TextUtils.join(",", selected));
                    }
                } else {
                    obj.putOpt("memo", answer.getInput());
                }
                optArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new ApiRequest.ApiRequestBuilder("/server/questionnaire/answer")
                .addParam("uid", uid)
                .addParam("qid", qid)
                .addParam("qname", qname)
                .addParam("optionlist", optArray.toString())
                .addParam("roleID", info != null && !TextUtils.isEmpty(info.getNetworkType()) ? info.getNetworkType() : "")
                .addParam("roleName", info != null && !TextUtils.isEmpty(info.getLocale()) ? info.getLocale() : "")
                .addParam("roleLevel", info != null && !TextUtils.isEmpty(info.getAppVersion()) ? info.getAppVersion() : "0")
                .addParam("serverID", info != null && !TextUtils.isEmpty(info.getOsVersion()) ? info.getOsVersion() : "")
                .addParam("serverName", info != null && !TextUtils.isEmpty(info.getCarrier()) ? info.getCarrier() : "")
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
