/*
 * Checks the search history store. A repeated keyword moves to the front instead of adding a row,
 * a keyword with an apostrophe survives, reads return at most ten keywords with the newest first,
 * and delete works by keyword or, with null, for all of them.
 */
package com.gardarel.llkx.database;

import static org.junit.Assert.assertEquals;

import com.gardarel.llkx.database.manager.DatabaseManager;
import com.gardarel.llkx.server.StandInRunner;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void keepsOneRowPerKeywordNewestFirstAndDeletes() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.deleteSearchHistory(null); // the store outlives a test in this JVM

        db.saveSearchHistory("cat");
        db.saveSearchHistory("dog");
        db.saveSearchHistory("it's");
        db.saveSearchHistory("cat");
        // Trace: cat, dog and it's are saved; saving cat again moves it to the front, giving [cat,
        // it's, dog].
        assertEquals(Arrays.asList("cat", "it's", "dog"), db.getSearchHistory());

        for (int i = 0; i < 10; i++) {
            db.saveSearchHistory("k" + i);
        }
        // Thirteen distinct keywords have been saved, but only ten come back.
        assertEquals(10, db.getSearchHistory().size());
        assertEquals("k9", db.getSearchHistory().get(0));

        assertEquals(1, db.deleteSearchHistory("k9"));
        assertEquals("k8", db.getSearchHistory().get(0));
        // This answers 1 even though several keywords remain, so the result is not a count of
        // deleted rows.
        assertEquals(1, db.deleteSearchHistory(null));
        assertEquals(Collections.emptyList(), db.getSearchHistory());
    }
}
