/*
 * Hosts sign-up: it shows a card-scanner form or a regular form, and it can show centre-specific
 * terms. It then registers the user through one of three services, chosen by the origin string in
 * the intent. Every successful registration stores the customer and token on ContainerActivity. If
 * a picture, a background or a social picture URL exists, it then uploads images through
 * CloudinaryAPIManager before showing ConfirmationFragment; otherwise it goes straight to the
 * confirmation. The picture and background Uris, held in fields with setters, decide whether the
 * upload step runs.
 */
package com.pritalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.datas.bean.CenterInfo;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.bean.WebServiceError;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.fragment.prehome.CodeBarFormAccountFragment;
import com.pritalia.ui.fragment.prehome.ConfirmationFragment;
import com.pritalia.ui.fragment.prehome.FormFragment;
import com.pritalia.ui.fragment.prehome.WebviewFragment;
import com.pritalia.ui.utils.CloudinaryAPIManager;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.ImageUtils;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.OrchestratorAPIService;

import java.io.InputStream;
import java.net.HttpURLConnection;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class FormActivity extends URActivity {

    /**
     * Extra keys: ORIGIN carries one of the Origin names, such as "card" or "email", and
     * TEMPORARY_CUSTOMER carries a Serializable User.
     */
    public static final String ORIGIN = "origin";
    public static final String TEMPORARY_CUSTOMER = "user";
    private static final Logger logger = Logger.getLogger(FormActivity.class);

    private GigyaManager gigyaManager;
    private User user;
    private String origin;
    /**
     * pictureUri is sent through uploadCroppedImage and backgroundUri through uploadOriginalImage.
     */
    private Uri pictureUri;
    private Uri backgroundUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be swiped open during sign-up.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Intent myIntent = getIntent();
        if (myIntent != null) {
            // register, isFromSocialNetwork and uploadImages all compare against this string.
            origin = myIntent.getStringExtra(ORIGIN);
            user = (User) myIntent.getSerializableExtra(TEMPORARY_CUSTOMER);
        }
        gigyaManager = GigyaManager.getInstance(this);
        // "card" opens CodeBarFormAccountFragment; any other value, such as "facebook" or "email",
        // opens FormFragment.
        if (origin.equals(Origin.CARD_SCANNER.getName())) {
            changeMainFragment(new CodeBarFormAccountFragment(), false);
        } else {
            changeMainFragment(new FormFragment(), false);
        }
    }

    @Override
    public void onChangeMainFragment(boolean addToBackstack) {
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden only when something has focus, because the window token comes
        // from the focused view.
        super.onBackPressed();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the screen-1 terms page in a WebviewFragment, or calls register when the centre has
     * none; in the webview branch this method does not call register itself.
     */
    public void checkSpecificLegalClause() {
        // Specific terms of use check
        CenterInfo centerInfo = Centre.getInstance().getInfos();
        // gestion des CGU spécifiques au centre
        if (centerInfo.hasSpecificTermsOfUseScreen1()) {
            // The progress indicator is hidden because the webview replaces the form before any
            // request is sent.
            getCurrentFragment().hideProgress();
            URFragment webViewFragment = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("URL", centerInfo.getUrlTermsOfUseSpecificScreen1());
            // Example: email opt-in with a screen-2 URL gives args URL and nextURL; without
            // opt-in, only URL is passed even if screen 2 exists.
            if (user.isOptinEmail()) {
                if (centerInfo.hasSpecificTermsOfUseScreen2()) {
                    args.putString("nextURL", centerInfo.getUrlTermsOfUseSpecificScreen2());
                }
            }
            webViewFragment.setArguments(args);
            changeMainFragment(webViewFragment, true, true);
        } else {
            register();
        }
    }

    /**
     * Checked in order: "card" goes to card registration, then "facebook", "twitter" or
     * "googleplus" go to social registration, and everything else, e.g. "email", goes to email
     * registration.
     */
    public void register() {
        if (origin.equals(Origin.CARD_SCANNER.getName())) {
            cardRegistration();
        } else if (isFromSocialNetwork()) {
            fidRegistration();
        } else {
            fullRegistration();
        }
    }

    public void fullRegistration() {
        mDataManager.registerByEmail(user).subscribe(new Subscriber<LoginResponse>() {
            @Override
            public void onCompleted() {
            }

            // The code starts at 500, becomes the HTTP status for an HttpException, and is
            // replaced by the parsed body's status when one is present. Example: a 400 whose body
            // has status 422 gives 422, and a non-HTTP failure gives 500.
            @Override
            public void onError(Throwable e) {
                getCurrentFragment().hideProgress();
                int errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                if (e instanceof HttpException) {
                    errorCode = ((HttpException) e).code();
                    WebServiceError webServiceError = OrchestratorAPIService.Factory.getError((HttpException) e);
                    if (webServiceError != null) {
                        errorCode = webServiceError.getStatus();
                    }
                }
                getCurrentFragment().showWebServiceError(errorCode, null);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                ContainerActivity.setUser(loginResponse.getCustomer());
                LoginResponse.GigyaSession gigyaSession = loginResponse.getSession();
                ContainerActivity.setToken(gigyaSession.getAuthorization());
                gigyaManager.setSession(gigyaSession.getGtoken(), gigyaSession.getGsecret());
                if (hasImage()) {
                    uploadImages(loginResponse.getCustomer().getCustomerId());
                } else {
                    getCurrentFragment().hideProgress();
                    changeMainFragment(new ConfirmationFragment(), true, true);
                }
            }
        });
    }

    public void fidRegistration() {
        // register
        mDataManager.registerBySocialNetwork(gigyaManager.getSessionToken(), gigyaManager.getSessionSecret(), user)
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getCurrentFragment().hideProgress();
                        int errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                        if (e instanceof HttpException) {
                            errorCode = ((HttpException) e).code();
                            WebServiceError webServiceError = OrchestratorAPIService.Factory.getError((HttpException) e);
                            if (webServiceError != null) {
                                errorCode = webServiceError.getStatus();
                            }
                        }
                        getCurrentFragment().showWebServiceError(errorCode, null);
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        ContainerActivity.setUser(loginResponse.getCustomer());
                        LoginResponse.GigyaSession gigyaSession = loginResponse.getSession();
                        ContainerActivity.setToken(gigyaSession.getAuthorization());
                        if (hasImage()) {
                            uploadImages(loginResponse.getCustomer().getCustomerId());
                        } else {
                            getCurrentFragment().hideProgress();
                            changeMainFragment(new ConfirmationFragment(), true, true);
                        }
                    }
                });
    }

    public void cardRegistration() {
        // The customer id is the user's id as text, e.g. id 1234 becomes "1234", set before the
        // request is built.
        user.setCustomerId(String.valueOf(user.getId()));
        mDataManager.registerByCardRecognition(user).subscribe(new Subscriber<LoginResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getCurrentFragment().hideProgress();
                int errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                if (e instanceof HttpException) {
                    errorCode = ((HttpException) e).code();
                    WebServiceError webServiceError = OrchestratorAPIService.Factory.getError((HttpException) e);
                    if (webServiceError != null) {
                        errorCode = webServiceError.getStatus();
                    }
                }
                getCurrentFragment().showWebServiceError(errorCode, null);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                ContainerActivity.setUser(loginResponse.getCustomer());
                LoginResponse.GigyaSession gigyaSession = loginResponse.getSession();
                ContainerActivity.setToken(gigyaSession.getAuthorization());
                gigyaManager.setSession(gigyaSession.getGtoken(), gigyaSession.getGsecret());
                if (hasImage()) {
                    uploadImages(loginResponse.getCustomer().getCustomerId());
                } else {
                    getCurrentFragment().hideProgress();
                    changeMainFragment(new ConfirmationFragment(), true, true);
                }
            }
        });
    }

    /**
     * True when a picture or background Uri was chosen, or when a social user's original picture
     * has a non-empty URL (uploadImages sends only that one for social users). Because && binds
     * tighter than ||, the social and null checks guard only the URL test.
     */
    private boolean hasImage() {
        return pictureUri != null || backgroundUri != null
                || isFromSocialNetwork() && user.getOriginalPicture() != null && StringUtils.isNotEmpty(user.getOriginalPicture().getUrl());
    }

    /**
     * Sets numFid as the customer id on ContainerActivity's current user. It registers the
     * callback before starting any upload, so every result reaches it. On failure it hides
     * progress, logs and shows a toast, and the form stays on screen. On success it stores the
     * returned user, pushes the profile to Gigya, and moves to confirmation. When both Uris are
     * set, both uploads share this one callback.
     */
    public void uploadImages(String numFid) {
        // The registered customer id is set on ContainerActivity.getCurrentUser() before any upload
        // starts.
        ContainerActivity.getCurrentUser().setCustomerId(numFid);
        // Upload images on Cloudinary
        CloudinaryAPIManager cloudinaryAPIManager = CloudinaryAPIManager.getInstance(this);
        cloudinaryAPIManager.setCallBack(new DataAndErrorCallback<User>() {

            @Override
            public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
                getCurrentFragment().hideProgress();
                logger.e("CloudinaryAPIManager : " + errorMessage);
                Toast.makeText(FormActivity.this, getString(R.string.patch_problem), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void dataLoaded(User user) {
                getCurrentFragment().hideProgress();
                ContainerActivity.setUser(user);
                gigyaManager.setProfileInfo(new GSResponseListener() {
                    @Override
                    public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                        // A non-zero Gigya error code is only logged; the confirmation screen is
                        // shown either way, without waiting for this response.
                        if (gsResponse.getErrorCode() != 0) {
                            logger.e("Requête échouée : echec de la mise a jour du profil Gigya " + gsResponse);
                        }
                    }
                }, FormActivity.this);
                if (origin.equals(Origin.CARD_SCANNER.getName())) {
                    // For "card" origin, the same "card" name is passed to gigyaManager as the
                    // provider.
                    gigyaManager.setProvider(Origin.CARD_SCANNER.getName());
                }
                changeMainFragment(new ConfirmationFragment(), true, true);
            }
        });

        // Social users upload only the social picture URL, sent for both pictures; any chosen Uris
        // are ignored on this path.
        if (isFromSocialNetwork()) {
            if (StringUtils.isNotEmpty(user.getOriginalPicture().getUrl())) {
                // principalement lorsque l'utilisateur s'est inscrit par le biais d'un réseau social
                // et qu'il possède une image associé à son compte de réseau social
                cloudinaryAPIManager.uploadImageForBothPictures(user.getOriginalPicture().getUrl());
            }
        } else {
            if (getPictureUri() != null) {
                // The stream is opened from the chosen Uri and handed to the manager for the
                // cropped image upload.
                InputStream inputStream = ImageUtils.getInputStreamFromUri(getPictureUri(), this);
                cloudinaryAPIManager.uploadCroppedImage(inputStream);
            }
            if (getBackgroundUri() != null) {
                InputStream inputStream = ImageUtils.getInputStreamFromUri(getBackgroundUri(), this);
                cloudinaryAPIManager.uploadOriginalImage(inputStream);
            }
        }
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isFromSocialNetwork() {
        // Only "facebook", "twitter" and "googleplus" count; "email" and "card" return false.
        return origin.equals(Origin.FACEBOOK.getName()) || origin.equals(Origin.TWITTER.getName()) || origin.equals(Origin.GOOGLE_PLUS.getName());
    }

    public Uri getBackgroundUri() {
        return backgroundUri;
    }

    public void setBackgroundUri(Uri bitmapUri) {
        this.backgroundUri = bitmapUri;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(Uri bitmapuri) {
        this.pictureUri = bitmapuri;
    }

    /**
     * Each name is the exact string passed in the ORIGIN extra and compared by this activity.
     */
    public enum Origin {
        FACEBOOK("facebook"), TWITTER("twitter"), GOOGLE_PLUS("googleplus"), EMAIL("email"), CARD_SCANNER("card");

        private String name;

        Origin(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
