/*
 * Models one feedback option that can hold child options of the same type, so the options form a
 * tree. Each node has a code, a title, an optional tag with its own hasTag flag, and a checked
 * flag that starts false and is changed through setChecked.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class FeedbackOptionBean implements JsonBean {
    /**
     * Starts false on construction and is not tied to the state of any child option.
     */
    private boolean checked = false;
    /**
     * Null when absent. Code that walks the tree must stop on null as well as on empty lists.
     */
    private List<FeedbackOptionBean> childOptions;
    private int code;
    /**
     * Set independently of tag, so hasTag can be true while tag is null, or false while tag holds
     * a value.
     */
    private boolean hasTag;
    private String tag;
    private String title;

    public final boolean getChecked() {
        return this.checked;
    }

    public final List<FeedbackOptionBean> getChildOptions() {
        return this.childOptions;
    }

    public final int getCode() {
        return this.code;
    }

    public final boolean getHasTag() {
        return this.hasTag;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setChildOptions(List<FeedbackOptionBean> childOptions) {
        this.childOptions = childOptions;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setHasTag(boolean hasTag) {
        this.hasTag = hasTag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
