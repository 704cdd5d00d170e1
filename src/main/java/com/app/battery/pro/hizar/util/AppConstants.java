/*
 * Fills two shared, mutable lists once when the class loads: one package-name string, and the five
 * interval values 1, 5, 10, 30 and 60, kept in that ascending order.
 */
package com.app.battery.pro.hizar.util;

import java.util.ArrayList;
import java.util.List;

public final class AppConstants {
	
	public static final List<String> packageNames = new ArrayList<String>();
    static {
    	packageNames.add("com.app.battery.pro.hizar.q");
    }
    
    public static final List<Integer> intervalMinutes = new ArrayList<Integer>();
    static {
    	intervalMinutes.add(1);
    	intervalMinutes.add(5);
    	intervalMinutes.add(10);
    	intervalMinutes.add(30);
    	intervalMinutes.add(60);
    }

}
