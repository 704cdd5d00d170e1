/*
 * Plain holder for an x and y float offset, both zero by default.
 */
package com.app.battery.pro.hizar.bean;

public final class PowerOffset {
    public float offsetX;
    public float offsetY;
}
