// Stand-in for Facebook Audience Network SDK (public API): plain, no network.
package com.facebook.ads;

public interface Ad {
}
