/*
 * Scans loyalty card barcodes from the camera with ZBar and checks each found code with the
 * server. The camera is opened when the view is set up, released in onPause, and reopened in
 * onResume behind a new CameraPreview, which feeds frames to previewCb and focus results to
 * autoFocusCB. While previewing is true, each frame is scanned. A hit stops the preview and walks
 * the found symbols one at a time through the shared symbolIterator. Only 13-digit values are sent
 * to the server: "true" opens CodeBarValidationFragment, and anything else moves to the next
 * symbol. When the symbols run out, a wrong-card dialog resets the camera.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.Datas;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.widget.CameraPreview;

import java.util.Iterator;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CodeBarScannerFragment extends URFragment {

    @Override
    protected String getAnalyticsName() {
        return "My_Account/Sign_Up/Scan";
    }

    private static final Logger logger = Logger.getLogger(CodeBarScannerFragment.class);
    @BindView(R.id.prehome_codebar_camera_preview)
    FrameLayout mcameraPreview;

    static {
        // Loads the native iconv library once, when the class is initialized, before any scanner
        // is created.
        System.loadLibrary("iconv");
    }

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    private ImageScanner scanner;
    /**
     * Shared across async steps: checkCodebars advances it, and server replies call checkCodebars
     * again to continue with the next symbol.
     */
    private Iterator<Symbol> symbolIterator;

    /**
     * Gates both frame scanning and the autofocus loop; cleared on a hit or a release, set again
     * by resetCamera and onResume.
     */
    private boolean previewing = true;

    @Override
    protected void afterSetContentView() {
        View v = getMainLayout();
        ButterKnife.bind(this, v);
        autoFocusHandler = new Handler();
        // May be null when the camera cannot be opened; getCameraInstance logs the error instead
        // of throwing.
        mCamera = getCameraInstance();
        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // Scan every third pixel row and column, trading some detection for less work per frame.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mPreview = new CameraPreview(getActivity(), mCamera, previewCb, autoFocusCB);
        mcameraPreview.addView(mPreview);
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_codebar_scanner;
    }

    @OnClick(R.id.prehome_codebar_register_form_button)
    void registerFormClick() {
        Intent intent = new Intent(getActivity(), FormActivity.class);
        // Tells FormActivity the sign-up comes from the email path rather than from a scanned
        // card.
        intent.putExtra("origin", FormActivity.Origin.EMAIL.getName());
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @OnClick(2131624916)
    void codeFormClick() {
        ((PreHomeActivity) getActivity()).changeMainFragment(new CodeBarFormFragment(), true, true);
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the device camera whenever the fragment is paused, and leaves
        // mCamera null for onResume to detect.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the camera: open it again behind a new preview.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            // The old preview belongs to the released camera, so it is swapped for one built on
            // the new instance.
            mcameraPreview.removeView(mPreview);
            mPreview = new CameraPreview(getActivity(), mCamera, previewCb, autoFocusCB);
            mcameraPreview.addView(mPreview);
        }
        previewing = true;
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera, and throws if it
            // is busy or absent.
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            logger.e("Error trying to open camera : " + e);
        }
        return c; // returns null if camera is unavailable
    }

    private void resetCamera() {
        if (mCamera != null) {
            // previewCb removed itself on a hit, so it is installed again. Restarting autofocus
            // re-arms the loop that stopped while previewing was false.
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Cleared first so late frames and any pending doAutoFocus do nothing with a camera
            // that is about to be released.
            previewing = false;
            mCamera.setPreviewCallback(null);
            // Detaches the preview from its surface holder so later surface events do not reach
            // the released camera.
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Posted one second after each focus result; the check on mCamera and previewing ends the loop
     * after a release or a hit.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewing) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

                // Y800 is 8-bit grey. The default preview format stores luminance in the first
                // width × height bytes, so for 640 × 480 ZBar reads the first 307200 bytes.
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(data);

                // A nonzero result means the scanner reported symbols in this frame.
                int result = scanner.scanImage(barcode);

                if (result != 0) {
                    // Preview and frame callbacks stop so no second scan starts while the found
                    // codes are being checked with the server.
                    previewing = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();

                    SymbolSet symbolSet = scanner.getResults();
                    symbolIterator = symbolSet.iterator();
                    if (symbolIterator.hasNext()) {
                        checkCodebars();
                    } else {
                        resetCamera();
                    }
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Re-arms focus one second later, whether or not this attempt succeeded.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private void checkCodebars() {
        if (symbolIterator.hasNext()) {
            Symbol sym = symbolIterator.next();
            checkCodebar(sym);
        } else {
            // No symbol was accepted: after OK the camera restarts and scanning resumes.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.prehome_codebar_wrong_card_error_title))
                    .setMessage(R.string.prehome_codebar_wrong_card_error_message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetCamera();
                        }
                    }).show();
        }
    }

    private void checkCodebar(Symbol sym) {
        final String value = sym.getData();

        logger.d("code bar = " + value);
        // Example: "3012345678901" has 13 digits and goes to the server, while "12345" or "AB12"
        // skip straight to the next symbol.
        if (value.length() > 0 && isEAN13(value)) {

            Datas.getInstance().getCardByNumber(getActivity(), value, new DataAndErrorCallback<String>() {
                public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
                    if (isAdded()) {
                        if (!isInternetConnected) {
                            // Offline: a toast is shown and scanning restarts, so the user can try
                            // again.
                            Toast.makeText(getActivity(), getString(R.string.prehome_codebar_toast_error), Toast.LENGTH_SHORT).show();
                            resetCamera();
                        } else {
                            // Online failure: the dialog's button sends the user back through the
                            // activity's back handling.
                            showWebServiceError(106, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    }
                }

                @Override
                public void dataLoaded(String data) {

                    if (data.equals("true")) {
                        // The reply may arrive after the fragment lost its activity; then no
                        // navigation happens.
                        if (getActivity() != null) {
                            URFragment codeBarFragment = new CodeBarValidationFragment();
                            Bundle args = new Bundle();
                            args.putString("codeBar", value);
                            codeBarFragment.setArguments(args);
                            ((PreHomeActivity) getActivity()).changeMainFragment(codeBarFragment, true, true);
                        }
                    } else {
                        // on check le prochain codebarre de la liste s'il y en a un, sinon reset
                        checkCodebars();
                    }

                }
            });
        } else {
            checkCodebars();
        }
    }

    /**
     * Check if the following string is on EAN13 format
     */
    private static boolean isEAN13(String str) {
        // Only length and digits are checked, and matches() requires the whole string to fit:
        // exactly 13 ASCII digits, nothing else.
        String regex = "^\\d{13}$";
        return str.matches(regex);
    }
}
