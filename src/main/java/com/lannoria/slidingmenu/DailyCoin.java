/*
 * Holds one daily coin reward entry and lets it travel inside a Bundle as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them (gameid, coins,
 * desc, slidingItem, then flag), so the two methods must change together.
 */
package com.lannoria.slidingmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyCoin implements Parcelable {

    public String gameid;
    public String coins;
    public String desc;
    /**
     * Claim state as the list uses it: 0 means claimable and 1 means claimed.
     */
    public int flag;
    public SlidingItem slidingItem;

    public DailyCoin() {

    }

    public DailyCoin(Parcel in) {
        this.gameid = in.readString();
        this.coins = in.readString();
        this.desc = in.readString();
        // SlidingItem's class loader is needed to recreate the nested parcelable.
        this.slidingItem = in.readParcelable(SlidingItem.class.getClassLoader());
        flag = in.readInt();
    }

    /**
     * The platform uses this creator to rebuild single entries and arrays from a parcel.
     */
    public static final Creator<DailyCoin> CREATOR = new Creator<DailyCoin>() {

        public DailyCoin createFromParcel(Parcel in) {
            return new DailyCoin(in);
        }

        public DailyCoin[] newArray(int size) {
            return new DailyCoin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameid);
        dest.writeString(this.coins);
        dest.writeString(this.desc);
        dest.writeParcelable(this.slidingItem, 1);
        dest.writeInt(this.flag);
    }

    @Override
    public String toString() {
        return "DailyCoin [gameid=" + gameid + ", coins=" + coins + ", desc="
                + desc + ", flag=" + flag + ", slidingItem=" + slidingItem
                + "]";
    }

}
