/*
 * Describes one entry of the main screen's navigation, built either empty or with all eight values
 * through the full constructor. Most fields have both a getter and a setter, but refresh and
 * markInfo have only getters, so after construction resetState is the only method here that
 * changes them.
 */
package com.tallatix.android.model;

/**
 * A tab or bottom bar item of the main screen: its icons, its page and the address the page comes from.
 */
public class NavItem {

    private int index;
    private String title;
    private String icon;
    private String highlightIcon;
    private String pagePath;
    private String itemUrl;
    private boolean refresh;
    private String markInfo;

    public NavItem() {
    }

    /**
     * The parameters are stored in declaration order with no checks, so null strings and any index
     * value are kept as given.
     */
    public NavItem(int index, String title, String icon, String highlightIcon, String pagePath, String itemUrl,
            boolean refresh, String markInfo) {
        this.index = index;
        this.title = title;
        this.icon = icon;
        this.highlightIcon = highlightIcon;
        this.pagePath = pagePath;
        this.itemUrl = itemUrl;
        this.refresh = refresh;
        this.markInfo = markInfo;
    }

    /**
     * The page is loaded again and the mark is dropped.
     */
    public void resetState() {
        // For example, an item built with refresh false and markInfo "new" reads isRefresh() true
        // and getMarkInfo() null after this call; nothing in this class sets refresh back to
        // false.
        refresh = true;
        markInfo = null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHighlightIcon() {
        return highlightIcon;
    }

    public void setHighlightIcon(String highlightIcon) {
        this.highlightIcon = highlightIcon;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getMarkInfo() {
        return markInfo;
    }

}
