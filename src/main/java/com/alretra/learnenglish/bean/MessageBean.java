/*
 * Holds the message list as ListBean entries, each with an id, title, content, an optional image
 * and its send day.
 */
package com.alretra.learnenglish.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表. A ListBean goes to the details screen as a Serializable extra.
 */
public class MessageBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable works here because every field is a primitive or a String.
     */
    public static class ListBean implements Serializable {
        private long id;
        private String title;
        private String content;
        /** yyyyMMdd */
        private int sendDayInt;
        private String contentImage;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getSendDayInt() {
            return sendDayInt;
        }

        public String getContentImage() {
            return contentImage;
        }
    }
}
