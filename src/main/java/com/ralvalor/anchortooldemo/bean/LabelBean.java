/*
 * A plain holder of a title, a subtitle and an untyped tag.
 */
package com.ralvalor.anchortooldemo.bean;

public class LabelBean {
    private String title;
    private String subtitle;
    /**
     * Stored as Object, so whoever reads the tag must know its type and cast it.
     */
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
