package com.welterix.tv.shop;

import android.widget.TextView;

import com.welterix.tv.shop.ui.module.home.Ac_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void homeStarts() {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        assertEquals("我的", ((TextView) home.findViewById(R.id.tv_user)).getText().toString());
    }
}
