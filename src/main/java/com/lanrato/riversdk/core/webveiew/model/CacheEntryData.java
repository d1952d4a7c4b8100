package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

/**
 * The "webview_op/pull" reply: the pages to preload, their resources and the preload switch.
 */
public class CacheEntryData {
    private List<String> htmls;
    private List<CacheEntry> lists;
    private int newPreload;

    public List<String> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public int getNewPreload() {
        return newPreload;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }
}
