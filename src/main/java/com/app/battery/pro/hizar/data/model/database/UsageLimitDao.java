/*
 * Persists per-package usage limits in the usage_limit table and maps rows to UsageLimitBean and
 * back. saveItem calls findItemByPkg first and inserts only when no row for that package exists.
 * updateUsageLimit then changes a row by its id, which callers must get from findItemByPkg or
 * findAllItems because saveItem does not write the new id back. Only findAllItems holds the
 * dbHelper lock while it reads.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:每日使用限制
 */

public final class UsageLimitDao extends BaseDao<UsageLimitBean> {

    @Override
    public final void createTable(SQLiteDatabase db) {
        // pkg is the only nullable column and has no unique constraint, so one row per package is
        // kept only by the check in saveItem. The four time columns are not null, and the bean's
        // long fields always supply a value for them.
        db.execSQL("create table usage_limit(id integer primary key not null, daily_last_time_remind_timestamp integer not null,daily_time_limit integer not null, week_last_time_remind_timestamp integer not null,week_time_limit integer not null, pkg text)");
    }

    /**
     * Removes every row whose pkg equals packageName, not just the first.
     */
    public final void deleteItem(String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("usage_limit", "pkg=?", new String[]{packageName});
    }

    public final List<UsageLimitBean> findAllItems() {
        // Holds the dbHelper lock for the whole read, so it does not overlap other code that
        // synchronizes on the same object.
        synchronized (dbHelper) {
            List<UsageLimitBean> list = new ArrayList<UsageLimitBean>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("usage_limit", null, null, null, null, null, null, null);
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UsageLimitBean item = new UsageLimitBean();
                item.id = cursor.getLong(cursor.getColumnIndex("id"));
                item.dailyLastRemindTime = cursor.getLong(cursor.getColumnIndex("daily_last_time_remind_timestamp"));
                item.dailyTimeLimit = cursor.getLong(cursor.getColumnIndex("daily_time_limit"));
                item.weekLastRemindTime = cursor.getLong(cursor.getColumnIndex("week_last_time_remind_timestamp"));
                item.weekTimeLimit = cursor.getLong(cursor.getColumnIndex("week_time_limit"));
                item.packageName = cursor.getString(cursor.getColumnIndex("pkg"));
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Returns null when no row matches. If several rows share the package, only the first one the
     * query returns is read.
     */
    public final UsageLimitBean findItemByPkg(String pkg) {
        UsageLimitBean item = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("usage_limit", null, "pkg=?",
                new String[]{pkg}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return item;
        } else {
            item = new UsageLimitBean();
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
            item.dailyLastRemindTime = cursor.getLong(cursor.getColumnIndex("daily_last_time_remind_timestamp"));
            item.dailyTimeLimit = cursor.getLong(cursor.getColumnIndex("daily_time_limit"));
            item.weekLastRemindTime = cursor.getLong(cursor.getColumnIndex("week_last_time_remind_timestamp"));
            item.weekTimeLimit = cursor.getLong(cursor.getColumnIndex("week_time_limit"));
            item.packageName = cursor.getString(cursor.getColumnIndex("pkg"));
            cursor.close();
            return item;
        }
    }

    public final void saveItem(UsageLimitBean item) {
        // A second save for the same package is ignored even if its limits differ;
        // updateUsageLimit is the way to change them. The id column is left out so SQLite assigns
        // it.
        if (findItemByPkg(item.packageName) == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("daily_last_time_remind_timestamp", item.dailyLastRemindTime);
            values.put("daily_time_limit", item.dailyTimeLimit);
            values.put("week_last_time_remind_timestamp", item.weekLastRemindTime);
            values.put("week_time_limit", item.weekTimeLimit);
            values.put("pkg", item.packageName);
            db.insert("usage_limit", null, values);
        }
    }

    public final int updateUsageLimit(UsageLimitBean limitBean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("daily_last_time_remind_timestamp", limitBean.dailyLastRemindTime);
        values.put("daily_time_limit", limitBean.dailyTimeLimit);
        values.put("week_last_time_remind_timestamp", limitBean.weekLastRemindTime);
        values.put("week_time_limit", limitBean.weekTimeLimit);
        values.put("pkg", limitBean.packageName);
        // Returns the number of rows changed, 0 if the id matches no row. pkg is rewritten as
        // well, so a changed packageName moves the limit to another package.
        return db.update("usage_limit", values, "id=" + limitBean.id, null);
    }


}
