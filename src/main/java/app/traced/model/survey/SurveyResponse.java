/*
 * Holds a named survey response with its QuestionAnswer entries. The list starts empty, but
 * setAnswers can replace it with any list, including null.
 */
package app.traced.model.survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyResponse {

    private String name;

    private List<QuestionAnswer> answers = new ArrayList<>();

    public List<QuestionAnswer> getAnswers() {
        return answers;
    }

    public String getName() {
        return name;
    }

    public void setAnswers(List<QuestionAnswer> answers) {
        this.answers = answers;
    }

    public void setName(String name) {
        this.name = name;
    }
}
