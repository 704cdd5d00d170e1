/*
 * A tree node that owns child nodes in two lists: every child added goes into items, but into
 * displayItems only while expandable is true.
 */
package com.app.battery.pro.hizar.cleaner.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandableList<T, E> extends TreeNode<T> {
    public boolean expandable = true;
    public List<TreeNode<E>> items = new ArrayList();
    protected List<TreeNode<E>> displayItems = new ArrayList();

    public void add(TreeNode<E> cleanItemNode) {
        this.items.add(cleanItemNode);
        if (this.expandable) {
            this.displayItems.add(cleanItemNode);
        }
    }

    public List<TreeNode<E>> getItems() {
        return this.items;
    }
}
