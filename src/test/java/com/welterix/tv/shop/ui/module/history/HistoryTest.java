/*
 * Tests the browsing history screen. Eleven views are recorded by sending the details request
 * directly through HttpManager, and a twelfth by opening the details screen itself; each goods
 * name is kept in names so cards can be compared without fixed strings. History lists views newest
 * first, ten a page, and pages as DPAD presses on the decor view bring focus to the grid's end. A
 * refused page toasts an error and is asked for again at the next end; after the last page a hint
 * from HINTS appears. Clicking a card opens its details.
 */
package com.welterix.tv.shop.ui.module.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.app.MyAppliciation;
import com.welterix.tv.shop.http.ServiceCallback;
import com.welterix.tv.shop.http.result.CommonResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_Details;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.ui.module.goods.details.Ac_Details;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;
import com.welterix.tv.shop.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends ShopTestCase {
    // the empty-page hints of BaseFragmentActivity
    private static final List<String> HINTS = Arrays.asList("不行啦", "快住手", "别调皮", "小老弟怎么回事啊,已经没有了啊", "经没啦", "别刷啦已经没啦");
    /**
     * Goods id to name, filled from detail replies and from the details screen.
     */
    private final Map<String, String> names = new HashMap<>();

    @Test
    public void viewedGoodsNewestFirstPagedAndOpenDetails() {
        signIn();
        // eleven views through the detail request, the newest on the details screen
        String[] viewed = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "201"};
        for (String goodsId : viewed) {
            viewDetail(goodsId);
        }
        openDetails("202");

        ActivityController<Ac_History> c = Robolectric.buildActivity(Ac_History.class).setup();
        Ac_History history = c.get();
        RecyclerView grid = history.findViewById(R.id.recycler_view_history);
        waitFor("first page", () -> grid.getAdapter().getItemCount() == 10);
        assertEquals(names.get("202"), nameAt(grid, 0));
        assertEquals(names.get("201"), nameAt(grid, 1));
        assertEquals(names.get("103"), nameAt(grid, 9));

        // down to the end of the grid: the next page comes, and after the last one a hint
        nameAt(grid, 0);
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.cv_goods).requestFocus();
        // a refused page shows the error and is asked again at the next end
        ShopTestRunner.SERVER.failNext("/goods/api/shopStatGoodsTv");
        // Each poll presses DOWN before checking the toast; press always answers true, so it only
        // orders the steps.
        waitFor("refused page", () -> press(history, View.FOCUS_DOWN) && "网络数据错误服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Moving up lets the next DOWN reach the end again and ask for the page once more.
        press(history, View.FOCUS_UP);
        waitFor("second page", () -> press(history, View.FOCUS_DOWN) && grid.getAdapter().getItemCount() > 10);
        assertEquals(names.get("102"), nameAt(grid, 10));
        assertEquals(names.get("101"), nameAt(grid, 11));
        // down, up and down again: on the last row the grid scrolls to its end once more
        waitFor("hint after the last page", () -> press(history, View.FOCUS_DOWN) && press(history, View.FOCUS_UP)
                && press(history, View.FOCUS_DOWN) && HINTS.contains(ShadowToast.getTextOfLatestToast()));

        nameAt(grid, 0);
        // Clicking the newest card opens details with a goods bean holding only the id, checked
        // below as 202.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.cv_goods).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Ac_Details.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", ((Bean_Goods) intent.getSerializableExtra("goodsDetails")).getGoodsId());
        // Tears the screen down so its work ends with this test.
        c.pause().stop().destroy();
    }

    /** The name on the card at the position, scrolled into view. */
    private static String nameAt(RecyclerView grid, int position) {
        // Scrolling and settling lets the holder at the position be laid out before it is read.
        grid.scrollToPosition(position);
        settle();
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_goodsName)).getText().toString();
    }

    /** DPAD down or up, as a condition step of waitFor. */
    private static boolean press(Activity activity, int direction) {
        // Turns the focus direction into the matching DPAD key for the ShopTestCase press on the
        // decor view, then answers true so it can sit in a condition chain.
        press(activity.getWindow().getDecorView(), direction == View.FOCUS_DOWN ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP, direction);
        return true;
    }

    /** Opens the details screen of the goods and waits for it to load. */
    private void openDetails(String goodsId) {
        Bean_Goods goods = new Bean_Goods();
        goods.setGoodsId(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ac_Details.class).putExtra("goodsDetails", goods);
        ActivityController<Ac_Details> c = Robolectric.buildActivity(Ac_Details.class, intent).setup();
        TextView name = c.get().findViewById(R.id.tv_goodsName);
        // The name appears only after the details reply, which also records the view on the server
        // for the signed-in user.
        waitFor("details of " + goodsId, () -> name.getText().length() > 0);
        names.put(goodsId, name.getText().toString());
        c.pause().stop().destroy();
    }

    /** Sends the detail request of Ac_Details for the signed-in member. */
    private void viewDetail(String goodsId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("ip", StringUtils.getMac(MyAppliciation.getInstance()));
        map.put("memberId", MEMBER_ID);
        // The sign is computed before it is added, so it covers goodsId, ip, memberId and
        // timeStamp only.
        map.put("timeStamp", System.currentTimeMillis() + "");
        map.put("sign", MakoUtils.getSgin(map));
        // The signed map is serialized, encrypted with the RSA public key and Base64-encoded into
        // the request body.
        HttpManager.getInstance().postTvDetail(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(
                MakoUtils.mapToByte(map), RSAUtils.loadPublicKeyFromFile())), new ServiceCallback<CommonResult<Bean_Details>>() {
            @Override
            public void done(int what, CommonResult<Bean_Details> obj) {
                // The reply's goods name is stored; an error stores nothing, so it does not end
                // the wait below.
                names.put(goodsId, obj.data.getGoodsName());
            }

            @Override
            public void error(String msg) {
            }
        });
        // Waits for the reply so each view reaches the server before the next one is sent, which
        // keeps their newest-first order.
        waitFor("detail of " + goodsId, () -> names.containsKey(goodsId));
    }
}
