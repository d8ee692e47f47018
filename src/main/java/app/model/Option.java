/*
 * One answer choice held in a Question's option list. It is Serializable like Question, and
 * isSelected starts false.
 */
package app.model;

import java.io.Serializable;

public class Option implements Serializable {
    private int answer_type;
    private String content;
    /**
     * Explicitly false, so a new option stays unselected until setSelected(true).
     */
    private boolean isSelected = false;

    public int getAnswer_type() {
        return answer_type;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
