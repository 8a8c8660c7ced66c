/*
 * Base for fragments that split setup into three hooks. initView builds the root view in
 * onCreateView, then initData and setListener run in that order once the host activity is created,
 * so both can use the view and mActivity. Hiding the menu also hides the root view.
 */
package com.welterix.tv.shop.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected String[] str = new String[]{"不行啦", "快住手", "别调皮", "小老弟怎么回事啊,已经没有了啊", "经没啦", "别刷啦已经没啦"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initView so subclasses can use it while building views; it stays null until
        // the first onCreateView, so mStartActivity called earlier would get a null context.
        mActivity = getActivity();
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setListener();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // 菜单可见性变化时同步显示或隐藏视图
        if(getView() != null) {
            // getView is null before onCreateView returns, hence the guard; INVISIBLE rather than
            // GONE keeps the view's layout space.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 加载视图
     */
    protected abstract View initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    // 页面跳转
    public void mStartActivity(Class<?> cls) {
        Intent mIntent = new Intent(mActivity, cls);
        startActivity(mIntent);
    }

}
