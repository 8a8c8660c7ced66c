/*
 * Base for full-screen, title-less activities that share one focus-border helper. onCreate fixes
 * the setup order: initManager, then the orange border, then bindView, setListener and initData.
 * Listeners are attached before data loads, and subclasses can use mMetroViewBorderImpl from
 * bindView on.
 */
package com.welterix.tv.shop.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.utils.custom.focus_widget_recycle.MetroViewBorderImpl;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Activity mActivity;
    protected MetroViewBorderImpl mMetroViewBorderImpl = null;

    protected String[] str = new String[]{"不行啦", "快住手", "别调皮", "小老弟怎么回事啊,已经没有了啊", "经没啦", "别刷啦已经没啦"};

    protected abstract void initData();

    protected abstract void bindView();

    protected abstract void initManager();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and before any content view,
        // which requestWindowFeature needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        super.onCreate(savedInstanceState);
        initManager();
        // Created after initManager, so that hook must not touch mMetroViewBorderImpl, which is
        // still null there.
        mMetroViewBorderImpl = new MetroViewBorderImpl<>(this);// 自定义控件，焦点
        mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_focus_orange);//设置焦点图片
        // 绑定控件
        bindView();
        // 设置监听
        setListener();
        // 初始化数据
        initData();
    }

    //跳转
    public void mStartActivity(Class<?> cls) {
        // The application context only supplies the package for the component; the launch itself
        // goes through this activity's startActivity.
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
    }

    private boolean isExit = false;
    protected long lastClickTimer = 0L;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
