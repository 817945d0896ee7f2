/*
 * Models a survey parsed from JSON together with the user's answers to it. The constructor turns
 * each entry of problemResultVOList into a Problem, and each Problem turns its
 * optionTableResultVOList into QuestionOption objects numbered by position. A Problem creates one
 * Answer on first request and keeps it, so selections made through that Answer stay attached to
 * the problem. The survey-level values state, isgift and giftId decide whether the survey can be
 * answered, is completed, or has a gift available.
 */
package sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示问卷调查
 *
 */
public class Questionnaire {
    private String qid;
    private String qname;
    private String prompt;
    private String content;
    private String notice;
    private String imageUrl;
    private String startTime;
    private String endTime;
    private int state;
    private int giftFlag;
    private String giftId;
    private int num;
    /**
     * Null, not empty, when the JSON has no problems; hasProblems and isAnswerable check for that.
     */
    private List problems;

    /**
     * Collects one problem's response: selected options, free text, or both.
     */
    public static class Answer {
        private String problemId;
        /**
         * A TreeSet ordered by compareOption, so options stay sorted by their option code, and two
         * options with the same code count as one entry even when equals says they differ.
         */
        private Set selectedOptions;
        private boolean multiple;
        private String input;

        public Answer(String problemId, boolean multiple) {
            this.problemId = problemId;
            this.multiple = multiple;
        }

        /**
         * 添加用户选择的问题选项
         *
         * @param option 选中的选项
         */
        public void addOption(Questionnaire.QuestionOption option) {
            // The set is created lazily, so getSelectedOptions returns null until the first option
            // is added.
            if (selectedOptions == null) {
                selectedOptions = new TreeSet();
            }
            selectedOptions.add(option);
        }

        public void removeOption(Questionnaire.QuestionOption option) {
            if (selectedOptions != null) {
                selectedOptions.remove(option);
            }
        }

        /**
         * 只选择用户选择的问题选项
         *
         * @param option 选中的选项
         */
        public void selectOnly(Questionnaire.QuestionOption option) {
            // Clearing before adding leaves exactly one selection; when no set exists yet,
            // addOption creates it.
            if (selectedOptions != null) {
                selectedOptions.clear();
            }

            addOption(option);
        }

        /**
         * True when any selected option has iselse equal to 1; an empty or never-created selection
         * gives false.
         */
        public boolean hasElseOption() {
            if (selectedOptions != null && !selectedOptions.isEmpty()) {
                for (Object selectedOption : selectedOptions) {
                    if (((Questionnaire.QuestionOption) selectedOption).isElse())
                        return true;
                }
            }

            return false;
        }

        /**
         * 返回此回答对应的问题 ID
         *
         * @return 返回问题 ID
         */
        public String getProblemId() {
            return this.problemId;
        }

        /**
         * 设置用户输入的回答
         *
         * @param input 采集到的答案
         */
        public void setInput(String input) {
            this.input = input;
        }

        public String getInput() {
            return this.input;
        }

        /**
         * 返回用户选择的选项
         *
         * @return 已选选项的集合
         */
        public Set getSelectedOptions() {
            return this.selectedOptions;
        }

        /**
         * 有非空输入或已选选项时返回 true，否则返回 false
         *
         * @return 返回是否回答
         */
        public boolean hasAnswer() {
            // Whitespace-only input does not count: input "  " with nothing selected returns
            // false, while any one selected option returns true whatever the input.
            return (this.input != null && this.input.trim().length() > 0) || (this.selectedOptions != null && !this.selectedOptions.isEmpty());
        }

        public boolean isMultiple() {
            return multiple;
        }
    }

    /**
     * One survey question with its options and its lazily created Answer.
     */
    public static class Problem {
        private int index;
        private String pid;
        private String pname;
        private int ptype;
        private int choice;
        private int selectNum;
        private List options;
        private Questionnaire.Answer answer;

        /**
         * pid, pname, ptype, choice and selectNum are required and throw JSONException when
         * missing, which aborts the whole Questionnaire constructor; the options array is
         * optional.
         */
        public Problem(int index, JSONObject json) throws JSONException {
            this.index = index;
            this.pid = json.getString("pid");
            this.pname = json.getString("pname");
            this.ptype = json.getInt("ptype");
            this.choice = json.getInt("choice");
            this.selectNum = json.getInt("selectNum");

            JSONArray opJson = json.optJSONArray("optionTableResultVOList");
            if ((opJson != null) && (opJson.length() > 0)) {
                int length = opJson.length();
                this.options = new ArrayList(length);
                for (int i = 0; i < length; i++) {
                    JSONObject op = opJson.getJSONObject(i);

                    // Each option's index is its position in the JSON array, starting at 0.
                    this.options.add(new Questionnaire.QuestionOption(i, op));
                }
            }
        }

        /**
         * 返回用户输入的问卷回答
         *
         * @return 返回指定问卷的回答内容
         */
        public Questionnaire.Answer getAnswer() {
            // The multiple flag passed to Answer is true for choice 0 and choice 1 alike, and
            // false for any other choice value.
            if (this.answer == null) {
                //  如果不支持单选和不支持多选则为填空
                this.answer = new Questionnaire.Answer(this.pid, this.isSingleChoice() || this.isMultipleChoice());
            }

            return this.answer;
        }

        /**
         * 检查多选题的已选选项数是否已达到 selectNum
         *
         * @return 已达到时返回 true，否则返回 false
         */
        public boolean isSelectionComplete() {
            // Only multiple-choice problems with a positive selectNum can complete, and the answer
            // must already exist, since this method does not call getAnswer. With selectNum 2, two
            // or three selected options return true and one returns false.
            return this.choice == 1 && this.selectNum > 0 && this.answer != null && this.answer.selectedOptions != null && this.answer.selectedOptions.size() >= this.selectNum;
        }

        public int getIndex() {
            return this.index;
        }

        public String getName() {
            return this.pname;
        }

        public List getOptions() {
            // Returns an empty list rather than null when the JSON had no options; that empty list
            // cannot be modified.
            return (this.options == null) ? Collections.emptyList() : this.options;
        }

        /**
         * 检查题目类型是否为 0
         *
         * @return 题目类型为 0 时返回 true，否则返回 false
         */
        public boolean isPlainType() {
            return this.ptype == 0;
        }

        /**
         * 检查是否为多选题
         *
         * @return 如果是多选题返回true，否则返回 false
         */
        public boolean isMultipleChoice() {
            return this.choice == 1;
        }

        /**
         * 检查是否为单选题
         *
         * @return 如果是单选题返回 true，否则返回 false
         */
        public boolean isSingleChoice() {
            return this.choice == 0;
        }
    }

    /**
     * One selectable option; ordering uses only the option code, while equality also compares
     * index, content and the else flag.
     */
    public static class QuestionOption implements Comparable {
        private int index;
        private String option;
        private String content;
        private int isElse;

        public QuestionOption(int index, JSONObject json) throws JSONException {
            this.index = index;

            this.option = json.getString("qoption");
            this.content = json.getString("content");
            // iselse is optional and defaults to 0; only the value 1 marks the option as the else
            // choice.
            this.isElse = json.optInt("iselse");
        }

        public int compareOption(Questionnaire.QuestionOption co) {
            if ((this.option == null) || (co.option == null)) {
                return 0;
            }

            return this.option.compareTo(co.option);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;

            if ((other == null) || (getClass() != other.getClass()))
                return false;

            Questionnaire.QuestionOption that = (Questionnaire.QuestionOption) other;
            return (this.index == that.index) && (this.isElse == that.isElse) && (Objects.equals(this.option, that.option)) && (Objects.equals(this.content, that.content));
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.index, this.option, this.content, this.isElse);
        }

        public int getIndex() {
            return this.index;
        }

        public String getOption() {
            return this.option;
        }

        @Override
        public int compareTo(Object other) {
            return compareOption((Questionnaire.QuestionOption) other);
        }

        public boolean isElse() {
            return this.isElse == 1;
        }

        @Override
        public String toString() {
            // String conversion shows the option's content, not its code.
            return this.content;
        }
    }

    public Questionnaire(JSONObject json) throws JSONException {
        this.qid = json.optString("qid");
        this.qname = json.optString("qname");
        this.prompt = json.optString("prompt");

        this.content = json.optString("content");
        this.notice = json.optString("notice");
        this.imageUrl = json.optString("imgurl");
        this.startTime = json.optString("qstarttime");
        this.endTime = json.optString("qendtime");
        this.state = json.optInt("state");
        this.giftFlag = json.optInt("isgift");
        this.giftId = json.optString("giftId");
        this.num = json.optInt("num");

        JSONArray problemJson = json.optJSONArray("problemResultVOList");

        // Problems are numbered by array position starting at 0; a missing or empty array leaves
        // problems null.
        if ((problemJson != null) && (problemJson.length() > 0)) {
            int length = problemJson.length();

            this.problems = new ArrayList(length);

            for (int i = 0; i < length; i++) {
                JSONObject problem = problemJson.getJSONObject(i);
                this.problems.add(new Questionnaire.Problem(i, problem));
            }
        }
    }

    public String getContent() {
        return this.content;
    }

    public String getGiftId() {
        return this.giftId;
    }

    public String getId() {
        return this.qid;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.qname;
    }

    public String getNotice() {
        return this.notice;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public List getProblems() {
        return this.problems;
    }

    public void markGifted() {
        // Any value other than 1 makes isGiftAvailable return false, so after markGifted the gift
        // is reported as unavailable.
        this.giftFlag = 2;
    }

    public boolean isGiftAvailable() {
        return (this.giftFlag == 1) && (!TextUtils.isEmpty(this.giftId));
    }

    public boolean hasProblems() {
        return (this.problems != null) && (!this.problems.isEmpty());
    }

    public boolean isAnswerable() {
        // State 0 with at least one problem means answerable, and state 1 means completed; any
        // other state is neither.
        return (this.state == 0) && (this.problems != null) && (!this.problems.isEmpty());
    }

    public boolean isCompleted() {
        return this.state == 1;
    }
}
