/*
 * Models the home screen's data on two levels: groups (PlateListBeanX) with a show type and a
 * name, each holding plates (PlateListBean) with an id, show type, name and cover, plus a flat
 * list of upcoming plates of the same plate type.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 首页数据: plate groups and the plates coming soon. A plate with a negative id is the watch
 * history entry.
 */
public class MainDataPackage {
    private List<PlateListBeanX> plateList;
    private List<PlateListBeanX.PlateListBean> willOnLineList;

    public List<PlateListBeanX> getPlateList() {
        return plateList;
    }

    public List<PlateListBeanX.PlateListBean> getWillOnLineList() {
        return willOnLineList;
    }

    /**
     * A group's showType is its own field, separate from the showType of each plate inside it.
     */
    public static class PlateListBeanX {
        private int showType;
        private String groupName;
        private List<PlateListBean> plateList;

        public int getShowType() {
            return showType;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<PlateListBean> getPlateList() {
            return plateList;
        }

        public static class PlateListBean {
            private int id;
            private int showType;
            private String name;
            private String cover;

            public int getId() {
                return id;
            }

            public int getShowType() {
                return showType;
            }

            /**
             * showType and name are the only plate fields with setters, so they can be changed
             * after the response is parsed; id and cover stay as received.
             */
            public void setShowType(int showType) {
                this.showType = showType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
