// Stand-in for Facebook Audience Network SDK (public API): plain, no network.
package com.facebook.ads;

public enum VideoStartReason { NOT_STARTED, USER_STARTED, AUTO_STARTED }
