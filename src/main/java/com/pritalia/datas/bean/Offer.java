/*
 * Holds one offer read from the data: text, media, a validity window, store details, eligibility
 * and commercial operation. Offer exposes only getters; its fields are protected and filled
 * outside these methods. The two validity getters turn stored compact timestamp strings into Date
 * objects through the per-instance format, and equality comes from WSBean, which compares the
 * class and the id.
 */
package com.pritalia.datas.bean;

import com.pritalia.ui.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Offer extends WSBean {
    protected String video;
    /**
     * The pattern expects an eight-digit date, a literal T and a six-digit time; it is shared by
     * both validity getters and parses in the default time zone.
     */
    protected SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
    protected String content;
    protected List<Category> storeCategories;
    protected String teaser;
    protected String sticker;
    protected String visual;
    protected String validityFrom;
    protected String validityTo;
    protected String storeId;
    protected String storeName;
    protected String storeGenericName;
    protected String storeLogo;
    protected Eligibility eligibility;
    protected CommercialOperation commercialOperation;

    public String getContent() {
        return content;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getSticker() {
        return sticker;
    }

    public String getVisual() {
        return visual;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Parses again on every call and returns a new Date; it yields null when
     * StringUtils.isNotEmpty rejects the string, or when the text does not match the pattern, in
     * which case the stack trace is printed.
     */
    public Date getValidityFrom() {
        if(StringUtils.isNotEmpty(validityFrom)) {
            try {
                return format.parse(validityFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Follows the same parsing rules as getValidityFrom, so a null here can mean either no end
     * date or an unparseable one, and callers cannot tell which.
     */
    public Date getValidityTo() {
        if(StringUtils.isNotEmpty(validityTo)) {
            try {
                return format.parse(validityTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreGenericName() {
        return storeGenericName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public List<Category> getStoreCategories() { return storeCategories; }

    public Eligibility getEligibility() {
        return eligibility;
    }

    public CommercialOperation getCommercialOperation() {
        return commercialOperation;
    }
}
