/*
 * Pairs the user's integral count with a list of ComboBean entries, and only stores, returns and
 * prints them.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

public class ComboPackage {
    /**
     * userIntegral : 0
     * list : [{"id":1,"num":110,"rmb":10,"type":null,"comboImg":null,"extraGiveNum":null,"dayFirstCharge":null,"iosAppStoreId":null,"rank":1,"showStatus":1,"isLargePackage":1,"extraAllNum":null,"firstAllNum":null,"flag":1,"description":test,"titleImg":null},
     */
    private int userIntegral;
    /**
     * Null until set; getList returns this same list, so changes made through it show here.
     */
    private List<ComboBean> list;

    @Override
    public String toString() {
        // ComboBean defines no toString, so list elements print in Object's default class-and-hash
        // form.
        return "ComboPackage{" +
                "userIntegral=" + userIntegral +
                ", list=" + list +
                '}';
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(int userIntegral) {
        this.userIntegral = userIntegral;
    }

    public List<ComboBean> getList() {
        return list;
    }

    public void setList(List<ComboBean> list) {
        this.list = list;
    }
}
