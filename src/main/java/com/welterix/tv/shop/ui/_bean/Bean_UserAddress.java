package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

/**
 * A delivery address of the member. A bean without addressId stands for the "add new" tile.
 */
public class Bean_UserAddress implements Serializable {

    private static final long serialVersionUID = 3158462970571843261L;
    /**
     * Null marks the add-new tile, so test it before treating the bean as a real address.
     */
    private String addressId;
    private String areaId;
    /** Province, city and area as one text. */
    private String areaInfo;
    private String address;
    private String trueName;
    private String mobPhone;
    /** "1" marks the default address. */
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobPhone() {
        return mobPhone;
    }

    public String getIsDefault() {
        // Compare with "1".equals(...), because the value is a string and may be null.
        return isDefault;
    }
}
