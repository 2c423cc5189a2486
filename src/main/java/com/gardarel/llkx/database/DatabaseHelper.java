/*
 * Keeps one lazily created database handle, built once in the private constructor and returned
 * unchanged by getDatabase. The builder receives the text "llkx_core.db", the number 1 and three
 * callbacks: one calls enableWriteAheadLogging on the underlying database, one has an empty body
 * for version changes, and one logs the name of each table it is given.
 */
package com.gardarel.llkx.database;

import android.util.Log;

import org.b.a_2;
import org.b.c_2;
import org.b.d.d.e;

public class DatabaseHelper {

    private static DatabaseHelper instance;

    private org.b.a_2 database;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    private DatabaseHelper() {
        database = c_2.c(new a_2.a_3()
                .ap("llkx_core.db")
                .H(1)
                .a(new a_2.b_2() {
                    @Override
                    public void a(a_2 db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .a(new a_2.c() {
                    @Override
                    public void a(a_2 db, int oldVersion, int newVersion) {
                    }
                })
                .a(new a_2.d() {
                    @Override
                    public void a(org.b.a_2 db, e<?> table) {
                        Log.i("JkdDBConfig","onTableCreated："+table.getName());
                    }
                }));
    }



    public org.b.a_2 getDatabase() {
        return database;
    }



}
