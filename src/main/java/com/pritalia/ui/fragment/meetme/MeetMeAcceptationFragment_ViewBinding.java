/*
 * Connects a MeetMeAcceptationFragment to the views of its inflated layout. The constructor looks
 * up four views into the fragment's fields and attaches click listeners that call cguClick,
 * denyClick, acceptClick and closeCguClick. The clicked views are kept in private fields so that
 * unbind() can detach their listeners, null the fragment's fields and drop the target, and
 * unbind() can run only once.
 */
package com.pritalia.ui.fragment.meetme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class MeetMeAcceptationFragment_ViewBinding<T extends MeetMeAcceptationFragment> implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind() sets it to null.
   */
  protected T target;

  /**
   * These four fields hold the views that received listeners, so that unbind() can remove the
   * listeners.
   */
  private View view2131624794;

  private View view2131624792;

  private View view2131624793;

  private View view2131624791;

  @UiThread
  public MeetMeAcceptationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the layout lacks the id or the view has the wrong type,
    // with a message that names the field.
    target.mimage = Utils.findRequiredViewAsType(source, R.id.meetme_bluetooth_image, "field 'mimage'", ImageView.class);
    target.mtext = Utils.findRequiredViewAsType(source, R.id.meetme_bluetooth_text, "field 'mtext'", TextView.class);
    // One lookup serves both the mlink field and the cguClick listener, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.meetme_cgu, "field 'mlink' and method 'cguClick'");
    target.mlink = Utils.castView(view, R.id.meetme_cgu, "field 'mlink'", TextView.class);
    view2131624794 = view;
    // The debouncing listener drops a click that arrives while another is still pending, so a fast
    // double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cguClick();
      }
    });
    target.mcgu = Utils.findRequiredViewAsType(source, R.id.meetme_cgu_text, "field 'mcgu'", LinearLayout.class);
    // The deny, accept and close-terms views are bound only for clicks and get no fragment field.
    view = Utils.findRequiredView(source, R.id.meetme_deny, "method 'denyClick'");
    view2131624792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.denyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.meetme_accept, "method 'acceptClick'");
    view2131624793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.meetme_close_cgu, "method 'closeCguClick'");
    view2131624791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeCguClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of dereferencing the views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mimage = null;
    target.mtext = null;
    target.mlink = null;
    target.mcgu = null;

    // Removing the listeners drops each view's reference back to target through the anonymous
    // listener.
    view2131624794.setOnClickListener(null);
    view2131624794 = null;
    view2131624792.setOnClickListener(null);
    view2131624792 = null;
    view2131624793.setOnClickListener(null);
    view2131624793 = null;
    view2131624791.setOnClickListener(null);
    view2131624791 = null;

    // Cleared last; the null check above relies on it to detect a repeated unbind.
    this.target = null;
  }
}
