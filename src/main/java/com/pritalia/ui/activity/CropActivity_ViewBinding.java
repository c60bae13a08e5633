/*
 * Connects CropActivity's views: the constructor looks up the crop view by id into
 * target.mcropImage and attaches click listeners to the crop and retake buttons that call
 * cropClick and retakeClick. unbind undoes all of this and clears target. A second unbind finds
 * target null and throws IllegalStateException.
 */
package com.pritalia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;
import com.pritalia.R;

public class CropActivity_ViewBinding<T extends CropActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener and release the view.
   */
  private View cropButtonView;

  private View retakeButtonView;

  @UiThread
  public CropActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view; the quoted text names the field in that error.
    target.mcropImage = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mcropImage'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.cropButton, "method 'cropClick'");
    cropButtonView = view;
    // The debouncing listener filters rapid repeated taps, so one double-tap does not run
    // cropClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retake_button, "method 'retakeClick'");
    retakeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retakeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" flag, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mcropImage = null;

    cropButtonView.setOnClickListener(null);
    cropButtonView = null;
    retakeButtonView.setOnClickListener(null);
    retakeButtonView = null;

    this.target = null;
  }
}
