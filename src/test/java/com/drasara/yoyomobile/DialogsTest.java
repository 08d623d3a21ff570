/*
 * Robolectric tests that show each dialog fragment inside a bare Activity and register the test
 * itself as its listener, so each callback is recorded as a string in reports and compared
 * afterwards. show attaches a fragment and waits until its Dialog exists. newDialog and
 * cameraGallery wire the test in as mListener, and the set methods run before show. A report reads
 * action:value:pos, or camera, gallery or remove followed by the flag.
 */
package com.drasara.yoyomobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasara.yoyomobile.fragments.Camera_GalleryDialog;
import com.drasara.yoyomobile.fragments.Forgotpassword_Dialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each dialog reports what was picked to its onSubmitListener. */
public class DialogsTest extends YoyoTestBase implements Forgotpassword_Dialog.onSubmitListener, Camera_GalleryDialog.onSubmitListener {

    /**
     * Starts empty in each test, because JUnit creates a new instance for every test method.
     */
    final List<String> reports = new ArrayList<>();
    /**
     * The controller is kept so that dialogsThatTheSystemRecreatesClose can recreate the host.
     */
    ActivityController<Activity> hostController;
    Activity host;

    @Before
    public void openHost() {
        hostController = Robolectric.buildActivity(Activity.class).setup();
        host = hostController.get();
    }

    /**
     * Required by the listener type, but no test here records it.
     */
    @Override
    public void onSubmit(int arg) {
    }

    @Override
    public void onValueSubmitted(int action, String value, int pos) {
        // For example, action 2 with value "United States" at position 2 is recorded as "2:United
        // States:2".
        reports.add(action + ":" + value + ":" + pos);
    }

    @Override
    public void onCameraChosen(int flag) {
        reports.add("camera:" + flag);
    }

    @Override
    public void onGalleryChosen(int flag) {
        reports.add("gallery:" + flag);
    }

    @Override
    public void onRemoveChosen(int flag) {
        reports.add("remove:" + flag);
    }

    Dialog show(DialogFragment fragment) {
        // The empty tag is allowed because the fragment is reached through the reference kept
        // here, not by tag.
        fragment.show(host.getFragmentManager(), "");
        // getDialog stays null until the fragment manager has run the show transaction.
        waitFor(() -> fragment.getDialog() != null);
        return fragment.getDialog();
    }

    Forgotpassword_Dialog newDialog() {
        Forgotpassword_Dialog dialog = new Forgotpassword_Dialog();
        // The host Activity implements no listener, so the test receives the callbacks itself.
        dialog.mListener = this;
        return dialog;
    }

    @Test
    public void forgotPasswordReportsAValidEmailOnly() {
        Forgotpassword_Dialog fragment = newDialog();
        fragment.setDialog(R.layout.forgotpassword_dialog, host, 1, "Forgot Password", "", "");
        Dialog dialog = show(fragment);
        EditText email = dialog.findViewById(R.id.editText_emailForgotPwd);

        email.setText("no-at-sign");
        // This refused submission must leave reports empty, so the later equality check sees
        // exactly one report.
        dialog.findViewById(R.id.imageview_SubmitForgotPwd).performClick();
        assertEquals("Enter valid Email", ShadowToast.getTextOfLatestToast());
        assertTrue(reports.isEmpty());

        email.setText("demo@yoyo.example");
        dialog.findViewById(R.id.imageview_SubmitForgotPwd).performClick();
        assertEquals(Arrays.asList("1:demo@yoyo.example:0"), reports);
        // A valid submission both reports the email and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languageListStartsFromTheSelectionAndReportsTheCheckedOnes() {
        Forgotpassword_Dialog fragment = newDialog();
        // The selection string differs from the entries in case and spacing: "english, Tamil"
        // still checks English and Tamil, so the match ignores case and the blank after the comma.
        fragment.setLanguage(R.layout.language_dialog, host, 3, new ArrayList<>(Arrays.asList("English", "Hindi", "Tamil")), "english, Tamil");
        Dialog dialog = show(fragment);
        ListView list = dialog.findViewById(R.id.listview_language);
        CheckBox english = (CheckBox) list.getAdapter().getView(0, null, list);
        CheckBox hindi = (CheckBox) list.getAdapter().getView(1, null, list);
        CheckBox tamil = (CheckBox) list.getAdapter().getView(2, null, list);
        assertTrue(english.isChecked());
        assertFalse(hindi.isChecked());
        assertTrue(tamil.isChecked());

        // Unchecking Tamil and checking Hindi leaves English and Hindi, which the report carries
        // in brackets after "3:".
        tamil.performClick();
        hindi.performClick();
        dialog.findViewById(R.id.imageview_SubmitLanguage).performClick();
        String picked = reports.get(0);
        // Only containment is checked, so the order within the list is not fixed by this test.
        assertTrue(picked, picked.startsWith("3:[") && picked.contains("English") && picked.contains("Hindi") && !picked.contains("Tamil"));
    }

    @Test
    public void filterByReportsTheCheckedOption() {
        Forgotpassword_Dialog fragment = newDialog();
        // No option list and an empty title are passed, because the test supplies the radio option
        // itself.
        fragment.setDate(R.layout.filterby_dialog, host, 6, null, "");
        Dialog dialog = show(fragment);
        RadioGroup group = dialog.findViewById(R.id.radiogroup_filterby);
        // The button gets a generated id so the group can track it as checked.
        RadioButton newest = new RadioButton(host);
        newest.setId(View.generateViewId());
        newest.setText("Newest");
        group.addView(newest);

        // Checking the button reports its text with position 0, and the dialog then closes, which
        // the wait allows to happen later.
        newest.performClick();
        assertEquals(Arrays.asList("6:Newest:0"), reports);
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void dateListReportsThePickedRowAndItsPosition() {
        Forgotpassword_Dialog fragment = newDialog();
        // Of three countries, index 2 is clicked, and both its text and that same index are
        // reported.
        fragment.setDate(R.layout.date_dialog, host, 2, new ArrayList<>(Arrays.asList("India", "United Kingdom", "United States")), "Select Country");
        Dialog dialog = show(fragment);
        assertEquals("Select Country", ((TextView) dialog.findViewById(R.id.textView_ChooseDae)).getText());
        ListView list = dialog.findViewById(R.id.listview_choosedate);

        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(Arrays.asList("2:United States:2"), reports);
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void registerDialogShowsTheMessageAndReportsOk() {
        Forgotpassword_Dialog fragment = newDialog();
        // OK reports action 4 with an empty value and position 0, hence "4::0".
        fragment.setDialog(R.layout.register_dialog, host, 4, "Follow", "Registration successful", "");
        Dialog dialog = show(fragment);
        assertEquals("Registration successful", ((TextView) dialog.findViewById(R.id.textView_registeredMessage)).getText());
        dialog.findViewById(R.id.textView_OkRegister).performClick();
        assertEquals(Arrays.asList("4::0"), reports);
    }

    /**
     * Each call builds and shows a new fragment with request code 1 and the given removeFlag.
     */
    Dialog cameraGallery(boolean removeFlag) {
        Camera_GalleryDialog fragment = new Camera_GalleryDialog();
        fragment.mListener = this;
        fragment.setDialog(R.layout.cameragallery_dialog, host, 1, "", "", "", removeFlag);
        return show(fragment);
    }

    @Test
    public void cameraGalleryReportsEachChoice() {
        cameraGallery(false).findViewById(R.id.txt_camera).performClick();
        cameraGallery(false).findViewById(R.id.txt_gallery).performClick();
        cameraGallery(false).findViewById(R.id.txt_Remove).performClick();
        // Camera and gallery report the 1 given to setDialog, while remove reports 1001 instead.
        assertEquals(Arrays.asList("camera:1", "gallery:1", "remove:1001"), reports);

        Dialog withoutRemove = cameraGallery(true);
        // A removeFlag of true hides both the remove row and its divider.
        assertEquals(View.GONE, withoutRemove.findViewById(R.id.txt_Remove).getVisibility());
        assertEquals(View.GONE, withoutRemove.findViewById(R.id.view_gelleryandremove).getVisibility());
        withoutRemove.findViewById(R.id.txt_cancel).performClick();
        assertFalse(withoutRemove.isShowing());
        // Cancel closes the dialog without reporting, so the count stays at the three from above.
        assertEquals(3, reports.size());
    }

    @Test
    public void dialogsThatTheSystemRecreatesClose() {
        Forgotpassword_Dialog forgot = newDialog();
        forgot.setDialog(R.layout.forgotpassword_dialog, host, 1, "Forgot Password", "", "");
        show(forgot);
        cameraGallery(false);

        // As after a rotation: the dialogs come back without what their set methods gave them.
        hostController.recreate();
        waitFor(() -> true);
        // No dialog fragment is restored after recreation, and the last dialog shown is no longer
        // showing.
        assertTrue(hostController.get().getFragmentManager().getFragments().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
