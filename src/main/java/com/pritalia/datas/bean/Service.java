package com.pritalia.datas.bean;

/**
 * Mall service; eligibility 0 means not a loyalty service.
 */
public class Service extends WSBean {
    protected int eligibility;

    public int getEligibility() {
        return eligibility;
    }
}
