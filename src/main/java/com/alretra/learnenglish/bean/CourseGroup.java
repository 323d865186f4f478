/*
 * Carries a shop course-package group between screens as a Parcelable. writeToParcel writes id,
 * type and name, and CREATOR rebuilds a group through the Parcel constructor, which reads the same
 * three values back.
 */
package com.alretra.learnenglish.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程包分组 of the shop; type 1 uses the guide-course row layout.
 */
public class CourseGroup implements Parcelable {
    private int id;
    private int type;
    private String name;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads in this order.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    protected CourseGroup(Parcel in) {
        // id and type are both ints, so swapping these two reads would give no error, only wrong
        // values.
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<CourseGroup> CREATOR = new Creator<CourseGroup>() {
        @Override
        public CourseGroup createFromParcel(Parcel source) {
            return new CourseGroup(source);
        }

        @Override
        public CourseGroup[] newArray(int size) {
            // The array's slots start as null; only its length is set here.
            return new CourseGroup[size];
        }
    };
}
