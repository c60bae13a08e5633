package com.pritalia.datas.bean;

import java.util.List;

/**
 * Content languages the mall offers ("fr-FR", "en-GB"...) and the one to use when none fits.
 */
public class LanguageConf {
    protected List<String> languages;
    protected String defaultLanguage;

    public List<String> getLanguages() {
        return languages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }
}
