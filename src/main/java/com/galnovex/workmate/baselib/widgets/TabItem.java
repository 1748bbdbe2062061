/*
 * Holds a tab's fixed id, title and page URL, plus a mutable index.
 */
package com.galnovex.workmate.baselib.widgets;

/**
 * 选项卡明细: id, title and page url of one tab, and its position once added to a TabViewPager.
 */
public class TabItem {

    private final String id;

    private final String title;

    private final String url;

    /**
     * The position in the pager; it is 0 until setIndex is called, and nothing in this class keeps
     * it in step with the pager.
     */
    private int index;

    public TabItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
