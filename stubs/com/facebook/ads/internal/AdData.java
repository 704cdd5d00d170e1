// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdData implements Serializable {
    private final List<AdUnit> adUnits = new ArrayList<>();
    private AdAsset adContent;
    private String placementId;
    private transient Object config;

    public static AdData fromJson(JSONObject json, Context context) { return new AdData(); }

    public AdAsset getAdContent() { return adContent; }

    public List<AdUnit> getAdUnits() { return adUnits; }

    public void setConfig(Object config) { this.config = config; }

    public void setPlacementId(String placementId) { this.placementId = placementId; }
}
