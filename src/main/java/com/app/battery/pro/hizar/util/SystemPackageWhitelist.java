/*
 * Builds a set of package names: core platform and vendor components, followed by VPN apps.
 */
package com.app.battery.pro.hizar.util;

import java.util.HashSet;
import java.util.Set;

public final class SystemPackageWhitelist {

	/**
	 * the system packages we should always keep in mind
	 * @return set
	 */
	public static Set<String> getMustIgnoreSysPkg() {

		// A new HashSet is built on each call, giving callers constant-time contains checks and a
		// copy they can modify without affecting later calls.
		Set<String> set = new HashSet<String>();
		set.add("android");
		set.add("system");
		set.add("com.android.phone");
		set.add("com.android.smspush");
		set.add("com.android.providers.media");
		set.add("com.android.mms");
		set.add("com.android.providers.downloads");
		set.add("com.google.android.gms");
		set.add("com.android.musicfx");
		set.add("com.android.contacts");
		set.add("com.miui.core");
		set.add("com.android.providers.contacts");
		set.add("com.android.incallui");
		set.add("com.sec.android.app.launcher");
		set.add("com.osp.app.signin");
		set.add("com.sec.spp.push");
		set.add("com.sec.android.provider.logsprovider");
		set.add("com.lge.mrg.service");
		set.add("com.lge.ia.task.informant");
		// VPNs
		set.add("com.astrill.astrillvpn");
		set.add("com.github.shadowsocks");
		set.add("com.jrzheng.supervpnfree");
		set.add("net.openvpn.openvpn");
		set.add("com.easyovpn.easyovpn");
		set.add("org.hola");
		set.add("hotspotshield.android.vpn");
		set.add("com.freevpnintouch");
		set.add("com.aed.droidvpn");
		set.add("com.avast.android.vpn");
		set.add("com.player.spider");
		return set;
	}

}
