/*
 * Adds an integer level, zero by default, to the inherited title and summary.
 */
package com.app.battery.pro.hizar.bean;

public final class CountBean extends BaseBean {

    public int level = 0;
}
