/*
 * Groups JunkItemNode entries under a JunkScanItem header, and that header's size is kept as the
 * running total of item sizes. The two add methods either merge an incoming node into a matching
 * item or append it, and they raise the header total by the same amount. The remove methods lower
 * it. displayItems is a visible copy of items that open, close and setItems manage. The add
 * methods leave it alone. The section round-trips through JSON, with each item written as a
 * string.
 */
package com.app.battery.pro.hizar.cleaner.model;

import android.text.TextUtils;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.bean.JunkListModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JunkSection {
    public int checkType;
    /**
     * Header whose size the add and remove methods adjust, so it must be set before any of them is
     * called.
     */
    JunkScanItem content;
    /**
     * Filled only by open and setItems and emptied by close; adding or appending items never
     * changes it.
     */
    protected List<JunkItemNode> displayItems;
    public List<JunkItemNode> items;
    public boolean checkStatus;
    public boolean openStatus;

    public JunkSection() {
        this.checkType = 0;
        this.checkStatus = false;
        this.openStatus = true;
        this.items = new ArrayList();
        this.displayItems = new ArrayList();
    }

    /**
     * Items are rebuilt from the string elements of the items array. displayItems starts empty
     * even when openStatus is true. If parsing fails before items is assigned, items stays null.
     */
    public JunkSection(String json) {
        this.checkType = 0;
        this.checkStatus = false;
        this.openStatus = true;
        try {
            JSONObject jSONObject = new JSONObject(json);
            if (jSONObject.has("checkType")) {
                this.checkType = jSONObject.getInt("checkType");
            }
            if (jSONObject.has("content")) {
                this.content = new JunkScanItem(jSONObject.getString("content"));
            }
            if (jSONObject.has("checkStatus")) {
                this.checkStatus = jSONObject.getBoolean("checkStatus");
            }
            if (jSONObject.has("openStatus")) {
                this.openStatus = jSONObject.getBoolean("openStatus");
            }
            this.items = new ArrayList();
            if (jSONObject.has("items")) {
                JSONArray jSONArray = jSONObject.getJSONArray("items");
                for (int i = 0; i < jSONArray.length(); i++) {
                    this.items.add(new JunkItemNode(jSONArray.getString(i)));
                }
            }
            this.displayItems = new ArrayList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a child detail from the node's content. It merges into the first displayMode 1 item
     * whose content matches, or else appends the node itself with the detail as its only child.
     * Every true return adds the node's content.size to the section total.
     */
    public final boolean addExpandableItem(JunkItemNode junkItemNode) {
        JunkListModel nodeContent = junkItemNode.getContent();
        JunkListDetail detail = new JunkListDetail();
        detail.icon = nodeContent.icon;
        detail.isMustSelect = true;
        detail.size = nodeContent.size;
        detail.isSelected = nodeContent.isSelected;
        detail.isRegex = nodeContent.isRegex;
        // Only regex details get a path list and carry the source regex.
        if (detail.isRegex) {
            detail.initList();
            detail.regexString = nodeContent.regex;
        }
        // Uses the package description as the memo, falling back to the app name when the
        // description is null or empty.
        detail.memo = TextUtils.isEmpty(nodeContent.packageDescription) ? nodeContent.appName : nodeContent.packageDescription;
        detail.path = nodeContent.path;
        // Only the first item with displayMode 1 and matching content is considered, because every
        // branch inside it returns.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).content.displayMode == 1) {
                JunkItemNode item = this.items.get(i);
                JunkListModel itemContent = item.getContent();
                if (itemContent.match(nodeContent)) {
                    List<JunkListDetail> expandableContent = item.getExpandableContent();
                    int size = expandableContent.size();
                    int childIndex = 0;
                    boolean differs = false;
                    while (childIndex < size) {
                        JunkListDetail child = expandableContent.get(childIndex);
                        if (detail.isRegex) {
                            // Same regex group: record the new path once
                            if (!TextUtils.isEmpty(child.path) && !TextUtils.isEmpty(detail.path) && !TextUtils.isEmpty(detail.regexString) && !TextUtils.isEmpty(child.regexString) && detail.regexString.equals(child.regexString) && child.pathList != null) {
                                if (child.pathList.contains(detail.path)) {
                                    return false;
                                }
                                child.pathList.add(detail.path);
                                // Three totals grow by the same amount: the section header, the
                                // group child and the item. For example, a node of size 100 adds
                                // 100 to each.
                                getContent().size += nodeContent.size;
                                child.size += nodeContent.size;
                                itemContent.size += nodeContent.size;
                                return true;
                            }
                        } else if (!TextUtils.isEmpty(child.path) && detail.path != null) {
                            if (child.path.equals(detail.path)) {
                                return false;
                            }
                            differs = true;
                        }
                        childIndex++;
                    }
                    // No child took the detail. A regex detail starts a new group holding its own
                    // path. A non-regex one is added when its path differs from every child's
                    // path; otherwise it adds nothing and returns false, for example when the
                    // item has no children.
                    if (differs) {
                        getContent().size += nodeContent.size;
                        itemContent.size += nodeContent.size;
                        item.add(detail);
                        return true;
                    }
                    if (detail.isRegex) {
                        detail.initList();
                        getContent().size += nodeContent.size;
                        itemContent.size += nodeContent.size;
                        detail.pathList.add(detail.path);
                        item.add(detail);
                        return true;
                    }
                    return false;
                }
            }
        }
        // No item matched, so the node becomes a new item with the detail as its only child. Its
        // child list must already exist, as it does for a node built with mode 1.
        if (detail.isRegex) {
            detail.initList();
            detail.pathList.add(detail.path);
        }
        // The node's own content size is left as is because it already equals the detail's size;
        // only the section total grows.
        getContent().size += nodeContent.size;
        junkItemNode.add(detail);
        this.items.add(junkItemNode);
        return true;
    }

    public final boolean addJunkItem(JunkItemNode junkItemNode) {
        boolean merged = false;
        boolean found = false;
        Iterator<JunkItemNode> it = this.items.iterator();
        // Stops at the first matching item; returns whether anything was merged or added
        while (it.hasNext()) {
            JunkItemNode next = it.next();
            // Type 5 matches only on equal non-empty paths. A match changes nothing, so the
            // duplicate is dropped and false is returned.
            if (junkItemNode.getContent().junkType == 5) {
                if (TextUtils.isEmpty(next.getContent().path) || TextUtils.isEmpty(junkItemNode.getContent().path) || !next.getContent().path.equals(junkItemNode.getContent().path)) {
                    continue;
                }
            } else if (junkItemNode.getContent().junkType == 3) {
                // Type 3 matches on equal app names and needs a non-empty incoming path. For
                // example, an item of size 50 with paths [a] plus an incoming b of size 20 becomes
                // size 70 with paths [a, b], the section grows by 20, and the result is true.
                // Another a returns false.
                if (TextUtils.isEmpty(junkItemNode.getContent().path) || junkItemNode.getContent().appName == null || next.getContent().appName == null || !next.getContent().appName.equals(junkItemNode.getContent().appName)) {
                    continue;
                }
                List<String> residualPaths = next.getContent().junkResidualPathList;
                if (!residualPaths.contains(junkItemNode.getContent().path)) {
                    next.getContent().size += junkItemNode.getContent().size;
                    getContent().size += junkItemNode.getContent().size;
                    residualPaths.add(junkItemNode.getContent().path);
                    merged = true;
                }
            } else if (junkItemNode.getContent().packageName != null) {
                if (!junkItemNode.getContent().packageName.equals(next.getContent().packageName)) {
                    continue;
                }
            } else {
                if (junkItemNode.getContent().appName == null || !junkItemNode.getContent().appName.equals(next.getContent().appName)) {
                    continue;
                }
                // For systemType 4, folder sets merge only when the incoming set has a folder not
                // already present. The full incoming size is added even if some of its folders
                // overlap.
                if (next.getContent().systemType == 4 && junkItemNode.getContent().otherCacheFolderSet != null && !next.getContent().otherCacheFolderSet.containsAll(junkItemNode.getContent().otherCacheFolderSet)) {
                    next.getContent().otherCacheFolderSet.addAll(junkItemNode.getContent().otherCacheFolderSet);
                    getContent().size += junkItemNode.getContent().size;
                    next.getContent().size += junkItemNode.getContent().size;
                    merged = true;
                }
            }
            found = true;
            break;
        }
        // No item matched: the node is appended and its size added to the section.
        if (!found) {
            getContent().size += junkItemNode.getContent().size;
            this.items.add(junkItemNode);
            return true;
        }
        return merged;
    }

    public final void close() {
        this.openStatus = false;
        this.displayItems.clear();
    }

    public final JunkScanItem getContent() {
        return this.content;
    }

    public final List<JunkItemNode> getDisplayItems() {
        return this.displayItems;
    }

    public final List<JunkItemNode> getItems() {
        return this.items;
    }

    /**
     * Sums only items whose checkType is above 0, without using the header total. For example,
     * items (checkType 1, size 30), (0, 50) and (2, 20) give 50.
     */
    public final long getSelectedJunkSize() {
        long total = 0;
        for (JunkItemNode junkItemNode : this.items) {
            total = junkItemNode.checkType > 0 ? junkItemNode.getContent().size + total : total;
        }
        return total;
    }

    public final boolean isOpenStatus() {
        return this.openStatus;
    }

    /**
     * Appends without clearing, so displayItems should be empty beforehand, as close and the
     * constructors leave it.
     */
    public final void open() {
        this.openStatus = true;
        this.displayItems.addAll(this.items);
    }

    /**
     * An out-of-range index throws from items before the header is changed. The same index is then
     * removed from displayItems, which assumes the two lists line up. A failure there is ignored.
     */
    public final void remove(int i) {
        JunkItemNode removed = this.items.remove(i);
        getContent().size -= removed.getContent().size;
        try {
            if (this.openStatus) {
                this.displayItems.remove(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The header shrinks only when the node was actually in items.
     */
    public final boolean remove(JunkItemNode junkItemNode) {
        if (this.openStatus) {
            this.displayItems.remove(junkItemNode);
        }
        boolean removed = this.items.remove(junkItemNode);
        if (removed) {
            getContent().size -= junkItemNode.getContent().size;
        }
        return removed;
    }

    public final void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public final void setContent(JunkScanItem junkScanItem) {
        this.content = junkScanItem;
    }

    /**
     * Stores the given list itself, and the header size is not recalculated from it.
     */
    public final void setItems(List<JunkItemNode> items) {
        this.items = items;
        this.displayItems.clear();
        if (this.openStatus) {
            this.displayItems.addAll(items);
        }
    }

    /**
     * content must be non-null. displayItems is not saved; the constructor rebuilds it empty.
     */
    public final String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("checkType", this.checkType);
            jSONObject.put("content", this.content.toJson());
            jSONObject.put("checkStatus", this.checkStatus);
            jSONObject.put("openStatus", this.openStatus);
            JSONArray jSONArray = new JSONArray();
            for (JunkItemNode junkItemNode : this.items) {
                jSONArray.put(junkItemNode.toJson());
            }
            jSONObject.put("items", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    @Override
    public final String toString() {
        return "JunkSectionItemNode{checkType=" + this.checkType + ", content=" + this.content + ", checkStatus=" + this.checkStatus + ", items=" + this.items + ", displayItems=" + this.displayItems + ", openStatus=" + this.openStatus + '}' + '\n';
    }
}
