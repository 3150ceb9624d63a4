/*
 * Parcelable model holding a city id and name, address and collected-address data, coordinates and
 * an optional AreaBean whose PointBean lists can be turned into Google Maps LatLng values.
 * Parceling writes and reads the fields in one fixed order, with the nested area parceled through
 * its own CREATOR.
 */
package com.zennorel.passenger.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CityIdBean implements Parcelable {

    public int city_id;
    public String cityName;
    public String address;
    public String collect_address;
    public String collect_pic;
    public int collect_address_id;
    public double longitude;
    public double latitude;
    public AreaBean area;
    public boolean isRecommendPoint;

    public CityIdBean() {
    }


    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in one without the
     * other shifts every later read.
     */
    protected CityIdBean(Parcel in) {
        city_id = in.readInt();
        cityName = in.readString();
        address = in.readString();
        collect_address = in.readString();
        collect_pic = in.readString();
        collect_address_id = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
        // A null area is written by writeParcelable as a null marker and comes back here as null.
        area = in.readParcelable(AreaBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(city_id);
        dest.writeString(cityName);
        dest.writeString(address);
        dest.writeString(collect_address);
        dest.writeString(collect_pic);
        dest.writeInt(collect_address_id);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeParcelable(area, flags);
    }

    public static final Creator<CityIdBean> CREATOR = new Creator<CityIdBean>() {
        @Override
        public CityIdBean createFromParcel(Parcel in) {
            return new CityIdBean(in);
        }

        @Override
        public CityIdBean[] newArray(int size) {
            return new CityIdBean[size];
        }
    };

    public static class AreaBean implements Parcelable {

        public List<PointBean> points;


        public List<PointBean> pickup_points;

        public AreaBean() {
        }

        /**
         * createTypedArrayList returns null when writeTypedList was given null, so a null list
         * survives the round trip as null rather than empty.
         */
        protected AreaBean(Parcel in) {
            points = in.createTypedArrayList(PointBean.CREATOR);
            pickup_points = in.createTypedArrayList(PointBean.CREATOR);
        }



        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Builds a new list on each call, in the same order as points, with latitude first as
         * LatLng expects; a null points list gives an empty result, and pickup_points is not used.
         */
        public List<LatLng> getPointsLatLng() {
            List<LatLng> result = new ArrayList<>();
            if (points != null) {
                for (PointBean bean : points) {
                    result.add(new LatLng(bean.latitude, bean.longitude));
                }
            }
            return result;
        }



        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.points);
            dest.writeTypedList(this.pickup_points);
        }

        public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
            @Override
            public AreaBean createFromParcel(Parcel in) {
                return new AreaBean(in);
            }

            @Override
            public AreaBean[] newArray(int size) {
                return new AreaBean[size];
            }
        };
    }
}
