package com.zennorel.business.api.model.address;

/**
 * A resolved place: its address and position, the served city it lies in (0 when outside
 * service), and for a saved place its id, name and type.
 */
public class AddressDetailBean {
    public int id;
    public String name;
    public int type;
    public String address;
    public String place_id;
    public double latitude;
    public double longitude;
    public int city_id;
}
