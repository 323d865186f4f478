package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 首页数据 of the cover layout: plate groups whose plates carry a cover and a wide cover (cover1).
 */
public class MainUpdateDataPackage {
    private List<PlateListBeanX> plateList;

    public static class PlateListBeanX {
        private List<PlateListBean> plateList;

        public static class PlateListBean {
            private int id;
            private String cover;
            private String cover1;

            public int getId() {
                return id;
            }

            public String getCover() {
                return cover;
            }

            public String getCover1() {
                return cover1;
            }
        }
    }
}
