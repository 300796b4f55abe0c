/*
 * Lazily creates the single UserDatabase and opens its writable handle. It defines one mfuser
 * table, with an autoincrement id and a username column, and an empty upgrade list.
 */
package com.syrelia.sdk.db;

import android.content.Context;

/**
 * 用户数据库
 */
public class UserDatabase extends BaseDatabase {

    private static UserDatabase instance;

    public UserDatabase(Context context) {
        super(context);
    }

    /**
     * Only the Context of the first call is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseDatabase.class) {
                if (instance == null) {
                    instance = new UserDatabase(context);
                    if (instance.db == null || !instance.db.isOpen()) {
                        // Opening the writable database is what makes SQLiteOpenHelper run
                        // onCreate on first use, which creates the mfuser table.
                        instance.db = instance.helper.getWritableDatabase();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    protected String[] getCreateStatements(Context context) {
        return new String[]{"CREATE TABLE mfuser (id INTEGER PRIMARY KEY AUTOINCREMENT,username varchar(255))"};
    }

    @Override
    protected String[] getUpgradeStatements(Context context) {
        return new String[]{};
    }
}
