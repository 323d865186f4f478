package com.alretra.learnenglish.bean;

/**
 * 课程导航: one course of a plate (a tab of the play screen) or of the user's purchased courses.
 * num is the number of episodes (in "my courses": the episodes the user owns).
 */
public class Navigation {
    private long id;
    private String coverNav;
    private String coverMy;
    private int num;

    public long getId() {
        return id;
    }

    public String getCoverNav() {
        return coverNav;
    }

    public String getCoverMy() {
        return coverMy;
    }

    public int getNum() {
        return num;
    }
}
