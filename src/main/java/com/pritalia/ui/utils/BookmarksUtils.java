package com.pritalia.ui.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarks as kept in the Gigya account data: ids separated by commas.
 */
public class BookmarksUtils {

    public static List<String> parse(String bookmarks) {
        List<String> ids = new ArrayList<>();
        for (String id : bookmarks.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
