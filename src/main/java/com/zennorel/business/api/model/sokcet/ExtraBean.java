/*
 * Width and height pair carried by a ChatBean as its extra field.
 */
package com.zennorel.business.api.model.sokcet;

public class ExtraBean  {
    public int width;
    public int height;
}
