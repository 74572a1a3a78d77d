/*
 * Shows a survey form whose answers live in the activity-scoped SurveyViewModel. When the view is
 * created, each existing answer is handed to a callback, and the submit button gets a listener
 * that is given the view model, the root view and this fragment. collectCheckedAnswers is the
 * helper that records a ticked checkbox into the response.
 */
package app.traced.ui.fragments

import app.ui.adapter.AppActionClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import app.traced.model.survey.QuestionAnswer
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import app.traced.events.ResultCallback
import viewmodels.SurveyViewModel

class SurveyFragment : Fragment() {
    companion object {
        @JvmStatic
        fun collectCheckedAnswers(viewModel: SurveyViewModel, rootView: View, view: Int, q: Int) {
            if (rootView.findViewById<MaterialCheckBox>(view).isChecked) {
                (viewModel.surveyResponse.value!!.answers[0] as QuestionAnswer).checked.add(q)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModel = ViewModelProvider(requireActivity())[SurveyViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_survey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = ViewModelProvider(requireActivity())[SurveyViewModel::class.java]
        // If surveyResponse has no value, ?. gives null and !! throws, so the response must be set
        // before this view is created.
        viewModel.surveyResponse.value?.answers!!.forEach(ResultCallback(2))

        val submitButton = view.findViewById<MaterialButton>(R.id.survey_submit_button)
        submitButton.setOnClickListener(
            AppActionClickListener(this, viewModel, view, 3)
        )
    }
}
