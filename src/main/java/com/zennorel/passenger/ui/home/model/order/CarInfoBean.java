/*
 * Carries one vehicle type's settings (id, name, configured car quantity, passenger count, and
 * base price, time and mileage) and lets Android pass it between components as a Parcelable. The
 * Parcel constructor, readFromParcel and writeToParcel all use one fixed field order: int, string,
 * int, int, string, string, string. CREATOR builds new instances through the constructor. Price,
 * time and mileage are kept as strings and are never parsed here.
 */
package com.zennorel.passenger.ui.home.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfoBean implements Parcelable {
    private int id;//id	number	类型id
    private String name;//	string	类型名称
    private int quantity;//	number	配置标准的车的数量
    private int passenger_count;//	number	乘客数量
    private String basics_price;//	string	起步价，
    private String basics_time;//	string	基础时长
    private String basics_mileage;//	string	基础里程


    public CarInfoBean() {
    }


    /**
     * Used by CREATOR; reads fields in exactly the order writeToParcel wrote them, so any added
     * field must go at the same position in both methods or every later field shifts.
     */
    protected CarInfoBean(Parcel in) {
        id=in.readInt();
        name=in.readString();
        quantity=in.readInt();
        passenger_count=in.readInt();
        basics_price=in.readString();
        basics_time=in.readString();
        basics_mileage=in.readString();
    }


    public String getBasics_mileage() {
        return basics_mileage;
    }

    public String getBasics_price() {
        return basics_price;
    }

    public String getBasics_time() {
        return basics_time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Overwrites this existing instance from a parcel in the same order as the constructor;
     * CREATOR does not call it, since it always builds a new object.
     */
    public void readFromParcel(Parcel src) {
        id = src.readInt();
        name = src.readString();
        quantity  = src.readInt();
        passenger_count  = src.readInt();

        basics_price  = src.readString();
        basics_time = src.readString();
        basics_mileage = src.readString();

    }

    public void setBasics_mileage(String basics_mileage) {
        this.basics_mileage = basics_mileage;
    }

    public void setBasics_price(String basics_price) {
        this.basics_price = basics_price;
    }

    public void setBasics_time(String basics_time) {
        this.basics_time = basics_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassenger_count(int passenger_count) {
        this.passenger_count = passenger_count;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "CarInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", quantity=" + quantity +
                ", passenger_count=" + passenger_count +
                ", basics_price='" + basics_price + '\'' +
                ", basics_time='" + basics_time + '\'' +
                ", basics_mileage='" + basics_mileage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout. Null strings are carried through, because Parcel.writeString and
     * readString both accept null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeInt(passenger_count);
        dest.writeString(basics_price);
        dest.writeString(basics_time);
        dest.writeString(basics_mileage);

    }

    /**
     * Android calls createFromParcel once per bean and newArray to size typed arrays when
     * unparceling lists or arrays of beans.
     */
    public static final  Creator<CarInfoBean> CREATOR = new Creator<CarInfoBean>() {
        @Override
        public CarInfoBean createFromParcel(Parcel in) {
            return new CarInfoBean(in);
        }

        @Override
        public CarInfoBean[] newArray(int size) {
            return new CarInfoBean[size];
        }
    };
}
