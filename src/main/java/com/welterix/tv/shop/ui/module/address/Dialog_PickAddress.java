/*
 * Shows a three-wheel province, city and area picker driven by remote keys, built from a JSON tree
 * in the app's assets, and hands the chosen area's id and names to a listener. Construction loads
 * the tree into addressList, fills the wheels and shows the dialog at once. Up and down keys move
 * the focused wheel in dispatchKeyEvent, which then posts delayed refills of the wheels below it,
 * counted in refilling. The centre key, once no refill is pending, reads the three selected
 * indices back into the tree for the id and into name-keyed maps for the text, then cancels the
 * dialog.
 */
package com.welterix.tv.shop.ui.module.address;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.welterix.tv.shop.R;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.ui._bean.Bean_BaseAddress;
import com.welterix.tv.shop.utils.LogUtils;
import com.weigan.loopview.LoopView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能介绍:省市区滚轴选择
 */
public class Dialog_PickAddress  extends Dialog {
        // 用于监听弹框关闭时的ui刷新
    private OnPickUoListener listener;

    private LoopView provinceWheelView;
    private LoopView cityWheelView;
    private LoopView areaWheelView;

    private int CLOSE_AS_TIMER = 10000; //10s
    // Refills of the lower wheels posted and not yet run; until then the wheels don't match.
    private int refilling;
    /**
     * Province beans, each holding its cities, each holding its areas; filled once by
     * getAssetsData, and the wheel indices index straight into it.
     */
    private List<Bean_BaseAddress> addressList = new ArrayList<>();

    private Context context;
    private Dialog_PickAddress dialog=this;

    /**
     * The dialog is already built and showing when construction returns, so callers attach the
     * listener afterwards; that works because the listener is read only when the centre key
     * confirms.
     */
    private Dialog_PickAddress(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(this);

    }

    public Dialog_PickAddress(@NonNull Context context) {
        this(context, R.style.MyDialog_nobg);
        this.context = context;
    }

    private void initView(final Dialog_PickAddress dialog){

        // Must run before setContentView, because the platform rejects window features once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Dialog.dispatchKeyEvent asks this listener first and stops when it returns true; only on
        // false does the key reach the window and its views.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release confirms; the press of the centre key falls through to the
                // final return true and is swallowed.
                if(event.getAction()==KeyEvent.ACTION_UP&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
                    // A press while the lower wheels wait for their refill is taken and ignored.
                    if (refilling > 0) {
                        return true;
                    }
                    //  点击的是确定按钮，这时
                    if (listener!=null){
                        //  然后获取当前的选中id和文本，
                        listener.succeedCheck(getCheckId(),getCheckContext());
                    }

                    // Cancelling after the callback means the listener sees the final selection;
                    // returning false lets the release still go on to the window.
                    dialog.cancel();
                    return false;
                }else if(event.getAction()==KeyEvent.ACTION_UP&&event.getKeyCode()==KeyEvent.KEYCODE_BACK){
                    dialog.cancel();
                }else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT||event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // 左右键不消费，交给系统切换焦点
                    return false;
                }
                // Up and down presses end here as consumed after dispatchKeyEvent has already
                // moved the wheel, so the system never moves focus off the wheel vertically.
                return true;
            }
        });


        // Inflated with no parent because setContentView attaches it below.
        View view = dialog.getLayoutInflater().inflate(R.layout.window_pickaddress, null);

        provinceWheelView =  view.findViewById(R.id.provinceWheelView);
        provinceWheelView.setTextSize(18);
        cityWheelView =  view.findViewById(R.id.cityWheelView);
        cityWheelView.setTextSize(18);
        areaWheelView =  view.findViewById(R.id.areaWheelView);
        areaWheelView.setTextSize(18);

        provinceWheelView.setNotLoop();
        cityWheelView.setNotLoop();
        areaWheelView.setNotLoop();

        // Needs the wheels found above, and fills them before the view is attached and shown.
        initData();
        dialog.setContentView(view);
        dialog.setTitle(null);
        dialog.show();

    }

    /**
     * Order matters: the tree must be loaded before any list is built, and each lower wheel is
     * keyed by the selection above it. Trace: province index 0 gives name P, the city wheel gets
     * the cities under P, and with city index 0 giving C the area wheel gets the areas under P
     * then C.
     */
    private void initData(){
        getAssetsData("area.json");
        provinceWheelView.setItems(createProvinceDatas());
        cityWheelView.setItems(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())));
        areaWheelView.setItems(createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())));

    }

    /**
     * Walks addressList by the three wheel indices, so it is right only while each wheel's list is
     * in the same order as the matching children list, which the create methods keep.
     */
    private String getCheckId() {

        int provinceSelectedItem = provinceWheelView.getSelectedItem();
        int zhouSelectedItem = cityWheelView.getSelectedItem();
        int xianSelectedItem = areaWheelView.getSelectedItem();

        LogUtils.e(addressList.get(provinceSelectedItem).getChildern().get(zhouSelectedItem).
                getChildern().get(xianSelectedItem).getAreaId().toString());

        return addressList.get(provinceSelectedItem).getChildern().get(zhouSelectedItem).
                getChildern().get(xianSelectedItem).getAreaId().toString();
    }

    /**
     * Builds the same selection as names, joined with commas, such as "P,C,A" for province P, city
     * C and area A.
     */
    private String getCheckContext() {
        String mProvinceName = createProvinceDatas().get(provinceWheelView.getSelectedItem());
        String mCityName = createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem());
        String mAreaName= createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())).get(areaWheelView.getSelectedItem());
        return new StringBuffer().append(mProvinceName).append(",").append(mCityName).append(",").append(mAreaName).toString();
    }


    /**
     * Acts only on presses; the wheel move happens here and then super hands the event to the key
     * listener, which consumes up and down.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case  KeyEvent.KEYCODE_DPAD_UP:
                    if(provinceWheelView.isFocused()){
                        // Moving the province makes both lower wheels stale, so the city wheel is
                        // refilled after 100 ms and the area wheel 100 ms after that; refilling
                        // stays above zero from the press until the area refill runs.
                        provinceWheelView.setCurrentPosition(provinceWheelView.getSelectedItem()-1);
                        refilling++;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refilling--;
                                // Reads the province selection when the refill runs, not when the
                                // key was pressed.
                                cityWheelView.setItems(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())));

                                // Raised right after being lowered within the same main-thread
                                // task, so the key listener never sees zero between the two
                                // refills.
                                refilling++;
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refilling--;
                                        // Runs after the city refill because the lookup reads the
                                        // city wheel's current selection under the new province.
                                        areaWheelView.setItems(createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                                                .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())));

                                    }
                                },100);
                            }
                        },100);
                    }
                    // A city move only makes the area wheel stale, so one delayed refill with one
                    // count is enough.
                    if(cityWheelView.isFocused()){
                        cityWheelView.setCurrentPosition(cityWheelView.getSelectedItem()-1);
                        refilling++;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refilling--;
                                areaWheelView.setItems(createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                                        .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())));

                            }
                        },100);
                    }
                    // The area wheel has nothing below it, so no refill or count is needed.
                    if(areaWheelView.isFocused()){
                        areaWheelView.setCurrentPosition(areaWheelView.getSelectedItem()-1);
                    }
                    break;
                case  KeyEvent.KEYCODE_DPAD_DOWN:

                    if(provinceWheelView.isFocused()){
                        provinceWheelView.setCurrentPosition(provinceWheelView.getSelectedItem()+1);
                        refilling++;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refilling--;
                                cityWheelView.setItems(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())));
                                refilling++;
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refilling--;
                                        areaWheelView.setItems(createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                                                .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())));

                                    }
                                },100);
                            }
                        },100);

                    }
                    if(cityWheelView.isFocused()){
                        cityWheelView.setCurrentPosition(cityWheelView.getSelectedItem()+1);
                        refilling++;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refilling--;
                                areaWheelView.setItems(createAreadDatas().get(createProvinceDatas().get(provinceWheelView.getSelectedItem()))
                                        .get(createCityData().get(createProvinceDatas().get(provinceWheelView.getSelectedItem())).get(cityWheelView.getSelectedItem())));

                            }
                        },100);

                    }
                    if(areaWheelView.isFocused()){
                        areaWheelView.setCurrentPosition(areaWheelView.getSelectedItem()+1);
                    }

                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * 从assets读取地区数据
     */
    private void getAssetsData(String areaJson) {

        try {
            // Reads the asset through the application instance rather than the dialog's context,
            // decoded as UTF-8.
            InputStreamReader inputReader = new InputStreamReader(
                    MyAppliciation.getInstance().getAssets().open(areaJson),"UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            StringBuilder builder = new StringBuilder();
            // Line breaks are dropped while joining, which leaves the JSON text parseable.
            while((line = bufReader.readLine()) != null){
                builder.append(line);
            }
            bufReader.close();
            inputReader.close();

            LogUtils.e(builder.toString());
            JSONArray jsonArray = new JSONArray(builder.toString());
            //  getJSONObject(i)返回的是json格式的数据{}
            for (int i=0;i<jsonArray.length();i++){
                JSONObject provinceJson = jsonArray.getJSONObject(i);
                // Each array element is turned back into text and parsed by Gson into one province
                // bean with its nested children.
                Bean_BaseAddress provinceBean = new Gson().fromJson(provinceJson.toString(), Bean_BaseAddress.class);
                addressList.add(provinceBean);
            }
        } catch (Exception e) {
            // A read or parse failure is only printed; addressList keeps whatever provinces were
            // added before it, possibly none.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilt from addressList on every call, in list order, so position i names
     * addressList.get(i).
     */
    private List<String> createProvinceDatas(){
        List<String> pList = new ArrayList<>();
        for (Bean_BaseAddress provinceBean : addressList) {
            pList.add(provinceBean.getAreaName());
        }
        return pList;
    }

    /**
     * Keys cities by province name; if two provinces share a name, HashMap keeps the later list,
     * so names must be unique for the wheels to match the tree.
     */
    private HashMap<String, List<String>> createCityData(){
        HashMap<String, List<String>> cMap = new HashMap<>();
        //  所有省份
        for (int i = 0; i < createProvinceDatas().size(); i++) {
            List<String> pcList = new ArrayList<>();
            for (Bean_BaseAddress.ChildernBeanX cityBeanX : addressList.get(i).getChildern()) {
                pcList.add(cityBeanX.getAreaName());
            }
            cMap.put(createProvinceDatas().get(i), pcList);
        }
        return cMap;
    }

    /**
     * Two-level map from province name to city name to area names, rebuilt on every call; a city
     * name repeated within one province keeps only the later area list.
     */
    private HashMap<String, HashMap<String, List<String>>> createAreadDatas(){
        HashMap<String, HashMap<String, List<String>>> aMap = new HashMap<>();
        //  所有省份
        for (int i = 0; i < addressList.size(); i++) {
            HashMap<String, List<String>> caMap = new HashMap<>();
            //  每个省份的市
            for (Bean_BaseAddress.ChildernBeanX cityBeanX : addressList.get(i).getChildern()) {
                List<String> paList = new ArrayList<>();
                // 每个市的县
                for (Bean_BaseAddress.ChildernBeanX.ChildernBean areaBean : cityBeanX.getChildern()) {
                    paList.add(areaBean.getAreaName());
                }
                caMap.put(cityBeanX.getAreaName(), paList);
            }
            aMap.put(addressList.get(i).getAreaName(), caMap);
        }
        return aMap;
    }

    //  这个接口的作用就是根据点击事件，来传递地址数据，交给使用者
    public interface  OnPickUoListener{
        /**
         * checkId is the selected area's id as text and checkContext the comma-joined province,
         * city and area names.
         */
        void succeedCheck(String checkId,String checkContext);
    }

    /**
     * May be set after the dialog is shown; with no listener the centre key just closes the
     * dialog.
     */
    public void setPickUoListener(OnPickUoListener listener){
        this.listener=listener;
    }

}
