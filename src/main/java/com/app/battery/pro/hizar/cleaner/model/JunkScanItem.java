/*
 * Holds a name resource id and two sizes, and converts them to and from a flat JSON object whose
 * id key is spelled nameResID.
 */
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
     * All three keys are required and read in order. A missing key stops parsing, and the fields
     * not yet read stay 0.
     */
    public JunkScanItem(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.nameResId = jsonObject.getInt("nameResID");
            this.size = jsonObject.getLong("size");
            this.titleSize = jsonObject.getLong("titleSize");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nameResID", this.nameResId);
            jsonObject.put("size", this.size);
            jsonObject.put("titleSize", this.titleSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public final String toString() {
        return "JunkScanItem{nameResID=" + this.nameResId + ", size=" + this.size + ", titleSize=" + this.titleSize + '}';
    }
}
