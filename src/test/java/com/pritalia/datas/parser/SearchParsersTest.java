/*
 * Runs both search parsers on literal JSON to show that they treat missing fields differently.
 * SearchResultParser fills in defaults: an item with only an id still parses, and an empty object
 * gives a zero count and an empty list. SearchProductPaginateParser requires numFound and throws
 * JSONException when it is absent.
 */
package com.pritalia.datas.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pritalia.datas.bean.SearchProductPaginateResult;
import com.pritalia.datas.bean.SearchResult;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchParsersTest {

    @Test
    public void searchResultIsLenientAndProductPageIsStrict() throws Exception {
        // The second item carries only an id, so the lenient parser must accept items with no name
        // or nameMatch.
        SearchResult result = new SearchResultParser().parse(
                "{\"numFound\":2,\"items\":[{\"id\":\"s1\",\"name\":\"Shoe Box\",\"nameMatch\":true},{\"id\":\"o1\"}]}");
        assertEquals(2, result.getNumFound());
        assertEquals("Shoe Box", result.getItems().get(0).getGenericName());
        assertTrue(result.getItems().get(0).isNameMatch());
        assertEquals("o1", result.getItems().get(1).getId());

        // An empty object yields numFound 0 and an empty, non-null list, so callers can iterate
        // without a null check.
        SearchResult empty = new SearchResultParser().parse("{}");
        assertEquals(0, empty.getNumFound());
        assertTrue(empty.getItems().isEmpty());

        SearchProductPaginateResult page = new SearchProductPaginateParser().parse(
                "{\"numFound\":9,\"items\":[{\"id\":\"p1\",\"name\":\"Boots\"}]}");
        assertEquals(9, page.getNumFound());
        assertEquals("Boots", page.getItems().get(0).getName());
        // fail is reached only if parse returns normally; the expected JSONException skips it, and
        // the empty catch lets the test pass.
        try {
            new SearchProductPaginateParser().parse("{\"items\":[]}");
            fail("numFound is required");
        } catch (JSONException expected) {
        }
    }
}
