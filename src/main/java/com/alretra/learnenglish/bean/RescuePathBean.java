package com.alretra.learnenglish.bean;

/**
 * 启动页
 */

public class RescuePathBean {

    /**
     * desc : ["Good fit and fabrics make life easier."]
     * bMustUpdate : false
     */

    public String desc;
    /**
     * Public fields with no accessors. Here bMustUpdate is an int.
     */
    public int bMustUpdate;



}
