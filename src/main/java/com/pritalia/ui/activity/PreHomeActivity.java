/*
 * Serves the screens shown before login. It clears the stored token, hides the toolbar and locks
 * the drawer. It then picks the first screen from the "prehomeReason" extra: "prehomeRegister"
 * opens registration, "prehomeLogin" opens login, and an absent or empty reason opens the
 * tutorial. Back navigation also hides the soft keyboard.
 */
package com.pritalia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalia.R;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.fragment.prehome.LoginFragment;
import com.pritalia.ui.fragment.prehome.RegisterFragment;
import com.pritalia.ui.fragment.prehome.TutoFragment;
import com.pritalia.ui.utils.StringUtils;

public class PreHomeActivity extends URActivity {

    private static final Logger logger = Logger.getLogger(PreHomeActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any authorization token on ContainerActivity before the login or registration
        // flow begins.
        ContainerActivity.setToken(null);
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        String prehomeReason = getIntent().getStringExtra("prehomeReason");
        if (StringUtils.isNotEmpty(prehomeReason)) {
            // Set only when a reason is supplied, not for the tutorial path.
            hasOtherActivity = true;
            // A non-empty reason that matches neither value, such as "prehomeOther", adds no
            // fragment here.
            if (prehomeReason.equals("prehomeRegister")) {
                changeMainFragment(new RegisterFragment(), false);
            } else if (prehomeReason.equals("prehomeLogin")) {
                changeMainFragment(new LoginFragment(), false);
            }
        } else {
            // Reached when the extra is absent or empty.
            changeMainFragment(new TutoFragment(), false);
        }
    }

    @Override
    public void onChangeMainFragment(boolean addToBackstack) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both checks are needed: the service may be null, and without a focused view there is no
        // window token to hide the keyboard from.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
