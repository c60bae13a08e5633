package com.pritalia.datas.bean;

/**
 * Who an offer is for (Eligibility.code): everyone, loyalty members, VIP loyalty members. The
 * loyalty codes are those of NewsType; ALL takes the code NewsType leaves free.
 */
public enum OfferType {
    ALL(5), FIDELITY_OFFERS(3), VIP_FIDELITY_OFFERS(4);

    private final int code;

    OfferType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
