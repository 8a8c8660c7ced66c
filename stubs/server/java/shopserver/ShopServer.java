package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the shop server behind PathManger.API_HOST (http://127.0.0.1:PORT/esmall-front):
 * answers every path of HttpManager from the seed in stubs/server/seed.json (see Shop), and serves
 * placeholder PNGs. Signed paths carry the form field "tvShop": Base64 of RSA blocks holding the JSON
 * map, checked against its "sign"; the home paths carry plain form fields.
 *
 * Phone-side GET paths (the sign-in and payment services; nothing calls them by itself):
 *   /esmall-front/phone/scanLogin?mac=MAC       scan the login QR of MAC as the seed member
 *                                               (without mac: the last mac that asked for a QR)
 *   /esmall-front/phone/submitAddress?trueName=..&mobPhone=..&areaId=..&areaInfo=..&address=..
 *                                               [&memberId=.., default the seed member][&addressId=..]
 *   /esmall-front/phone/pay?outTradeNo=NO       pay an unpaid order
 * Images: /esmall-front/img/KIND-ANY.png, one solid colour per KIND (goods, banner, brand, avatar, qr).
 * System properties: shop.seed (default stubs/server/seed.json), shop.key (default
 * stubs/server/rsa_private_key.pem), both relative to the working directory.
 */
public class ShopServer {
    private static final String ROOT = "/esmall-front";
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() { }.getType();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final RSAPrivateKey key;
    private final Path uploads;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Shop shop;
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private int uploaded;

    public static void main(String[] args) throws IOException {
        ShopServer s = start(Integer.parseInt(args[0]));
        System.out.println("shop stand-in at " + s.baseUrl() + ", uploads in " + s.uploadDir());
    }

    /** Starts on port (0: a free one) of 127.0.0.1 with a fresh copy of the seed. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws IOException {
        try {
            String pem = Files.readString(Paths.get(System.getProperty("shop.key", "stubs/server/rsa_private_key.pem")));
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad private key", e);
        }
        String seed = Files.readString(Paths.get(System.getProperty("shop.seed", "stubs/server/seed.json")));
        uploads = Files.createTempDirectory("shop-errorlog");
        uploads.toFile().deleteOnExit(); // kept when it holds files
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        shop = new Shop(seed, baseUrl());
        http.createContext(ROOT + "/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for PathManger.API_HOST. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    /** The next request to path (e.g. "/goods/api/brandListTv") is refused with status "0", as by a busy server. */
    public void failNext(String path) {
        failNext.add(path);
    }

    /** Where errorLog keeps the uploaded files. */
    public Path uploadDir() {
        return uploads;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        try {
            if (path.startsWith("/img/")) {
                image(ex, path.substring(5));
                return;
            }
            Map<String, String> form = query(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, form, files);
            } else {
                form.putAll(query(new String(body, UTF_8)));
            }
            Map<String, Object> answer;
            try {
                Object data;
                if (failNext.remove(path)) {
                    throw new Shop.Fail("服务器繁忙");
                }
                synchronized (this) {
                    data = route(path, form, files);
                }
                if (data == NOT_FOUND) {
                    reply(ex, 404, "application/json;charset=utf-8", GSON.toJson(Shop.m("status", "0", "msg", "no such path")).getBytes(UTF_8));
                    return;
                }
                answer = Shop.m("status", "1", "msg", "成功", "data", data);
            } catch (Shop.Fail f) {
                answer = Shop.m("status", "0", "msg", f.getMessage());
            }
            reply(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** The home paths and the phone paths read plain fields, the others the map sealed in tvShop. */
    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        switch (path) {
            case "/adv/api/advTv": return shop.advTv(p);
            case "/goods/api/goodsSeckillTv": return shop.goodsSeckillTv(p);
            case "/goods/api/goodsRecommendTv": return shop.goodsRecommendTv(p);
            case "/goods/api/brandListTv": return shop.brandListTv(p);
            case "/goods/api/brandAllTv": return shop.brandAllTv(p);
            case "/goods/api/goodsListTv": return shop.goodsListTv(p);
            case "/goods/api/searchGoodsListTv": return shop.searchGoodsListTv(unseal(p));
            case "/goods/api/goodsDetailTv": return shop.goodsDetailTv(unseal(p));
            case "/goods/api/shopStatGoodsTv": return shop.shopStatGoodsTv(unseal(p));
            case "/goods/api/goodsSpecTv": return shop.goodsSpecTv(unseal(p));
            case "/pay/api/getTotalStorage": return shop.getTotalStorage(unseal(p));
            case "/pay/api/addCart": return shop.addCart(unseal(p));
            case "/pay/api/buyCartNow": return shop.buyCartNow(unseal(p));
            case "/pay/api/codeUrl": return shop.codeUrl(unseal(p));
            case "/pay/api/orderState": return shop.orderState(unseal(p));
            case "/pay/api/closeOrder": return shop.closeOrder(unseal(p));
            case "/member/api/orderListTv": return shop.orderListTv(unseal(p));
            case "/address/api/addressList": return shop.addressList(unseal(p));
            case "/address/api/addressDefault": return shop.addressDefault(unseal(p));
            case "/address/api/saveAddress": return shop.saveAddress(unseal(p));
            case "/address/api/updateAddressDef": return shop.updateAddressDef(unseal(p));
            case "/address/api/delAddress": return shop.delAddress(unseal(p));
            case "/address/api/addressUrl": return shop.addressUrl(unseal(p));
            case "/address/api/addressState": return shop.addressState(unseal(p));
            case "/login/api/weixinLogin": return shop.weixinLogin(unseal(p));
            case "/login/api/getMember": return shop.getMember(unseal(p));
            case "/login/api/loginOutTv": return shop.loginOutTv(unseal(p));
            case "/phone/scanLogin": return shop.phoneScanLogin(p);
            case "/phone/submitAddress": return shop.phoneSubmitAddress(p);
            case "/phone/pay": return shop.phonePay(p);
            case "/member/api/errorLog":
                unseal(p);
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    String name = ++uploaded + "-" + f.getKey().replaceAll("[^\\w.-]", "_");
                    Files.write(uploads.resolve(name), f.getValue());
                }
                return null;
            default: return NOT_FOUND;
        }
    }

    /** Decrypts tvShop block by block, parses the JSON map and checks its sign. */
    private Map<String, String> unseal(Map<String, String> form) {
        String tvShop = form.get("tvShop");
        if (tvShop == null) throw new Shop.Fail("缺少 tvShop");
        Map<String, String> p;
        try {
            byte[] enc = Base64.getDecoder().decode(tvShop.trim());
            int block = (key.getModulus().bitLength() + 7) / 8;
            if (enc.length == 0 || enc.length % block != 0) throw new GeneralSecurityException("block length");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            for (int i = 0; i < enc.length; i += block) json.writeBytes(cipher.doFinal(enc, i, block));
            p = GSON.fromJson(json.toString(UTF_8), STRING_MAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Shop.Fail("解密失败");
        }
        if (p == null || !sign(p).equals(p.get("sign"))) throw new Shop.Fail("签名错误");
        return p;
    }

    /** As MakoUtils.getSgin: entries but "sign" sorted by key, key=value joined by '&', MD5 hex. */
    static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return map;
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into its text fields and its files (by file name). */
    private static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        int at = indexOf(b, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= b.length && b[at + delim.length] != '-') {
            int head = at + delim.length + 2;
            int content = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), head);
            int next = content < 0 ? -1 : indexOf(b, delim, content + 4);
            if (next < 0) break;
            String headers = new String(b, head, content - head, UTF_8);
            byte[] value = Arrays.copyOfRange(b, content + 4, next);
            Matcher file = FILE.matcher(headers), name = NAME.matcher(headers);
            if (file.find()) files.put(file.group(1), value);
            else if (name.find()) fields.put(name.group(1), new String(value, UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A solid PNG of the kind's colour and size, made once per kind. */
    private void image(HttpExchange ex, String name) throws IOException {
        String kind = name.split("[-.]")[0];
        int[] spec;
        switch (kind) {
            case "goods": spec = new int[]{0xF5A623, 300, 300}; break;
            case "banner": spec = new int[]{0x4A90E2, 640, 360}; break;
            case "brand": spec = new int[]{0x50B848, 640, 360}; break;
            case "avatar": spec = new int[]{0x9B59B6, 160, 160}; break;
            case "qr": spec = new int[]{0x333333, 240, 240}; break;
            default:
                reply(ex, 404, "text/plain", "no such image".getBytes(UTF_8));
                return;
        }
        byte[] png = images.computeIfAbsent(kind, k -> {
            BufferedImage img = new BufferedImage(spec[1], spec[2], BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[spec[1] * spec[2]];
            Arrays.fill(pixels, spec[0]);
            img.setRGB(0, 0, spec[1], spec[2], pixels, 0, spec[1]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        reply(ex, 200, "image/png", png);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
