/*
 * Describes one stop point with id, name, coordinates and arrival times, parceled in a fixed order
 * of string, string, double, double, long, string.
 */
package com.zennorel.passenger.ui.home.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class StopPointsBean implements Parcelable{

    public String id;

    public String name;
    public double lat;
    public double lng;

    public long arrived_time;//.string($int64)

    public String display_arrived_time;
    public int collect_id;
    public String collect_name;

    /**
     * A zero arrived_time means not yet arrived; any other value, even a negative one, counts as
     * arrived.
     */
    public boolean isArrived(){
        return arrived_time != 0;
    }

    public StopPointsBean() {
    }

    /**
     * Reads in writeToParcel's order; keep the two sequences aligned when adding fields, or later
     * fields will read the wrong bytes.
     */
    protected StopPointsBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        arrived_time = in.readLong();
        display_arrived_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeLong(arrived_time);
        dest.writeString(display_arrived_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StopPointsBean> CREATOR = new Creator<StopPointsBean>() {
        @Override
        public StopPointsBean createFromParcel(Parcel in) {
            return new StopPointsBean(in);
        }

        @Override
        public StopPointsBean[] newArray(int size) {
            return new StopPointsBean[size];
        }
    };
}
