/*
 * Shows the loyalty card code for the current user, or the card saved on the device when no user
 * is present, and offers a way to change card. afterSetContentView works out the code, redirects
 * when there is none, logs an analytics event and writes the code into the verso text view. The
 * "change card" menu item opens a confirmation dialog. Confirming logs a connected user out of
 * Gigya and restarts at PreHomeActivity; for a guest, it deletes the saved card data and shows the
 * news list.
 */
package com.pritalia.ui.fragment.fidelite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.helper.Utils;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.actus.NewsFragment;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.utils.EAN13CodeUtils;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.ScreenUtils;
import com.pritalia.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FidCardFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(FidCardFragment.class);

    /**
     * Set in afterSetContentView and read later by the confirm listener in logout. It may be an
     * empty string when nothing is saved.
     */
    private String numeroCarte;
    private TextView cardVersoNumber;

    @Override
    protected String getAnalyticsName() {
        // The card type is "workers" only when a user is connected and flagged VIP, otherwise
        // "classic"; isUserConnected is checked first, so getCurrentUser is read only for a
        // connected user.
        String type = "classic";
        if (ContainerActivity.isUserConnected() && ContainerActivity.getCurrentUser().isVIP()) {
            type = "workers";
        }
        List<String> params = new ArrayList<>();
        params.add(type);
        params.add("Back");
        // For example, a connected VIP user gives the params ["workers", "Back"] under
        // "Loyalty/Card", and a guest gives ["classic", "Back"].
        return GAUtils.getAnalyticsNameWithParams("Loyalty/Card", params);
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.menu_loyaltyCard);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked, so the change-card item would
        // not appear.
        setHasOptionsMenu(true);
    }


    @Override
    protected void afterSetContentView() {
        // The same preference file and keys are read by FidMainFragment and cleared by logout
        // below.
        SharedPreferences userData = getActivity().getSharedPreferences("com.pritalia.fidelite.SHARED_PREF", Context.MODE_PRIVATE);
        User user = ContainerActivity.getCurrentUser();
        // An empty code means no card can be shown. If a Gigya key is configured, PreHomeActivity
        // is started in a new task; otherwise the main fragment is replaced by the news list.
        // Without a user, the card saved in the preferences is shown.
        numeroCarte = user != null ? EAN13CodeUtils.generateCodeFromUser(user)
                : userData.getString("com.pritalia.fidelite.SHARED_PREF_CARD_NUMBER", "");
        if (StringUtils.isEmpty(numeroCarte)) {
            if (StringUtils.isNotEmpty(Centre.getInstance().getConfig().getGigyaKey())) {
                Intent intent = new Intent(getActivity(), PreHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                ((ContainerActivity) getActivity()).changeMainFragment(new NewsFragment(), false, false);
            }
        }
        // The event carries the code under "serial" and is logged even when the code is empty.
        Bundle bundle = getAnalyticsActivityExtra();
        bundle.putString("serial", numeroCarte);
        Utils.logEvent(getActivity(), getAnalyticsActivityName(), bundle);
        cardVersoNumber = (TextView)findViewById(R.id.cardVersoNumber);
        // The text from EAN13CodeUtils.getFullCode is drawn in a font loaded from the app assets;
        // createFromAsset throws if the asset cannot be found.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/EanP72Tt Normal.Ttf");
        cardVersoNumber.setTypeface(typeface);
        cardVersoNumber.setText(EAN13CodeUtils.getFullCode(numeroCarte));
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_fid_card;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu holds the fid_change_card item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_fid_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fid_change_card) {
            // Returning true consumes the change-card item; every other item goes to the
            // superclass.
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button acts; the negative listener is empty, so cancelling just closes the
     * dialog.
     */
    private void logout() {
        ScreenUtils.displayConfirm(getActivity(),
                getString(R.string.pritalia_app_name),
                getString(R.string.loyalty_disconnect_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Serial", numeroCarte);
                        Utils.logEvent(getActivity(), "Loyalty / click / change card", bundle);
                        // For a connected user, the Gigya session ends and PreHomeActivity starts
                        // in a new task. The current activity is finished so that Back does not
                        // return to the card.
                        if (ContainerActivity.isUserConnected()) {

                            GigyaManager.getInstance(getActivity()).logout();
                            Intent intent = new Intent(getActivity(), PreHomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {

                            // For a guest, the three card keys that FidMainFragment reads are
                            // removed. commit writes synchronously and returns false on failure; a
                            // failure is only logged, and the news list is shown either way.
                            SharedPreferences userData = getActivity().getSharedPreferences("com.pritalia.fidelite.SHARED_PREF", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = userData.edit();
                            editor.remove("com.pritalia.fidelite.SHARED_PREF_CARD_NUMBER");
                            editor.remove("com.pritalia.fidelite.SHARED_PREF_LAST_NAME");
                            editor.remove("com.pritalia.fidelite.SHARED_PREF_FIRST_NAME");
                            if (!editor.commit()) {
                                logger.e("impossible de supprimmer les données de fid");
                            }
                            ((ContainerActivity) getActivity()).changeMainFragment(new NewsFragment(), false, true);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }
}
