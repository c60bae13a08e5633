/*
 * Robolectric tests for the loyalty-card part of sign-up: scanning a card, typing its number,
 * validating it and making the card account. Tests reach the scanner through the registration
 * screen and feed it camera frames built here with an EAN-13 code drawn in. Card numbers are
 * checked against the backend stub server: KNOWN is the number these tests expect to be accepted,
 * and the other number is expected to be refused. Connection failures are made by pointing the
 * "pritalia.server" property at a local port and restoring it in finally, and late answers are
 * tested by waiting after the screen is gone.
 */
package com.pritalia.ui.fragment.prehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Loyalty card: scan, number entry, validation and the card account, from the sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrehomeCardTest extends PrehomeTestSupport {

    private static final String KNOWN = "2600000020015";

    /** The sign-up screen on a device whose ABI has the card section, then the scanner. */
    private CodeBarScannerFragment scanner() {
        // The card section is shown for this ABI, while x86_64 hides it, as the last-but-one tests
        // check.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        open("prehomeRegister");
        click(R.id.form_card_button);
        return (CodeBarScannerFragment) current();
    }

    /** A camera frame (NV21) of the preview size, with the EAN-13 code drawn across it, or blank. */
    private static byte[] frame(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width × height luma bytes followed by half as many chroma bytes, so
        // 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // 0xFF luma everywhere makes a white frame with nothing to decode.
        Arrays.fill(data, (byte) 0xFF);
        if (code != null) {
            // The barcode spans the full width and half the height.
            BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height / 2);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    // Rows are shifted down by a quarter of the height so the bars sit in the
                    // middle band; dark modules write 0 into the luma plane, e.g. row 0 at 480 px
                    // high lands on row 120.
                    data[(y + size.height / 4) * size.width + x] = bars.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return data;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void scannedCardIsCheckedThenValidated() throws Exception {
        CodeBarScannerFragment scanner = scanner();
        Camera camera = Camera.open();

        // A blank frame leads to no server call and no dialog, and the scanner stays open.
        scanner.previewCb.onPreviewFrame(frame(camera, null), camera);
        idle();
        assertNull(dialog());
        assertTrue(current() instanceof CodeBarScannerFragment);

        // A decodable number that the server refuses gives the wrong-card dialog.
        scanner.previewCb.onPreviewFrame(frame(camera, "1234567890128"), camera);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.prehome_codebar_wrong_card_error_message),
                shadowOf(dialog()).getMessage().toString());
        // Dismissing the dialog lets the scanner handle the next frame.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        scanner.previewCb.onPreviewFrame(frame(camera, KNOWN), camera);
        waitFor(() -> current() instanceof CodeBarValidationFragment);
        // The scanned number is passed to the validation screen under the "codeBar" argument.
        assertEquals(KNOWN, current().getArguments().getString("codeBar"));
    }

    @Test
    public void scannerScansAgainAfterAPause() throws Exception {
        CodeBarScannerFragment scanner = scanner();
        // After a pause and resume the scanner still decodes frames.
        controller.pause().resume();
        Camera camera = Camera.open();
        scanner.previewCb.onPreviewFrame(frame(camera, KNOWN), camera);
        waitFor(() -> current() instanceof CodeBarValidationFragment);
        assertTrue(current() instanceof CodeBarValidationFragment);
    }

    @Test
    public void scannerWithoutConnectionScansAgain() throws Exception {
        CodeBarScannerFragment scanner = scanner();
        Camera camera = Camera.open();
        // Nothing is expected to answer on local port 9, so the card check fails with a connection
        // error.
        System.setProperty("pritalia.server", "http://127.0.0.1:9/");
        try {
            scanner.previewCb.onPreviewFrame(frame(camera, KNOWN), camera);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Restoring the property in finally keeps later tests on the stub server even if the
            // wait fails.
            System.setProperty("pritalia.server", server.getUrl());
        }
        assertEquals(activity.getString(R.string.prehome_codebar_toast_error), ShadowToast.getTextOfLatestToast());

        // After the error toast a new frame is still handled, so the scanner is scanning again.
        scanner.previewCb.onPreviewFrame(frame(camera, KNOWN), camera);
        waitFor(() -> current() instanceof CodeBarValidationFragment);
        assertTrue(current() instanceof CodeBarValidationFragment);
    }

    @Test
    public void numberEntryWithoutConnectionEndsTheProgress() throws Exception {
        scanner();
        click(2131624916);
        type(R.id.prehome_codebar_form_codeBar, KNOWN);
        System.setProperty("pritalia.server", "http://127.0.0.1:9/");
        try {
            click(2131624916);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("pritalia.server", server.getUrl());
        }
        assertEquals(activity.getString(R.string.prehome_codebar_toast_error), ShadowToast.getTextOfLatestToast());
        // A failed request must also end the progress display.
        assertFalse(progressShown());
    }

    @Test
    public void aKnownNumberAnsweredAfterTheScreenIsGoneIsDropped() throws Exception {
        scanner();
        click(2131624916);
        type(R.id.prehome_codebar_form_codeBar, KNOWN);
        // The click is not followed by an idle, so the request is still pending when the activity
        // is destroyed.
        view(2131624916).performClick();
        controller.pause().stop().destroy();
        // Waits two seconds so the answer can arrive after the screen is gone; the progress must
        // not be shown again.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        assertFalse(progressShown());
    }

    @Test
    public void scannerOffersTheFormWithoutCardOrTheNumberEntry() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        open("prehomeRegister");
        // On this ABI the card button is hidden.
        assertEquals(View.GONE, view(R.id.form_card_button).getVisibility());

        scanner();
        click(R.id.prehome_codebar_register_form_button);
        Intent next = started();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("email", next.getStringExtra("origin"));
        // Signing up from the scanner without a card passes "email" as the origin and no user.
        assertNull(next.getSerializableExtra("user"));

        scanner();
        click(2131624916);
        assertTrue(current() instanceof CodeBarFormFragment);
    }

    @Test
    public void typedNumberIsCheckedThenTheCardAccountIsMade() throws Exception {
        scanner();
        click(2131624916);
        // The click from the scanner opens the number form, as the test above shows; the second
        // click submits it with no number, which gives the wrong-card dialog.
        click(2131624916);
        assertEquals(activity.getString(R.string.prehome_codebar_wrong_card_error_message),
                shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(R.id.prehome_codebar_form_codeBar, "1234567890128");
        click(2131624916);
        // The server check is asynchronous, so the test waits for the dialog while the form stays
        // open.
        waitFor(() -> dialog().isShowing());
        assertTrue(current() instanceof CodeBarFormFragment);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(R.id.prehome_codebar_form_codeBar, KNOWN);
        click(2131624916);
        waitFor(() -> current() instanceof CodeBarValidationFragment);
        assertEquals(KNOWN, ((TextView) view(R.id.prehome_codebar_validation_number)).getText().toString());

        click(R.id.prehome_codebar_validation_button);
        Intent form = waitStarted();
        assertEquals("card", form.getStringExtra("origin"));
        // The user passed to the account form is the card holder known to the stub server, with id
        // 2002.
        assertEquals(2002, ((User) form.getSerializableExtra("user")).getId());

        FormActivity account = Robolectric.buildActivity(FormActivity.class, form).setup().get();
        idle();
        View page = account.getCurrentFragment().getView();
        View button = page.findViewById(R.id.prehome_form_button);
        TextView error = page.findViewById(R.id.form_password_error);
        ((TextView) page.findViewById(R.id.prehome_form_password)).setText("secret7");
        // The submit button becomes clickable only once both password fields are filled.
        assertFalse(button.isClickable());
        ((TextView) page.findViewById(R.id.prehome_form_password2)).setText("secret8");
        assertTrue(button.isClickable());
        button.performClick();
        idle();
        // Passwords that differ give an error and no account.
        assertEquals(account.getString(R.string.prehome_form_account_password_error), error.getText().toString());

        ((TextView) page.findViewById(R.id.prehome_form_password2)).setText("secret7");
        button.performClick();
        waitFor(() -> account.getCurrentFragment() instanceof ConfirmationFragment);
        // A successful account makes the holder the current user, with the same number as customer
        // id.
        assertEquals("2002", ContainerActivity.getCurrentUser().getCustomerId());
    }

    @Test
    public void leavingTheCardAccountReturnsToThePreHome() {
        // Gson parses leniently here, so the unquoted keys and single quotes are accepted.
        User holder = new com.google.gson.Gson().fromJson("{id: 2002, email: 'paul@example.com'}", User.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FormActivity.class)
                .putExtra("origin", "card").putExtra("user", holder);
        FormActivity account = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        idle();
        account.onBackPressed();
        // Leaving asks for confirmation; accepting it goes back to PreHomeActivity and finishes
        // the form.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PreHomeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }
}
