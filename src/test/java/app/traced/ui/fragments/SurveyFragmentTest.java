/*
 * Runs the in-app survey end to end against the local backend that Screens starts. Two answers are
 * picked and submitted. The test checks the finished screen, the completion flag and the uploaded
 * JSON in the server's store folder. Tapping done must then lead back to the dashboard.
 */
package app.traced.ui.fragments;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;

import app.traced.R;
import app.traced.ui.MainActivity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {
    @Test
    public void answersAreUploadedThenFinishedScreenLeavesTheSurvey() throws Exception {
        MainActivity activity = start();
        open(activity, R.id.surveyFragment);
        activity.findViewById(R.id.q2_answers).performClick();
        activity.findViewById(R.id.q5_answers).performClick();
        activity.findViewById(R.id.survey_submit_button).performClick();
        idle();
        assertEquals(R.id.surveyFinishedFragment, activity.navController.getCurrentDestination().getId());
        assertTrue(prefs().getBoolean("app.traced.inAppSurvey.complete", false));
        Optional<Path> upload = Optional.empty();
        // Polls at most 100 times, 100 ms apart (about ten seconds), because the upload does not
        // happen within idle(). LocalBackendServer.start() is called on each round to reach the
        // store folder.
        for (int i = 0; i < 100 && !upload.isPresent(); i++, Thread.sleep(100)) {
            try (Stream<Path> files = Files.walk(localbackend.LocalBackendServer.start().getStoreFolder().toPath())) {
                // Takes the first regular file whose path contains "survey_1/".
                upload = files.filter(p -> p.toString().contains("survey_1/") && Files.isRegularFile(p)).findFirst();
            }
        }
        String json = new String(Files.readAllBytes(upload.get()), "UTF-8");
        // The chosen answers 2 and 5 must be stored as 1 and the unchosen answer 1 as 0. The JSON
        // is also the failure message.
        assertTrue(json, json.contains("\"question_1_answer_2\":1") && json.contains("\"question_1_answer_5\":1")
                && json.contains("\"question_1_answer_1\":0") && json.contains("Monetization/B2C"));
        activity.findViewById(R.id.survey_done_button).performClick();
        idle();
        assertEquals(R.id.nav_dashboard, activity.navController.getCurrentDestination().getId());
    }
}
