/*
 * Shows the mall map with a floor selector and a button that centres the map on the last indoor
 * position. The floor selector is built from the floor names in assets/visioglobe.json. A static
 * listener, registered once per process with NaoServiceProvider, stores each new location in a
 * class field that every instance reads. afterSetContentView binds the views with ButterKnife,
 * reads the floors, adds one tappable label per floor to the footer list and selects the first
 * floor. Subclasses replace the layout and title and must call super.afterSetContentView before
 * touching bound views.
 */
package com.pritalia.ui.fragment.plan;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.helper.Logger;
import com.pritalia.helper.Utils;
import com.pritalia.service.telmeno.INaoServiceProvider;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.utils.StringUtils;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.visioglobe.VisioSample.VgMySurfaceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall plan: the map, its floor selector and "centre on my position" with the last indoor
 * location. Base of MeetMeFragment and SmartParkFragment, which show their own footer actions.
 */
public class PlanFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(PlanFragment.class);

    /**
     * The last indoor location, kept by one listener for the whole process (NaoServiceProvider never
     * removes its listeners).
     */
    static Location lastLocation;

    static {
        // Runs once when the class loads, before any instance exists. Only location updates are
        // used; the status, alert and calibration callbacks do nothing.
        NaoServiceProvider.getInstance().registerServiceListener(new INaoServiceProvider() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
            }

            @Override
            public void onStatusChanged(TNAOFIXSTATUS status) {
            }

            @Override
            public void onAlertChanged(String alertName) {
            }

            @Override
            public void onFireNaoAlert(NaoAlert alert) {
            }

            @Override
            public void onDisplayHeadingCalibration() {
            }
        });
    }

    @BindView(R.id.map_footer)
    protected LinearLayout mapFooter;

    @BindView(R.id.map_footer_floors)
    protected LinearLayout mapFooterFloors;

    @BindView(R.id.map_footer_contact_actions)
    protected LinearLayout mapFooterContactActions;

    @BindView(R.id.floor_selector)
    protected RelativeLayout floorSelector;

    @BindView(R.id.btn_floor_selector)
    protected ImageView btnFloorSelector;

    @BindView(R.id.txt_floor_selector)
    protected TextView txtFloorSelector;

    @BindView(R.id.meetme_info_message)
    protected TextView blinking_notification;

    @BindView(R.id.btn_position_center)
    protected ImageView mcenterBtn;

    @BindView(R.id.btn_visible)
    protected ImageView mvisibleBtn;

    @BindView(R.id.btn_contact)
    protected ImageView mcontactBtn;

    @BindView(R.id.layout_contact)
    protected RelativeLayout mcontactLayout;

    @BindView(R.id.btn_ok)
    protected ImageView btnOk;

    @BindView(R.id.btn_cancel)
    protected ImageView btnCancel;

    @BindView(R.id.puissance_quatre_layout)
    protected LinearLayout puissanceQuatreLayout;

    @BindView(R.id.background_translucent)
    protected View puissanceQuatreBackground;

    @BindView(R.id.meetme_activation_layer)
    protected View meetmeActivationLayer;

    @BindView(R.id.visio_mapview)
    protected VgMySurfaceView mSurfaceView;

    /**
     * Floor names in file order; index 0 is selected at start. The list is empty when the asset is
     * empty or has no floors.
     */
    protected List<String> floors;

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_plan;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_plan);
    }

    @Override
    protected void afterSetContentView() {
        // ButterKnife binds the fields of the runtime class, so a subclass's @BindView fields are
        // filled here too.
        ButterKnife.bind(this, getMainLayout());

        floors = readFloors(getActivity());
        for (int i = 0; i < floors.size(); i++) {
            // A final copy of the loop index for the click listener, which cannot capture the
            // changing i.
            final int index = i;
            TextView item = new TextView(getActivity());
            item.setText(floors.get(i));
            // Padding values are pixels.
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFloor(index);
                }
            });
            mapFooterFloors.addView(item);
        }
        // With no floors, nothing is selected and the selector text stays as laid out;
        // selectFloor(0) would fail on an empty list.
        if (!floors.isEmpty()) {
            selectFloor(0);
        }
    }

    /**
     * The floors of the current map: "floors" of the first entry of "maps" in assets/visioglobe.json.
     */
    static List<String> readFloors(Context context) {
        List<String> floors = new ArrayList<>();
        // An empty asset text skips parsing and yields an empty list.
        String json = Utils.loadJSONFromAsset(context, "visioglobe.json");
        if (StringUtils.isNotEmpty(json)) {
            try {
                JSONArray maps = new JSONObject(json).optJSONArray("maps");
                // Only the first map counts. A missing or empty "maps", or a missing "floors",
                // gives no floors without an exception. For example,
                // {"maps":[{"floors":["L0","L1"]}]} gives [L0, L1].
                JSONArray list = maps != null && maps.length() > 0 ? maps.getJSONObject(0).optJSONArray("floors") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    floors.add(list.getString(i));
                }
            } catch (JSONException e) {
                // A malformed document is logged. The returned list keeps whatever floors were
                // added before the error, possibly none.
                logger.e("Bad map data", e);
            }
        }
        return floors;
    }

    protected void selectFloor(int index) {
        // index must lie within floors. The method shows the name, switches the map and closes the
        // floor list.
        txtFloorSelector.setText(floors.get(index));
        mSurfaceView.showFloor(floors.get(index));
        mapFooterFloors.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_floor_selector)
    void floorSelectorClick() {
        // Each tap toggles the floor list open or closed.
        mapFooterFloors.setVisibility(mapFooterFloors.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_position_center)
    void centerClick() {
        // With no fix since the process started, a toast is shown and the map does not move.
        if (lastLocation == null) {
            Toast.makeText(getActivity(), R.string.plan_position_unknown, Toast.LENGTH_SHORT).show();
        } else {
            mSurfaceView.showPosition(lastLocation);
        }
    }
}
