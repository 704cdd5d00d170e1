/*
 * Wraps a JunkListModel with a list of JunkListDetail children and a second list of the children
 * currently shown. The shown list follows the full list through add and remove only while
 * expandableStatus is true, and setExpandableStatus rebuilds or empties it. The node round-trips
 * through JSON: toJson writes content, status and children as nested JSON strings, and the String
 * constructor reads them back, leaving the shown list empty.
 */
package com.app.battery.pro.hizar.cleaner.model;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.bean.JunkListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JunkItemNode {
    public int checkType;
    public JunkListModel content;
    public List<JunkListDetail> expandableContent;
    public List<JunkListDetail> expandableDisplayContent;
    public boolean expandableStatus;

    /**
     * Leaves both child lists null, so add, remove and setExpandableStatus need the lists to be
     * assigned before they are called.
     */
    public JunkItemNode() {
        this.checkType = 0;
        this.content = null;
        this.expandableStatus = false;
    }

    /**
     * Only mode 1 creates the child lists; any other mode leaves them null, as the no-argument
     * constructor does.
     */
    public JunkItemNode(int mode) {
        this.checkType = 0;
        this.content = null;
        this.expandableStatus = false;
        if (mode == 1) {
            this.expandableContent = new ArrayList();
            this.expandableDisplayContent = new ArrayList();
        }
    }

    /**
     * Keys that are absent keep their defaults. The shown list always starts empty, even when
     * expandableStatus is read as true, until setExpandableStatus is called. If parsing fails, the
     * stack trace is printed and the fields read so far are kept.
     */
    public JunkItemNode(String json) {
        this.checkType = 0;
        this.content = null;
        this.expandableStatus = false;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("checkType")) {
                this.checkType = jsonObject.getInt("checkType");
            }
            if (jsonObject.has("content")) {
                // content is stored as a string holding JSON, matching the content.toJson() string
                // that toJson writes.
                this.content = new JunkListModel(jsonObject.getString("content"));
            }
            if (jsonObject.has("expandableStatus")) {
                this.expandableStatus = jsonObject.getBoolean("expandableStatus");
            }
            if (jsonObject.has("expandableContent")) {
                JSONArray jsonArray = jsonObject.getJSONArray("expandableContent");
                this.expandableContent = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.expandableContent.add(new JunkListDetail(jsonArray.getString(i)));
                }
            }
            this.expandableDisplayContent = new ArrayList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void add(JunkListDetail junkListDetail) {
        this.expandableContent.add(junkListDetail);
        if (this.expandableStatus) {
            this.expandableDisplayContent.add(junkListDetail);
        }
    }

    public final JunkListModel getContent() {
        return this.content;
    }

    public final List<JunkListDetail> getExpandableContent() {
        return this.expandableContent;
    }

    public final List<JunkListDetail> getExpandableDiaplayContent() {
        return this.expandableDisplayContent;
    }

    public final boolean isExpandableStatus() {
        return this.expandableStatus;
    }

    /**
     * Removes the first equal entry from the full list and, while expanded, from the shown list.
     */
    public final void remove(JunkListDetail junkListDetail) {
        this.expandableContent.remove(junkListDetail);
        if (this.expandableStatus) {
            this.expandableDisplayContent.remove(junkListDetail);
        }
    }

    public final void setContent(JunkListModel junkListModel) {
        this.content = junkListModel;
    }

    /**
     * For example, with three children, expanding makes the shown list those same three, and
     * collapsing leaves it empty. Clearing first keeps repeated expands from adding duplicates.
     */
    public final void setExpandableStatus(boolean expanded) {
        this.expandableStatus = expanded;
        if (expanded) {
            this.expandableDisplayContent.clear();
            this.expandableDisplayContent.addAll(this.expandableContent);
            return;
        }
        this.expandableDisplayContent.clear();
    }

    /**
     * content must be non-null here. A null child list is written as an empty array, so reading
     * the result back gives a node with an empty list, not a null one.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("checkType", this.checkType);
            jsonObject.put("content", this.content.toJson());
            jsonObject.put("expandableStatus", this.expandableStatus);
            JSONArray jsonArray = new JSONArray();
            if (this.expandableContent != null) {
                for (JunkListDetail junkListDetail : this.expandableContent) {
                    jsonArray.put(junkListDetail.toJson());
                }
            }
            jsonObject.put("expandableContent", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public final String toString() {
        return "JunkItemNode{checkType=" + this.checkType + ", content=" + this.content + "\n, expandableContent=" + this.expandableContent + "\n, expandableDiaplayContent=" + this.expandableDisplayContent + "\n, expandableStatus=" + this.expandableStatus + '}';
    }
}
