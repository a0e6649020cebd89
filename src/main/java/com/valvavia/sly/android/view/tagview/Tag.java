package com.valvavia.sly.android.view.tagview;

/**
 * One tag of a TopicTagListView: the topic's id and the text shown.
 */
public class Tag {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
