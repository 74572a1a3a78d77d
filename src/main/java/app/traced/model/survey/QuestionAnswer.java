/*
 * Holds one survey question's answer: its name, a list of checked integers and an answer count.
 * The count is stored independently of the list's size.
 */
package app.traced.model.survey;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswer {

    private String name;

    private List<Integer> checked = new ArrayList<>();

    private int answerCount;

    public int getAnswerCount() {
        return answerCount;
    }

    public List<Integer> getChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public void setChecked(List<Integer> checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
