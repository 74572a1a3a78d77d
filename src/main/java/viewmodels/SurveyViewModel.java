/*
 * Seeds a survey response named "Monetization/B2C" that holds one "features" answer with an answer
 * count of 6, built once when the view model is created.
 */
package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.traced.model.survey.QuestionAnswer;
import app.traced.model.survey.SurveyResponse;

import app.traced.device.WebProtectionHelper;

public class SurveyViewModel extends AndroidViewModel {
	public final MutableLiveData<SurveyResponse> surveyResponse;

	public SurveyViewModel(Application application) {
		super(application);
		this.surveyResponse = new MutableLiveData<>();
		// Creates the shared WebProtectionHelper instance on first use if nothing has set it yet.
		if (WebProtectionHelper.instance == null) {
			WebProtectionHelper.instance = new WebProtectionHelper();
		}
		SurveyResponse response = new SurveyResponse();
		response.setName("Monetization/B2C");
		QuestionAnswer answer = new QuestionAnswer();
		answer.setAnswerCount(6);
		answer.setName("features");
		response.getAnswers().add(answer);
		surveyResponse.setValue(response);
	}
}
