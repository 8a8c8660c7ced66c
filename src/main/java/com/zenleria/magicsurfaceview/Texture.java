/*
 * Pairs a Bitmap with an id and an index; two textures are equal when the bitmap, id and index all
 * match.
 */
package com.zenleria.magicsurfaceview;

import android.graphics.Bitmap;

class Texture {
    int mId;
    Bitmap mBmp;
    int mIndex;

    Texture(Bitmap bmp) {
        this.mBmp = bmp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Texture)) {
            return false;
        }
        Texture t = (Texture)obj;
        return (mBmp != null ? mBmp.equals(t.mBmp) : t.mBmp == null) && mId == t.mId && mIndex == t.mIndex;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals using multiplier 31, so equal textures get the
        // same hash; a null bitmap counts as 0.
        return 31 * (31 * (mBmp != null ? mBmp.hashCode() : 0) + mId) + mIndex;
    }
}
