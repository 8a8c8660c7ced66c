/*
 * Holds one flash-sale block of the home page: its label, its end time and its goods. Each goods
 * item carries both its normal store price and its sale price.
 */
package com.welterix.tv.shop.ui._bean;

import java.util.List;

/**
 * A seckill (flash sale) block of the home page: its label, end time and goods.
 */
public class Bean_SecKillGoods {

    private String seckillLabel;
    /** End of the sale in milliseconds. */
    private long endTime;
    /**
     * If Gson parses a reply without this key, the list is null.
     */
    private List<GoodsListBean> goodsList;

    public String getSeckillLabel() {
        return seckillLabel;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    /**
     * One goods item on sale. Its seckillId is a separate id from goodsId.
     */
    public static class GoodsListBean {

        private String goodsId;
        private String goodsName;
        private String goodsImage;
        private double goodsStorePrice;
        /**
         * The sale price, shown next to goodsStorePrice, the normal price.
         */
        private double seckillPrice;
        /**
         * The stock left for the sale, as a count of items.
         */
        private int seckillStorage;
        private String seckillId;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public double getGoodsStorePrice() {
            return goodsStorePrice;
        }

        public double getSeckillPrice() {
            return seckillPrice;
        }

        public int getSeckillStorage() {
            return seckillStorage;
        }

        public String getSeckillId() {
            return seckillId;
        }
    }
}
