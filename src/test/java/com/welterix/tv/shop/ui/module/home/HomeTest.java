package com.welterix.tv.shop.ui.module.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.manager.PathManger;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeTest extends ShopTestCase {

    @Test
    public void startShowsNavAndRowsFromTheServer() {
        assertEquals(ShopTestRunner.SERVER.baseUrl(), PathManger.API_HOST);
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        assertEquals("我的", ((TextView) home.findViewById(R.id.tv_user)).getText().toString());
        LinearLayout rows = home.findViewById(R.id.main_group);
        // banner, seckill and the two recommend rows of the seed
        waitFor("home rows", () -> rows.getChildCount() == 4);
        TextView timer = rows.getChildAt(1).findViewById(R.id.tv_seckill_timer);
        assertEquals("限时秒杀", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("热销推荐", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        waitFor("countdown", () -> timer.getText().toString().contains("天"));
    }
}
