/*
 * Carries the full detail record of one goods item. It holds prices, ids, category fields, storage
 * and sales counts, goodsShow and goodsState as ints, and text fields including the body. It also
 * holds the image, the goodsCallyList and goodsVideoList string lists, the spec values and a
 * nested SeckillGoodsBean that may be null. Every field has a plain getter and setter. Both
 * classes are Serializable, so the whole record, nested bean included, can be written as one
 * object.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;
import java.util.List;

public class Bean_Details implements Serializable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible;
     * changing it makes older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8139679689445285377L;
    private double goodsMarketPrice;
    private String goodsId;
    private String gcId;
    private int goodsTotalStorage;
    private int salenum;
    private int goodsShow;
    /**
     * Unlike goodsMarketPrice, the store price is kept as text, so callers must parse it before
     * doing arithmetic.
     */
    private String goodsStorePrice;
    private String goodsSubtitle;
    private int goodsState;
    private String goodsImage;
    private String goodsCode;
    private String specId;
    private String gcName;
    private String goodsName;
    private String goodsDescription;
    private String goodsBody;
    /**
     * Lists are held by reference, and the getters return the same list, so changes made through
     * them alter this object.
     */
    private List<String> goodsCallyList;
    private List<String> goodsVideoList;
    /**
     * The wildcard fixes no element type, so readers must cast each value themselves.
     */
    private List<?> goodsSpecValueAll;
    /**
     * Null unless set, so callers check it before reading seckill values; toString then prints
     * seckillGoods=null.
     */
    private SeckillGoodsBean seckillGoods;

    public SeckillGoodsBean getSeckillGoods() {
        return seckillGoods;
    }

    public void setSeckillGoods(SeckillGoodsBean seckillGoods) {
        this.seckillGoods = seckillGoods;
    }

    public double getGoodsMarketPrice() {
        return goodsMarketPrice;
    }

    public void setGoodsMarketPrice(double goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getGoodsBody() {
        return goodsBody;
    }

    public void setGoodsBody(String goodsBody) {
        this.goodsBody = goodsBody;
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

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public List<String> getGoodsCallyList() {
        return goodsCallyList;
    }

    public void setGoodsCallyList(List<String> goodsCallyList) {
        this.goodsCallyList = goodsCallyList;
    }

    public List<String> getGoodsVideoList() {
        return goodsVideoList;
    }

    public void setGoodsVideoList(List<String> goodsVideoList) {
        this.goodsVideoList = goodsVideoList;
    }

    public List<?> getGoodsSpecValueAll() {
        return goodsSpecValueAll;
    }

    public void setGoodsSpecValueAll(List<?> goodsSpecValueAll) {
        this.goodsSpecValueAll = goodsSpecValueAll;
    }

    @Override
    public String toString() {
        // Joins every field, the lists included. The nested bean adds its part through its own
        // toString, and unset object fields print as null.
        return "Bean_Details{" +
                "goodsMarketPrice=" + goodsMarketPrice +
                ", goodsId='" + goodsId + '\'' +
                ", gcId='" + gcId + '\'' +
                ", goodsTotalStorage=" + goodsTotalStorage +
                ", salenum=" + salenum +
                ", goodsShow=" + goodsShow +
                ", goodsStorePrice='" + goodsStorePrice + '\'' +
                ", goodsSubtitle='" + goodsSubtitle + '\'' +
                ", goodsState=" + goodsState +
                ", goodsImage='" + goodsImage + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", specId='" + specId + '\'' +
                ", gcName='" + gcName + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDescription='" + goodsDescription + '\'' +
                ", goodsCallyList=" + goodsCallyList +
                ", goodsVideoList=" + goodsVideoList +
                ", goodsBody='" + goodsBody + '\'' +
                ", goodsSpecValueAll=" + goodsSpecValueAll +
                ", seckillGoods=" + seckillGoods +
                '}';
    }

    /**
     * Being static, it needs no Bean_Details instance. It must itself be Serializable, because
     * serializing a Bean_Details writes this field too.
     */
    public static class SeckillGoodsBean implements Serializable {

        /**
         * This id, separate from the outer class's, controls the nested class's serialized form.
         */
        private static final long serialVersionUID = -5472683845048608169L;
        private double seckillPrice;
        private long startTime;
        private long endTime;

        public double getSeckillPrice() {
            return seckillPrice;
        }

        public void setSeckillPrice(double seckillPrice) {
            this.seckillPrice = seckillPrice;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            // Prints the seckill price and the two times as raw numbers.
            return "SeckillGoodsBean{" +
                    "seckillPrice=" + seckillPrice +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }
}
