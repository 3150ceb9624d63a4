/*
 * Entry for a multi-type list of country codes: type 1 is a letter header, and type 2 is a country
 * with its code.
 */
package com.zennorel.business.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CountriesCodeBean implements MultiItemEntity {

    public String initial;
    public String country;
    public String code;

    public int itemType;

    public CountriesCodeBean(String initial) {
        this.initial = initial;
        this.itemType = 1;
    }

    public CountriesCodeBean(String country, String code) {
        this.country = country;
        this.code = code;
        this.itemType = 2;
        // The initial is the country's first character, so "Chile" gives "C"; an empty country
        // throws here.
        initial = country.subSequence(0, 1).toString();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "CountriesCodeBean{" +
                "country='" + country + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
