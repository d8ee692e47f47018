/*
 * Runs a five-question survey. createQuestion builds each displayed question with answer options
 * from string resources, and copies its text and selection limit into a stored slot at index
 * number minus one. toggleOption enforces the limit and keeps only the selected options in that
 * slot, and registerInput records the text box for a question number. submitAnswers turns the
 * slots into JSON, checks that every limited question has a choice, signs the payload and posts it
 * on a background thread.
 */
package app.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import co.belravan.view.QuestionnaireActivity;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.config.AppConfig;
import app.model.Option;
import app.model.Question;
import app.report.HttpClient;
import lib.security.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireManager {

    private static QuestionnaireManager instance;
    /**
     * Five slots indexed by question number minus one; after toggleOption each one holds only the
     * currently selected options.
     */
    private List<Question> questions;
    /**
     * Maps a question number to its free-text box; null until the first registerInput.
     */
    private Map<Integer, EditText> answerInputs;


    private QuestionnaireManager() {}

    public static QuestionnaireManager getInstance() {
        if (instance == null) {
            instance = new QuestionnaireManager();
        }
        // Runs on every call, so an empty slot list is rebuilt with five blank questions.
        instance.ensureQuestions();
        return instance;
    }

    // Build Options for each question type
    private List<Option> buildOptions(int itemType, Activity activity) {
        // Types 1, 2, 3 and 5 read their answers from string arrays; any other type, such as 4, or
        // an empty array gives one option of answer_type 3. For types 1-3 the last entry gets
        // answer_type 2, which submitAnswers fills from the registered text box, while type 5
        // makes every entry type 1. Example: a four-entry array for type 1 gives types 1, 1, 1, 2.
        List<Option> options = new ArrayList<>();
        String[] answers = null;
        switch (itemType) {
            case 1:
                answers = activity.getResources().getStringArray(R.array.question1_answers);
                break;
            case 2:
                answers = activity.getResources().getStringArray(R.array.question2_answers);
                break;
            case 3:
                answers = activity.getResources().getStringArray(R.array.question3_answers);
                break;
            case 5:
                answers = activity.getResources().getStringArray(R.array.question5_answers);
                break;
        }

        if (answers != null && answers.length != 0) {
            for (int i = 0; i < answers.length; i++) {
                String answerText = answers[i];
                Option o = new Option();
                if (itemType == 5 || i != answers.length - 1) {
                    o.setAnswer_type(1);
                } else {
                    o.setAnswer_type(2);
                }
                o.setContent(answerText);
                o.setSelected(false);
                options.add(o);
            }
        } else {
            Option o = new Option();
            o.setAnswer_type(3);
            options.add(o);
        }
        return options;
    }

    // Collects selected options from a question
    private List<Option> getSelectedOptions(Question question) {
        List<Option> result = new ArrayList<>();
        for (int i = 0; i < question.getOptions().size(); i++) {
            Option opt = question.getOptions().get(i);
            if (opt.isSelected()) {
                result.add(opt);
            }
        }
        return result;
    }

    // Ensure question list is initialized
    private void ensureQuestions() {
        if (questions == null || questions.size() == 0) {
            questions = new ArrayList<>();
            questions.add(new Question());
            questions.add(new Question());
            questions.add(new Question());
            questions.add(new Question());
            questions.add(new Question());
        }
    }

    // Returns true if user has selected enough answers for a question
    private boolean isAnswerCountMet(int itemType) {
        // itemType must be 1-5. Compares the stored selections with the limit: with limit 3 and
        // three stored, the result is true, so toggleOption refuses a fourth. A slot with null
        // options returns false.
        if (questions == null) return true;
        Question q = questions.get(itemType - 1);
        if (q.getOptions() == null) return false;
        return q.getOptions().size() >= q.getAnswer_nums();
    }

    // Marks submission in SharedPreferences
    private void markSubmitted(Activity activity) {
        // Writes true under "ask_submit_key" with a synchronous commit.
        SharedPreferences prefs = activity.getSharedPreferences("ask_submit_file", Context.MODE_PRIVATE);
        String key = "ask_submit_key";
        prefs.edit().putBoolean(key, true).commit();
    }

    // Checks whether the question at index has options selected
    public boolean hasOptions(int index) {
        // Takes a zero-based index, unlike the one-based itemType used elsewhere; returns true
        // when the slot list is null.
        if (questions == null) return true;
        Question q = questions.get(index);
        if (q.getOptions() == null) return false;
        return q.getOptions().size() > 0;
    }

    // Creates a new question with its options and copies its text and answer count to the stored question
    public Question createQuestion(int itemType,Activity activity) {
        // An unknown itemType leaves the text and limit at the Question defaults. The slot's
        // options are left alone here and come only from toggleOption. The cast holds because
        // buildOptions returns an ArrayList.
        Question result = new Question();
        switch (itemType) {
            case 1:
                result.setQuestion(activity.getString(R.string.question1));
                result.setAnswer_nums(2);
                break;
            case 2:
                result.setQuestion(activity.getString(R.string.question2));
                result.setAnswer_nums(3);
                break;
            case 3:
                result.setQuestion(activity.getString(R.string.question3));
                result.setAnswer_nums(3);
                break;
            case 4:
                result.setQuestion(activity.getString(R.string.question4));
                result.setAnswer_nums(0);
                break;
            case 5:
                result.setQuestion(activity.getString(R.string.question5));
                result.setAnswer_nums(1);
                break;
        }
        result.setOptions((ArrayList<Option>) buildOptions(itemType,activity));
        questions.get(itemType - 1).setQuestion(result.getQuestion());
        questions.get(itemType - 1).setAnswer_nums(result.getAnswer_nums());
        return result;
    }

    // Submits all filled answers as JSON
    public void submitAnswers(final Activity activity) {
        // Validation, signing and the start of the upload all happen here; the toast path returns
        // early, so nothing is sent and the screen stays open.
        try {
            JSONArray jsonArray = new JSONArray();
            int answeredCount = 0, chosenCount = 0;
            for (int questionIndex = 0; questionIndex < questions.size(); questionIndex++) {
                int questionId = questionIndex + 1;
                Question q = questions.get(questionIndex);
                boolean chooseFlag = false;
                // Counts questions with a positive limit, which after createQuestion are 1, 2, 3
                // and 5; chosenCount must match this count for the submit to go ahead.
                if (q.getAnswer_nums() > 0) {
                    answeredCount++;
                }
                if (q.getOptions() != null && q.getOptions().size() > 0) {
                    for (int l = 0; l < q.getOptions().size(); l++) {
                        Option option = q.getOptions().get(l);
                        JSONObject jsonQuestion = new JSONObject();
                        if (option.isSelected()) {
                            jsonQuestion.put("question", q.getQuestion());
                            jsonQuestion.put("answer_type", option.getAnswer_type());
                            // answer_type 1 sends the option text. Any other type sends the text
                            // of the box registered for this question number, and a missing box
                            // throws into the outer catch, so nothing is posted.
                            if (option.getAnswer_type() == 1) {
                                jsonQuestion.put("option", option.getContent());
                            } else {
                                jsonQuestion.put("option", answerInputs.get(questionId).getText().toString());
                            }
                            chooseFlag = true;
                            jsonArray.put(jsonQuestion);
                        }
                    }
                } else {
                    // Question 4 has limit 0, so toggleOption never stores a selection for it; its
                    // text box is sent here, with answer_type as the string "3".
                    if (questionId == 4) {
                        Logger.log("jsonQuestion +id = " + questionId + "  " + q.getQuestion());
                        JSONObject jsonQuestion = new JSONObject();
                        jsonQuestion.put("question", q.getQuestion());
                        jsonQuestion.put("answer_type", "3");
                        jsonQuestion.put("option", answerInputs.get(questionId).getText().toString());
                        jsonArray.put(jsonQuestion);
                    }
                }
                if (chooseFlag) {
                    chosenCount++;
                }
            }
            // Every question that takes chosen answers must have at least one selected option, and
            // at least one entry must exist.
            if (jsonArray.length() <= 0 || answeredCount != chosenCount) {
                // The toast goes through runOnUiThread, so this method can be called off the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Please select all options!", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            JSONObject postData = new JSONObject();
            postData.put("data", jsonArray);
            // The whole object with the "data" array is signed, and the signed string is what gets
            // posted.
            final String signed = RequestSigner.getInstance().sign(activity, postData);
            Logger.log("jsonQuestion" + signed);
            final String url = AppConfig.getInstance().getQuestionnaireUrl();
            // Makes up to three attempts. An empty response waits one second and retries, any
            // non-empty response ends the loop without its content being checked, and an interrupt
            // stops retrying.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ret = "";
                    int retry = 0;
                    while (retry < 3) {
                        try {
                            ret = HttpClient.post(url, signed, activity);
                            if ("".equals(ret)) {
                                Thread.sleep(1000);
                                retry++;
                            } else {
                                Logger.log("jsonQuestion" + ret);
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
            // Runs right after the thread starts, without waiting for the upload, so the flag is
            // set even if every attempt fails. The cast needs a QuestionnaireActivity; any other
            // activity lands in the outer catch after the flag is written.
            markSubmitted(activity);
            ((QuestionnaireActivity) activity).finishDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering the same number again replaces the earlier box.
     */
    public void registerInput(int questionId, EditText editText) {
        if(answerInputs == null) answerInputs = new HashMap<>();
        answerInputs.put(questionId, editText);
        Logger.log("EditText type = " +questionId + " message =" + editText.getText().toString());
    }

    public void toggleOption(Question question,int position,int answerId,Activity activity){
        // Selecting a new option is refused with a toast once the stored count reaches the limit,
        // except for question 5, which has no cap; deselecting is always allowed. Example:
        // question 1 with limit 2 and two chosen refuses a third tap but lets a chosen one be
        // cleared, leaving one stored.
        if(!question.getOptions().get(position).isSelected() && answerId != 5 && isAnswerCountMet(answerId)) {
            Toast.makeText(activity, "only " + question.getAnswer_nums() + " answers needed", Toast.LENGTH_LONG).show();
            return;
        }
        question.getOptions().get(position).setSelected(!question.getOptions().get(position).isSelected());
        Question q = questions.get(answerId - 1);
        q.setQuestion(question.getQuestion());
        q.setAnswer_nums(question.getAnswer_nums());
        // Replaces the slot's options with the selected subset, so isAnswerCountMet sees the new
        // count on the next tap.
        q.setOptions((ArrayList<Option>) getSelectedOptions(question));
        Logger.log("selectQuestion + " + answerId + " size = " + q.getOptions().size());
    }
}
