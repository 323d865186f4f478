/*
 * Holds one int type, fixed by the constructor and public for direct reads or changes.
 */
package com.alretra.learnenglish.bean;

/**
 * 逛逛详情实体类
 */
public class Album {
    public int type;

    public Album(int type) {
        this.type = type;
    }
}
