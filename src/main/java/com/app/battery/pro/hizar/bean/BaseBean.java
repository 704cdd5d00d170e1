/*
 * Abstract serializable base that gives subclasses a title and a summary, both empty by default.
 */
package com.app.battery.pro.hizar.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
    public String summary = "";
    public String title = "";

    protected BaseBean() {
    }
}
