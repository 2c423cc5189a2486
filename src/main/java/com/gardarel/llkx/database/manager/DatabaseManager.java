/*
 * Stores and reads search keywords in tab_search_history through the handle taken from
 * DatabaseHelper. Reads build SQL text and map each returned row to its searchText column;
 * saveSearchHistory first looks up rows with the same text, deletes them, then inserts a fresh row
 * with the current time. Each method catches the library's exception, prints it and returns a
 * fallback: false, an empty list or -1.
 */
package com.gardarel.llkx.database.manager;

import android.util.Log;

import com.gardarel.llkx.database.DatabaseHelper;
import com.gardarel.llkx.database.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class DatabaseManager {

    private final String TAG = "JkdDBManager";
    private static DatabaseManager instance;
    /**
     * Shared by all calls; set once in the constructor from the DatabaseHelper handle.
     */
    private static DbManager database;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private DatabaseManager() {
        database = DatabaseHelper.getInstance().getDatabase();
    }

    /**
     * 判断表是否存在
     */
    public Boolean tableExists(Class clazz) {
        try {
            // Any library error while checking is treated as a missing table.
            return database.getTable(clazz).tableIsExist();
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取最近十条搜索记录的keyword
     */
    public List<String> getSearchHistory() {
        List<String> mArrayList = new ArrayList<>();
        try {
            // Checking the table first means a missing table yields an empty list instead of
            // running the query.
            if (this.tableExists(SearchHistory.class)) {
                // Newest first by id, at most ten rows: limit 0,10 skips none and takes ten.
                List<DbModel> dbModelList = database.findDbModelAll(new SqlInfo("select * from tab_search_history order by id desc limit 0,10"));
                if (dbModelList != null) {
                    for (DbModel item : dbModelList) {
                        mArrayList.add(item.getString("searchText"));
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return mArrayList;
    }


    /**
     * 查询搜索记录
     */
    public List<String> querySearchHistory(String searchText) {
        List<String> searchTexts = new ArrayList<>();
        // escape single quotes so the keyword stays a SQL string literal
        String escapedText = searchText == null ? null : searchText.replace("'", "''");
        // A null keyword is concatenated as the text null, so it matches rows whose searchText is
        // that word.
        String sql = "select * from tab_search_history where searchText = '" + escapedText + "' order by id desc limit 0,10";
        try {
            List<DbModel> dbModelList = database.findDbModelAll(new SqlInfo(sql));

            if (dbModelList != null) {
                Log.d(TAG, "dbModelList = " + dbModelList.size());
                for (DbModel item : dbModelList) {
                    searchTexts.add(item.getString("searchText"));
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return searchTexts;
    }


    /**
     * 保存搜索内容
     */
    public boolean saveSearchHistory(String keyword) {
        //存搜索记录
        try {
            SearchHistory tab_search_history = new SearchHistory();
            // Matching rows are removed before the insert so each keyword is stored once; e.g.
            // three rows for cat give a list of three, the first delete removes all of them and
            // the other two delete nothing, and even twelve rows are all removed although the
            // query returns ten.
            List<String> mDataList = querySearchHistory(keyword);
            if (mDataList != null && mDataList.size() > 0) {
                for (int i = 0; i < mDataList.size(); i++) {
                    Log.d(TAG, "删除--" + mDataList.get(i));
                    deleteSearchHistory(mDataList.get(i));
                }
            }

            Log.d(TAG, "保存");
            tab_search_history.setSearchText(keyword);
            // The new row carries the current time in milliseconds.
            tab_search_history.setSearchTime(System.currentTimeMillis());
            database.save(tab_search_history);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清除搜索历史
     */
    public int deleteSearchHistory(String keyword) {
        try {
            // A null keyword takes a separate call on the whole SearchHistory class and returns 1;
            // otherwise the int result of the call with the searchText = keyword condition is
            // returned, and -1 signals a caught error.
            if (keyword == null) {
                database.delete(SearchHistory.class);
                return 1;
            } else {
                WhereBuilder whereBuilder = WhereBuilder.b("searchText", "=", keyword);
                return database.delete(SearchHistory.class, whereBuilder);
            }
        } catch (DbException e) {
            e.printStackTrace();
            return -1;
        }
    }

}
