/*
 * Binds the smart-art details fragment's views and click handlers from a source view hierarchy and
 * releases them again on unbind. The constructor looks up each required view by resource id,
 * assigns five fields on the target and attaches debounced click listeners to the play, share and
 * map buttons. It keeps those three button views so that unbind can detach their listeners. unbind
 * nulls the target's fields, removes the listeners and drops the target, so a second call finds no
 * target and throws.
 */
package com.pritalia.ui.fragment.smartart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;
import com.pritalia.ui.widget.ParallaxScrollListView;

public class SmartArtDetailsFragment_ViewBinding<T extends SmartArtDetailsFragment> implements Unbinder {
  protected T target;

  private View playButtonView;

  private View shareButtonView;

  private View mapButtonView;

  @UiThread
  public SmartArtDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups fail while binding instead of leaving a null field. The quoted text only
    // names the member in that failure message.
    target.parallaxHeader = Utils.findRequiredViewAsType(source, R.id.parallax_list, "field 'parallaxHeader'", ParallaxScrollListView.class);
    target.sticky_actionbar = Utils.findRequiredViewAsType(source, R.id.sticky_actionbar, "field 'sticky_actionbar'", LinearLayout.class);
    target.mfooter = Utils.findRequiredViewAsType(source, R.id.smartart_details_footer, "field 'mfooter'", LinearLayout.class);
    View view;
    // The single lookup serves both the mbutton field and the playClick listener, so castView only
    // has to check the type of a view already found.
    view = Utils.findRequiredView(source, R.id.smartart_details_play_button, "field 'mbutton' and method 'playClick'");
    target.mbutton = Utils.castView(view, R.id.smartart_details_play_button, "field 'mbutton'", ImageView.class);
    // Kept so unbind can detach the listener. Without that, the view would keep the listener, and
    // through it the target.
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    target.mseekBar = Utils.findRequiredViewAsType(source, R.id.smartart_details_seekbar, "field 'mseekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.smartart_details_share_button, "method 'shareClick'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.smartart_details_map_button, "method 'mapClick'");
    mapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mapClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so this turns a repeated unbind into an explicit
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parallaxHeader = null;
    target.sticky_actionbar = null;
    target.mfooter = null;
    target.mbutton = null;
    target.mseekBar = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;

    // Cleared last so that the null check above catches any later call.
    this.target = null;
  }
}
