/*
 * Holds whether the mall shows its own terms-of-use page on each of two screens, and each page's
 * URL. The fields are never assigned here, so their values come from whatever builds the instance,
 * and the getters return them unchanged.
 */
package com.pritalia.datas.bean;

/**
 * Mall infos (infos.json, pref "infos", or the server): the mall's own terms-of-use pages.
 */
public class CenterInfo {
    protected boolean specificTermsOfUseScreen1;
    protected String urlTermsOfUseSpecificScreen1;
    protected boolean specificTermsOfUseScreen2;
    protected String urlTermsOfUseSpecificScreen2;

    public boolean hasSpecificTermsOfUseScreen1() {
        return specificTermsOfUseScreen1;
    }

    public String getUrlTermsOfUseSpecificScreen1() {
        return urlTermsOfUseSpecificScreen1;
    }

    public boolean hasSpecificTermsOfUseScreen2() {
        return specificTermsOfUseScreen2;
    }

    public String getUrlTermsOfUseSpecificScreen2() {
        return urlTermsOfUseSpecificScreen2;
    }
}
