/*
 * Opens the SQLite file user.db at version 1 through a nested SQLiteOpenHelper. That helper's
 * onCreate and onUpgrade run the SQL arrays a subclass supplies. The constructor fetches both
 * arrays before it builds the helper, and it never opens db, so a subclass has to assign it.
 */
package com.syrelia.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabase {
    protected DbHelper helper;//SQLiteOpenHelper子类，能够管理数据库的创建和版本的更新。
    protected SQLiteDatabase db;//数据库操作类，执行插入，删除，更新，查询等操作。
    private int version = 1;
    private String dbName = "user.db";
    private String[] createSql;
    private String[] upgradeSql;

    public BaseDatabase(Context context) {
        // These abstract calls run inside the superclass constructor, before any subclass field
        // initialisers, so implementations must not depend on their own instance state.
        createSql = getCreateStatements(context);
        upgradeSql = getUpgradeStatements(context);
        helper = new DbHelper(context, dbName, null, version);//初始化数据库
    }

    protected abstract String[] getCreateStatements(Context context);

    protected abstract String[] getUpgradeStatements(Context context);

    class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //创建数据库  sql 语句工具
            for (int i = 0; i < createSql.length; i++) {
                // Statements run in array order, and a failing one throws out of onCreate, so the
                // remaining statements do not run.
                db.execSQL(createSql[i]);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //升级数据库  sql 语句工具
            for (int i = 0; i < upgradeSql.length; i++) {
                // The same statements run for every version jump, because oldVersion and
                // newVersion are never consulted.
                db.execSQL(upgradeSql[i]);
            }
        }
    }
}
