/*
 * A survey question with its text, two counts and a list of Option choices. ArrayList and Option
 * are both Serializable, so the whole question can be serialized with its options.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    private int line_nums;
    private int answer_nums;
    private String question;
    private ArrayList<Option> options;

    public int getAnswer_nums() {
        return answer_nums;
    }

    public int getLine_nums() {
        return line_nums;
    }

    /**
     * Returns the stored list itself, so a caller's changes show here; null until setOptions is
     * called.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer_nums(int answer_nums) {
        this.answer_nums = answer_nums;
    }

    public void setLine_nums(int line_nums) {
        this.line_nums = line_nums;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
