/*
 * Loads the image at the intent's data Uri into a crop view and returns the cropped picture to the
 * caller. The overlay shape comes from the extras, and the crop frame starts square. The crop
 * button caches the cropped bitmap and returns its Uri with RESULT_OK. The retake button returns
 * RESULT_FIRST_USER with no data. The aspect ratio fields are written to and read back from the
 * saved instance state across recreation.
 */
package com.pritalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;
import com.pritalia.R;
import com.pritalia.ui.utils.ImageUtils;

public class CropActivity extends Activity {

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    /**
     * Used for both axes, so the ratio is 10:10 and the crop frame is square; only the ratio
     * between the two values matters to the crop view.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    public static final String ARG_OVERLAY_SHAPE = "overlayShape";
    public static final String ARG_HAS_WATERMARK = "hasWatermark";
    @BindView(R.id.cropImageView)
    CropImageView mcropImage;

    /**
     * Starts at 10; a restored instance state overwrites it with the saved value.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current aspect ratio.
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the previous aspect ratio.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_fragment);
        // Must follow setContentView so the views exist; binding fills mcropImage and attaches the
        // two click handlers below.
        ButterKnife.bind(this);
        // The overlay shape stays oval when the intent has no extras or no ARG_OVERLAY_SHAPE key.
        int overlayShape = CropImageView.OVERLAY_OVAL;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            overlayShape = intent.getExtras().getInt(ARG_OVERLAY_SHAPE, CropImageView.OVERLAY_OVAL);
        }
        Uri dataUri = intent.getData();
        // The view shows the bitmap ImageUtils builds from the data Uri, and getCroppedImage later
        // cuts from this same bitmap.
        Bitmap img = ImageUtils.getreducedBitmapFromUri(dataUri, this);
        mcropImage.setImageBitmap(img);
        mcropImage.setOverlayShape(overlayShape);
        // Runs after the bitmap and overlay are set, so the frame the user first sees is 1:1.
        mcropImage.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
    }

    @OnClick(R.id.cropButton)
    void cropClick() {
        // The cropped bitmap reflects whatever frame the user dragged on mcropImage at click time.
        Bitmap bm = mcropImage.getCroppedImage();
        // Stored under the cache name "profile_picture"; the caller reads the resulting Uri from
        // getData() on the result intent.
        Uri img = ImageUtils.getUriFromCachedBitmap(this, "profile_picture", bm);
        Intent resultIntent = new Intent();
        resultIntent.setData(img);
        setResult(RESULT_OK, resultIntent);
        // setResult must come before finish so the caller receives RESULT_OK together with the
        // Uri.
        finish();
    }

    @OnClick(R.id.retake_button)
    void retakeClick() {
        // RESULT_FIRST_USER differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell a retake from a plain cancel.
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
