// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;
import android.view.View;

public class qo extends View {
    private final EventBus eventBus = new EventBus();

    public qo(Context context) { super(context); }

    public EventBus getEventBus() { return eventBus; }
}
