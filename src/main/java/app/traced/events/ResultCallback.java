package app.traced.events;

import app.traced.model.survey.QuestionAnswer;
import app.traced.ui.MainActivity;

import java.util.function.Consumer;

/**
 * Shared consumer for results that need little or no handling.
 * Type 2 clears the checked answers of a QuestionAnswer.
 */
public final class ResultCallback implements Consumer {
    public final int type;

    public ResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object result) {
        // Types 0, 3, 4 and unknown types ignore the result. Type 2 needs a QuestionAnswer; any
        // other value throws ClassCastException.
        switch (type) {
            case 0:
                break;
            case 1: {
                // Only reads the field, the value is not used
                int mode = MainActivity.defaultMode;
                break;
            }
            case 2:
                ((QuestionAnswer) result).getChecked().clear();
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }
}
