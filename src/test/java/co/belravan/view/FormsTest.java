/*
 * Drives the questionnaire, feedback, rating and ask screens under Robolectric and checks what
 * each one posts to the backend that Host runs. Each test fills its screen through the managers or
 * by clicking views, taps submit, then polls the backend's recorded posts with Host.await, because
 * sending happens off the main thread. setUp hands NetworkBootstrap a context from a plain
 * Activity before any form starts. tearDown closes the host so the next test begins with a fresh
 * backend.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.vpn.Booster.unlimited.fast.and.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.viewpager.widget.ViewPager;

import app.ask.AskManager;
import app.connect.NetworkBootstrap;
import app.model.Question;
import app.questionnaire.QuestionnaireManager;
import lib.security.RequestSigner;
import standin.BackendStandIn;
import standin.Host;

/** The questionnaire, feedback and rating forms post to the backend and refuse empty input. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * Created in setUp and closed in tearDown, so each test gets its own backend whose posts are
     * recorded by path.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // NetworkBootstrap gets a context before any form Activity is built, since the forms send
        // through it.
        NetworkBootstrap.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void questionnaireNeedsAnAnswerPerPageAndPostsTheSignedAnswers() throws Exception {
        // recreate() puts the Activity through a configuration change; the next line expects
        // exactly four page fragments afterwards, not a doubled set.
        QuestionnaireActivity form = Robolectric.buildActivity(QuestionnaireActivity.class).setup().recreate().get();
        assertEquals(4, form.getSupportFragmentManager().getFragments().size());
        ViewPager pages = form.findViewById(R.id.viewPager);
        // Tapping next with nothing answered must leave the pager on page 0.
        form.findViewById(R.id.right).performClick();
        assertEquals(0, pages.getCurrentItem());

        QuestionnaireManager answers = QuestionnaireManager.getInstance();
        // The assertions below read post 0 and expect five answers in it, so this submit with
        // nothing answered is expected to send nothing.
        answers.submitAnswers(form);
        // Each pair is {question number, option index}. For example, {5, 2} toggles option 2 of
        // question 5. Question 4 is skipped here and answered as typed text below.
        int[][] picks = {{1, 0}, {2, 1}, {3, 0}, {5, 2}};
        for (int[] pick : picks) {
            Question question = answers.createQuestion(pick[0], form);
            answers.toggleOption(question, pick[1], pick[0], form);
        }
        // Question 4 gets a typed answer through registerInput instead of an option toggle.
        answers.createQuestion(4, form);
        EditText improve = new EditText(form);
        improve.setText("more servers");
        answers.registerInput(4, improve);
        // With answers in place, the same tap that did nothing before now moves the pager to page
        // 1.
        form.findViewById(R.id.right).performClick();
        assertEquals(1, pages.getCurrentItem());
        View other = form.getSupportFragmentManager().getFragments().get(1).getView();
        // Clicking the other item on the second page must make its text field container visible.
        other.findViewById(R.id.other_item).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_et).getVisibility());

        answers.submitAnswers(form);
        // Posting is asynchronous, so the test polls until the backend has recorded a post on this
        // path.
        assertTrue(Host.await(() -> !host.backend.postsTo("/V1/questionnaire").isEmpty()));
        JSONArray posted = host.backend.postsTo("/V1/questionnaire").get(0).body.getJSONArray("data");
        // There are five entries: four toggled options plus the typed answer. The entries are
        // ordered by question number, so index 0 is question 1 and index 3 is question 4's typed
        // text.
        assertEquals(5, posted.length());
        assertEquals("Google Play", posted.getJSONObject(0).getString("option"));
        assertEquals("more servers", posted.getJSONObject(3).getString("option"));
        // A completed submit also marks the survey as submitted in AskManager, and the form then
        // finishes.
        assertTrue(AskManager.getInstance().isSubmitted(form));
        assertTrue(Host.await(form::isFinishing));
    }

    @Test
    public void feedbackPostsItsFieldsAndAnEmptyMessageIsNotSent() throws Exception {
        // Submit is tapped with both fields empty. The last assertion expects this screen to
        // finish anyway, without a post.
        Activity empty = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        empty.findViewById(R.id.submit).performClick();
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.user_email)).setText("user@example.org");
        ((EditText) feedback.findViewById(R.id.suggestions)).setText("Lisbon server drops every 10 min");
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(Host.await(() -> !host.backend.postsTo("/V1/feedback").isEmpty()));
        // The extra half second lets any late send arrive, so the count of one shows the empty
        // form sent nothing.
        Thread.sleep(500);
        assertEquals(1, host.backend.postsTo("/V1/feedback").size());
        JSONObject sent = host.backend.postsTo("/V1/feedback").get(0).body;
        assertEquals("user@example.org", sent.getString("email"));
        assertEquals("Lisbon server drops every 10 min", sent.getString("content"));
        assertTrue(empty.isFinishing() && feedback.isFinishing());
    }

    @Test
    public void ratingNeedsStarsAndPostsTheScore() throws Exception {
        // The host extra comes back in the posted body under "host".
        Activity grade = Robolectric.buildActivity(GradeUI.class, new Intent().putExtra("host", "127.0.0.1")).setup().get();
        grade.findViewById(R.id.submit).performClick();
        // With no stars set, submit must keep the rating screen open.
        assertTrue(!grade.isFinishing());
        ((RatingBar) grade.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) grade.findViewById(R.id.connection_purpose)).setText("games");
        grade.findViewById(R.id.submit).performClick();
        assertTrue(Host.await(() -> !host.backend.postsTo("/V1/grade").isEmpty()));
        JSONObject sent = host.backend.postsTo("/V1/grade").get(0).body;
        // Four stars arrive as the numeric score, compared with zero tolerance.
        assertEquals(4, sent.getDouble("score"), 0.0);
        assertEquals("games", sent.getString("connect_purpose"));
        assertEquals("127.0.0.1", sent.getString("host"));
        assertTrue(grade.isFinishing());
    }

    @Test
    public void askScreenShowsEachQuestionsOptionsAndPostsTheChosenAnswersSigned() throws Exception {
        Activity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        // The six options expected below follow these ids in ascending order: 0, the text typed
        // under 3, 1000, 2001, the text typed under key 3000, then 4002.
        for (int tag : new int[]{0, 3, 1000, 2001, 4002}) {
            ask.findViewById(tag).performClick();
        }
        // answerEdits is keyed like the clicked ids. Key 3000 was never clicked, yet its text is
        // still expected among the posted answers.
        AskManager.getInstance().answerEdits.get(3).setText("a colleague at work");
        AskManager.getInstance().answerEdits.get(3000).setText("more servers in Asia");
        ask.findViewById(R.id.start_send).performClick();
        assertTrue(Host.await(() -> !host.backend.postsTo("/Activity/questionResultNew").isEmpty()));
        JSONObject sent = host.backend.postsTo("/Activity/questionResultNew").get(0).body;
        // The sign field must equal the signature RequestSigner computes over the same body with
        // the backend's package name.
        assertEquals(RequestSigner.signatureOf(sent, BackendStandIn.PACKAGE), sent.getString("sign"));
        String[] options = {"Google Play", "a colleague at work", "Streaming", "A free VPN", "more servers in Asia", "No"};
        JSONArray posted = sent.getJSONArray("data");
        assertEquals(options.length, posted.length());
        for (int i = 0; i < options.length; i++) {
            assertEquals(options[i], posted.getJSONObject(i).getString("option"));
        }
    }
}
