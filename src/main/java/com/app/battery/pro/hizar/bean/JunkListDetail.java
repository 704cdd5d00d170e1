/*
 * Holds one list entry's memo, size, path, package, advice, selection, regex and white-list flags,
 * and converts it to and from a JSON string. The String constructor reads only the keys that are
 * present, so absent keys keep the field defaults. toJson writes the persisted fields back. The
 * icons are never written, so a JSON round trip loses them.
 */
package com.app.battery.pro.hizar.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JunkListDetail {
	public String memo;
	public long size;
	public boolean isSelected;
	public boolean isMustSelect;
	public String pkgName;
	public String path;
	public int advice;
	public Drawable iconDrawable;
	public Bitmap icon;

	public boolean isRegex = false;
	public String regexString = "";
	public ArrayList<String> pathList = null;

	public boolean isInWhiteList = false;

	/**
	 * Replaces pathList with a new empty list. The field starts null, so adding paths to an object
	 * made by the no-argument constructor would throw NullPointerException unless this runs first.
	 */
	public void initList() {
		pathList = new ArrayList<String>();
	}

	/**
	 * A parse failure is caught and printed, leaving the fields read before the failure plus
	 * defaults; for example, a bad pathList element after memo was read keeps memo.
	 */
	public JunkListDetail(String json) {
		try {
			final JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("memo")) {
				memo = jsonObject.getString("memo");
			}
			if (jsonObject.has("size")) {
				size = jsonObject.getLong("size");
			}
			if (jsonObject.has("isSelected")) {
				isSelected = jsonObject.getBoolean("isSelected");
			}
			if (jsonObject.has("isMustSelect")) {
				isMustSelect = jsonObject.getBoolean("isMustSelect");
			}
			if (jsonObject.has("pkgName")) {
				pkgName = jsonObject.getString("pkgName");
			}
			if (jsonObject.has("path")) {
				path = jsonObject.getString("path");
			}
			if (jsonObject.has("advice")) {
				advice = jsonObject.getInt("advice");
			}
			if (jsonObject.has("isRegex")) {
				isRegex = jsonObject.getBoolean("isRegex");
			}
			if (jsonObject.has("regexString")) {
				regexString = jsonObject.getString("regexString");
			}
			// pathList is created only when the key exists, so without it the field stays null.
			if (jsonObject.has("pathList")) {
				JSONArray jsonArray = jsonObject.getJSONArray("pathList");
				pathList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					pathList.add(jsonArray.getString(i));
				}
			}
			if (jsonObject.has("isInWhiteList")) {
				isInWhiteList = jsonObject.getBoolean("isInWhiteList");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JunkListDetail() {
	}

	/**
	 * JSONObject.put with a null value removes the key, so a null memo, path or regexString is
	 * left out of the output and stays null when read back.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memo", memo);
			jsonObject.put("size", size);
			jsonObject.put("isSelected", isSelected);
			jsonObject.put("isMustSelect", isMustSelect);
			// A null or empty pkgName is written as the empty string, so this key is always
			// present.
			jsonObject.put("pkgName", TextUtils.isEmpty(pkgName) ? ""
					: pkgName);
			jsonObject.put("path", path);
			jsonObject.put("advice", advice);
			jsonObject.put("isRegex", isRegex);
			jsonObject.put("regexString", regexString);
			jsonObject.put("isInWhiteList", isInWhiteList);

			// A null pathList is written as an empty array, so reading the JSON back gives an
			// empty list rather than null.
			JSONArray pathJsonArray = new JSONArray();
			if (pathList != null) {
				pathJsonArray = new JSONArray(pathList);
			}
			jsonObject.put("pathList", pathJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public String toString() {
		// Debug text that includes the icon objects but not isInWhiteList; it starts with a tab
		// and ends with a newline.
		return "\tJunkListDetail{" + "icon=" + icon + ", iconDrawable="
				+ iconDrawable + ", memo='" + memo + '\'' + ", size=" + size
				+ ", isSelected=" + isSelected + ", isMustSelect="
				+ isMustSelect + ", pkgName='" + pkgName + '\'' + ", path='"
				+ path + '\'' + ", advice=" + advice + ", isRegex=" + isRegex
				+ ", regexString='" + regexString + '\'' + ", pathList="
				+ pathList + '}' + '\n';
	}

}
