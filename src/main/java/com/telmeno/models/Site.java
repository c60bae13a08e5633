/*
 * Base record for a site with id, priority, name, proximity and locations; sites sort by proximity
 * alone.
 */
package com.telmeno.models;

import android.location.Location;

import com.telmeno.proximity.NRProximity;

import java.util.ArrayList;

public class Site implements Comparable {
	protected int siteId;
	protected int priority;
	protected String siteName;
	protected NRProximity proximity = NRProximity.NRProximityUnknown;
	protected ArrayList<Location> locations;

	public int getSiteId() {
		return siteId;
	}

	public int compareProximity(Site site) {
		return NRProximity.compare(this.proximity, site.proximity);
	}

	public String getSiteName() {
		return siteName;
	}

	/**
	 * @param locations
	 *            the locations to set
	 */
	public void setLocations(ArrayList<Location> locations) {
		this.locations = locations;
	}

	/**
	 * Casts its argument, so comparing with a non-Site throws ClassCastException; id and priority
	 * play no part in the order.
	 */
	@Override
	public int compareTo(Object compareTo) {
		return compareProximity((Site) compareTo);
	}
	@Override
	public String toString() {
		return siteName;
	}
	
}
