/*
 * Describes one junk-cleaning entry (an app or path, its size, selection and whitelist state, an
 * advice code and several lists of paths) and converts it to and from a JSON string. toJson and
 * the String constructor use the same keys, including mJunkType and mJunkResidualPathList, so an
 * entry can be stored as text and rebuilt. getAdvice turns an advice code into a localized label,
 * and match compares entries by package name.
 */
package com.app.battery.pro.hizar.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.app.battery.pro.hizar.q.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JunkListModel {

    /**
     * Both icon fields exist only in memory: neither toJson nor the JSON constructor touches them,
     * so a rebuilt entry has both null.
     */
    public Bitmap icon;
    public Drawable iconDrawable;
    public long size;
    public String packageName = "";
    public boolean isSelected;
    public String packageDescription;
    /**
     * The defaults 5 and 1 for junkType and displayMode survive only with the no-arg constructor
     * or when the JSON lacks the key.
     */
    public int junkType = 5;
    public String appName = "";
    public boolean inWhiteList;
    public String path;
    public int displayMode = 1;
    public int advice;
    public String regex = "";
    public int systemType = 0;
    /**
     * These lists stay null until assigned or read from JSON; toJson writes null as an empty
     * array, so after a round trip they become empty lists rather than null.
     */
    public ArrayList<String> emptyFolderSet;
    public ArrayList<String> otherCacheFolderSet;
    public ArrayList<String> logFileSet;
    public ArrayList<String> tempFileSet;
    public ArrayList<String> junkResidualPathList = null;
    public boolean isRegex = false;

    public JunkListModel() {
    }

    /**
     * Sets inWhiteList to false; displayMode, regex, systemType, isRegex and the lists keep their
     * field defaults.
     */
    public JunkListModel(int junkType, long size, String packageName, int advice, boolean check, String packageDescription, String appName, String path) {
        this.junkType = junkType;
        this.size = size;
        this.packageName = packageName;
        this.advice = advice;
        isSelected = check;
        this.packageDescription = packageDescription;
        this.appName = appName;
        inWhiteList = false;
        this.path = path;
    }

    /**
     * Every key is optional, and parsing stops at the first failing read while keeping fields
     * already set. For example, {"size":10,"mJunkType":"x"} sets size to 10, then getInt throws on
     * "x", so junkType stays 5 and everything after it keeps its default.
     */
    public JunkListModel(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("size")) {
                size = jsonObject.getLong("size");
            }
            if (jsonObject.has("packageName")) {
                packageName = jsonObject.getString("packageName");
            }
            if (jsonObject.has("isSelected")) {
                isSelected = jsonObject.getBoolean("isSelected");
            }
            if (jsonObject.has("packageDescription")) {
                packageDescription = jsonObject.getString("packageDescription");
            }
            // The key is mJunkType, not the field name; it must stay identical to the key toJson
            // writes for the value to round-trip.
            if (jsonObject.has("mJunkType")) {
                junkType = jsonObject.getInt("mJunkType");
            }
            if (jsonObject.has("appName")) {
                appName = jsonObject.getString("appName");
            }
            if (jsonObject.has("inWhiteList")) {
                inWhiteList = jsonObject.getBoolean("inWhiteList");
            }
            if (jsonObject.has("path")) {
                path =  jsonObject.getString("path");
            }
            if (jsonObject.has("displayMode")) {
                displayMode = jsonObject.getInt("displayMode");
            }
            if (jsonObject.has("advice")) {
                advice = jsonObject.getInt("advice");
            }
            if (jsonObject.has("regex")) {
                regex =  jsonObject.getString("regex");
            }
            if (jsonObject.has("systemType")) {
                systemType = jsonObject.getInt("systemType");
            }
            if (jsonObject.has("isRegex")) {
                isRegex = jsonObject.getBoolean("isRegex");
            }
            // A list is replaced with a fresh ArrayList only when its key is present: an empty
            // JSON array gives an empty list, an absent key leaves the field null.
            if (jsonObject.has("emptyFolderSet")) {
                JSONArray jsonArray = jsonObject.getJSONArray("emptyFolderSet");
                emptyFolderSet = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++) {
                    emptyFolderSet.add(jsonArray.getString(i));
                }
            }
            if (jsonObject.has("otherCacheFolderSet")) {
                JSONArray jsonArray = jsonObject.getJSONArray("otherCacheFolderSet");
                otherCacheFolderSet = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++) {
                    otherCacheFolderSet.add(jsonArray.getString(i));
                }
            }
            if (jsonObject.has("logFileSet")) {
                JSONArray jsonArray = jsonObject.getJSONArray("logFileSet");
                logFileSet = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++) {
                    logFileSet.add(jsonArray.getString(i));
                }
            }
            if (jsonObject.has("tempFileSet")) {
                JSONArray jsonArray = jsonObject.getJSONArray("tempFileSet");
                tempFileSet = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++) {
                    tempFileSet.add(jsonArray.getString(i));
                }
            }
            if (jsonObject.has("mJunkResidualPathList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("mJunkResidualPathList");
                junkResidualPathList = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++) {
                    junkResidualPathList.add(jsonArray.getString(i));
                }
            }

        } catch (Exception e) {
            // malformed input leaves the remaining fields at their defaults
        }
    }

    /**
     * The suffix is chosen by the argument, not by the advice field: 2 appends the clean string, 1
     * appends the keep string, and any other value returns the base advice string alone.
     */
    public final String getAdvice(Context context, int advice) {
        String advStr = context.getResources().getString(R.string.advice);
        if (2 == advice) {
            advStr += (context.getResources().getString(R.string.clean));
        } else if (1 == advice) {
            advStr += (context.getResources().getString(R.string.keep));
        }
        return advStr;
    }

    /**
     * Comparison uses String.equals, so it is case-sensitive and this entry's packageName must be
     * non-null.
     */
    public final boolean match(JunkListModel junkCacheChild) {
        return packageName.equals(junkCacheChild.packageName);
    }

    /**
     * Under org.json, putting a null value removes the key, so a null packageDescription or path
     * is left out and reads back as null. A JSONException is printed and whatever was built so far
     * is still returned.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("size", size);
            json.put("packageName", packageName);
            json.put("isSelected", isSelected);
            json.put("packageDescription", packageDescription);
            json.put("mJunkType", junkType);
            json.put("appName", appName);
            json.put("inWhiteList", inWhiteList);
            json.put("path", path);
            json.put("displayMode", displayMode);
            json.put("advice", advice);
            json.put("regex", regex);
            json.put("systemType", systemType);
            json.put("isRegex", isRegex);
            // One variable is reused for all five arrays; each null list is written as an empty
            // array, so every list key appears whenever no earlier put fails.
            JSONArray jsonArray = null;
            if (emptyFolderSet != null) {
                jsonArray = new JSONArray(emptyFolderSet);
            } else {
                jsonArray = new JSONArray();
            }
            json.put("emptyFolderSet", jsonArray);
            if (otherCacheFolderSet != null) {
                jsonArray = new JSONArray(otherCacheFolderSet);
            } else {
                jsonArray = new JSONArray();
            }
            json.put("otherCacheFolderSet", jsonArray);
            if (logFileSet != null) {
                jsonArray = new JSONArray(logFileSet);
            } else {
                jsonArray = new JSONArray();
            }
            json.put("logFileSet", jsonArray);
            if (tempFileSet != null) {
                jsonArray = new JSONArray(tempFileSet);
            } else {
                jsonArray = new JSONArray();
            }
            json.put("tempFileSet", jsonArray);
            if (junkResidualPathList != null) {
                jsonArray = new JSONArray(junkResidualPathList);
            } else {
                jsonArray = new JSONArray();
            }
            json.put("mJunkResidualPathList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Includes the icon references and breaks lines after several entries, so the result spans
     * multiple lines.
     */
    @Override
    public final String toString() {
        return "JunkListModel{" +
                "icon=" + icon +
                ", iconDraw=" + iconDrawable +
                ", size=" + size +
                ", packageName='" + packageName + "\n" +
                ", isSelected=" + isSelected +
                ", packageDescription='" + packageDescription + '\'' +
                ", mJunkType=" + junkType +
                ", appName='" + appName + '\'' +
                ", inWhiteList=" + inWhiteList +
                ", path='" + path + '\'' +
                ", displayMode=" + displayMode +
                ", advice=" + advice +
                ", regex='" + regex + '\'' +
                ", systemType=" + systemType +

                ", emptyFolderSet=" + emptyFolderSet + "\n" +
                ", otherCacheFolderSet=" + otherCacheFolderSet + "\n" +
                ", logFileSet=" + logFileSet + "\n" +
                ", tempFileSet=" + tempFileSet + "\n" +
                ", mJunkResidualPathList=" + junkResidualPathList + "\n" +
                ", isRegex=" + isRegex +
                '}';
    }
}
