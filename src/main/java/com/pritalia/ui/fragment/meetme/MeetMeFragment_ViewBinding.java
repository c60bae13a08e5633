/*
 * Binds a MeetMeFragment to its layout on top of the bindings that PlanFragment_ViewBinding sets
 * up. It adds twenty-three view fields covering the contacts panel, the incitation drawer and
 * pager, and three social-network status rows, plus four click handlers. unbind() runs the base
 * unbind first, then nulls these fields and detaches the four listeners.
 */
package com.pritalia.ui.fragment.meetme;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;
import com.pritalia.ui.fragment.plan.PlanFragment_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Because it extends the base binding, a single instance binds both the fields inherited from the
 * plan fragment and the ones added here.
 */
public class MeetMeFragment_ViewBinding<T extends MeetMeFragment> extends PlanFragment_ViewBinding<T> {
  /**
   * These hold the four clicked views so that unbind() can remove their listeners.
   */
  private View view2131624806;

  private View view2131624624;

  private View view2131624798;

  private View view2131624617;

  @UiThread
  public MeetMeFragment_ViewBinding(final T target, View source) {
    // The base binding runs first, so the fields inherited from the plan fragment are already
    // bound before this class adds its own.
    super(target, source);

    View view;
    target.mcontactLayout = Utils.findRequiredViewAsType(source, R.id.layout_contact, "field 'mcontactLayout'", RelativeLayout.class);
    target.mContactBtnText = Utils.findRequiredViewAsType(source, R.id.btn_contact_text, "field 'mContactBtnText'", TextView.class);
    target.minfoText = Utils.findRequiredViewAsType(source, R.id.meetme_info_message, "field 'minfoText'", TextView.class);
    // Looked up without a type, so the field receives a plain View with no cast.
    target.incitationLayout = Utils.findRequiredView(source, R.id.incitation, "field 'incitationLayout'");
    target.contactLayout = Utils.findRequiredView(source, R.id.contacts, "field 'contactLayout'");
    target.listContacts = Utils.findRequiredViewAsType(source, R.id.meetme_contacts, "field 'listContacts'", ListView.class);
    target.otherUsers = Utils.findRequiredViewAsType(source, R.id.toggle_other_users_text, "field 'otherUsers'", TextView.class);
    // Typed as CompoundButton, so any checkable widget with this id satisfies the binding.
    target.toggleOtherUsers = Utils.findRequiredViewAsType(source, R.id.toggle_other_users, "field 'toggleOtherUsers'", CompoundButton.class);
    target.contactBlurredBackground = Utils.findRequiredViewAsType(source, R.id.blurred_background, "field 'contactBlurredBackground'", ImageView.class);
    target.mlist = Utils.findRequiredViewAsType(source, R.id.incitation_list, "field 'mlist'", ListView.class);
    target.mpager = Utils.findRequiredViewAsType(source, R.id.incitation_pager, "field 'mpager'", ViewPager.class);
    target.mcircles = Utils.findRequiredViewAsType(source, R.id.incitation_circles, "field 'mcircles'", CirclePageIndicator.class);
    target.mdrawer = Utils.findRequiredViewAsType(source, R.id.incitation_slidingDrawer, "field 'mdrawer'", SlidingDrawer.class);
    // This mtext is MeetMeFragment's incitation text, a separate field from the acceptation
    // screen's mtext.
    target.mtext = Utils.findRequiredViewAsType(source, R.id.incitation_text, "field 'mtext'", TextView.class);
    // Each social network is bound as a triple of icon, off-state image and progress bar, and the
    // Twitter and Google groups below follow the same pattern.
    target.mfacebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'mfacebook'", ImageView.class);
    target.mfacebookState = Utils.findRequiredViewAsType(source, R.id.facebook_off, "field 'mfacebookState'", ImageView.class);
    target.mfacebookProgress = Utils.findRequiredViewAsType(source, R.id.progressbar_facebook, "field 'mfacebookProgress'", ProgressBar.class);
    target.mtwitter = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'mtwitter'", ImageView.class);
    target.mtwitterState = Utils.findRequiredViewAsType(source, R.id.twitter_off, "field 'mtwitterState'", ImageView.class);
    target.mtwitterProgress = Utils.findRequiredViewAsType(source, R.id.progressbar_twitter, "field 'mtwitterProgress'", ProgressBar.class);
    target.mgooglePlus = Utils.findRequiredViewAsType(source, R.id.google_plus, "field 'mgooglePlus'", ImageView.class);
    target.mgoogleState = Utils.findRequiredViewAsType(source, R.id.google_off, "field 'mgoogleState'", ImageView.class);
    target.mgoogleProgress = Utils.findRequiredViewAsType(source, R.id.progressbar_google, "field 'mgoogleProgress'", ProgressBar.class);
    // These four views are bound only for their click listeners and get no fragment field.
    view = Utils.findRequiredView(source, R.id.incitation_close, "method 'hideIncitation'");
    view2131624806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideIncitation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact, "method 'showListContacts'");
    view2131624624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showListContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_contacts_page, "method 'hideListContacts'");
    view2131624798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideListContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_visible, "method 'visibleClick'");
    view2131624617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.visibleClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied before super.unbind() so that the nulling below uses the same reference, whatever the
    // base unbind does with the shared field.
    T target = this.target;

    super.unbind();

    // Runs after the base cleanup and clears the fields in the same order the constructor bound
    // them.
    target.mcontactLayout = null;
    target.mContactBtnText = null;
    target.minfoText = null;
    target.incitationLayout = null;
    target.contactLayout = null;
    target.listContacts = null;
    target.otherUsers = null;
    target.toggleOtherUsers = null;
    target.contactBlurredBackground = null;
    target.mlist = null;
    target.mpager = null;
    target.mcircles = null;
    target.mdrawer = null;
    target.mtext = null;
    target.mfacebook = null;
    target.mfacebookState = null;
    target.mfacebookProgress = null;
    target.mtwitter = null;
    target.mtwitterState = null;
    target.mtwitterProgress = null;
    target.mgooglePlus = null;
    target.mgoogleState = null;
    target.mgoogleProgress = null;

    // Detaching the listeners releases each view's reference to target held by its anonymous
    // listener.
    view2131624806.setOnClickListener(null);
    view2131624806 = null;
    view2131624624.setOnClickListener(null);
    view2131624624 = null;
    view2131624798.setOnClickListener(null);
    view2131624798 = null;
    view2131624617.setOnClickListener(null);
    view2131624617 = null;
  }
}
