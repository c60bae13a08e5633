/*
 * Base fragment. It inflates getMainLayoutId(), then calls afterSetContentView so subclasses can
 * look up views with findViewById on that layout. On resume it sends getAnalyticsName() as a
 * screen view to each Google Analytics tracker. The data manager and trackers come from the
 * application in onAttach, so they are ready before onCreateView. It also manages one progress
 * dialog, a web-service error dialog, and a profile-picture flow: choice dialog, gallery or
 * camera, crop, then display, keeping the resulting URIs for subclasses to read.
 */
package com.pritalia.ui.fragment.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.DataManager;
import com.pritalia.ui.activity.CropActivity;
import com.pritalia.ui.URScreenComponent;
import com.pritalia.ui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: inflates the main layout, then lets the subclass set it up; sends the
 * screen's analytics name when shown; progress and web service error dialogs.
 */
public abstract class URFragment extends Fragment implements URScreenComponent {

    protected DataManager mdataManager;
    protected List<Tracker> mGATrackers;
    private View mainLayout;
    private ProgressDialog progressDialog;
    /**
     * Request codes that tell the three picture steps apart in onActivityResult.
     */
    private static final int PICK_PICTURE = 4201;
    private static final int TAKE_PICTURE = 4202;
    private static final int CROP_PICTURE = 4203;
    /**
     * The picked picture, or the cached camera picture, kept between starting the crop and its
     * result; on success it becomes the background.
     */
    private Uri pictureTaken;
    private ImageView pictureBackground;
    private ImageView pictureImage;
    private ImageView picturePlaceholder;
    /**
     * The URIs last shown; after a removal both are null.
     */
    private Uri backgroundUri;
    private Uri imageUri;

    /**
     * @return the screen name sent to Google Analytics, or null to send none
     */
    protected String getAnalyticsName() {
        return null;
    }

    /**
     * Called once the main layout is inflated (getMainLayout()).
     */
    protected abstract void afterSetContentView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        URApplication application = URApplication.get(context);
        mdataManager = application.getComponent().dataManager();
        mGATrackers = application.getGATrackers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the framework
        // attaches the returned view.
        mainLayout = inflater.inflate(getMainLayoutId(), container, false);
        // mainLayout is already set at this point, so findViewById works inside
        // afterSetContentView.
        afterSetContentView();
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = getAnalyticsName();
        if (name != null) {
            // Each tracker gets the screen name and a screen-view hit; with a null name nothing is
            // sent.
            for (Tracker tracker : mGATrackers) {
                tracker.setScreenName(name);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    @Override
    public void onPause() {
        // Dismissing the dialog on pause keeps it from staying up after the screen leaves.
        hideProgress();
        super.onPause();
    }

    public View getMainLayout() {
        return mainLayout;
    }

    /**
     * Works only after onCreateView has set mainLayout.
     */
    public View findViewById(int id) {
        return mainLayout.findViewById(id);
    }

    public List<Tracker> getGATrackers() {
        return mGATrackers;
    }

    /**
     * @return true when the fragment handled the back press itself
     */
    public boolean overrideBackPressed() {
        return false;
    }

    public void showProgress() {
        // A dialog that is already showing is reused, so repeated calls show a single
        // indeterminate dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_message), true);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the progress and shows the error of a web service or Gigya call with its code.
     */
    public void showWebServiceError(int code, DialogInterface.OnClickListener onOk) {
        // The progress dialog is hidden first so the error is not shown under the spinner. The
        // dialog cannot be cancelled, so only OK closes it and then calls onOk.
        hideProgress();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prehome_webservice_error_title)
                .setMessage(getString(R.string.prehome_webservice_error_message) + "\n"
                            + getString(R.string.prehome_webservice_error_code, code))
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Offers to take the profile picture from the gallery or the camera (or to remove the one
     * shown, when hasImage). The picture taken is cropped (CropActivity, oval overlay): the crop
     * fills image, the whole picture fills background, and placeholder, if any, is hidden.
     */
    public void showProfilePictureDialog(ImageView background, ImageView image, ImageView placeholder,
                                         boolean hasImage) {
        // The views are kept in fields because the crop result arrives later, in onActivityResult.
        pictureBackground = background;
        pictureImage = image;
        picturePlaceholder = placeholder;
        List<String> choices = new ArrayList<>();
        choices.add(getString(R.string.picture_choose));
        choices.add(getString(R.string.picture_camera));
        if (hasImage) {
            choices.add(getString(R.string.picture_remove));
        }
        new AlertDialog.Builder(getActivity())
                .setItems(choices.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The remove choice is third, so any index other than 0 or 1 means remove.
                        if (which == 0) {
                            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            getActivity().startActivityForResult(pick, PICK_PICTURE);
                        } else if (which == 1) {
                            getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
                        } else {
                            showPicture(null, null);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the crop's URI becomes the image and the uncropped picture the background.
        // On RESULT_FIRST_USER, the choice dialog reopens for the same views, offering remove only
        // if an image is shown. Any other result keeps the current picture.
        if (requestCode == CROP_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                showPicture(pictureTaken, data.getData());
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                showProfilePictureDialog(pictureBackground, pictureImage, picturePlaceholder, imageUri != null);
            }
        } else if ((requestCode == PICK_PICTURE || requestCode == TAKE_PICTURE) && resultCode == Activity.RESULT_OK) {
            // The camera hands back its picture as the "data" bitmap; it is cached to be cropped.
            pictureTaken = requestCode == PICK_PICTURE ? data.getData()
                    : ImageUtils.getUriFromCachedBitmap(getActivity(), "camera_picture", (Bitmap) data.getExtras().get("data"));
            // The crop screen gets the picture with an oval overlay, matching the round profile
            // image.
            Intent crop = new Intent(getActivity(), CropActivity.class).setData(pictureTaken);
            crop.putExtra(CropActivity.ARG_OVERLAY_SHAPE, CropImageView.OVERLAY_OVAL);
            getActivity().startActivityForResult(crop, CROP_PICTURE);
        }
    }

    private void showPicture(Uri background, Uri image) {
        backgroundUri = background;
        imageUri = image;
        // Both views are cleared first, so after a removal both stay empty. When image is null,
        // the background is not drawn even if a URI is given.
        pictureBackground.setImageDrawable(null);
        pictureImage.setImageDrawable(null);
        if (image != null) {
            pictureBackground.setImageBitmap(ImageUtils.getreducedBitmapFromUri(background, getActivity()));
            pictureImage.setImageBitmap(ImageUtils.getreducedBitmapFromUri(image, getActivity()));
        }
        if (picturePlaceholder != null) {
            // The placeholder shows only while no image is set.
            picturePlaceholder.setVisibility(image == null ? View.VISIBLE : View.GONE);
        }
    }

    public Uri getBackgroundUri() {
        return backgroundUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
