/*
 * Holds a membership flag, its text description and a list of ListBean entries. ListBean repeats
 * ComboBean's keys and adds buyFlag. Of the keys that are null in the sample, it types all but
 * iosAppStoreId as Object, and it does not implement Parcelable. Neither class derives or checks
 * anything; every member is a plain getter or setter.
 */
package com.alretra.learnenglish.bean;

import java.util.List;

public class MemberShipBean {

    /**
     * membershipFlag : 2
     * membershipDesc : 年费会员
     * list : [{"id":1,"num":110,"rmb":10,"type":null,"comboImg":null,"extraGiveNum":null,"dayFirstCharge":null,"iosAppStoreId":null,"rank":1,"showStatus":1,"isLargePackage":1,"extraAllNum":null,"firstAllNum":null,"flag":1,"titleImg":null,"des":null,"buyFlag":0}]
     */

    private int membershipFlag;
    /**
     * Free text paired with membershipFlag; nothing here keeps the two consistent.
     */
    private String membershipDesc;
    /**
     * Null until set; getList returns this same list object rather than a copy.
     */
    private List<ListBean> list;

    public int getMembershipFlag() {
        return membershipFlag;
    }

    public void setMembershipFlag(int membershipFlag) {
        this.membershipFlag = membershipFlag;
    }

    public String getMembershipDesc() {
        return membershipDesc;
    }

    public void setMembershipDesc(String membershipDesc) {
        this.membershipDesc = membershipDesc;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so instances need no MemberShipBean; it shares no code with ComboBean
     * despite the matching keys.
     */
    public static class ListBean {
        /**
         * id : 1
         * num : 110
         * rmb : 10
         * type : null
         * comboImg : null
         * extraGiveNum : null
         * dayFirstCharge : null
         * iosAppStoreId : null
         * rank : 1
         * showStatus : 1
         * isLargePackage : 1
         * extraAllNum : null
         * firstAllNum : null
         * flag : 1
         * titleImg : null
         * des : null
         * buyFlag : 0
         */

        private int id;
        private int num;
        private int rmb;
        /**
         * Typed Object because the sample value is null; whatever is assigned is kept as is, so a
         * caller must check the runtime type before casting, and a cast to the wrong type throws
         * ClassCastException.
         */
        private Object type;
        private Object comboImg;
        private Object extraGiveNum;
        private Object dayFirstCharge;
        /**
         * Unlike the other keys that are null in the sample, this one is typed String.
         */
        private String iosAppStoreId;
        /**
         * Stored only; this class does not sort or compare by rank.
         */
        private int rank;
        private int showStatus;
        private int isLargePackage;
        private Object extraAllNum;
        private Object firstAllNum;
        private int flag;
        private Object titleImg;
        private Object des;
        /**
         * Present only here, not in ComboBean; an int that reads 0 until set.
         */
        private int buyFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getRmb() {
            return rmb;
        }

        public void setRmb(int rmb) {
            this.rmb = rmb;
        }

        /**
         * Returns the raw Object; the same holds for every other Object getter in this class.
         */
        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public Object getComboImg() {
            return comboImg;
        }

        public void setComboImg(Object comboImg) {
            this.comboImg = comboImg;
        }

        public Object getExtraGiveNum() {
            return extraGiveNum;
        }

        public void setExtraGiveNum(Object extraGiveNum) {
            this.extraGiveNum = extraGiveNum;
        }

        public Object getDayFirstCharge() {
            return dayFirstCharge;
        }

        public void setDayFirstCharge(Object dayFirstCharge) {
            this.dayFirstCharge = dayFirstCharge;
        }

        public String getIosAppStoreId() {
            return iosAppStoreId;
        }

        public void setIosAppStoreId(String iosAppStoreId) {
            this.iosAppStoreId = iosAppStoreId;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getShowStatus() {
            return showStatus;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }

        public int getIsLargePackage() {
            return isLargePackage;
        }

        public void setIsLargePackage(int isLargePackage) {
            this.isLargePackage = isLargePackage;
        }

        public Object getExtraAllNum() {
            return extraAllNum;
        }

        public void setExtraAllNum(Object extraAllNum) {
            this.extraAllNum = extraAllNum;
        }

        public Object getFirstAllNum() {
            return firstAllNum;
        }

        public void setFirstAllNum(Object firstAllNum) {
            this.firstAllNum = firstAllNum;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public Object getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(Object titleImg) {
            this.titleImg = titleImg;
        }

        public Object getDes() {
            return des;
        }

        public void setDes(Object des) {
            this.des = des;
        }

        public int getBuyFlag() {
            return buyFlag;
        }

        public void setBuyFlag(int buyFlag) {
            this.buyFlag = buyFlag;
        }
    }
}
