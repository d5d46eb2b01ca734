/*
 * Record tying a ListFormat and a position, both fixed at construction, to mutable text, title and
 * play order. Text and title start as empty strings and playOrder as 0, so isTextEmpty is true
 * until setText stores other text.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class ListEntry2 {
    private ListFormat node;
    private String text;
    private int position;
    private int playOrder;
    private String title;

    ListEntry2(ListFormat listEntry, int position) {
        this.node = listEntry;
        this.position = position;
        text = "";
        title = "";
    }

    ListFormat getNode() {
        return node;
    }

    void setText(String value) {
        text = value;
    }

    boolean isTextEmpty() {
        return StringUtils2.equals(text, "");
    }

    int getPosition() {
        return position;
    }

    int getPlayOrder() {
        return playOrder;
    }

    void setPlayOrder(int value) {
        playOrder = value;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String value) {
        title = value;
    }
}
