/*
 * Runs a questionnaire inside a dialog with three panels (intro, question list and result), and
 * each show method makes exactly one of them visible. onResume reads the account, fills an empty
 * question id from the session's survey config, and loads the questionnaire when none is held or
 * the held one has another id. applyQuestion routes the loaded questionnaire to intro or result.
 * The start button opens the list, submit validates and posts the answers, and the result button
 * either claims a gift or reports completion. Each request opens the progress dialog first, and
 * its callbacks switch to the main thread, close the dialog and only then touch views.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sdk.ui.widget.InnerListView;

import app.api.GiftApi;
import app.api.QuestionnaireApi;
import app.result.ClickableDialogFragment;
import app.result.CompletionListener;
import app.api2.ResultCallback;
import app.session.SdkManager;
import app.model.EventData;
import app.model.SessionMetrics;
import logging.Logger2;
import sdk.model.Questionnaire;
import sdk.model.SurveyConfig;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import session.SdkSession;
import sdk.threads.ThreadUtils;
import app.util.CallThrottle;
import utils.KeyboardUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QuestionFragment extends ClickableDialogFragment {

    /**
     * Set from SdkManager on every resume; each request uses its event name and is refused with a
     * not-logged-in toast while it is null.
     */
    private EventData account;
    private Questionnaire question;
    private String questionId;
    /**
     * Holds the Questionnaire.Answer objects collected by the submit click; submitAnswers sends
     * this list, so it must be filled first.
     */
    private List answers;
    private QuestionListener questionListener;

    /**
     * The question is stored before rendering because showResult reads the field. A null,
     * completed or non-answerable questionnaire goes to the result page, and only an answerable
     * one goes to the intro.
     */
    private void applyQuestion(Questionnaire question) {
        this.question = question;
        if (question == null || question.isCompleted()) {
            showResult();
        } else if (question.isAnswerable()) {
            showIntro();
        } else {
            showResult();
        }
    }

    /**
     * Fetches the questionnaire for questionId. On success the result goes through applyQuestion.
     * On error the server message is toasted and the result page shown for whatever question is
     * held; for a first load that is null, so the page shows the unavailable text with the title
     * hidden.
     */
    private void loadQuestion() {
        if (account == null) {
            ToastUtils.showToast(activity, getString(StringIds.notLoggedIn));
            return;
        }

        showDefaultDialog();
        QuestionnaireApi.getQuestionnaire(account.getEventName(),
                questionId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        final Questionnaire questionnaire = (Questionnaire) result;
                        // The callback thread is not guaranteed to be the main thread, so
                        // dismissing the dialog and rendering are posted to it.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                applyQuestion(questionnaire);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Logger2.info("SFSDK", "The question config query failed. code:" + code
                                + "; message:" + message);

                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                ToastUtils.showToast(activity, message);
                                showResult();
                            }
                        });
                    }
                });
    }

    /**
     * Requests the gift of the held question, whose id is read without a null check; the
     * result-button branch only calls this when question is non-null. On success the question is
     * marked gifted and the result page redrawn from its new state. On error nothing is redrawn,
     * so the receive-gift button stays for another attempt.
     */
    private void claimGift() {
        if (account == null) {
            ToastUtils.showToast(activity, getString(StringIds.notLoggedIn));
            return;
        }

        showDefaultDialog();
        GiftApi.receiveGift(account.getEventName(),
                question.getGiftId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // A dialog closed meanwhile has dropped its question in onDestroy.
                                if (question == null) {
                                    return;
                                }
                                ToastUtils.showToast(activity, getString(StringIds.giftReceiveSucceeded));
                                question.markGifted();
                                showResult();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Logger2.error("SFSDK", "The gift receive failed. code:" + code
                                + "; message:" + message);

                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Falls back to the generic failure string when the server gives
                                // no message. It comes from the activity, as the dialog may have
                                // closed meanwhile.
                                if (TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(activity, activity.getString(StringIds.giftReceiveFailed));
                                } else {
                                    ToastUtils.showToast(activity, message);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 展示问题列表
     */
    private void showQuestions() {
        // Returns early once the view is gone. Each start click builds a new adapter over the
        // question's problem list. Rows read each problem's stored answer when bound, so earlier
        // input reappears.
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        rootView.findViewById(IdRes.introLayout)
                .setVisibility(View.GONE);
        rootView.findViewById(IdRes.questionsLayout)
                .setVisibility(View.VISIBLE);
        rootView.findViewById(IdRes.resultLayout)
                .setVisibility(View.GONE);

        InnerListView listView = rootView.findViewById(IdRes.questionListView);
        // question is dereferenced without a check; the start button is reached from the intro
        // panel, which applyQuestion shows only for a non-null answerable question.
        listView.setAdapter(new OptionAdapter(question.getProblems()));
    }

    /**
     * 缺省展示
     */
    private void showIntro() {
        // Fills the intro panel from the held question: name as title, notice as content, and an
        // image that is hidden when its URL is empty.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        rootView.findViewById(IdRes.introLayout)
                .setVisibility(View.VISIBLE);
        rootView.findViewById(IdRes.questionsLayout)
                .setVisibility(View.GONE);
        rootView.findViewById(IdRes.resultLayout)
                .setVisibility(View.GONE);

        TextView titleView = rootView.findViewById(IdRes.introTitleText);
        TextView contentView = rootView.findViewById(IdRes.introNoticeText);
        ImageView imageView = rootView.findViewById(IdRes.introImage);

        titleView.setText(question.getName());
        contentView.setText(new SpannableStringBuilder(question.getNotice()));
        String imageUrl = question.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            // 相对路径补全为完整地址
            if (!imageUrl.startsWith("https") && !imageUrl.startsWith("http")) {
                imageUrl = SdkSession.getInstance().getCurrentDomain().getImgUrl() + imageUrl;
            }
            // A relative value such as img/q.png has already been prefixed with the current
            // domain's image base at this point; a value starting with http is passed unchanged.
            SdkManager.getInstance2().getDialogHelper()
                    .display(imageView, imageUrl);
        }
    }

    /**
     * 结果页展示
     */
    private void showResult() {
        // Picks one of four result layouts. A null question gets the unavailable text with no
        // title. A completed one gets the unavailable text under its name. A question with a gift
        // available gets the prompt, the receive-gift label and the gift group. Any other question
        // gets its content and a confirm label. The pending order is reset in every case except
        // the gift one, which leaves it for the claim.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        rootView.findViewById(IdRes.introLayout)
                .setVisibility(View.GONE);
        rootView.findViewById(IdRes.questionsLayout)
                .setVisibility(View.GONE);
        rootView.findViewById(IdRes.resultLayout)
                .setVisibility(View.VISIBLE);

        TextView titleView = rootView.findViewById(IdRes.resultTitleText);
        TextView contentView = rootView.findViewById(IdRes.resultContentText);
        ViewGroup groupView = rootView.findViewById(IdRes.giftLayout);
        Button confirmButton = rootView.findViewById(IdRes.resultButton);
        if (question == null || question.isCompleted()) {
            if (question == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(question.getName());
            }
            groupView.setVisibility(View.GONE);
            contentView.setText(getString(StringIds.questionUnavailable));
            confirmButton.setText(getString(StringIds.confirm));

            SdkManager.getInstance2().resetPendingOrder();
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(question.getName());
            if (question.isGiftAvailable()) {
                contentView.setText(question.getPrompt());
                confirmButton.setText(getString(StringIds.receiveGift));
                groupView.setVisibility(View.VISIBLE);
            } else {
                contentView.setText(question.getContent());
                confirmButton.setText(getString(StringIds.confirm));
                groupView.setVisibility(View.GONE);

                SdkManager.getInstance2().resetPendingOrder();
            }
        }
    }

    /**
     * Posts the collected answers together with the pending submit data from SdkManager, under the
     * question's id and name. Success shows the result page, which is drawn from the question's
     * flags as they stand. Failure only toasts, so the question list stays open for edits and a
     * second submit.
     */
    private void submitAnswers() {
        if (account == null) {
            ToastUtils.showToast(activity, getString(StringIds.notLoggedIn));
            return;
        }

        showDefaultDialog();
        SessionMetrics submitData = SdkManager.getInstance2().getPendingSubmitData();
        QuestionnaireApi.submitQuestionnaire(account.getEventName(), question.getId(),
                question.getName(), answers, submitData, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Logger2.info("SFSDK", "The question answers submit successfully.");
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showResult();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Logger2.error("SFSDK", "The question answers submit failed. code:" + code
                                + "; message:" + message);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                ToastUtils.showToast(activity, message);
                            }
                        });
                    }
                });
    }

    @Override
    protected void initViews(View convertView) {
        convertView.findViewById(IdRes.startButton)
                .setOnClickListener(this);
        convertView.findViewById(IdRes.submitButton)
                .setOnClickListener(this);
        convertView.findViewById(IdRes.resultButton)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click that CallThrottle reports for this id is ignored, so the network calls below do
        // not fire again on a throttled repeat tap.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == IdRes.title_left_button) {
            if (questionListener != null) {
                questionListener.onBack();
            }
        } else if (viewId == IdRes.startButton) {
            showQuestions();
        } else if (viewId == IdRes.submitButton) {
            // Validation walks the problems in order. A problem whose isPlainType is true is drawn
            // with a red asterisk and must have an answer; any other problem's answer is added as
            // it stands. The first empty required answer stops the walk with a toast, and nothing
            // is sent. Example: for three problems where the second is required and empty, the
            // list holds only the first answer and no submit happens.
            if (question != null && question.hasProblems()) {
                List questionList = question.getProblems();
                // The list is created on the first submit with the problem count as capacity and
                // cleared on later ones, so answers from a failed attempt are not sent twice.
                if (answers == null) {
                    answers = new ArrayList(questionList.size());
                } else {
                    answers.clear();
                }

                boolean allAnswered = true;
                for (Questionnaire.Problem problem : (List<Questionnaire.Problem>) questionList) {
                    Questionnaire.Answer answer = problem.getAnswer();
                    if (problem.isPlainType()) {
                        if (!answer.hasAnswer()) {
                            ToastUtils.showToast(getContext(),
                                    getString(StringIds.requiredUnanswered));

                            allAnswered = false;
                            break;
                        } else {
                            answers.add(answer);
                        }
                    } else {
                        answers.add(answer);
                    }
                }

                if (allAnswered) {
                    submitAnswers();
                }
            }
        } else if (viewId == IdRes.resultButton) {
            // The same button either claims the gift or closes the flow, matching the label that
            // showResult gave it.
            if (question != null && question.isGiftAvailable()) {
                claimGift();
            } else {
                if (questionListener != null) {
                    questionListener.onFinished();
                }
            }
        }
    }

    /**
     * Runs on every resume but reloads only when needed. A question already held under the current
     * id is kept, so returning to the dialog does not refetch it.
     */
    @Override
    public void onResume() {
        super.onResume();
        account = SdkManager.getInstance2().getAccount();
        // The survey config supplies the id only while the field is empty; once set it is kept for
        // later resumes. With no config and no id, a null question still triggers a load with the
        // empty id.
        if (TextUtils.isEmpty(questionId)) {
            SurveyConfig surveyConfig = SdkSession.getInstance()
                    .getWindowConfig();
            if (surveyConfig != null) {
                questionId = surveyConfig.getQuestionId();
            }
        }
        // Example: question holds an id other than questionId, so TextUtils.equals fails and the
        // questionnaire is fetched again.
        if (question == null || !TextUtils.equals(questionId, question.getId())) {
            loadQuestion();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener makes later result or back clicks no-ops.
        questionListener = null;
        question = null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentQuestion;
    }

    public void setListener(QuestionListener listener) {
        this.questionListener = listener;
    }

    public interface QuestionListener extends CompletionListener {
        void onBack();
    }

    /**
     * Lists the problems one row each and reuses rows through a ViewHolder kept in the view's tag.
     * Item ids are just positions.
     */
    private static class OptionAdapter extends BaseAdapter {

        private final List items;

        public OptionAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Questionnaire.Problem getItem(int position) {
            return (Questionnaire.Problem) items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;
            Questionnaire.Problem item = getItem(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = LayoutInflater.from(context)
                        .inflate(LayoutRes.itemProblem,
                                parent, false);
                holder = new ViewHolder(convertView, inflater);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bind(item);
            return convertView;
        }

        /**
         * Per-row view references. selectedPosition is the index of the problem whose input this
         * holder last saw touched, and -1 means none. Each holder keeps its own value, and a bind
         * restores focus only when the bound problem matches it.
         */
        private static class ViewHolder {

            final LayoutInflater inflater;
            final Context context;
            final TextView titleView;
            final LinearLayout optionContainer;
            final View itemView;
            /**
             * One watcher per holder, re-pointed at whichever problem the row is bound to.
             */
            final AnswerWatcher watcher;

            private int selectedPosition = -1;

            private ViewHolder(View convertView, LayoutInflater inflater) {
                this.context = convertView.getContext();
                this.itemView = convertView;
                this.inflater = inflater;
                this.titleView =
                        convertView.findViewById(IdRes.problemTitleText);
                this.optionContainer =
                        convertView.findViewById(IdRes.answerContainer);

                watcher = new AnswerWatcher();
            }

            void bind(final Questionnaire.Problem problem) {
                // The container is emptied and re-inflated on every bind, so the list, input and
                // listeners below are fresh views each time.
                optionContainer.removeAllViews();
                if (problem.isPlainType()) {
                    // Indices are zero-based and shown from 1. A required problem at index 0 named
                    // Age becomes *1. Age, and the span colours only the asterisk red.
                    String title = String.format(Locale.US, "*%d. %s",
                            problem.getIndex() + 1, problem.getName());

                    SpannableString spannableString = new SpannableString(title);
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                            1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannableString);
                } else {
                    String title = String.format(Locale.US, "%d. %s",
                            problem.getIndex() + 1, problem.getName());
                    titleView.setText(title);
                }

                final Questionnaire.Answer answer = problem.getAnswer();
                final EditText textView;
                // Choice problems get an option list plus an input that stays hidden until an else
                // option is selected. Every other problem gets only the input.
                if (problem.isSingleChoice() || problem.isMultipleChoice()) {
                    inflater.inflate(LayoutRes.itemOptionList,
                            optionContainer, true);
                    inflater.inflate(LayoutRes.itemAnswerInput,
                            optionContainer, true);

                    final ListView listView =
                            optionContainer.findViewById(IdRes.optionListView);
                    final EditText editText =
                            optionContainer.findViewById(IdRes.answerInput);
                    editText.setVisibility(View.GONE);

                    final List options = problem.getOptions();
                    if (problem.isSingleChoice()) {
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        ArrayAdapter adapter = new ArrayAdapter<Questionnaire.QuestionOption>(context,
                                LayoutRes.itemSingleOption,
                                IdRes.optionText, options);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        ArrayAdapter adapter = new ArrayAdapter<Questionnaire.QuestionOption>(context,
                                LayoutRes.itemMultipleOption,
                                IdRes.optionText, options);
                        listView.setAdapter(adapter);
                    }

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position
                                , long id) {
                            final Questionnaire.QuestionOption option =
                                    (Questionnaire.QuestionOption) options.get(position);

                            final CheckedTextView checkedTextView =
                                    view.findViewById(IdRes.optionText);
                            // Single choice replaces the whole selection. In multiple mode the
                            // list has already toggled the row's check state when this runs, so a
                            // checked row means the option was just picked. If isSelectionComplete
                            // then reports the limit reached, the check is undone and no option is
                            // added.
                            if (problem.isSingleChoice()) {
                                answer.selectOnly(option);
                            } else {
                                if (checkedTextView.isChecked()) {
                                    if (problem.isSelectionComplete()) {
                                        ListView listView = (ListView) parent;
                                        listView.setItemChecked(position, false);
                                        return;
                                    }

                                    answer.addOption(option);
                                } else {
                                    answer.removeOption(option);
                                }
                            }

                            // The else input's visibility follows the answer as a whole, not the
                            // clicked option, so unchecking another option keeps it open.
                            if (answer.hasElseOption()) {
                                editText.setVisibility(View.VISIBLE);
                            } else {
                                editText.setVisibility(View.GONE);
                            }

                            // Posted 100 ms later, after the visibility change above. A checked
                            // else option focuses the input with the cursor at its end and shows
                            // the keyboard. Any other click clears focus and hides the keyboard.
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (checkedTextView.isChecked() && option.isElse()) {
                                        editText.requestFocus();
                                        editText.setSelection(editText.length());
                                        KeyboardUtils.showKeyboard((Activity) context);
                                    } else {
                                        editText.clearFocus();
                                        KeyboardUtils.hideKeyboard((Activity) context, null);
                                    }
                                }
                            }, 100);
                        }
                    });

                    // Restores the saved selection using each option's index as its list position.
                    // An else option among them also restores and shows its typed text.
                    Set<Questionnaire.QuestionOption> optionSet =
                            answer.getSelectedOptions();
                    if (optionSet != null && !optionSet.isEmpty()) {
                        for (Questionnaire.QuestionOption option : optionSet) {
                            listView.setItemChecked(option.getIndex(), true);
                            if (option.isElse()) {
                                editText.setText(answer.getInput());
                                editText.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    textView = editText;
                } else {
                    inflater.inflate(LayoutRes.itemAnswerInput,
                            optionContainer, true);

                    EditText editText =
                            optionContainer.findViewById(IdRes.answerInput);
                    editText.setText(answer.getInput());

                    textView = editText;
                }

                watcher.setProblem(problem);

                // The input is newly inflated on each bind, so the text restored above is set
                // before the watcher is attached and is not written back into the answer.
                textView.removeTextChangedListener(watcher);
                textView.addTextChangedListener(watcher);
                // The tag carries the problem index for the touch listener below.
                textView.setTag(problem.getIndex());

                // A row bound to the last touched problem takes focus again. Any other bind clears
                // focus and hides the keyboard.
                if (selectedPosition == problem.getIndex()) {
                    textView.requestFocus();
                    textView.setSelection(textView.length());
                } else {
                    textView.clearFocus();
                    KeyboardUtils.hideKeyboard((Activity) context, null);
                }

                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getTag() != null && v.getTag() instanceof Integer) {
                            selectedPosition = (Integer) v.getTag();
                        }
                        // Returning false leaves the normal touch handling, focus and cursor
                        // placement, to the EditText.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Copies every edit into the current problem's answer input. setProblem must run before the
     * attached input changes, or afterTextChanged dereferences null.
     */
    private static class AnswerWatcher implements TextWatcher {
        private Questionnaire.Problem problem;

        public void setProblem(Questionnaire.Problem problem) {
            this.problem = problem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit overwrites the stored input with the field's whole current text.
            problem.getAnswer().setInput(s.toString());
        }
    }
}
