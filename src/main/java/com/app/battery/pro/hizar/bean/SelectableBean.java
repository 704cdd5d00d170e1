/*
 * Abstract titled bean that adds an isSelected flag, false by default.
 */
package com.app.battery.pro.hizar.bean;

public abstract class SelectableBean extends BaseBean {

    public boolean isSelected = false;
}
