/*
 * Immutable pairing of a site and a name; SiteAlert.matches checks it against its own site id and
 * name.
 */
package com.telmeno.models;

public class SiteMatch {
    private Site site;
    private String name;

    public SiteMatch(Site site, String name) {
        super();
        this.site = site;
        this.name = name;
    }
    /**
     * @return the site
     */
    public Site getSite() {
        return site;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
}
