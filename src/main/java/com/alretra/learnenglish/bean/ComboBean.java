/*
 * Holds one entry's ids, amounts, display flags and strings, and lets it travel between Android
 * components as a Parcelable. writeToParcel writes its sixteen fields, and the protected Parcel
 * constructor reads them back in the same order with matching int and String calls. CREATOR calls
 * that constructor to rebuild instances. The two sides form a fixed layout: adding, removing or
 * reordering a field needs the same change in both, or every later value is read from the wrong
 * position.
 */
package com.alretra.learnenglish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ComboBean implements Parcelable {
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
     */

    private int id;
    private int num;
    private int rmb;
    /**
     * Several keys shown as null in the sample above, such as type and extraGiveNum, are primitive
     * int here, so they read 0 whenever no value has been assigned.
     */
    private int type;
    private String comboImg;
    private int extraGiveNum;
    private String dayFirstCharge;
    private String iosAppStoreId;
    private int rank;
    private int showStatus;
    private int isLargePackage;
    private int extraAllNum;
    private int firstAllNum;
    private int flag;
    private String titleImg;
    private String des;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComboImg() {
        return comboImg;
    }

    public void setComboImg(String comboImg) {
        this.comboImg = comboImg;
    }

    public int getExtraGiveNum() {
        return extraGiveNum;
    }

    public void setExtraGiveNum(int extraGiveNum) {
        this.extraGiveNum = extraGiveNum;
    }

    public String getDayFirstCharge() {
        return dayFirstCharge;
    }

    public void setDayFirstCharge(String dayFirstCharge) {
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

    public int getExtraAllNum() {
        return extraAllNum;
    }

    public void setExtraAllNum(int extraAllNum) {
        this.extraAllNum = extraAllNum;
    }

    public int getFirstAllNum() {
        return firstAllNum;
    }

    public void setFirstAllNum(int firstAllNum) {
        this.firstAllNum = firstAllNum;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor; this one leaves every field at 0 or null.
     */
    public ComboBean() {
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only special content this
        // bitmask reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: ints and strings interleave exactly as the
        // constructor below reads them, so comboImg, for example, is the fifth value and the first
        // string.
        dest.writeInt(this.id);
        dest.writeInt(this.num);
        dest.writeInt(this.rmb);
        dest.writeInt(this.type);
        // writeString accepts null and readString returns null for it, so unset string fields
        // survive the round trip as null.
        dest.writeString(this.comboImg);
        dest.writeInt(this.extraGiveNum);
        dest.writeString(this.dayFirstCharge);
        dest.writeString(this.iosAppStoreId);
        dest.writeInt(this.rank);
        dest.writeInt(this.showStatus);
        dest.writeInt(this.isLargePackage);
        dest.writeInt(this.extraAllNum);
        dest.writeInt(this.firstAllNum);
        dest.writeInt(this.flag);
        dest.writeString(this.titleImg);
        dest.writeString(this.des);
    }

    /**
     * Reads the values in the order writeToParcel wrote them; reading an int where a string was
     * written, or skipping one value, shifts every field that follows.
     */
    protected ComboBean(Parcel in) {
        this.id = in.readInt();
        this.num = in.readInt();
        this.rmb = in.readInt();
        this.type = in.readInt();
        this.comboImg = in.readString();
        this.extraGiveNum = in.readInt();
        this.dayFirstCharge = in.readString();
        this.iosAppStoreId = in.readString();
        this.rank = in.readInt();
        this.showStatus = in.readInt();
        this.isLargePackage = in.readInt();
        this.extraAllNum = in.readInt();
        this.firstAllNum = in.readInt();
        this.flag = in.readInt();
        this.titleImg = in.readString();
        this.des = in.readString();
    }

    /**
     * Android rebuilds parcelled objects through this public static field named CREATOR;
     * createFromParcel hands off to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<ComboBean> CREATOR = new Creator<ComboBean>() {
        @Override
        public ComboBean createFromParcel(Parcel source) {
            return new ComboBean(source);
        }

        @Override
        public ComboBean[] newArray(int size) {
            return new ComboBean[size];
        }
    };
}
