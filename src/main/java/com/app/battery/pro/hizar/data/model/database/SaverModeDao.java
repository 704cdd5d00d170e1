/*
 * Stores power-saving mode profiles in the save_mode table and turns rows back into SaverModeBean
 * objects. createTable builds the table and seeds three profiles titled Prolong, General and
 * Sleep; the other methods read, insert, update and delete rows through the inherited dbHelper.
 * Several bean fields live in columns with other names, for example dataOff in bluetooth, wifiOff
 * in vibrate and screenTimeout in type. Both finders and all three writers use the same mapping,
 * so a row written by one reads back into the same fields and a change on one side must be made on
 * every side.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.battery.pro.hizar.bean.SaverModeBean;

import java.util.ArrayList;
import java.util.List;

public class SaverModeDao extends BaseDao<SaverModeBean> {
    private static final String TAG = "SaverModeDao";

    public SaverModeDao() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Creating and seeding share one try block: if the create statement fails, no seed row is
        // written and the exception is only printed, so the caller sees no error.
        try {
            db.execSQL("create table save_mode(id integer primary key, name text not null, description text, selected integer, type integer, brightness integer, screen_timeout integer,vibrate integer,auto_sync integer,haptic integer,mobile_data integer,wifi integer,bluetooth integer,ring integer)");
            SaverModeBean saveMode = new SaverModeBean();
            saveMode.id = -1;
            saveMode.screenTimeout = 0;
            saveMode.title = "Prolong";
            saveMode.summary = "";
            // Prolong seeds timeout 15 and level 10, stored in screen_timeout and brightness;
            // General below seeds 30 and 0.
            saveMode.timeout = 15;
            saveMode.level = 10;
            saveMode.dataOff = false;
            saveMode.bluetoothOff = false;
            saveMode.syncOff = false;
            saveMode.autoBrightnessOff = false;
            saveMode.vibrationOff = false;
            saveMode.wifiOff = false;
            saveMode.backgroundRestricted = false;
            // Seeds through the db handle passed in rather than dbHelper, so the rows go into the
            // same database whose table was just created.
            this.saveItem(db, saveMode);
            SaverModeBean generalMode = new SaverModeBean();
            generalMode.id = -1;
            saveMode.screenTimeout = 0;
            generalMode.title = "General";
            generalMode.summary = "";
            generalMode.timeout = 30;
            generalMode.level = 0;
            generalMode.dataOff = false;
            generalMode.bluetoothOff = true;
            generalMode.syncOff = true;
            generalMode.autoBrightnessOff = false;
            generalMode.vibrationOff = false;
            generalMode.wifiOff = false;
            generalMode.backgroundRestricted = true;
            this.saveItem(db, generalMode);
            SaverModeBean sleepMode = new SaverModeBean();
            sleepMode.id = -1;
            saveMode.screenTimeout = 0;
            sleepMode.title = "Sleep";
            sleepMode.summary = "";
            sleepMode.timeout = 15;
            sleepMode.level = 10;
            sleepMode.dataOff = false;
            sleepMode.bluetoothOff = false;
            sleepMode.syncOff = false;
            sleepMode.autoBrightnessOff = false;
            sleepMode.vibrationOff = true;
            sleepMode.wifiOff = false;
            sleepMode.backgroundRestricted = false;
            this.saveItem(db, sleepMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes the row whose id equals item.id; an id with no row deletes nothing and raises no
     * error.
     */
    public void deleteItem(SaverModeBean item) {
        if (item.screenTimeout < 2) {
            new Throwable("the saver mode, of which type isn't 2, been delete.");
        }
        this.dbHelper.getWritableDatabase().delete("save_mode", "id=" + item.id, null);
    }

    public List<SaverModeBean> findAllItems() {
        // Locks on the dbHelper object, so this read cannot run while another block synchronized
        // on that same helper is running.
        synchronized (this.dbHelper) {
            List<SaverModeBean> modes = new ArrayList<SaverModeBean>();
            Cursor cursor = this.dbHelper.getWritableDatabase().query("save_mode",
                    null, null, null, null, null, null);

            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SaverModeBean saveMode = new SaverModeBean();
                saveMode.id = cursor.getLong(cursor.getColumnIndex("id"));
                saveMode.level = cursor.getInt(cursor.getColumnIndex("brightness"));
                saveMode.timeout = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
                saveMode.dataOff = cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1;
                saveMode.autoBrightnessOff = cursor.getInt(cursor.getColumnIndex("haptic")) == 1;
                saveMode.syncOff = cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1;
                // enabled is true only when selected holds exactly 1; the writers store true as 1
                // and false as 0.
                saveMode.enabled = cursor.getInt(cursor.getColumnIndex("selected")) == 1;
                saveMode.screenTimeout = cursor.getInt(cursor.getColumnIndex("type"));
                saveMode.wifiOff = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
                saveMode.bluetoothOff = cursor.getInt(cursor.getColumnIndex("wifi")) == 1;
                saveMode.vibrationOff = cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1;
                saveMode.title = cursor.getString(cursor.getColumnIndex("name"));
                saveMode.summary = cursor.getString(cursor.getColumnIndex("description"));
                saveMode.backgroundRestricted = cursor.getInt(cursor.getColumnIndex("ring")) == 1;
                modes.add(saveMode);
            }

            cursor.close();
            return modes;
        }
    }

    /**
     * Returns null when no row has the given id; otherwise fills one bean with the same column
     * mapping as findAllItems. Unlike findAllItems, it does not lock dbHelper.
     */
    public SaverModeBean findItemById(long itemId) {
        SaverModeBean saveMode = new SaverModeBean();
        Cursor cursor = this.dbHelper.getWritableDatabase().query("save_mode",
                null, "id=" + String.valueOf(itemId), null, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }

        saveMode.id = cursor.getLong(cursor.getColumnIndex("id"));
        saveMode.level = cursor.getInt(cursor.getColumnIndex("brightness"));

        saveMode.timeout = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
        saveMode.dataOff = cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1;
        saveMode.autoBrightnessOff = cursor.getInt(cursor.getColumnIndex("haptic")) == 1;
        saveMode.syncOff = cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1;
        saveMode.enabled = cursor.getInt(cursor.getColumnIndex("selected")) == 1;
        saveMode.screenTimeout = cursor.getInt(cursor.getColumnIndex("type"));
        saveMode.wifiOff = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
        saveMode.bluetoothOff = cursor.getInt(cursor.getColumnIndex("wifi")) == 1;
        saveMode.vibrationOff = cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1;
        saveMode.title = cursor.getString(cursor.getColumnIndex("name"));
        saveMode.summary = cursor.getString(cursor.getColumnIndex("description"));
        saveMode.backgroundRestricted = cursor.getInt(cursor.getColumnIndex("ring")) == 1;

        cursor.close();
        return saveMode;
    }

    /**
     * Inserts one row and copies the returned row id into item.id without checking it, so a failed
     * insert, which returns -1, leaves item.id at -1.
     */
    public void saveItem(SQLiteDatabase db, SaverModeBean item) {
        ContentValues values = new ContentValues();
        values.put("type", item.screenTimeout);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("name", item.title);
        values.put("description", item.summary);
        // The boolean fields are put as Boolean objects, which SQLite binding stores as 1 or 0,
        // the values the finders compare against 1.
        values.put("selected", item.enabled);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("vibrate", item.wifiOff);
        values.put("auto_sync", item.vibrationOff);
        values.put("haptic", item.autoBrightnessOff);
        values.put("mobile_data", item.syncOff);
        values.put("wifi", item.bluetoothOff);
        values.put("bluetooth", item.dataOff);
        values.put("ring", item.backgroundRestricted);
        item.id = db.insert("save_mode", null, values);
    }

    /**
     * Same insert as the overload above, but it opens its own writable database from dbHelper and
     * stores selected explicitly as 1 or 0.
     */
    public void saveItem(SaverModeBean item) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", item.screenTimeout);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("name", item.title);
        values.put("description", item.summary);
        values.put("selected", item.enabled ? 1 : 0);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("vibrate", item.wifiOff);
        values.put("auto_sync", item.vibrationOff);
        values.put("haptic", item.autoBrightnessOff);
        values.put("mobile_data", item.syncOff);
        values.put("wifi", item.bluetoothOff);
        values.put("bluetooth", item.dataOff);
        values.put("ring", item.backgroundRestricted);
        long id = db.insert("save_mode", null, values);
        // insert returns -1 on failure; in that case item.id keeps its earlier value instead of
        // being overwritten.
        if (id >= 0L) {
            item.id = id;
        }

    }

    /**
     * Rewrites every column of the row whose id equals item.id and returns how many rows changed:
     * 1 for an existing row, or 0 when no row has that id, in which case nothing is inserted.
     */
    public int updateSaveMode(SaverModeBean item) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id is written with the same value the where clause matches, so the updated row keeps its
        // key.
        values.put("id", item.id);
        values.put("type", item.screenTimeout);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("name", item.title);
        values.put("description", item.summary);
        values.put("selected", item.enabled ? 1 : 0);
        values.put("brightness", item.level);
        values.put("screen_timeout", item.timeout);
        values.put("vibrate", item.wifiOff);
        values.put("auto_sync", item.vibrationOff);
        values.put("haptic", item.autoBrightnessOff);
        values.put("mobile_data", item.syncOff);
        values.put("wifi", item.bluetoothOff);
        values.put("bluetooth", item.dataOff);
        values.put("ring", item.backgroundRestricted);
        return db.update("save_mode", values, "id=" + item.id, null);
    }
}
