/*
 * Holds one content value of type T and an expanded flag that starts false.
 */
package com.app.battery.pro.hizar.cleaner.model;

public class TreeNode<T> {
    public boolean expanded = false;
    T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {

        this.content = content;
    }
}
