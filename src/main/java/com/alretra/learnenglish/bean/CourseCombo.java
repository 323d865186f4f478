/*
 * Describes a course entry that can be parcelled between Android components and sorted by
 * showFlag. writeToParcel and the protected Parcel constructor share one fixed field order, and
 * CREATOR uses that constructor to rebuild instances. compareTo puts larger showFlag values first,
 * so sorting a list of these brings the highest showFlag to the front.
 */
package com.alretra.learnenglish.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 课程
 */
public class CourseCombo implements Parcelable, Comparable {
    /**
     * Parcelled with writeLong and readLong; switching either side to an int call would misalign
     * every later value.
     */
    private long contentId;
    /**
     * Declared before rmb, but the parcel writes rmb first; parcel order comes only from
     * writeToParcel and the constructor, not from declaration order.
     */
    private int frontRmb;
    private String cover;
    private String name;
    private String description;
    private int rmb;

    private int comboId;

    /**是否预售*/
    private int preSaleFlag;

    /**文案描述*/
    private String titleDes;

    /**课程显示顺序，显示值越大则，体现在集合使用，值越大越靠前*/
    private int showFlag;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public int getFrontRmb() {
        return frontRmb;
    }

    public void setFrontRmb(int frontRmb) {
        this.frontRmb = frontRmb;
    }

    /**
     * Restores the no-argument constructor that declaring the Parcel one removes; fields start at
     * 0 or null.
     */
    public CourseCombo() {
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public int getPreSaleFlag() {
        return preSaleFlag;
    }

    public void setPreSaleFlag(int preSaleFlag) {
        this.preSaleFlag = preSaleFlag;
    }

    public String getTitleDes() {
        return titleDes;
    }

    public void setTitleDes(String titleDes) {
        this.titleDes = titleDes;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten values in this order; the Parcel constructor must read the same sequence with
        // the same types.
        dest.writeLong(this.contentId);
        dest.writeString(this.cover);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.rmb);
        dest.writeInt(this.frontRmb);
        dest.writeInt(this.comboId);
        dest.writeInt(this.preSaleFlag);
        dest.writeString(this.titleDes);
        dest.writeInt(this.showFlag);
    }

    protected CourseCombo(Parcel in) {
        this.contentId = in.readLong();
        this.cover = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.rmb = in.readInt();
        this.frontRmb = in.readInt();
        this.comboId = in.readInt();
        this.preSaleFlag = in.readInt();
        this.titleDes = in.readString();
        this.showFlag = in.readInt();
    }

    /**
     * Android locates this public static CREATOR field to rebuild instances; newArray returns an
     * array of nulls.
     */
    public static final Creator<CourseCombo> CREATOR = new Creator<CourseCombo>() {
        @Override
        public CourseCombo createFromParcel(Parcel source) {
            return new CourseCombo(source);
        }

        @Override
        public CourseCombo[] newArray(int size) {
            return new CourseCombo[size];
        }
    };

    @Override
    public int compareTo(@NonNull Object o) {
        // Subtracts this showFlag from the other's, which gives descending order: with this at 3
        // and the other at 5 the result is 2, so this sorts after the other. Any argument that is
        // not a CourseCombo compares as equal (0).
        return o instanceof CourseCombo ? ((CourseCombo) o).showFlag - showFlag : 0;
    }
}
