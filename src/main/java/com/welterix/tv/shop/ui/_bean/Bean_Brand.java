package com.welterix.tv.shop.ui._bean;

/**
 * A brand: one tab of the goods list. A null brandId stands for all brands.
 */
public class Bean_Brand {

    private String brandId;
    private String brandName;
    private String brandPic;

    public String getBrandId() {
        // Null for the all-brands tab, so callers must handle null here.
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandPic() {
        return brandPic;
    }
}
