/*
 * Runs a live product search: each change to the EditText, which the custom nine-key keyboard
 * types into, sends a new signed, encrypted search request, and the results fill a three-column
 * grid. goodsList is shared with GoodsAdapter, so the grid is updated by clearing or filling that
 * list and then calling notifyDataSetChanged. setListener relies on bindView having run first,
 * since the watcher uses edit_Search and adapter.
 */
package com.welterix.tv.shop.ui.module.search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.base.BaseFragmentActivity;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._adapter.GoodsAdapter;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.LogUtils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.ToastUtil;
import com.welterix.tv.shop.utils.custom.keyBord.NineKeyBord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ac_Search extends BaseFragmentActivity {

    private EditText edit_Search;
    private RecyclerView recycler_view_search;
    
    private GoodsAdapter adapter;
    private NineKeyBord nineKeyBord = null;
    
    /**
     * The same list instance the adapter was built with; it is only mutated in place and never
     * reassigned, which keeps the adapter showing it.
     */
    private List<Bean_Goods> goodsList = new ArrayList<Bean_Goods>();
    // Counts the requests sent; only the answer to the latest one fills the grid.
    private int searches;
    
    @Override
    protected void initManager() {
        setContentView(R.layout.ac_search);
    }

    @Override
    protected void bindView() {
        edit_Search = findViewById(R.id.edit_Search);
        nineKeyBord = new NineKeyBord(this, edit_Search);
        nineKeyBord.onCreate();
        
        recycler_view_search = findViewById(R.id.recycler_view_search);
        // Three columns filled row by row, so seven results take three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view_search.setLayoutManager(gridLayoutManager);
        adapter = new GoodsAdapter(goodsList, getApplicationContext());
        recycler_view_search.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        edit_Search.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e(">>>" + edit_Search.getText().toString().trim());
                // Cleared before the request is sent, so the grid stays empty until the reply to
                // this keystroke arrives; replies to earlier keystrokes are dropped.
                goodsList.clear();
                adapter.notifyDataSetChanged();
                // Captured per keystroke: typing "a" then "ab" gives 1 and 2, so a late reply for
                // "a" carries 1 while searches is 2.
                final int search = ++searches;
                HashMap<String, String> map = new HashMap<String, String>();
                // The trimmed text is sent even when it is empty, so clearing the field still
                // issues a request.
                map.put("keyword", edit_Search.getText().toString().trim());
                map.put("timeStamp", System.currentTimeMillis()+"");
                // The sign is computed while the map holds only keyword and timeStamp, and is then
                // added to it.
                map.put("sign", MakoUtils.getSgin(map));
                // The whole map, sign included, is turned into bytes, RSA-encrypted with the
                // public key and Base64-encoded into one request string.
                String request = Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile()));
                
                HttpManager.getInstance().postTvSearch(request, new ServiceCallback<CommonListResult<Bean_Goods>>() {
                    @Override
                    public void done(int what, CommonListResult<Bean_Goods> obj) {
                        if (search != searches) return;
                        // An empty result leaves the grid empty, because the list was already
                        // cleared when the request was sent.
                        if(obj.data.size() != 0) {
                            goodsList.addAll(obj.data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void error(String msg) {
                        // A failed request only shows the message; the grid stays as it was
                        // cleared.
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
    }
    
}
