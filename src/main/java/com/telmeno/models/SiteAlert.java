/*
 * Alert for one site: a match needs the same site id and a name equal ignoring case, and onMatched
 * just enables the alert.
 */
package com.telmeno.models;

public class SiteAlert extends Alert {

	protected Site site;

	public SiteAlert(String name, Site site) {
		this.name = name;
		this.site = site;
	}
	
	public Site getSite() {
		return site;
	}

	@Override
	public void onMatched(SiteMatch match) {
		setEnabled(true);	
	}

	@Override
	public boolean matches(SiteMatch match) {
		return match.getSite().getSiteId() == site.getSiteId() && match.getName().equalsIgnoreCase(name);

	}
}
