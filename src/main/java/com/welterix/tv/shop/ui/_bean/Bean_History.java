/*
 * Holds one record that joins a goods item's id, name, image, subtitle and store price with a
 * member id and name, a login IP and an SId. All fields are strings, read and written through
 * plain getters and setters, with no other logic.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

public class Bean_History implements Serializable {

    /**
     * Fixed so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 8893986709195133307L;
    private String SId;
    private String goodsImage;
    private String goodsName;
    private String memberId;
    private String memberName;
    private String goodsSubtitle;
    private String loginIp;
    /**
     * Kept as a String, so callers parse it before any arithmetic.
     */
    private String goodsStorePrice;
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * The subtitle accessors have a lowercase letter after get and set, and callers must use these
     * exact names.
     */
    public String getgoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setgoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(String goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
