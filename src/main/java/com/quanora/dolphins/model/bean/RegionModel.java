/*
 * Parcelable holder of four public strings, k, pre, v and flag, so instances can be written to and
 * rebuilt from an Android Parcel. writeToParcel writes them in the order pre, k, v, flag, and the
 * Parcel constructor reads them back in that same order. CREATOR is the factory that Parcelable
 * requires for rebuilding single instances and arrays.
 */
package com.quanora.dolphins.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionModel implements Parcelable {
    public String k;
    public String pre;
    public String v;
    public String flag;

    public RegionModel() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; since all four fields are
     * strings, swapping two reads would put one field's text into another with no error.
     */
    protected RegionModel(Parcel in) {
        pre = in.readString();
        k = in.readString();
        v = in.readString();
        flag = in.readString();
    }

    /**
     * A new field has to be written here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pre);
        dest.writeString(k);
        dest.writeString(v);
        dest.writeString(flag);
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionModel> CREATOR = new Creator<RegionModel>() {
        @Override
        public RegionModel createFromParcel(Parcel in) {
            return new RegionModel(in);
        }

        @Override
        public RegionModel[] newArray(int size) {
            return new RegionModel[size];
        }
    };

    public String getFlag() {
        return flag;
    }

    public String getK() {
        return k;
    }

    public String getPre() {
        return pre;
    }

    public String getV() {
        return v;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String toString() {
        return "RegionModel{" +
                "pre='" + pre + '\'' +
                ", k='" + k + '\'' +
                ", v='" + v + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
