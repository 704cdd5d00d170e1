package com.app.battery.pro.hizar.cleaner.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class JunkScanItem {
    public int nameResId;
    public long size;
    public long titleSize;

    public JunkScanItem() {
    }

    /**
     * Reading stops at the first missing or malformed key. Fields read before it keep their values
     * and later ones stay 0; the exception is only logged.
     */
    public JunkScanItem(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // The key is spelled "nameResID", and toJson must write the same spelling.
            this.nameResId = jSONObject.getInt("nameResID");
            this.size = jSONObject.getLong("size");
            this.titleSize = jSONObject.getLong("titleSize");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("nameResID", this.nameResId);
            jSONObject.put("size", this.size);
            jSONObject.put("titleSize", this.titleSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    @Override
    public final String toString() {
        return "JunkScanItem{nameResID=" + this.nameResId + ", size=" + this.size + ", titleSize=" + this.titleSize + '}';
    }
}
