/*
 * Keeps whitelist entries in the white_list table. saveItem inserts a WhiteListBean, findAllItems
 * and findAllItemPkgName read the table back as beans or as bare package strings, and deleteItem
 * removes entries by package. The bean's packageinfo is stored in the packagenames column. Both
 * reads hold the dbHelper lock; the insert and delete do not.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :数据库表操作实现
 */
public class WhiteListDao extends BaseDao<WhiteListBean> {

    @Override
    public void createTable(SQLiteDatabase db) {
        // The schema allows null in packagenames and description, but saveItem stores an empty
        // string in place of a null packageinfo.
        db.execSQL("create table white_list(id integer primary key not null, timestamp integer not null," +
                "type integer not null, packagenames text, description text)");
    }

    public void deleteItem(String packagenames) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches packagenames exactly, so every row with that string is removed. An entry saved
        // with a null packageinfo holds "" and is removed only by passing "".
        db.delete("white_list", "packagenames=?", new String[]{packagenames});
    }

    public List<String> findAllItemPkgName() {
        synchronized (dbHelper) {
            List<String> list = new ArrayList<String>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("white_list", null, null, null, null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Rows saved with a null packageinfo appear here as empty strings. Duplicates stay
                // in the list, since saveItem does not check for them.
                list.add(cursor.getString(cursor.getColumnIndex("packagenames")));
                cursor.moveToNext();
            }

            cursor.close();
            return list;
        }
    }

    public List<WhiteListBean> findAllItems() {
        synchronized (dbHelper) {
            List<WhiteListBean> list = new ArrayList<WhiteListBean>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("white_list", null, null, null, null, null, null, null);
            cursor.moveToFirst();

            // An empty table leaves the cursor after the last row at once, giving an empty list.
            while (!cursor.isAfterLast()) {
                WhiteListBean item = new WhiteListBean();
                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                item.setPackageinfo(cursor.getString(cursor.getColumnIndex("packagenames")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * No existence check, unlike UsageLimitDao.saveItem, so each call adds a new row. The item
     * takes the new row id (-1 if the insert fails).
     */
    public void saveItem(WhiteListBean item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", item.getTimestamp());
        values.put("type", item.getType());
        values.put("packagenames", item.getPackageinfo()==null?"":item.getPackageinfo());
        values.put("description", item.getDescription());
        item.setId(db.insert("white_list", null, values));
    }

}
