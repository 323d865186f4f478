/*
 * One page of search results as VideoBean items, with maxPage telling where paging ends.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 搜索结果, one page of it.
 */
public class SearchResultPackage {
    private List<VideoBean> list;
    private int maxPage;

    public List<VideoBean> getList() {
        return list;
    }

    public int getMaxPage() {
        return maxPage;
    }
}
