/*
 * Robolectric tests for the launcher banner screen, the tablet login screen, the buzz preview and
 * the Facebook and Google sign-in flows. launch builds the launcher and waits for its banner dots.
 * For screens with a banner timer, the tests record timerThreads before setup and, after destroy,
 * wait until no timer thread remains outside that set. answerSignIn returns a result to the
 * started sign-in activity, after which the tests watch UserSessionManager and the next started
 * screen.
 */
package com.drasara.yoyomobile;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.HomeScreenTabletActivity;
import com.drasara.yoyomobile.activities.LoginActivityTab;
import com.drasara.yoyomobile.activities.LoginOptionsActivity;
import com.drasara.yoyomobile.activities.LoginRegistrationActivity;
import com.drasara.yoyomobile.activities.YoyoTrendingActivity;
import com.drasara.yoyomobile.fragments.LoginFragment;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the tablet login screen, the buzz preview and social logins. */
public class LaunchTest extends YoyoTestBase {

    static LoginOptionsActivity launch() {
        LoginOptionsActivity activity = Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots_Banners);
        // Dots are added only once banners are shown, so any dot means the pager has its data.
        waitFor(() -> dots.getChildCount() > 0);
        return activity;
    }

    @Test
    public void launcherShowsBannersAndStoresMetadata() {
        // Threads already alive before the screen starts; after destroy, any timer left must be
        // one of these.
        Set<Thread> timers = timerThreads();
        ActivityController<LoginOptionsActivity> launcher = Robolectric.buildActivity(LoginOptionsActivity.class).setup();
        LoginOptionsActivity activity = launcher.get();
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots_Banners);
        waitFor(() -> dots.getChildCount() == 3);

        ViewPager banners = activity.findViewById(R.id.viewPager_Bannerloginoptions);
        assertEquals(3, banners.getAdapter().getCount());
        // On the last banner the pager holds it and its neighbour; the first page is gone.
        banners.setCurrentItem(2, false);
        assertEquals(2, banners.getChildCount());

        UserSessionManager session = new UserSessionManager(activity);
        // The launcher writes the metadata answer into the session: the language list, the support
        // contacts, the address and the raw JSON, which holds a countries key.
        assertEquals(Arrays.asList("English", "Hindi", "Tamil"), session.getLanguagesNew());
        assertEquals("support@yoyo.example", session.getYoyoEmail());
        assertEquals("https://www.tvservice.example/daily/", session.getYoyoDaily());
        assertTrue(session.getAddress().startsWith("Yoyo Media"));
        assertTrue(session.getMetaData().contains("\"countries\""));

        // The banner timer ends with the screen.
        launcher.destroy();
        // containsAll becomes true once each remaining timer thread predates setup, meaning the
        // banner timer has stopped.
        waitFor(() -> timers.containsAll(timerThreads()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletLoginScreenHasBannersAndTabs() {
        Set<Thread> timers = timerThreads();
        ActivityController<LoginActivityTab> screen = Robolectric.buildActivity(LoginActivityTab.class).setup();
        LoginActivityTab activity = screen.get();
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots_Banners);
        waitFor(() -> dots.getChildCount() == 3);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Log In", tabs.getTabAt(0).getText());
        assertEquals("Register", tabs.getTabAt(1).getText());
        // The login tab's fragment is the one shown first.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        screen.destroy();
        waitFor(() -> timers.containsAll(timerThreads()));
    }

    @Test
    public void buzzPreviewOpensTheLoginScreenOfThePhone() {
        LoginOptionsActivity launcher = launch();
        launcher.findViewById(R.id.button_yoyobuzz).performClick();
        Intent buzz = shadowOf(launcher).getNextStartedActivity();
        // The buzz button passes two banners to the preview under BuzzBanners.
        assertEquals(2, buzz.getStringArrayListExtra("BuzzBanners").size());

        Set<Thread> timers = timerThreads();
        ActivityController<YoyoTrendingActivity> screen = Robolectric.buildActivity(YoyoTrendingActivity.class, buzz).setup();
        YoyoTrendingActivity trending = screen.get();
        assertEquals(2, ((ViewPager) trending.findViewById(R.id.viewPager_BannersTrending)).getAdapter().getCount());
        trending.findViewById(R.id.button_registerTrending).performClick();
        Intent login = shadowOf(trending).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
        // The -1 default would show the LoginRegFlag extra was missing. The mapCodes extra maps
        // country names to dialing codes, here India to +91.
        assertEquals(1, login.getIntExtra("LoginRegFlag", -1));
        assertEquals("+91", ((java.util.HashMap<?, ?>) login.getSerializableExtra("mapCodes")).get("India"));

        screen.destroy();
        waitFor(() -> timers.containsAll(timerThreads()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void buzzPreviewOpensTheTabletLoginScreenOnATablet() {
        // An empty banner list is enough here, since only the login target is checked.
        Intent buzz = new Intent(RuntimeEnvironment.getApplication(), YoyoTrendingActivity.class)
                .putStringArrayListExtra("BuzzBanners", new java.util.ArrayList<>());
        YoyoTrendingActivity trending = Robolectric.buildActivity(YoyoTrendingActivity.class, buzz).setup().get();
        trending.findViewById(R.id.button_loginTrending).performClick();
        assertEquals(LoginActivityTab.class.getName(), shadowOf(trending).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the started sign-in screen with a profile, or cancels it when profile is null. */
    static void answerSignIn(Activity activity, String action, Intent profile) {
        // Robolectric records an activity started for a result in both lists. The result entry is
        // taken first, and getNextStartedActivity then drops the same intent so that later checks
        // see only the screen opened after sign-in.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(action, signIn.intent.getAction());
        // A null profile becomes RESULT_CANCELED with no data; otherwise the result is RESULT_OK
        // carrying the profile extras.
        shadowOf(activity).receiveResult(signIn.intent, profile == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, profile);
    }

    @Test
    public void facebookLoginStoresTheServersUserAndOpensHome() {
        // Logging out clears any Facebook access token left from an earlier test, so the button
        // starts a new login.
        LoginManager.getInstance().logOut();
        LoginOptionsActivity launcher = launch();
        launcher.findViewById(R.id.imageView_fbLoginOptions).performClick();
        // The server refuses a Facebook login that comes without the access token.
        answerSignIn(launcher, "com.facebook.stub.action.LOGIN", new Intent().putExtra("id", "fb-77").putExtra("token", "fb-token-77")
                .putExtra("first_name", "Asha").putExtra("last_name", "Rao").putExtra("email", "asha@fb.example"));

        UserSessionManager session = new UserSessionManager(launcher);
        // The user id is stored only after the server answers, so the test polls until it is set.
        waitFor(() -> !session.getUserID().isEmpty());
        assertEquals("asha@fb.example", session.getUserEmail());
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void googleLoginOnATabletOpensTheTabletHome() {
        LoginOptionsActivity launcher = launch();
        launcher.findViewById(R.id.imageView_googleLoginOptions).performClick();
        answerSignIn(launcher, "com.google.android.gms.stub.action.SIGN_IN", new Intent().putExtra("id", "g-5")
                .putExtra("name", "Ravi").putExtra("email", "demo@yoyo.example").putExtra("photo", "https://photo.example/r.png"));

        UserSessionManager session = new UserSessionManager(launcher);
        waitFor(() -> !session.getUserID().isEmpty());
        // The server knows this email already: its user is the one logged in.
        assertEquals("1", session.getUserID());
        // Because the test runs at sw600dp, a successful login opens the tablet home.
        assertEquals(HomeScreenTabletActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledGoogleSignInLogsNobodyIn() {
        LoginOptionsActivity launcher = launch();
        launcher.findViewById(R.id.imageView_googleLoginOptions).performClick();
        answerSignIn(launcher, "com.google.android.gms.stub.action.SIGN_IN", null);

        // A cancel appears as a toast naming ApiException; no user id is stored and no screen
        // opens.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ApiException"));
        assertEquals("", new UserSessionManager(launcher).getUserID());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
