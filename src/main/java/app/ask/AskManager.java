/*
 * Builds, tracks and submits a short questionnaire. getQuestions creates five questions once and
 * caches them. buildQuestions turns each question into views inside a given LinearLayout and
 * registers each check image and text field in two maps, under a tag equal to question index times
 * 1000 plus option index. toggleOption decodes a tag to flip an option's selected flag and update
 * its image and field. submit reads those flags and fields back into JSON, signs and posts it, and
 * records in preferences that the user has submitted; attach, then buildQuestions, must come
 * before toggleOption or submit.
 */
package app.ask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.belravan.view.AskActivity;

import com.vpn.Booster.unlimited.fast.and.R;

import app.listener.ResponseCallback;
import app.model.Option;
import app.model.Question;
import app.api.NetworkClient;
import app.questionnaire.QuestionnaireManager;

import lib.security.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskManager extends AskBaseActivity {

    //singleton
    private static AskManager instance;
    /**
     * Created on the first getInstance call and shared afterwards; buildQuestions fills the maps
     * through getInstance, so they belong to this one object.
     */
    private AskManager(){}
    public static AskManager getInstance() {
        if (instance == null) {
            instance = new AskManager();
        }
        return instance;
    }

    /**
     * Both maps are keyed by tag, for example 2003 for the fourth option of the third question;
     * text-only questions use option index 0. buildQuestions only adds entries, so a rebuild
     * replaces the entries under the same tags.
     */
    public HashMap<Integer, EditText> answerEdits = new HashMap<>();
    public HashMap<Integer, ImageView> answerImages = new HashMap<>();

    /**
     * Null until the first getQuestions call, then kept for the life of the singleton.
     */
    private ArrayList<Question> questions;
    /** The questionnaire's five questions, built once from the same question data, one option a row. */
    public ArrayList<Question> getQuestions(){
        // createQuestion receives the attached activity, so attach must come first; because the
        // list is built once, later attaches keep the questions made with the first activity.
        if (questions == null) {
            questions = new ArrayList<>();
            for (int type = 1; type <= 5; type++) {
                Question question = QuestionnaireManager.getInstance().createQuestion(type, activity);
                // Every question is set to one option per row, so buildQuestions takes its
                // line_nums == 1 branch for these questions.
                question.setLine_nums(1);
                // A question that takes no chosen answers (question 4) is answered in its text field.
                if (question.getAnswer_nums() == 0) question.setOptions(new ArrayList<>());
                questions.add(question);
            }
        }
        return questions;
    }

    /**
     * Resets only the selected flags in the model; the check images and text fields keep whatever
     * state toggleOption last gave them.
     */
    public void clearSelections(){
        ArrayList<Question> questions = getQuestions();
        for(Question item : questions){
            ArrayList<Option> options = item.getOptions();
            for(Option tmp : options){
                tmp.setSelected(false);
            }
        }
    }

    /**
     * Reads a private preferences flag that defaults to false; only saveSubmitted sets it, and
     * nothing in this class clears it.
     */
    public boolean isSubmitted(Activity activity){
        SharedPreferences pref  = activity.getSharedPreferences("ask_submit_file", Context.MODE_PRIVATE);
        return pref.getBoolean("ask_submit_key", false);
    }

    /**
     * commit writes synchronously, so the flag is stored before submit goes on to finish the
     * activity.
     */
    private void saveSubmitted(Activity activity){
        SharedPreferences.Editor localEditor = activity.getSharedPreferences("ask_submit_file", Context.MODE_PRIVATE).edit();
        localEditor.putBoolean("ask_submit_key", true);
        localEditor.commit();
    }

    /**
     * Handles a tap on an option row, identified by the tag buildQuestions gave it, against the
     * question's answer_nums limit.
     */
    public void toggleOption(int tag){
        // Any failure, such as a tag whose views were never registered or a question with an empty
        // option list, is printed and stops the method there; a flag changed before the failure
        // stays changed.
        try {
            // Reverses the tag encoding: 2003 gives question 2 and option 3, so a question with
            // 1000 or more options would collide with the next question.
            int question_index = tag / 1000;
            int index = tag % 1000;
            Question item = getQuestions().get(question_index);
            int answer_nums = item.getAnswer_nums();
            ArrayList<Option> options = item.getOptions();
            // Counts the options already selected in this question, before the tapped one changes.
            int count = 0;
            for(Option tmp : options){
                if(tmp.isSelected()){
                    count++;
                }
            }
            // Below the limit a tap toggles the option either way: with answer_nums 2 and one
            // choice made, a tap either adds a second choice or clears the first.
            if(count < answer_nums){ //还没选满
                Option option = options.get(index);
                if(option.isSelected()){//already selected
                    option.setSelected(false);
                    answerImages.get(tag).setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_unselected.png"));
                    // Only options of answer_type 2 have a text field; it is shown while the
                    // option is selected and hidden again when it is cleared.
                    if(option.getAnswer_type() == 2) {//contains edit answer
                        answerEdits.get(tag).setVisibility(View.GONE);
                    }
                }else{
                    option.setSelected(true);
                    answerImages.get(tag).setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_selected.png"));
                    if(option.getAnswer_type() == 2) {//contains edit answer
                        answerEdits.get(tag).setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // At the limit a tap can only clear an option that is already selected, and
                // tapping an unselected one changes nothing. With answer_nums 1 and one choice
                // made, the user must clear it before picking another.
                Option option = options.get(index);
                if(option.isSelected()){
                    option.setSelected(false);
                    answerImages.get(tag).setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_unselected.png"));
                    if(option.getAnswer_type() == 2) {//contains edit answer
                        answerEdits.get(tag).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each question's title row and then its answer views directly to layout_questions, in
     * question order. Every size goes through scaleWidth and scaleHeight, so the layout follows
     * the 375 by 667 design grid.
     */
    public void buildQuestions(LinearLayout layout_questions){
        ArrayList<Question> questions = getQuestions();
        if(questions != null && questions.size() > 0){
            for(int i=0; i< questions.size(); i++){//遍历所有问题
                Question item = questions.get(i);
                String question = item.getQuestion();//问题

                /** start block of question row -----------------------------------------------*/
                {
                    // The title row is 343 by 51 design units; on a 1080-pixel-wide screen its
                    // width is 343 * 1080 / 375 = 987 pixels.
                    RelativeLayout layout_question = new RelativeLayout(activity);
                    LinearLayout.LayoutParams question_params = new LinearLayout.LayoutParams(scaleWidth(343), scaleHeight(51));
                    question_params.setMargins(scaleWidth(16), scaleHeight(10), scaleWidth(16), 0);
                    setLayoutParams(layout_question, question_params);
                    layout_question.setBackgroundResource(R.drawable.faq_top_button_selector);
                    layout_questions.addView(layout_question);

                    /** start block of question title -----------------------------------------------*/
                    {
                        TextView tv_question = new TextView(activity);
                        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
                        title_params.addRule(RelativeLayout.CENTER_VERTICAL);
                        title_params.setMargins(scaleWidth(20), 0, 0, 0);
                        setLayoutParams(tv_question, title_params);
                        tv_question.setTextColor(0xff1b3a59);
                        tv_question.setTextSize(15);
                        layout_question.addView(tv_question);

                        tv_question.setText(question);
                    }
                /** end of block -----------------------------------------------*/
                }
                /** end of row -----------------------------------------------*/

                ArrayList<Option> options = item.getOptions();//选项
                // Questions with options get check rows; a question without options falls through
                // to the free-text field further down.
                if(options != null && options.size() > 0){
                    //判断属于几排
                    int line_nums = item.getLine_nums();
                    // One option per row, each in its own vertical container added to
                    // layout_questions.
                    if(line_nums == 1){
                        for(int j=0; j< options.size() ; j++){//选项列表
                            // This is the encoding that toggleOption and submit decode, and it
                            // also becomes the row's view id.
                            int tag = i*1000 + j;

                            Option option = options.get(j);

                            /** start block of user option -----------------------------------------------*/
                            {
                                LinearLayout user_option_layout = new LinearLayout(activity);
                                user_option_layout.setOrientation(LinearLayout.VERTICAL);
                                layout_questions.addView(user_option_layout);

                                /** start block of each column -----------------------------------------------*/
                                {

                                    /** start block of each row -----------------------------------------------*/
                                    {
                                        LinearLayout layout_option = new LinearLayout(activity);
                                        // Clicks on the row go to the attached activity, which
                                        // must be an AskActivity or the cast throws; the row id
                                        // carries the tag to that handler.
                                        layout_option.setId(tag);
                                        layout_option.setOnClickListener((AskActivity)activity);
                                        layout_option.setOrientation(LinearLayout.HORIZONTAL);
                                        LinearLayout.LayoutParams option_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
                                        option_params.setMargins(scaleWidth(29), scaleHeight(12), 0, 0);
                                        setLayoutParams(layout_option, option_params);
                                        user_option_layout.addView(layout_option);

                                        {

                                            /** start block of each column -----------------------------------------------*/
                                            {
                                                ImageView iv_check = new ImageView(activity);
                                                LinearLayout.LayoutParams check_icon_params = new LinearLayout.LayoutParams(scaleWidth(18), scaleWidth(18));
                                                check_icon_params.gravity = Gravity.CENTER_VERTICAL;
                                                setLayoutParams(iv_check, check_icon_params);
                                                // Rows always start with the unselected image,
                                                // whatever the model's selected flags hold.
                                                iv_check.setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_unselected.png"));
                                                layout_option.addView(iv_check);

                                                // Registers the image so toggleOption can swap it by
                                                // tag.
                                                getInstance().answerImages.put(tag, iv_check);

                                                TextView tv_check = new TextView(activity);
                                                LinearLayout.LayoutParams check_label_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
                                                check_label_params.setMargins(scaleWidth(7), 0, 0, 0);
                                                setLayoutParams(tv_check, check_label_params);
                                                tv_check.setTextColor(0xff6d9ccb);
                                                tv_check.setTextSize(15);
                                                layout_option.addView(tv_check);

                                                tv_check.setText(option.getContent());
                                            }
                                            /** end of block -----------------------------------------------*/

                                        }

                                    }
                                    /** end of row -----------------------------------------------*/

                                    /** start block of each editline -----------------------------------------------*/
                                    {
                                        // Options of answer_type 2 get a text field that starts
                                        // hidden. It is added to layout_questions itself, so it
                                        // sits below the option's container; toggleOption shows it
                                        // when the option is selected, and submit reads it.
                                        if(option.getAnswer_type() == 2) {//contains edit answer
                                            EditText et_answer = new EditText(activity);
                                            et_answer.setVisibility(View.GONE);
                                            et_answer.setGravity(Gravity.TOP);
                                            RelativeLayout.LayoutParams edit_params = new RelativeLayout.LayoutParams(scaleWidth(340), scaleHeight(50));
                                            edit_params.setMargins(scaleWidth(29), scaleHeight(5), 0, 0);
                                            et_answer.setPadding(scaleWidth(10), scaleHeight(15), scaleWidth(20), 0);
                                            setLayoutParams(et_answer, edit_params);
                                            et_answer.setHintTextColor(0xff3d4e84);
                                            et_answer.setTextSize(14);
                                            et_answer.setTextColor(0xff000000);
                                            et_answer.setBackgroundResource(R.drawable.edit_background);
                                            layout_questions.addView(et_answer);
                                            getInstance().answerEdits.put(tag, et_answer);
                                        }
                                    }
                                    /** end of block -----------------------------------------------*/
                                }
                                /** end of block -----------------------------------------------*/
                            }
                            /** end of block -----------------------------------------------*/
                        }
                    }else if(line_nums == 2){
                        // Two options per row: each pass places option j and option j + 1 side by
                        // side and advances j one extra step inside, so the loop's own j++ moves
                        // to the next pair.
                        for(int j=0; j< options.size() ; j++){//选项列表
                            // With an odd option count, the second options.get of the last pass
                            // throws IndexOutOfBoundsException; the catch prints it, and that row
                            // keeps only its first option.
                            try {
                                int tag = i*1000 + j;

                                LinearLayout lv_question = new LinearLayout(activity);
                                lv_question.setOrientation(LinearLayout.HORIZONTAL);
                                layout_questions.addView(lv_question);

                                /** start block of each line -----------------------------------------------*/
                                {
                                        Option option = options.get(j);

                                        /** start block of selected button -----------------------------------------------*/
                                    {
                                        LinearLayout layout_option = new LinearLayout(activity);
                                        layout_option.setId(tag);
                                        layout_option.setOnClickListener((AskActivity)activity);
                                        layout_option.setOrientation(LinearLayout.HORIZONTAL);
                                        LinearLayout.LayoutParams option_params = new LinearLayout.LayoutParams(matchSize, wrapSize);
                                        // Both options have width MATCH_PARENT and weight 1, so
                                        // they share the row in equal halves.
                                        option_params.weight = 1;
                                        option_params.setMargins(scaleWidth(29), scaleHeight(12), 0, 0);
                                        setLayoutParams(layout_option, option_params);
                                        lv_question.addView(layout_option);

                                        /** start block of check icon and label -----------------------------------------------*/
                                        {
                                            ImageView iv_check = new ImageView(activity);
                                            LinearLayout.LayoutParams check_icon_params = new LinearLayout.LayoutParams(scaleWidth(18), scaleWidth(18));
                                            check_icon_params.gravity = Gravity.CENTER_VERTICAL;
                                            setLayoutParams(iv_check, check_icon_params);
                                            iv_check.setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_unselected.png"));
                                            layout_option.addView(iv_check);

                                            getInstance().answerImages.put(tag, iv_check);

                                            TextView tv_check = new TextView(activity);
                                            LinearLayout.LayoutParams check_label_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
                                            check_label_params.setMargins(scaleWidth(7), 0, 0, 0);
                                            setLayoutParams(tv_check, check_label_params);
                                            tv_check.setTextColor(0xff6d9ccb);
                                            tv_check.setTextSize(15);
                                            layout_option.addView(tv_check);

                                            tv_check.setText(option.getContent());
                                        }
                                        /** end of block -----------------------------------------------*/

                                        if(option.getAnswer_type() == 2) {//contains edit answer
                                            EditText et_answer = new EditText(activity);
                                            et_answer.setVisibility(View.GONE);
                                            et_answer.setGravity(Gravity.TOP);
                                            RelativeLayout.LayoutParams edit_params = new RelativeLayout.LayoutParams(scaleWidth(340), scaleHeight(50));
                                            edit_params.setMargins(scaleWidth(29), scaleHeight(5), 0, 0);
                                            et_answer.setPadding(scaleWidth(10), scaleHeight(15), scaleWidth(20), 0);
                                            setLayoutParams(et_answer, edit_params);
                                            et_answer.setHintTextColor(0xff3d4e84);
                                            et_answer.setTextSize(14);
                                            et_answer.setTextColor(0xff000000);
                                            et_answer.setBackgroundResource(R.drawable.edit_background);
                                            layout_questions.addView(et_answer);
                                            getInstance().answerEdits.put(tag, et_answer);
                                        }
                                    }
                                    /** end of block -----------------------------------------------*/

                                    j++;//移动选项到下一个，取数据

                                    // The second option gets its own tag, for example 1005 for
                                    // option 5 of question 1.
                                    tag = i*1000 + j;

                                    option = options.get(j);

                                    /** start block of selected button -----------------------------------------------*/
                                    {
                                        LinearLayout layout_option = new LinearLayout(activity);
                                        layout_option.setId(tag);
                                        layout_option.setOnClickListener((AskActivity)activity);
                                        layout_option.setOrientation(LinearLayout.HORIZONTAL);
                                        LinearLayout.LayoutParams option_params = new LinearLayout.LayoutParams(matchSize, wrapSize);
                                        option_params.weight = 1;
                                        option_params.setMargins(scaleWidth(29), scaleHeight(12), 0, 0);
                                        setLayoutParams(layout_option, option_params);
                                        lv_question.addView(layout_option);

                                        /** start block of check icon and label -----------------------------------------------*/
                                        {
                                            ImageView iv_check = new ImageView(activity);
                                            LinearLayout.LayoutParams check_icon_params = new LinearLayout.LayoutParams(scaleWidth(18), scaleWidth(18));
                                            check_icon_params.gravity = Gravity.CENTER_VERTICAL;
                                            setLayoutParams(iv_check, check_icon_params);
                                            iv_check.setImageDrawable(loadDrawable("assets/res/ask_drawable/ask_unselected.png"));
                                            layout_option.addView(iv_check);

                                            getInstance().answerImages.put(tag, iv_check);

                                            TextView tv_check = new TextView(activity);
                                            LinearLayout.LayoutParams check_label_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
                                            check_label_params.setMargins(scaleWidth(7), 0, 0, 0);
                                            setLayoutParams(tv_check, check_label_params);
                                            tv_check.setTextColor(0xff6d9ccb);
                                            tv_check.setTextSize(15);
                                            layout_option.addView(tv_check);

                                            tv_check.setText(option.getContent());
                                        }
                                        /** end of block -----------------------------------------------*/

                                        if(option.getAnswer_type() == 2) {//contains edit answer
                                            EditText et_answer = new EditText(activity);
                                            et_answer.setVisibility(View.GONE);
                                            et_answer.setGravity(Gravity.TOP);
                                            RelativeLayout.LayoutParams edit_params = new RelativeLayout.LayoutParams(scaleWidth(340), scaleHeight(50));
                                            edit_params.setMargins(scaleWidth(29), scaleHeight(5), 0, 0);
                                            et_answer.setPadding(scaleWidth(10), scaleHeight(15), scaleWidth(20), 0);
                                            setLayoutParams(et_answer, edit_params);
                                            et_answer.setHintTextColor(0xff3d4e84);
                                            et_answer.setTextSize(14);
                                            et_answer.setTextColor(0xff000000);
                                            et_answer.setBackgroundResource(R.drawable.edit_background);
                                            layout_questions.addView(et_answer);
                                            getInstance().answerEdits.put(tag, et_answer);
                                        }
                                    }
                                    /** end of block -----------------------------------------------*/


                                }
                                /** end of block -----------------------------------------------*/
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{//option为空，则表示可以输入内容的
                    // Without options, only a question whose answer_nums is 0 gets a field. The
                    // field is visible at once, 70 design units high, and stored under option
                    // index 0.
                    int answer_nums = item.getAnswer_nums();
                    if(answer_nums == 0){//答案个数为0，可以直接输入答案
                        int tag = i*1000 + 0;

                        EditText et_answer = new EditText(activity);
                        et_answer.setGravity(Gravity.TOP);
                        RelativeLayout.LayoutParams edit_params = new RelativeLayout.LayoutParams(scaleWidth(340), scaleHeight(70));
                        edit_params.setMargins(scaleWidth(29), scaleHeight(10), 0, scaleHeight(15));
                        et_answer.setPadding(scaleWidth(10), scaleHeight(15), scaleWidth(20), 0);
                        setLayoutParams(et_answer, edit_params);
                        et_answer.setHintTextColor(0xff3d4e84);
                        et_answer.setTextSize(14);
                        et_answer.setTextColor(0xff000000);
                        et_answer.setBackgroundResource(R.drawable.edit_background);
                        layout_questions.addView(et_answer);
                        getInstance().answerEdits.put(tag, et_answer);
                    }
                }
            }
        }

    }

    /**
     * Collects answers into a JSON array and sends them only if each question with options has at
     * least one selection; text questions are sent whatever they contain, even empty.
     */
    public void submit(){
        try {

            JSONArray answers = new JSONArray();

            ArrayList<Question> questions = getQuestions();
            boolean answered;
            // question_num counts questions that have options and question_valid counts those with
            // at least one selection; sending needs the two to be equal.
            int question_num = 0;
            int question_valid = 0;
            for(int i=0; i< questions.size(); i++){//遍历所有问题
                Question item = questions.get(i);
                ArrayList<Option> options = item.getOptions();//选项
                if(options != null && options.size() > 0){//选项不为空
                    question_num++;
                    answered = false;
                    for(int j=0; j< options.size() ; j++){//选项列表
                        int tag = i * 1000 + j;

                        Option option = options.get(j);

                        JSONObject answer = new JSONObject();
                        // Each selected option becomes its own entry, so a question with two
                        // choices adds two objects with the same question text.
                        if(option.isSelected()){//已选中，查数据
                            answer.put("question", item.getQuestion());
                            answer.put("answer_type", option.getAnswer_type());

                            // answer_type 1 sends the option's own text; any other type sends what
                            // the user typed in the option's field, found by the same tag.
                            if(option.getAnswer_type() == 1) {
                                answer.put("option", option.getContent());
                            }else{
                                String content = answerEdits.get(tag).getText().toString();
                                answer.put("option", content);
                            }

                            answers.put(answer);
                            answered = true;
                        }
                    }
                    if(answered){//已答题
                        question_valid++;
                    }
                }else{//输入框输入
                    // Text-only questions are always added, read from the field stored under
                    // option index 0.
                    int tag = i * 1000 + 0;

                    JSONObject answer = new JSONObject();
                    answer.put("question", item.getQuestion());
                    // answer_type is sent here as the string "3", while option entries send the
                    // option's integer type.
                    answer.put("answer_type", "3");

                    String content = answerEdits.get(tag).getText().toString();
                    answer.put("option", content);

                    answers.put(answer);

                }
            }

            // Text questions do not count here. With four option questions of which three have a
            // selection, question_num is 4 and question_valid is 3, so nothing is sent and the
            // toast appears.
            if(answers.length() > 0 && question_num == question_valid){//答案内容不为空，并且所有问题已回答
                JSONObject answers_out = new JSONObject();
                answers_out.put("data", answers);

                // The array is wrapped in an object under "data" and passed through RequestSigner
                // with the activity before posting.
                String data = RequestSigner.getInstance().sign(activity, answers_out);
                // The response is ignored, and the flag below is saved right after the post is
                // started, without waiting for a result.
                NetworkClient.getInstance().postJson(data, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }
                });

                saveSubmitted(activity);

                ((AskActivity)activity).finishDelayed();
            }else{
                // Runs on the UI thread so that submit can also be called from another thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Please select all options!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // A failure before the post, such as a missing text field for a tag, ends the
            // submission with nothing sent and the flag unsaved.
            e.printStackTrace();
        }
    }

}
