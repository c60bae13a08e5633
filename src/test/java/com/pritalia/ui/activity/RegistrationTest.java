/*
 * Drives FormActivity through sign-up by email, by social network and by loyalty card, reading the
 * screen shown through getCurrentFragment. Before each test the static ContainerActivity user and
 * token and the Gigya session are cleared. Each test opens the form with an origin extra and
 * sometimes a User, fills fields by view id and clicks. Between steps it idles the main looper
 * with simulated time. Results are read from the user and token that ContainerActivity holds, the
 * Gigya account profile, the dialogs shown and the intents the activity started. Every view helper
 * goes through the activity field, so it only works after open.
 */
package com.pritalia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;
import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.datas.Config;
import com.pritalia.datas.Datas;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.UBSharedPreferencesHelper;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.fragment.prehome.CodeBarFormAccountFragment;
import com.pritalia.ui.fragment.prehome.ConfirmationFragment;
import com.pritalia.ui.fragment.prehome.FormFragment;
import com.pritalia.ui.fragment.prehome.WebviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Registration as the pre-home screens start it: FormActivity with an origin (and a user), against
 * the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends BackendTest {

    /**
     * Set by open and read by every view helper; it is null until open has run.
     */
    private FormActivity activity;

    @Before
    public void noSession() {
        // The user and token are static, so they are reset before each test; the assertNull checks
        // on the current user rely on this.
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
        // The Gigya SDK is initialised with the key and domain from Config before its session is
        // cleared, so later logins and account requests use an initialised instance.
        GSAPI.getInstance().initialize(RuntimeEnvironment.getApplication(), Config.getInstance().getGigyaKey(),
                Config.getInstance().getGigyaDomain());
        GSAPI.getInstance().setSession(null);
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void open(String origin, User user) {
        // The origin extra chooses the form's flavour in these tests: email, card, or a network
        // name such as facebook. The user extra prefills the form, for example its email field.
        Intent intent = new Intent(app(), FormActivity.class).putExtra("origin", origin);
        if (user != null) {
            intent.putExtra("user", user);
        }
        // setup() brings the activity to resumed, and idle then lets posted work, such as the
        // first fragment change, run.
        activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor moves the main looper's clock on by two seconds and runs whatever falls due in
        // that time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private URFragment current() {
        // Idles first so that a pending fragment change has taken effect before the current
        // fragment is read; view, type and click all read the screen through here.
        idle();
        return activity.getCurrentFragment();
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    /**
     * The cast to TextView covers EditText and AutoCompleteTextView fields, because both extend
     * it.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // Idles after the click so that any screen change or dialog it causes is in place before
        // the next step.
        idle();
    }

    private static User withEmail(String email) {
        // A bare User with only an email, which is the prefill the email and social origins are
        // given.
        User user = new User();
        user.setEmail(email);
        return user;
    }

    /** Fills the form's required fields (the passwords when shown) and ticks the consents. */
    private void fill(String email, String password, String password2, boolean cgu) {
        type(R.id.prehome_form_lastname, "Durand");
        type(R.id.prehome_form_firstname, "Lea");
        // The birthday is typed as day/month/year; the email sign-up test expects it stored as
        // 1990-03-02.
        type(R.id.prehome_form_birthday, "02/03/1990");
        type(R.id.prehome_form_email, email);
        type(R.id.prehome_form_postcode, "1017 AB");
        type(R.id.prehome_form_password, password);
        // Giving the two password values different strings is how the error test makes the
        // confirmation field fail.
        type(R.id.prehome_form_password2, password2);
        ((CompoundButton) view(R.id.toggle_accept)).setChecked(true);
        ((CompoundButton) view(R.id.accept_cgu)).setChecked(cgu);
        ((CompoundButton) view(R.id.accept_confidentiality)).setChecked(true);
    }

    private void submitAndConfirm() throws InterruptedException {
        // Submits, waits for the confirmation screen and then requires the progress dialog to be
        // gone, so a sign-up that leaves it showing fails here.
        click(R.id.prehome_form_button);
        waitFor(() -> current() instanceof ConfirmationFragment);
        assertTrue(current() instanceof ConfirmationFragment);
        assertFalse(progressShown());
    }

    private static boolean progressShown() {
        // Only the latest dialog is checked, so a progress dialog that another dialog has replaced
        // counts as not shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private static CharSequence error(View layout) {
        // The cast to TextInputLayout means the caller must pass the layout's id, not the id of
        // the field inside it.
        return ((TextInputLayout) layout).getError();
    }

    /** The Gigya account's profile, as the signed-in session reads it. */
    private static GSObject gigyaProfile() throws Exception {
        AtomicReference<GSResponse> answer = new AtomicReference<>();
        // The listener only stores the response and waitFor holds the test until one arrives. The
        // profile is then read from its data without looking at the error code.
        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", new GSObject(), true, (m, r, c) -> answer.set(r), null);
        waitFor(() -> answer.get() != null);
        return answer.get().getData().getObject("profile");
    }

    @Test
    public void emailSignUpFillsTheUserAndConfirms() throws Exception {
        // Email origin with a prefilled user: the email field is filled from that user and the
        // social header stays hidden.
        open("email", withEmail("lea@example.com"));
        assertTrue(current() instanceof FormFragment);
        assertEquals("lea@example.com", ((TextView) view(R.id.prehome_form_email)).getText().toString());
        assertEquals(View.GONE, view(R.id.form_social_header).getVisibility());
        fill("lea@example.com", "secret9", "secret9", true);
        // Waits until the company field has its adapter, which arrives after the form opens,
        // before ticking VIP and typing a known company.
        waitFor(() -> ((AutoCompleteTextView) view(R.id.prehome_form_company)).getAdapter() != null);
        ((CompoundButton) view(R.id.toggle_vip)).setChecked(true);
        type(R.id.prehome_form_company, "Bean Bar BV");
        submitAndConfirm();

        User customer = ContainerActivity.getCurrentUser();
        // The customer comes from the back end's answer: its id starts with C, the typed
        // 02/03/1990 is stored as 1990-03-02, and the token carries the Bearer prefix.
        assertTrue(customer.getCustomerId().startsWith("C"));
        assertEquals("Durand", customer.getLastName());
        assertEquals("1990-03-02", customer.getBirthDate());
        assertTrue(customer.isOptinEmail());
        assertTrue(customer.isVIP());
        assertTrue(ContainerActivity.getToken().startsWith("Bearer "));
        assertTrue(GSAPI.getInstance().getSession().isValid());

        // Confirming starts ContainerActivity and finishes the form.
        click(R.id.prehome_confirmation_button);
        assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongFieldsShowTheirErrorsAndNothingIsSent() {
        open("email", null);
        // Sets up four failures: an email the form must refuse, passwords that differ, unticked
        // terms, and, with VIP ticked, a company the form rejects.
        fill("lea@example", "secret9", "secret8", false);
        ((CompoundButton) view(R.id.toggle_vip)).setChecked(true);
        type(R.id.prehome_form_company, "Nowhere Inc");
        click(R.id.prehome_form_button);

        // Valid fields must carry no error, so only the failing ones are flagged. The last name
        // and the first password pass; the email and the second password fail.
        assertNull(error(view(R.id.prehome_form_lastname_layout)));
        assertNotNull(error(view(R.id.prehome_form_email_layout)));
        assertNull(error(view(R.id.prehome_form_password_layout)));
        assertNotNull(error(view(R.id.prehome_form_password2_layout)));
        assertNotNull(((TextView) view(R.id.accept_cgu)).getError());
        assertNull(((TextView) view(R.id.accept_confidentiality)).getError());
        assertEquals(View.VISIBLE, view(R.id.prehome_form_company_error).getVisibility());
        // Nothing is sent: no progress dialog, the form is still shown and no user has been set.
        assertFalse(progressShown());
        assertTrue(current() instanceof FormFragment);
        assertNull(ContainerActivity.getCurrentUser());
    }

    @Test
    public void backAsksToStopTheSignUp() {
        open("email", null);
        // The first back shows a confirmation dialog whose negative button keeps the form. On the
        // second back, the positive button goes to PreHomeActivity and finishes.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PreHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takenEmailShowsTheServerStatus() throws Exception {
        open("email", withEmail("marie@example.com"));
        fill("marie@example.com", "secret9", "secret9", true);
        click(R.id.prehome_form_button);
        // Waits until the latest alert is no longer the progress dialog, meaning the answer has
        // replaced it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("403043"));
        assertFalse(progressShown());
        assertNull(ContainerActivity.getCurrentUser());
    }

    @Test
    public void centreTermsPagesComeBeforeTheSignUp() throws Exception {
        // The centre info turns on both specific terms screens with their urls, and reloading
        // Centre lets the form read them.
        UBSharedPreferencesHelper.setInfos("{specificTermsOfUseScreen1: true, urlTermsOfUseSpecificScreen1: 'https://terms.test/1',"
                + " specificTermsOfUseScreen2: true, urlTermsOfUseSpecificScreen2: 'https://terms.test/2'}");
        com.pritalia.datas.Centre.getInstance().load(com.pritalia.URApplication.get(app()).getComponent().dataManager());
        open("email", withEmail("nina@example.com"));
        fill("nina@example.com", "secret9", "secret9", true);
        click(R.id.prehome_form_button);

        // Submitting shows the first terms page instead of sending; each confirm moves on, and the
        // account is only created after the second one.
        assertTrue(current() instanceof WebviewFragment);
        assertEquals("https://terms.test/1", shadowOf((WebView) view(R.id.prehome_webview)).getLastLoadedUrl());
        click(R.id.prehome_confirm_button);
        assertEquals("https://terms.test/2", shadowOf((WebView) view(R.id.prehome_webview)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.specific_legal_clause_title_2), ((TextView) view(R.id.prehome_title)).getText().toString());
        assertNull(ContainerActivity.getCurrentUser());
        click(R.id.prehome_confirm_button);
        waitFor(() -> current() instanceof ConfirmationFragment);
        assertEquals("nina@example.com", ContainerActivity.getCurrentUser().getEmail());
    }

    /**
     * Signs in to Gigya with a social network, as ConnectionFragment does before the form. The
     * stand-in back end has one account per network and keeps the customers made from them.
     */
    private static void socialLogin(String provider) throws Exception {
        GSObject params = new GSObject();
        params.put("provider", provider);
        AtomicReference<GSResponse> answer = new AtomicReference<>();
        // The login is made with a null activity and only the provider parameter; the test needs
        // error code 0 before the form is opened.
        GSAPI.getInstance().login(null, params, (m, r, c) -> answer.set(r), null);
        waitFor(() -> answer.get() != null);
        assertEquals(0, answer.get().getErrorCode());
    }

    @Test
    public void socialSignUpWithoutPictureReachesTheConfirmation() throws Exception {
        socialLogin("facebook");
        open("facebook", withEmail("tom@example.com"));
        // With a network origin the social header is shown and the id layout is gone; fill then
        // gives empty passwords.
        assertEquals(View.VISIBLE, view(R.id.form_social_header).getVisibility());
        assertEquals(View.GONE, view(R.id.form_id_layout).getVisibility());
        fill("tom@example.com", "", "", true);
        submitAndConfirm();
        assertEquals("tom@example.com", ContainerActivity.getCurrentUser().getEmail());
        assertNull(ContainerActivity.getCurrentUser().getPicture());
    }

    /** Puts a picture on the stand-in picture host, as a social network's picture. */
    private static String hostedPicture() throws Exception {
        // Posts a small base64 data URI to the server's cloudinary/upload path and returns the url
        // string from the JSON object it answers with.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "cloudinary/upload").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write("{\"file\": \"data:image/jpeg;base64,AQID\"}".getBytes("UTF-8"));
        try (InputStream in = http.getInputStream()) {
            return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(in)).getAsJsonObject().get("url").getAsString();
        }
    }

    @Test
    public void socialSignUpStoresTheNetworkPictureAndTheGigyaProfile() throws Exception {
        // Logs in with instagram but opens the form with the facebook origin; the picture comes
        // from the user's original picture, set to the hosted url.
        socialLogin("instagram");
        User user = withEmail("tom@example.com");
        user.setOriginalPicture(new User.Picture(hostedPicture()));
        open("facebook", user);
        fill("tom@example.com", "", "", true);
        submitAndConfirm();

        User customer = ContainerActivity.getCurrentUser();
        // The stored picture is the hosted one itself: its url is under the server's cloudinary
        // path, equals the original's url and answers 200.
        assertTrue(customer.getPicture().getUrl().startsWith(server.getUrl() + "cloudinary/"));
        assertEquals(customer.getPicture().getUrl(), customer.getOriginalPicture().getUrl());
        assertEquals(200, ((HttpURLConnection) new URL(customer.getPicture().getUrl()).openConnection()).getResponseCode());
        // The first name typed in the form and the year of the typed birthday reach the Gigya
        // profile.
        GSObject profile = gigyaProfile();
        assertEquals("Lea", profile.getString("firstName", null));
        assertEquals(1990, profile.getInt("birthYear", 0));
    }

    private Intent nextForResult(ShadowActivity shadow) {
        idle();
        // getNextStartedActivityForResult takes the intent off the recorded list, so each call
        // returns the next one started.
        return shadow.getNextStartedActivityForResult().intent;
    }

    /** Chooses a photo through the picture dialog's gallery entry, then crops it; returns the photo. */
    private File choosePicture(int button) throws Exception {
        File photo = new File(app().getCacheDir(), "photo.png");
        // A 300 by 200 PNG written with ImageIO into the app cache gives the crop screen a real
        // image file to read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity shadow = shadowOf(activity);
        click(button);
        // Item 0 of the picture dialog is the gallery entry, which starts ACTION_GET_CONTENT for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextForResult(shadow);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning the file's uri as the gallery result makes the form start CropActivity on that
        // same uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = nextForResult(shadow);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop intent is run as its own activity; its crop button sets a result, which is
        // handed back to the form as CropActivity's answer.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.cropButton).performClick();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return photo;
    }

    /** The card's holder, as the back end gives it. */
    private static User holder(String card) throws InterruptedException {
        AtomicReference<User> holder = new AtomicReference<>();
        Datas.getInstance().getCardHolder(app(), card, new DataAndErrorCallback<User>() {
            // A failure does nothing, so a failed lookup never sets the holder and the wait below
            // ends without a user.
            public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) { }
            public void dataLoaded(User user) { holder.set(user); }
        });
        waitFor(() -> holder.get() != null);
        return holder.get();
    }

    @Test
    public void cardSignUpWithAPictureUsesTheCardHolderAndSendsItsProfile() throws Exception {
        // Card origin with the holder of 2600000020015; only a picture and the passwords are
        // given, and the rest of the form comes from the holder.
        open("card", holder("2600000020015"));
        choosePicture(R.id.prehome_form_img_button);
        type(R.id.prehome_form_password, "secret7");
        type(R.id.prehome_form_password2, "secret7");
        submitAndConfirm();

        // The customer is the holder's, with id 2002 and the card number as its bar code.
        assertEquals("2002", ContainerActivity.getCurrentUser().getCustomerId());
        assertEquals("2600000020015", ContainerActivity.getCurrentUser().getBarCode());
        assertNotNull(ContainerActivity.getCurrentUser().getPicture().getUrl());
        GSObject profile = gigyaProfile();
        // the profile update is sent beside the confirmation, which does not wait for it
        for (int i = 0; i < 50 && profile.getString("gender", null) == null; i++) {
            // Up to 50 more requests, each one waited for, stop as soon as the gender is set.
            profile = gigyaProfile();
        }
        // The gender m and birth year 1979 come from the card holder, since the form was not
        // filled by hand.
        assertEquals("m", profile.getString("gender", null));
        assertEquals(1979, profile.getInt("birthYear", 0));
    }

    @Test
    public void cardHolderWithAPictureOnFileSignsUpWithoutChoosingOne() throws Exception {
        // The holder of 2600000030014 has a picture on file, so submitting without choosing one
        // must still reach the confirmation.
        open("card", holder("2600000030014"));
        type(R.id.prehome_form_password, "secret7");
        type(R.id.prehome_form_password2, "secret7");
        submitAndConfirm();
    }

    @Test
    public void cardSignUpWithoutAHolderShowsTheServerStatus() throws Exception {
        // No holder is given; the form is submitted with passwords only, and the alert must show
        // the server's answer containing 404.
        open("card", null);
        type(R.id.prehome_form_password, "secret7");
        type(R.id.prehome_form_password2, "secret7");
        click(R.id.prehome_form_button);
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("404"));
        assertNull(ContainerActivity.getCurrentUser());
    }

    @Test
    public void pictureIsCroppedThenUploadedWithTheSignUp() throws Exception {
        open("email", withEmail("omar@example.com"));
        // Here the picture is chosen by clicking the image itself, not the image button used in
        // the card test.
        File photo = choosePicture(R.id.prehome_form_img);

        FormFragment form = (FormFragment) current();
        // The form keeps the picked file as background and the cropped profile_picture.jpg as its
        // image, and hides the placeholder.
        assertEquals(Uri.fromFile(photo), form.getBackgroundUri());
        assertTrue(form.getImageUri().getPath().endsWith("profile_picture.jpg"));
        assertEquals(View.GONE, view(R.id.prehome_form_img_placeholder).getVisibility());
        fill("omar@example.com", "secret9", "secret9", true);
        submitAndConfirm();
        User customer = ContainerActivity.getCurrentUser();
        assertNotNull(customer.getPicture().getUrl());
        // The uploaded picture's url differs from the original's, unlike the social test, where
        // both are the same hosted url.
        assertFalse(customer.getPicture().getUrl().equals(customer.getOriginalPicture().getUrl()));
        assertEquals("Durand", gigyaProfile().getString("lastName", null));
    }

    @Test
    public void cropReturnsThePictureOrRetakeOrCancel() throws Exception {
        File photo = new File(app().getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // A 120 by 80 PNG in the cache is the crop screen's data uri; each of the three runs
        // builds a fresh CropActivity from this same intent.
        Intent intent = new Intent(app(), CropActivity.class).setData(Uri.fromFile(photo));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(R.id.cropButton).performClick();
        // Crop returns RESULT_OK with a non-empty file named profile_picture.jpg.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File cropped = new File(shadowOf(crop).getResultIntent().getData().getPath());
        assertEquals("profile_picture.jpg", cropped.getName());
        assertTrue(cropped.length() > 0);

        crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(R.id.retake_button).performClick();
        // Retake returns result code 1, the value of RESULT_FIRST_USER, and finishes.
        assertEquals(1, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Back returns RESULT_CANCELED and finishes.
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }
}
