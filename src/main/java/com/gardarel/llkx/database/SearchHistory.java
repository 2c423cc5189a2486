/*
 * xUtils table entity for one search: the annotations map its three fields to columns, and only
 * the text and time can be set, since the id is generated.
 */
package com.gardarel.llkx.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One searched keyword of tab_search_history, newest by id.
 */
@Table(name = "tab_search_history")
public class SearchHistory {

    /**
     * autoGen lets the database assign the id on insert, so a newly built object leaves it at 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "searchText")
    private String searchText;

    @Column(name = "searchTime")
    private long searchTime;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
