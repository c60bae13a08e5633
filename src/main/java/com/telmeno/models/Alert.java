/*
 * Base for named alerts tied to a site; subclasses decide which SiteMatch matches and what
 * onMatched does.
 */
package com.telmeno.models;

public abstract class Alert {
	protected boolean enabled;
	protected String name;
	
	public abstract Site getSite();
	
	public String getName() {
		return this.name;
	}
	public abstract void onMatched(SiteMatch match);
	public abstract boolean matches(SiteMatch match);
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	public boolean isEnabled() {
		return enabled;
	}
}
