/*
 * A Parcelable alert built from a list of Alert conditions and an optional validity window. Each
 * instance made with the field constructor joins the static alerts list, which
 * regionsOfAllActiveAlerts scans. onEvent passes a SiteMatch to the conditions that match it, and
 * check then fires the alert when every condition reports enabled and the current time is inside
 * the window. Only id, name and content travel through a Parcel.
 */
package com.telmeno.naosdk.api.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmeno.models.Alert;
import com.telmeno.models.Site;
import com.telmeno.models.SiteMatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NaoAlert implements Parcelable {
    private int id;
    private String content;
    private String name;
    private List<Alert> conditions;
    private Date startDate;
    private Date endDate;

    public static List<NaoAlert> alerts = new ArrayList<>();

    public NaoAlert(int id, String name, String content, List<Alert> conditions, Date startDate, Date endDate) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.conditions = conditions;
        this.startDate = startDate;
        this.endDate = endDate;
        // Every instance built here is added to the shared list, and nothing in this class removes
        // entries.
        alerts.add(this);
    }

    private void deactivateConditions() {
        for(Alert c : conditions)
            c.setEnabled(false);
    }

    public boolean check() {
        boolean all = true;
        // With an empty condition list the loop never runs, so all stays true and check depends
        // only on the validity window.
        for(Alert a : conditions) {
            if(!a.isEnabled()) {
                all = false;
                break;
            }
        }

        if(all) {
            // The conditions are disabled before the window is checked, so the alert is consumed
            // even when it is out of its window; the next check returns false until some condition
            // is enabled again.
            deactivateConditions();
            return isWithinValidity();
        }

        return false;
    }

    public void onEvent(SiteMatch evt) {
        for(Alert a : conditions)
            if(a.matches(evt))
                a.onMatched(evt);
    }

    private boolean isWithinValidity() {
        // Both bounds are inclusive and a null bound is open. Example: with start 10:00 and end
        // 12:00, a check at 12:00 is valid and one at 12:01 is not.
        Date now = new Date();
        boolean after = true;
        if(startDate != null)
            after = startDate.compareTo(now) <= 0; // startDate is BEFORE or SAME as now

        if(after && endDate != null)
            after = now.compareTo(endDate) <= 0; // endDate is AFTER or SAME as now

        return after;
    }

    public static List<Site> regionsOfAllActiveAlerts() {
        List<Site> all = new ArrayList<>();
        for(NaoAlert a : alerts) {
            List<Site> regions = a.getConcernedRegions();
            if(regions != null) all.addAll(regions);
        }

        // Duplicates are removed through a HashSet, which relies on Site's equals and hashCode;
        // the returned list is not in the scan order.
        Set<Site> noDups = new HashSet<>();
        noDups.addAll(all);
        all.clear();
        all.addAll(noDups);

        return all;
    }

    /* Parcelable API */
    public static NaoAlert currentAlert = null;
    /**
     * Parcelable requires this factory so the framework can rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<NaoAlert> CREATOR = new Creator<NaoAlert>() {
        @Override
        public NaoAlert createFromParcel(Parcel source) {
            return new NaoAlert(source);
        }

        @Override
        public NaoAlert[] newArray(int size) {
            return new NaoAlert[size];
        }
    };

    /**
     * Only id, name and content are read, so conditions and dates stay null, and this constructor
     * does not add the instance to alerts.
     */
    public NaoAlert(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public List<Site> getConcernedRegions() {
        List<Site> regions = new ArrayList<>();
        for(Alert c : conditions) {
            Site s = c.getSite();
            if(s != null) regions.add(s);
        }

        return regions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fields must be read in the order writeToParcel writes them: the int id, then name, then
     * content.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
    }

    /**
     * Returns the regions of the conditions of this alert that are geofencing conditions
     * @return the geofence regions
     */
    public List<Site> getGeofences(){
        List<Site> regions = new ArrayList<>();
        for(Alert c : conditions) {
            // Uses a case-sensitive substring test on the condition name, as do concernsGeofencing
            // ("Geofence") and concernsBeaconProximity ("Near"). isTypeOf, by contrast, needs the
            // whole name to be equal.
            if(c.getName().contains("Geofence")) {
                Site s = c.getSite();
                if (s != null) regions.add(s);
            }
        }
        return regions;
    }

    public boolean concernsBeaconProximity() {
        for(Alert c : conditions) if(c.getName().contains("Near")) return true;
        return false;
    }

    public boolean concernsGeofencing() {
        for(Alert c : conditions) if(c.getName().contains("Geofence")) return true;
        return false;
    }

    public boolean isTypeOf(String type) {
        for(Alert c : conditions) if(type.equals(c.getName())) return true;
        return false;
    }
}
