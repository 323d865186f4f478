/*
 * Holds one page of watched videos together with maxPage as the server sends it, with getters
 * only.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 观看历史, one page of it.
 */
public class WatchHistoryPackage {
    private List<VideoBean> list;
    private int maxPage;

    public List<VideoBean> getList() {
        return list;
    }

    public int getMaxPage() {
        return maxPage;
    }
}
