package com.pritalia.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.DataManager;
import com.pritalia.downloader.Downloader;
import com.pritalia.helper.Logger;
import com.pritalia.injection.component.ActivityComponent;
import com.pritalia.injection.component.DaggerActivityComponent;
import com.pritalia.injection.module.ActivityModule;
import com.pritalia.ui.URScreenComponent;
import com.pritalia.ui.fragment.common.ErrorFragment;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.ScreenUtils;

import java.util.Stack;

import javax.inject.Inject;

/**
 * Base for screens that show one main fragment in R.id.container_mainLayout under a single tag. It
 * handles double-back-to-exit and a search-mode flag shared by all instances.
 */
public abstract class URActivity extends AppCompatActivity implements URScreenComponent {

    private static final String CURRENT_FRAG_TAG = "CURRENT_FRAG_TAG";

    private static final Logger logger = Logger.getLogger(URActivity.class);

    /**
     * Static, so the search state is shared by every URActivity instance rather than kept per
     * screen.
     */
    private static boolean _isSearching = false;

    /**
     * Static and shared across activities. changeFragment pushes every shown fragment and clears
     * the stack when a change is not added to history, so it then holds exactly one fragment. Back
     * presses here never pop it.
     */
    public static Stack<Fragment> fragmentStack  = new Stack<>();
    /**
     * Set by the first back press on the root screen. A fragment change or a back press handled by
     * the fragment resets it, so the two exit presses must come one after the other.
     */
    private boolean              didConfirmExit = false;
    private ActivityComponent mActivityComponent;

    @Inject
    protected DataManager mDataManager;

    protected CallbackManager callbackManager;

    protected boolean hasOtherActivity = false;

    /**
     * Built on first call and reused for the life of this activity. onCreate needs it before
     * injecting.
     */
    public ActivityComponent activityComponent() {
        if (mActivityComponent == null) {
            mActivityComponent = DaggerActivityComponent.builder()
                                                        .activityModule(new ActivityModule(this))
                                                        .applicationComponent(
                                                            URApplication.get(this)
                                                                .getComponent())
                                                        .build();
        }
        return mActivityComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialise FacebookSdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        // mDataManager stays null until injection here. The Facebook SDK is initialised just
        // above, before the LoginManager is used.
        activityComponent().inject(this);
        ScreenUtils.initLayout(this);

        // Created in onCreate so that onActivityResult can forward to it. The callbacks only log
        // the outcome.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                    .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            logger.i("Facebook Logged in");
                        }

                        @Override
                        public void onCancel() {
                            logger.i("Facebook Login canceled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            logger.e("Facebook Login error : " + e);
                        }
                    });
    }


    @Override
    public int getMainLayoutId() {
        return R.layout.container_main;
    }

    /*
         * On the first view, the user has to press back twice to leave the application.
         */
    @Override
    public void onBackPressed() {

        //Call the fragment method overrideBackPressed.
        // If it returns false we start our default behavior,
        // otherwise ignore it and do nothing.
        // Fragment use it to handle back by themselves.
        URFragment currentFrag = getCurrentFragment();
        // Back is handled here only when a fragment is shown under the current tag and that
        // fragment declines the event. If no such fragment is found, the press is ignored apart
        // from resetting the exit flag.
        if (currentFrag != null && !currentFrag.overrideBackPressed()) {

            // At root with search closed, the first press shows a toast and the second one
            // finishes. When hasOtherActivity is set, the toast is skipped and the first press
            // exits.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !_isSearching) {
                if (!didConfirmExit && !hasOtherActivity) {
                    Toast.makeText(this, getString(R.string.exit_confirm), Toast.LENGTH_SHORT)
                         .show();
                    didConfirmExit = true;
                } else {
                    didConfirmExit = false;
                    // This will exit the app.
                    super.onBackPressed();
                }
            } else {
                // While searching at root there is no entry to pop, so back does nothing here.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    //this will pop the last fragment
                    popLastFragment();
                }
            }
        } else {
            didConfirmExit = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add result callback for social login (in case of facebook, inside main activity)
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Facebook callback manager first so the login callbacks registered
        // in onCreate fire. It then goes to the current fragment, if one is shown.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        URFragment currentFrag = getCurrentFragment();
        if (currentFrag != null) {
            currentFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The download service is stopped every time this activity stops being visible.
        Downloader.stopService(this);
    }

    /**
     * Method use to set a fragment as the root view of the application.
     * add by default the fragment and it's associate
     * behavior to the fragment stack, so if the user click on the back button
     * the first view will be displayed and then the application will finally end.
     *
     * @param frg          fragment
     * @param addToHistory boolean to specify if the change should be added to the history
     */
    public void changeMainFragment(final URFragment frg, final boolean addToHistory) {
        // Zero resource ids mean no custom animation, because changeFragment only applies ids
        // greater than zero.
        changeFragment(CURRENT_FRAG_TAG, frg, addToHistory, 0, 0, 0, 0);
    }

    public void changeMainFragment(final URFragment frg,
                                   final boolean addToHistory,
                                   final boolean animate) {
        if (animate) {
            changeFragment(CURRENT_FRAG_TAG,
                           frg,
                           addToHistory,
                           R.anim.slide_in,
                           R.anim.slide_out,
                           R.anim.back_slide_in,
                           R.anim.back_slide_out);
        } else {
            changeFragment(CURRENT_FRAG_TAG, frg, addToHistory);
        }
    }

    public void changeMainFragment(final URFragment frg,
                                   final boolean addToHistory,
                                   final boolean animate,
                                   final String tag) {
        if (animate) {
            changeFragment(tag,
                           frg,
                           addToHistory,
                           R.anim.slide_in,
                           R.anim.slide_out,
                           R.anim.back_slide_in,
                           R.anim.back_slide_out);
        } else {
            changeFragment(tag, frg, addToHistory);
        }
    }

    public void changeMainFragment(final URFragment frg,
                                   final boolean addToHistory,
                                   final int InAnimationRes,
                                   final int OutAnimationRes,
                                   final int backInAnimationRes,
                                   final int backOutAnimationRes) {
        changeFragment(CURRENT_FRAG_TAG,
                       frg,
                       addToHistory,
                       InAnimationRes,
                       OutAnimationRes,
                       backInAnimationRes,
                       backOutAnimationRes);
    }

    public void changeFragment(String tag,
                               final URFragment frg,
                               final boolean addToHistory) {
        changeFragment(tag, frg, addToHistory, 0, 0, 0, 0);
    }

    public void changeFragment(String tag,
                               final URFragment frg,
                               final boolean addToHistory,
                               final boolean animate) {
        if (animate) {
            changeFragment(tag,
                           frg,
                           addToHistory,
                           R.anim.slide_in,
                           R.anim.slide_out,
                           R.anim.back_slide_in,
                           R.anim.back_slide_out);
        } else {
            changeFragment(tag, frg, addToHistory);
        }
    }

    /**
     * Method use to set a fragment as the root view of the application.
     * add by default the fragment and it's associate
     * behavior to the fragment stack, so if the user click on the back button
     * the first view will be displayed and then the application will finally end.
     *
     * @param tag          String tag of the fragment
     * @param frg          Fragment to display
     * @param addToHistory boolean to specify if the change should be added to the history
     */
    public void changeFragment(String tag,
                               final URFragment frg,
                               final boolean addToHistory,
                               final int InAnimationRes,
                               final int OutAnimationRes,
                               final int backInAnimationRes,
                               final int backOutAnimationRes) {

        // Any navigation resets the exit confirmation, so the next back press at root shows the
        // toast again.
        this.didConfirmExit = false;

        hideSoftKeyboard();

        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

        if (!addToHistory) {
            //clean the backstack
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack is asynchronous, so the count does not change during this loop. One pop
            // is queued per existing entry, ahead of this transaction's commit.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }

            // this will close the search bar if its open
            if (this.getActionBarSearchingMode()) {
                this.setActionBarSearchingMode(false);
            }

        }
        // Animations apply only when both enter and exit ids are positive. The pop pair is added
        // only when it is also fully positive; otherwise the two-argument form leaves back
        // navigation without custom animations.
        if (InAnimationRes > 0 && OutAnimationRes > 0) {
            if (backInAnimationRes > 0 && backOutAnimationRes > 0) {
                fTrans.setCustomAnimations(InAnimationRes,
                                           OutAnimationRes,
                                           backInAnimationRes,
                                           backOutAnimationRes);
            } else {
                fTrans.setCustomAnimations(InAnimationRes, OutAnimationRes);
            }
        }
        // Uses getCurrentTag(), which is also the tag getCurrentFragment looks up.
        fTrans.replace(R.id.container_mainLayout, frg, getCurrentTag());
        // Any error overlay is removed in its own transaction, committed before this replacement.
        Fragment errorFrag = getSupportFragmentManager().findFragmentByTag(ErrorFragment.class
                                                                               .getName());

        if (errorFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(errorFrag).commit();
        }

        // Subclasses are told before the commit, so the new fragment is not yet attached when this
        // runs.
        onChangeMainFragment(addToHistory);

        // Only history changes get a back stack entry. Otherwise fragmentStack is reset to hold
        // just this fragment.
        if (addToHistory) {
            fTrans.addToBackStack(null);
            fragmentStack.push(frg);
        } else {
            fragmentStack.clear();
            fragmentStack.push(frg);
        }

        fTrans.commit();
    }


    public String getCurrentTag() {
        return CURRENT_FRAG_TAG;
    }

    /**
     * Use this method to show the error view.
     */
    public void showErrorView() {
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        Fragment erroFrag = getSupportFragmentManager().findFragmentByTag(
            ErrorFragment.class.getName());
        // An existing error fragment is removed first so that repeated calls leave a single
        // overlay.
        if (erroFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(erroFrag).commit();
        }

        fTrans.add(R.id.container_mainLayout, new ErrorFragment(), ErrorFragment.class.getName());
        fTrans.commitAllowingStateLoss();
        //Committing after onSaveInstanceState would otherwise throw an IllegalStateException.
        //Note that state loss can lead to an inconsistent app state, so this method should only
        //be used where
        //it is absolutely okay for the UI state to change unpredictably.
    }

    /**
     * Use this method to hide the error view.
     */
    public void hideErrorView() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(
            ErrorFragment.class.getName());
        // fade_out is passed as both the enter and the exit animation. Only the exit one applies
        // to a removal.
        final int animationIn = R.anim.fade_out;
        if (frag != null) {
            getSupportFragmentManager().beginTransaction()
                                       .setCustomAnimations(animationIn, animationIn)
                                       .remove(frag)
                                       .commit();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then there is nothing to hide.
        if (inputManager != null && this.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Get the current/last displayed fragment
     * return the fragment current fragment.
     *
     * @return The current {@link URFragment} containing into the layout located by it's id.
     */
    public URFragment getCurrentFragment() {
        // Returns null when no fragment carries the current tag.
        return (URFragment) getSupportFragmentManager().findFragmentByTag(getCurrentTag());
    }

    public void reloadCurrentFragment() {
        getCurrentFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        MenuItem searchItem = menu.findItem(R.id.actionbar_search);
        // The search icon is hidden while search mode is on. setActionBarSearchingMode invalidates
        // the menu so this runs again.
        searchItem.setVisible(!_isSearching);
        return true;
    }

    /**
     * Method use to change the title of the action bar.
     *
     * @param title
     */
    public void setActionBarTitle(final String title) {
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Inform the action bar that it's in searching mode. For now use to not show the search icon
     * when we are in the second level of fragment.
     *
     * @param state
     */
    public void setActionBarSearchingMode(boolean state) {
        _isSearching = state;
        // Rebuilding the menu makes onCreateOptionsMenu pick up the new flag.
        supportInvalidateOptionsMenu();
    }

    /**
     * Return the action bar state, IE. false if the search bar is not open true otherwise.
     *
     * @return
     */
    public boolean getActionBarSearchingMode() {
        return _isSearching;
    }

    /**
     * Abstract method called when the method {@link URActivity#changeMainFragment} is called.
     *
     * @param isAddedToHistory is used for the menu, to show the slider drawer menu or not.
     */
    public abstract void onChangeMainFragment(boolean isAddedToHistory);

    public void popLastFragment() {
        // Goes straight to the inherited back handling, skipping this class's exit confirmation
        // and the fragment override.
        super.onBackPressed();
    }

    public void getFragmentFromTop(int i) {
        // Pops at most i entries and stops early once the back stack is empty. Example: i = 3 with
        // 2 entries pops 2, and i <= 0 pops nothing.
        while (i-- > 0 && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            popLastFragment();
        }
    }
}
