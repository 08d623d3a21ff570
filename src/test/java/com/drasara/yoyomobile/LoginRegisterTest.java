/*
 * Drives the login and registration screens under Robolectric. Each test opens a screen from the
 * launcher with openLoginScreen, fills fields with type or fillRegisterForm, clicks buttons, and
 * then checks toasts, dialogs, the UserSessionManager session and the next started activity.
 * Results that come back after a request are awaited with waitFor. Validation tests read the toast
 * right after the click instead. The server side is checked afterwards with ask: a forgotpassword
 * status of "true" shows the email was stored, and "false" shows it was not.
 */
package com.drasara.yoyomobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.LoginActivityTab;
import com.drasara.yoyomobile.activities.LoginOptionsActivity;
import com.drasara.yoyomobile.activities.LoginRegistrationActivity;
import com.drasara.yoyomobile.fragments.RegisterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in with email and password, forgot password. */
public class LoginRegisterTest extends YoyoTestBase {

    /** The login screen that the launcher's Log In (0) or Register (1) opens, loaded. */
    static LoginActivityTab openLoginScreen(int button, Class<? extends LoginActivityTab> expected) {
        // LaunchTest.launch supplies the already started launcher activity whose two option
        // buttons are clicked here.
        LoginOptionsActivity launcher = LaunchTest.launch();
        // Any value other than 0 clicks Register, so callers pass only 0 or 1.
        launcher.findViewById(button == 0 ? R.id.button_loginOptions : R.id.button_registerOptions).performClick();
        // Under Robolectric the click only records the Intent. The shadow hands it back so the
        // test can check its target and start it by hand.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the activity from the same Intent carries its extras along. setup() takes it
        // through create, start and resume before the fragments are looked up.
        LoginActivityTab screen = Robolectric.buildActivity(expected, intent).setup().get();
        LinearLayout dots = screen.findViewById(R.id.viewPagerCountDots_Banners);
        // Three banner dots show that the banner pager has been filled, which the later steps need
        // before they touch the tabs.
        waitFor(() -> dots.getChildCount() == 3);
        // The screen selects the tab of "LoginRegFlag" 100 ms after it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    /**
     * setText replaces the whole content in one step, so it cannot exercise per-character
     * formatting. fillRegisterForm appends the phone digits for that reason.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String latestToast() {
        // String.valueOf turns "no toast yet" (null) into the string "null". That keeps the equals
        // and startsWith calls in waitFor conditions from throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithEmailAndPassword() {
        LoginActivityTab screen = openLoginScreen(0, LoginRegistrationActivity.class);
        // The login form is the view of whatever fragment sits in fragment_container after the Log
        // In tab is selected.
        View login = screen.getFragmentManager().findFragmentById(R.id.fragment_container).getView();

        type(login, R.id.editText_emailLogin, "demo@yoyo.example");
        // A wrong password must show a toast and leave the stored user ID as the empty string, so
        // nothing is written to the session on failure.
        type(login, R.id.editText_passwordLogin, "wrong1");
        login.findViewById(R.id.button_Login).performClick();
        waitFor(() -> "Wrong password".equals(latestToast()));
        assertEquals("", new UserSessionManager(screen).getUserID());

        // Only the password is replaced; the email typed above stays in its field.
        type(login, R.id.editText_passwordLogin, "secret1");
        login.findViewById(R.id.button_Login).performClick();
        // The session object is made once, and its getUserID is read again on every check of the
        // waitFor condition.
        UserSessionManager session = new UserSessionManager(screen);
        waitFor(() -> "1".equals(session.getUserID()));
        assertEquals("demo@yoyo.example", session.getUserEmail());
        // A successful login starts HomeScreenActivity after storing user ID "1" and the email.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFieldsAreCheckedBeforeAnyRequest() {
        LoginActivityTab screen = openLoginScreen(0, LoginRegistrationActivity.class);
        View login = screen.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        type(login, R.id.editText_emailLogin, "not-an-email");
        // No waitFor here: the email check must produce its toast during the click itself.
        login.findViewById(R.id.button_Login).performClick();
        assertEquals("Enter valid Email", latestToast());
        type(login, R.id.editText_emailLogin, "demo@yoyo.example");
        // With a valid email and an empty password, the next check in order is the password.
        login.findViewById(R.id.button_Login).performClick();
        assertEquals("Enter Password", latestToast());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() {
        LoginActivityTab screen = openLoginScreen(0, LoginRegistrationActivity.class);
        View login = screen.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        login.findViewById(R.id.textView_forgotPassword).performClick();
        // Both conditions are needed: a dialog must exist, and it must be the forgot-password one
        // rather than some earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.editText_emailForgotPwd) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_emailForgotPwd)).setText("demo@yoyo.example");
        dialog.findViewById(R.id.imageview_SubmitForgotPwd).performClick();
        // Only the toast's opening words are compared, so the rest of the server's message can
        // vary.
        waitFor(() -> latestToast().startsWith("A link to reset your password"));
    }

    /** Fills the register form as a user would: pickers, password eye, a typed phone number. */
    static void fillRegisterForm(View form, String email) {
        type(form, R.id.editText_UserName, "Meena");
        type(form, R.id.editText_emailRegister, email);
        type(form, R.id.editText_passwordReg, "secret12");

        // The language picker is a dialog with a list. Row 1 is expected to be "Hindi" once
        // submitted.
        form.findViewById(R.id.editText_language).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview_language) != null);
        Dialog languages = ShadowDialog.getLatestDialog();
        ListView list = languages.findViewById(R.id.listview_language);
        // getView builds a fresh row, and performClick on it works only through the row's own
        // click listener, not the ListView's item-click handling.
        list.getAdapter().getView(1, null, list).performClick();
        languages.findViewById(R.id.imageview_SubmitLanguage).performClick();
        assertEquals("Hindi", ((EditText) form.findViewById(R.id.editText_language)).getText().toString());

        form.findViewById(R.id.editText_Country).performClick();
        // No null check is needed here, because the language dialog is still the latest one until
        // the country dialog replaces it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate) != null);
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate);
        assertEquals(3, countries.getAdapter().getCount());
        // Row 0 of the three countries sets the code field to "+91 ", including its trailing
        // space.
        countries.getAdapter().getView(0, null, countries).performClick();
        assertEquals("+91 ", ((EditText) form.findViewById(R.id.editText_PhoneNumberCode)).getText().toString());

        EditText phone = form.findViewById(R.id.editText_PhoneNumber);
        assertTrue(phone.isEnabled());
        for (char digit : "5551234567".toCharArray()) {
            // Digits are appended one by one so that text watchers see each insert. Ten digits
            // come out grouped 3-3-4 with dashes, as "555-123-4567".
            phone.getText().append(digit);
        }
        assertEquals("555-123-4567", phone.getText().toString());
    }

    /**
     * The same lookup serves the register form, because the container holds the fragment of the
     * selected tab.
     */
    static View registerForm(LoginActivityTab screen) {
        return screen.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void registerOnAPhoneLeadsToLogIn() throws Exception {
        LoginActivityTab screen = openLoginScreen(1, LoginRegistrationActivity.class);
        // On a phone, the launcher's Register opens LoginRegistrationActivity with
        // RegisterFragment already in the container.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegisterFragment);
        View form = registerForm(screen);

        EditText password = form.findViewById(R.id.editText_passwordReg);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP near the field's right end, at y 5, hits the password eye icon. The input
        // type must then switch to visible password text.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getRight() - 1, 5, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        fillRegisterForm(form, "meena@yoyo.example");
        form.findViewById(R.id.button_SubmitReg).performClick();
        // Success is signalled by a dialog that has an OK text view, not by a toast.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView_OkRegister) != null);

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.textView_registeredMessage)).getText().toString().startsWith("Registration successful"));
        done.findViewById(R.id.textView_OkRegister).performClick();
        // Tapping OK starts LoginRegistrationActivity again. The -1 default makes a missing
        // LoginRegFlag extra fail the 0 check.
        Intent logIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), logIn.getComponent().getClassName());
        assertEquals(0, logIn.getIntExtra("LoginRegFlag", -1));
        // The forgotpassword query works here as a lookup: status "true" means the server now
        // knows the new email.
        assertEquals("true", ask("a1=forgotpassword&email=meena@yoyo.example").getString("status"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void registerFromTheLauncherOnATablet() throws Exception {
        LoginActivityTab screen = openLoginScreen(1, LoginActivityTab.class);
        fillRegisterForm(registerForm(screen), "tab@yoyo.example");
        registerForm(screen).findViewById(R.id.button_SubmitReg).performClick();
        // On the tablet no OK dialog is looked for. The test waits until the latest dialog is no
        // longer showing, then checks the server.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("true", ask("a1=forgotpassword&email=tab@yoyo.example").getString("status"));
    }

    @Test
    public void aSecondRegistrationOfAnEmailIsRefused() {
        LoginActivityTab screen = openLoginScreen(1, LoginRegistrationActivity.class);
        // This email is the account the login test signs into, so the server already holds it.
        fillRegisterForm(registerForm(screen), "demo@yoyo.example");
        registerForm(screen).findViewById(R.id.button_SubmitReg).performClick();
        waitFor(() -> "This email is already registered".equals(latestToast()));
    }

    @Test
    public void registerFieldsAreCheckedInOrderBeforeAnyRequest() throws Exception {
        LoginActivityTab screen = openLoginScreen(1, LoginRegistrationActivity.class);
        View form = registerForm(screen);
        // With every field empty, the first failed check is the name.
        form.findViewById(R.id.button_SubmitReg).performClick();
        assertEquals("Enter Name", latestToast());

        fillRegisterForm(form, "short@yoyo.example");
        // A full form with a 5-character password fails the length rule of at least 6. Six
        // characters pass in the next step.
        type(form, R.id.editText_passwordReg, "12345");
        form.findViewById(R.id.button_SubmitReg).performClick();
        assertEquals("Password must have minimum 6 Characters", latestToast());

        type(form, R.id.editText_passwordReg, "123456");
        // setText replaces the formatted number with three digits, which fails the phone check.
        type(form, R.id.editText_PhoneNumber, "555");
        form.findViewById(R.id.button_SubmitReg).performClick();
        assertEquals("Enter valid Phone Number", latestToast());
        // One idle second lets any posted work run. A "false" status for the email then shows that
        // no registration request was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("false", ask("a1=forgotpassword&email=short@yoyo.example").getString("status"));
    }
}
