/*
 * Maps integer codes from the data to news categories and gives each category two text labels.
 * getByCode scans every constant and falls back to UNKNOWN, toString gives readable text for the
 * six non-negative codes, and toStringGA gives text only for the negative-code categories.
 */
package com.pritalia.datas.bean;

public enum NewsType {
    PROMOTIONS(0), CENTER_NEWS(1), NEWS(2), FIDELITY_OFFERS(3), VIP_FIDELITY_OFFERS(4), COUPONING(6), UNKNOWN(-1), RESTAURANTS(-2), MOVIES(-3), PARKING(-4), SMARTPARK(-5), NOTIFICATION(-6), SPECIAL(-7);

    private int code;

    NewsType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A linear scan over values(); a code with no constant, such as 5, yields UNKNOWN, so this
     * method never returns null.
     */
    public static NewsType getByCode(int code) {
        for(NewsType type : NewsType.values()) {
            if(type.getCode() == code) {
                return type;
            }
        }

        return NewsType.UNKNOWN;
    }


    @Override
    public String toString() {
        String value;
        switch(this) {
            case PROMOTIONS : value = "promotions";
                break;
            case CENTER_NEWS : value = "center news";
                break;
            case NEWS : value = "news";
                break;
            case FIDELITY_OFFERS : value = "fidelity offers";
                break;
            case VIP_FIDELITY_OFFERS : value = "vip fidelity offers";
                break;
            case COUPONING : value = "couponing";
                break;
            // The remaining seven constants fall back to the constant name, so MOVIES prints as
            // "MOVIES".
            default: value = name();
        }

        return value;
    }

    public String toStringGA() {
        String value;
        switch(this) {
            case RESTAURANTS : value = "Food teaser";
                break;
            case MOVIES : value = "Movies";
                break;
            case PARKING : value = "Parking";
                break;
            case SMARTPARK : value = "SmartPark";
                break;
            case NOTIFICATION : value = "MMF Notification";
                break;
            case SPECIAL : value = "Birthday";
                break;
            case UNKNOWN : value = "Unknown";
                break;
            // The six non-negative types get null here, so callers must handle a null label, for
            // example for NEWS.
            default : value = null;
                break;
        }

        return value;
    }
}
