/*
 * Parses a DNS-over-HTTPS JSON reply into its flags, question list and answer list. Every answer
 * is stamped with the time the reply was received, so later reads can tell whether its TTL has run
 * out. The constructor is the only place fields are set. HttpDnsCache reads the status, answers
 * and raw JSON from it.
 */
package app.dns;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsResponse {

    private int status;

    private boolean authenticData;
    private boolean checkingDisabled;
    private boolean recursionAvailable;

    private boolean recursionDesired;
    private boolean truncated;

    /**
     * Each list stays null when the reply has no Question or Answer array or the array is empty,
     * so callers must check for null, as hasNoAnswers does.
     */
    private List questions;
    private List answers;
    private String comment;
    private String clientSubnet;
    private String json;

    private String name;

    public static class Question {

        private int type;
        private String name;
    }

    public static class Answer {

        private String name;
        private int type;
        private long ttl;
        private String data;
        /**
         * elapsedRealtime at parse time, a monotonic clock that ignores wall-clock changes.
         */
        private long receivedAt;

        /**
         * Returns null once the answer has expired. Otherwise it drops one trailing dot of the
         * fully qualified form, e.g. "example.com." becomes "example.com".
         */
        public String getTrimmedData() {
            return data == null || isExpired() ? null : data.endsWith(".") ? data.substring(0, data.length() - 1) : data;
        }

        public String getData() {
            return data;
        }


        /**
         * Ten seconds are taken off the TTL. With ttl 300 the answer expires 290 000 ms after
         * receipt. A ttl of 10 or less makes the limit zero or negative, so the answer counts as
         * expired almost at once.
         */
        public boolean isExpired() {
            return SystemClock.elapsedRealtime() - receivedAt > (ttl - 10) * 1000L;
        }
    }

    public DnsResponse(String name, JSONObject reply) throws JSONException {
        this.name = name;
        this.json = reply.toString();
        // getInt throws JSONException when Status is missing, so no object is built for such a
        // reply. The opt flags default to false.
        status =  reply.getInt("Status");
        authenticData = reply.optBoolean("AD");
        checkingDisabled = reply.optBoolean("CD");
        recursionAvailable = reply.optBoolean("RA");
        recursionDesired = reply.optBoolean("RD");
        truncated = reply.optBoolean("TC");
        final JSONArray questionsArray = reply.optJSONArray("Question");
        if (questionsArray != null && questionsArray.length() > 0) {
            final int size = questionsArray.length();
            questions = new ArrayList(size);

            Question question;
            JSONObject item;
            for(int i = 0; i < size; i++) {
                item = questionsArray.getJSONObject(i);
                question = new Question();
                question.type = item.optInt("type");
                question.name =  item.optString("name");
                questions.add(question);
            }
        }

        final JSONArray answersArray = reply.optJSONArray("Answer");
        if (answersArray != null && answersArray.length() > 0) {
            final int size = answersArray.length();
            // Read once, so all answers of one reply share the same receipt time.
            final long receivedAt = SystemClock.elapsedRealtime();
            answers = new ArrayList(size);
            Answer answer;
            JSONObject item;
            for(int i = 0; i < size; i++) {
                item = answersArray.getJSONObject(i);
                answer = new Answer();
                answer.type = item.optInt("type");
                answer.ttl = item.optLong("TTL");
                answer.data =  item.optString("data");
                answer.name = item.optString("name");
                answer.receivedAt = receivedAt;
                // Answers with empty data are skipped. The list can therefore be empty but
                // non-null when the array had entries, and hasNoAnswers covers both cases.
                if (answer.data != null && answer.data.length() > 0) {
                    answers.add(answer);
                }
            }
        }
        comment = reply.optString("Comment");
        clientSubnet =  reply.optString("edns_client_subnet");
    }

    public List getAnswers() {
        return answers;
    }

    public String getRawJson() {
        return json;
    }

    public boolean hasNoAnswers() {
        return answers == null || answers.isEmpty();
    }

    /**
     * 0 is the DNS NOERROR response code.
     */
    public boolean isSuccess() {
        return status == 0;
    }
}
