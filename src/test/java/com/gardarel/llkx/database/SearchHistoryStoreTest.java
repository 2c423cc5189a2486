package com.gardarel.llkx.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gardarel.llkx.database.manager.DatabaseManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryStoreTest {

    @Test
    public void keepsOneRowPerKeywordNewestFirstAndDeletes() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DatabaseManager db = DatabaseManager.getInstance();
        assertEquals(Collections.emptyList(), db.getSearchHistory());

        db.saveSearchHistory("cat");
        db.saveSearchHistory("dog");
        db.saveSearchHistory("it's");
        db.saveSearchHistory("cat");
        assertEquals(Arrays.asList("cat", "it's", "dog"), db.getSearchHistory());

        for (int i = 0; i < 10; i++) {
            db.saveSearchHistory("k" + i);
        }
        assertEquals(10, db.getSearchHistory().size());
        assertEquals("k9", db.getSearchHistory().get(0));

        assertEquals(1, db.deleteSearchHistory("k9"));
        assertEquals("k8", db.getSearchHistory().get(0));
        assertEquals(1, db.deleteSearchHistory(null));
        assertEquals(Collections.emptyList(), db.getSearchHistory());
    }
}
