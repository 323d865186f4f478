/*
 * Mirrors a server answer that holds a list of version entries. Each ListBean carries a version
 * name, a day stored as an int and a content string, and every field is exposed only through a
 * getter.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 版本介绍列表, newest first.
 */
public class VersionListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String versionName;
        /** yyyyMMdd */
        private int day;
        private String content;

        public String getVersionName() {
            return versionName;
        }

        public int getDay() {
            return day;
        }

        public String getContent() {
            return content;
        }
    }
}
