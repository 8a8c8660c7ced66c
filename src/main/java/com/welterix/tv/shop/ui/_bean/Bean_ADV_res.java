package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle; a fixed serialVersionUID keeps saved forms
 * readable after class changes.
 */
public class Bean_ADV_res implements Serializable {

    private static final long serialVersionUID = -8785606438642531170L;
    /**
     * Starts false, so a resource is not a video unless set.
     */
    private boolean isVideo = false;
    private String resUrl;
    /** What a click opens: "goodsDetailTv" or "brandListTv". */
    private String advType;
    /** Link of the ad, ending in "id=" and the goods or brand id. */
    private String advUrl;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    @Override
    public String toString() {
        return "Bean_ADV_res{" +
                "isVideo=" + isVideo +
                ", resUrl='" + resUrl + '\'' +
                '}';
    }
}
