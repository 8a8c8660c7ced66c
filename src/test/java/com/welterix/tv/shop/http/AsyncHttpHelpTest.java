/*
 * Sends requests through the app's HTTP layer and checks that every failure reaches the callback's
 * error with a message rather than done. The first case signs a search map, changes a value
 * afterwards, and sends it RSA-encrypted and Base64-encoded through HttpManager.postTvSearch, as
 * the screens do. The second posts without encryption, once to a picture URL and once to a port
 * with nothing listening. Answers are posted to the main looper, so waitFor drives them.
 */
package com.welterix.tv.shop.http;

import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ShopTestRunner;
import com.welterix.tv.shop.http.result.CommonListResult;
import com.welterix.tv.shop.manager.HttpManager;
import com.welterix.tv.shop.ui._bean.Bean_Goods;
import com.welterix.tv.shop.utils.Base64Utils;
import com.welterix.tv.shop.utils.MakoUtils;
import com.welterix.tv.shop.utils.RSAUtils;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The signed request, as every screen sends it: the server refuses a body that does not match its sign; failed requests reach error. */
public class AsyncHttpHelpTest extends ShopTestCase {

    @Test
    public void aBadSignGoesToError() {
        List<Object> answers = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", "kg");
        map.put("timeStamp", System.currentTimeMillis() + "");
        // The sign is computed over the map as it stands at this point, timestamp included.
        map.put("sign", MakoUtils.getSgin(map));
        // The body now differs from what was signed, so the server must refuse it. The message is
        // checked with startsWith because the error may carry text after that prefix.
        map.put("keyword", "kgx"); // changed after signing
        search(map, answers);
        waitFor("error answer", () -> answers.size() == 1);
        assertTrue(((String) answers.get(0)).startsWith("网络数据错误"));
    }

    @Test
    public void aReplyThatIsNoResultOrNoReplyGoesToError() throws Exception {
        List<Object> answers = new ArrayList<>();
        // The picture is a normal HTTP reply, but its body cannot be read as a list result.
        post(ShopTestRunner.SERVER.baseUrl() + "/img/1.png", answers); // a picture, not JSON
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        post("http://localhost:" + closedPort + "/", answers);
        // The two answers can come back in either order, hence containsAll instead of a position
        // check.
        waitFor("two error answers", () -> answers.size() == 2);
        assertTrue(answers.containsAll(Arrays.asList("网络数据错误", "网络连接错误")));
    }

    private static void post(String url, List<Object> answers) {
        AsyncHttpHelp.httpNoEncPost(url, null, into(answers));
    }

    private static void search(HashMap<String, String> map, List<Object> answers) {
        HttpManager.getInstance().postTvSearch(Base64Utils.encode(RSAUtils.encryptDataByPublicKey(MakoUtils.mapToByte(map),
                RSAUtils.loadPublicKeyFromFile())), into(answers));
    }

    /** Keeps each answer: the goods of a result, or the message of an error. */
    private static ServiceCallback<CommonListResult<Bean_Goods>> into(List<Object> answers) {
        return new ServiceCallback<CommonListResult<Bean_Goods>>() {
            @Override
            public void done(int what, CommonListResult<Bean_Goods> obj) {
                // An answer from done adds the data list, not a String, so the String checks above
                // pass only when error was called.
                answers.add(obj.data);
            }

            @Override
            public void error(String msg) {
                answers.add(msg);
            }
        };
    }
}
