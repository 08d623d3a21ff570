/*
 * Covers Yoyo Daily, Contact Us, Feedback and the offline warning. Each test writes the values a
 * screen reads into UserSessionManager through session(), builds the activity with Robolectric,
 * and checks its views, the Intents it starts, or the feedback entries held by the test server.
 * The last test removes the active network, broadcasts CONNECTIVITY_ACTION and waits for the
 * Snackbar.
 */
package com.drasara.yoyomobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.activities.ContactUsActivity;
import com.drasara.yoyomobile.activities.FeedbackActivity;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.YoyoDailyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Yoyo Daily, Contact Us, Feedback and the connection Snackbar. */
public class ScreensTest extends YoyoTestBase {

    static UserSessionManager session() {
        // A new manager is made on each call, and the tests rely on values written through one
        // being read by the screens.
        return new UserSessionManager(RuntimeEnvironment.getApplication());
    }

    static void tapRating(RatingBar bar, int stars) {
        // Aims at the middle of the chosen star: left padding plus inner width times (stars - 0.5)
        // / numStars. For example, 5 stars over 500 px with no padding and stars 4 gives 500 × 3.5
        // / 5 = 350.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        // A DOWN then an UP at the same point acts as one tap at that position.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void feedbackIsCheckedAndSent() {
        session().setUserID("1");
        session().setUserLanguage("English");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText subject = feedback.findViewById(R.id.editText_SubjectFeedback);
        EditText comments = feedback.findViewById(R.id.editText_CommentsFeedback);
        RatingBar rating = feedback.findViewById(R.id.feedback_ratingbar);

        // Rating is checked before the subject, so an empty form reports the rating first.
        feedback.findViewById(R.id.button_SubmitFeedback).performClick();
        assertEquals("Select Rating", ShadowToast.getTextOfLatestToast());
        tapRating(rating, 4);
        assertEquals(4f, rating.getRating(), 0f);
        feedback.findViewById(R.id.button_SubmitFeedback).performClick();
        assertEquals("Enter subject", ShadowToast.getTextOfLatestToast());

        subject.setText("Great app");
        comments.setText("More Tamil films, please");
        // The counter shows the comment's length out of 150: the comment is 24 characters long.
        assertEquals("24/150", ((TextView) feedback.findViewById(R.id.textView_CommentsCount)).getText());
        // The entry count is taken before submitting, so the new entry is expected at index
        // stored.
        int stored = server.feedback().size();
        feedback.findViewById(R.id.button_SubmitFeedback).performClick();
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));

        List<JSONObject> all = server.feedback();
        assertEquals(stored + 1, all.size());
        JSONObject sent = all.get(stored);
        assertEquals(4, sent.optInt("rating"));
        assertEquals("More Tamil films, please", sent.optString("comments"));
        assertEquals("1", sent.optString("uid"));
        // After a successful send, the subject is cleared and the rating reset to 0.
        assertEquals("", subject.getText().toString());
        assertEquals(0f, rating.getRating(), 0f);

        // The next entry needs a rating of its own.
        subject.setText("Again");
        comments.setText("No stars this time");
        // Without stars the send is refused, and no entry is added on the server.
        feedback.findViewById(R.id.button_SubmitFeedback).performClick();
        assertEquals("Select Rating", ShadowToast.getTextOfLatestToast());
        assertEquals(stored + 1, server.feedback().size());
    }

    @Test
    public void contactUsShowsTheStoredAddressAndMailsTheEmail() {
        session().setAddress("Yoyo Media, Chennai");
        session().setYoyoEmail("support@yoyo.example");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("Contact Us", ((TextView) contact.findViewById(R.id.textview_appBarlogo_Titttle)).getText());
        // The address shown is the one stored in the session.
        assertEquals("Yoyo Media, Chennai", ((TextView) contact.findViewById(R.id.textView_address)).getText());

        contact.findViewById(R.id.textView_EmailContactUs).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Tapping the email starts ACTION_SENDTO with "mailto:" followed by the stored support
        // address.
        assertEquals("mailto:support@yoyo.example", mail.getDataString());

        contact.findViewById(R.id.appbarlogo_back).performClick();
        // Back starts HomeScreenActivity with a new Intent rather than just finishing.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void yoyoDailyShowsTheStoredAddress() {
        session().setYoyoDaily("https://www.tvservice.example/daily/");
        YoyoDailyActivity daily = Robolectric.buildActivity(YoyoDailyActivity.class).setup().get();
        assertEquals("Yoyo Daily", ((TextView) daily.findViewById(R.id.app_bar_home_title_tv)).getText());
        WebView page = daily.findViewById(R.id.webview_yoyodaily);
        // The WebView shadow reports the last URL loaded, which must be the one stored in the
        // session.
        assertEquals("https://www.tvservice.example/daily/", shadowOf(page).getLastLoadedUrl());

        Toolbar toolbar = daily.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child, so clicking every
            // ImageButton reaches it.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheConnectionShowsARedSnackbar() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The broadcast then tells registered
        // receivers that connectivity changed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> screen.findViewById(R.id.snackbar_text) != null);

        TextView snack = screen.findViewById(R.id.snackbar_text);
        assertEquals("Sorry! Not connected to internet", snack.getText().toString());
        // The warning text must be red.
        assertEquals(Color.RED, snack.getCurrentTextColor());
    }
}
