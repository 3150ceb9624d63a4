/*
 * Parcelable holder for one fare entry: a name, a picture string and a list of
 * OrderAmountDetailBean charge lines, so that it can be passed between Android components.
 */
package com.zennorel.passenger.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarFareBean implements Parcelable {
    private String name;
    private String pic;
    private List<OrderAmountDetailBean> charge_data;

    public CarFareBean() {
    }

    /**
     * Reads name, pic and then charge_data, in the order writeToParcel writes them. Changing one
     * side without the other scrambles the fields.
     */
    protected CarFareBean(Parcel in) {
        name = in.readString();
        pic = in.readString();
        // Each element is rebuilt through OrderAmountDetailBean.CREATOR, and a null list written
        // by writeTypedList comes back as null.
        charge_data = in.createTypedArrayList(OrderAmountDetailBean.CREATOR);
    }

    public static final Creator<CarFareBean> CREATOR = new Creator<CarFareBean>() {
        @Override
        public CarFareBean createFromParcel(Parcel in) {
            return new CarFareBean(in);
        }

        @Override
        public CarFareBean[] newArray(int size) {
            return new CarFareBean[size];
        }
    };

    public List<OrderAmountDetailBean> getCharge_data() {
        return charge_data;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public void setCharge_data(List<OrderAmountDetailBean> charge_data) {
        this.charge_data = charge_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(pic);
        parcel.writeTypedList(charge_data);
    }
}
