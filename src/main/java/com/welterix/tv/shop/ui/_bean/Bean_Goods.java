/*
 * Carries a summary of one goods item: ids, category, storage and sales counts, goodsShow and
 * goodsState codes, store and market prices, subtitle, image, name and description, with plain
 * getters and setters. SeckillGoodsAdapter fills part of it and puts it in an intent extra, which
 * works because the class is Serializable.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

public class Bean_Goods implements Serializable {
    /**
     * Fixed so a serialized instance keeps deserializing as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1342114402908477243L;
    /**
     * Held as a double, unlike goodsStorePrice; SeckillGoodsAdapter stores the seckill price here.
     */
    private double goodsMarketPrice;

    public double getGoodsMarketPrice() {
        return goodsMarketPrice;
    }

    public void setGoodsMarketPrice(double goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
    }

    private String goodsId;
    private String specId;
    private String gcId;
    /**
     * SeckillGoodsAdapter fills this with the seckill storage.
     */
    private int goodsTotalStorage;
    private int salenum;
    private int goodsShow;
    /**
     * Kept as text; SeckillGoodsAdapter converts its value with + "" before setting it.
     */
    private String goodsStorePrice;
    private String goodsSubtitle;
    private int goodsState;
    private String goodsImage;
    private String gcName;
    private String goodsName;
    private String goodsDescription;


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getGcId() {
        return gcId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public int getGoodsTotalStorage() {
        return goodsTotalStorage;
    }

    public void setGoodsTotalStorage(int goodsTotalStorage) {
        this.goodsTotalStorage = goodsTotalStorage;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public int getGoodsShow() {
        return goodsShow;
    }

    public void setGoodsShow(int goodsShow) {
        this.goodsShow = goodsShow;
    }

    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(String goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    @Override
    public String toString() {
        // Builds one line of name=value pairs; fields never set print their defaults, 0 for
        // numbers and null for strings.
        return "Bean_Goods{" +
                "goodsMarketPrice='" + goodsMarketPrice + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", gcId='" + gcId + '\'' +
                ", goodsTotalStorage=" + goodsTotalStorage +
                ", salenum=" + salenum +
                ", goodsShow=" + goodsShow +
                ", goodsStorePrice=" + goodsStorePrice +
                ", goodsSubtitle='" + goodsSubtitle + '\'' +
                ", goodsState=" + goodsState +
                ", goodsImage='" + goodsImage + '\'' +
                ", gcName='" + gcName + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDescription='" + goodsDescription + '\'' +
                '}';
    }
}
