/*
 * Keeps one lazily created database handle, built once in the private constructor and returned
 * unchanged by getDatabase. The builder receives the text "llkx_core.db", the number 1 and three
 * callbacks: one calls enableWriteAheadLogging on the underlying database, one has an empty body
 * for version changes, and one logs the name of each table it is given.
 */
package com.gardarel.llkx.database;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DatabaseHelper {

    private static DatabaseHelper instance;

    private DbManager database;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    private DatabaseHelper() {
        database = x.getDb(new DbManager.DaoConfig()
                .setDbName("llkx_core.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        Log.i("JkdDBConfig","onTableCreated："+table.getName());
                    }
                }));
    }



    public DbManager getDatabase() {
        return database;
    }



}
