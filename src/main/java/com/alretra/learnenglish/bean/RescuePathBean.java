package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 启动页
 */

public class RescuePathBean {

    /**
     * desc : ["Good fit and fabrics make life easier."]
     * bMustUpdate : false
     */

    public List<String> desc;
    /**
     * Public fields with no accessors.
     */
    public boolean bMustUpdate;



}
