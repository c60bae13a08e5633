package com.pritalia;

/**
 * App-wide constants.
 */
public class Const {

    /**
     * The build types; each one's text is the BuildConfig.BUILD_TYPE of such a build.
     */
    public enum BuildType {
        DEV, RECETTE, RELEASE;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    /** Colours of the pull-to-refresh spinner. */
    public static final int[] REFRESH_LAYOUT_COLORS = { R.color.refresh_1, R.color.refresh_2, R.color.refresh_3 };
}
