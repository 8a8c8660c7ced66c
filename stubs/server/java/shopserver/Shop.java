package shopserver;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data and rules of the stand-in shop: the seed (seed.json, "@HOST@" replaced by the server's base
 * URL) plus what requests change in memory. One method per path; each takes the request's fields and
 * returns the answer's "data", or throws Fail for an answer with status "0". Field names of the
 * classes below are the JSON keys of the seed and of the answers (transient ones stay inside).
 * Callers hold the lock of this object.
 */
class Shop {
    static final int GOODS_PAGE = 12, HISTORY_PAGE = 10, ORDER_PAGE = 10;
    static final long PAY_WINDOW = 30 * 60 * 1000L;
    /** Freight of every address: free from FREE_FROM yuan of goods, else the flat FREIGHT. */
    static final double FREE_FROM = 99, FREIGHT = 8;

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    static class Member {
        String memberId, memberName, memberTruename, memberMobile, memberAvatar;
    }

    static class Brand {
        String brandId, brandName, brandPic;
    }

    static class Adv {
        String resUrl, advType, advUrl;
    }

    static class Spec {
        String specId, specGoodsSpec;
        int specGoodsStorage;
    }

    /** Goods without specs have one implicit spec whose id is the goods id. */
    static class Goods {
        String goodsId, brandId, goodsName, goodsInitials, goodsSubtitle, goodsBody;
        double goodsMarketPrice, goodsStorePrice;
        int goodsStorage, salenum;
        List<Spec> specs = new ArrayList<>();
        List<String> goodsVideoList = new ArrayList<>();
    }

    static class Recommend {
        String goodSign;
        List<String> goodsIds;
    }

    static class SeckillGoods {
        String seckillId, goodsId;
        double seckillPrice;
        int seckillStorage;
    }

    static class Seckill {
        String seckillLabel;
        int hoursAhead, limit;
        List<SeckillGoods> goods;
        transient long startTime, endTime;
    }

    static class Seed {
        Member member;
        Brand allBrands;
        List<Brand> brands;
        List<Adv> ads;
        List<Recommend> recommends;
        Seckill seckill;
        List<Goods> goods;
    }

    static class Address {
        String addressId, areaId, areaInfo, address, trueName, mobPhone, isDefault;
        transient String memberId;
    }

    static class Line {
        String goodsImage, goodsName, specInfo;
        int goodsNum;
        double goodsPayPrice;
    }

    static class Order {
        String orderSn, outTradeNo, shippingCode = "";
        int orderState;
        double orderAmount, shippingFee, discount;
        long addTime;
        Address address;
        List<Line> orderGoodsList = new ArrayList<>();
        transient String memberId, goodsId, specId, seckillId;
        transient int count;
        transient long payUntil;
    }

    static class View {
        String SId, goodsId, goodsName, goodsImage, goodsSubtitle, goodsStorePrice, memberId, memberName, loginIp;
    }

    private final String base;
    private final Seed seed;
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>(); // newest first
    private final Map<String, List<View>> history = new HashMap<>(); // "m:"+memberId or "ip:"+ip
    private final Map<String, String> logins = new HashMap<>(); // mac -> memberId, once scanned
    private final Map<String, Boolean> addressQr = new HashMap<>(); // memberId -> phone submitted
    private String lastLoginMac;
    private int seq;

    Shop(String seedJson, String base) {
        this.base = base;
        seed = new Gson().fromJson(seedJson.replace("@HOST@", base), Seed.class);
        for (Goods g : seed.goods) goods.put(g.goodsId, g);
        seed.seckill.startTime = System.currentTimeMillis();
        seed.seckill.endTime = seed.seckill.startTime + seed.seckill.hoursAhead * 3600_000L;
    }

    // ---- home and goods (unsigned, except search, detail, spec, history) ----

    Object advTv(Map<String, String> p) {
        return m("advList", seed.ads);
    }

    Object goodsSeckillTv(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (SeckillGoods s : seed.seckill.goods) {
            Goods g = goods(s.goodsId);
            list.add(m("seckillId", s.seckillId, "goodsId", g.goodsId, "goodsName", g.goodsName,
                    "goodsImage", image(g), "goodsStorePrice", g.goodsStorePrice,
                    "seckillPrice", s.seckillPrice, "seckillStorage", s.seckillStorage));
        }
        return Collections.singletonList(m("seckillLabel", seed.seckill.seckillLabel,
                "endTime", seed.seckill.endTime, "goodsList", list));
    }

    Object goodsRecommendTv(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Recommend r : seed.recommends) {
            List<Object> items = new ArrayList<>();
            for (String id : r.goodsIds) items.add(item(goods(id)));
            list.add(m("goodSign", r.goodSign, "goodsList", items));
        }
        return list;
    }

    Object brandListTv(Map<String, String> p) {
        return seed.brands;
    }

    Object brandAllTv(Map<String, String> p) {
        return seed.allBrands == null ? Collections.emptyList() : Collections.singletonList(seed.allBrands);
    }

    Object goodsListTv(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (p.get("brandId") == null || p.get("brandId").equals(g.brandId)) list.add(item(g));
        }
        return page(list, p, GOODS_PAGE);
    }

    Object searchGoodsListTv(Map<String, String> p) {
        String k = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!k.isEmpty() && (g.goodsName.toLowerCase(Locale.ROOT).contains(k)
                    || g.goodsInitials.toLowerCase(Locale.ROOT).contains(k))) list.add(item(g));
        }
        return list;
    }

    Object goodsDetailTv(Map<String, String> p) {
        Goods g = goods(p.get("goodsId"));
        String memberId = p.get("memberId");
        Map<String, Object> d = item(g);
        d.put("goodsBody", g.goodsBody);
        d.put("goodsCallyList", List.of(base + "/img/goods-" + g.goodsId + "-1.png", base + "/img/goods-" + g.goodsId + "-2.png"));
        d.put("goodsVideoList", g.goodsVideoList);
        d.put("goodsCode", base + "/img/qr-goods-" + g.goodsId + ".png");
        SeckillGoods s = null;
        for (SeckillGoods x : seed.seckill.goods) {
            if (x.seckillId.equals(p.get("seckillId")) && x.goodsId.equals(g.goodsId)) s = x;
        }
        if (s == null) {
            d.put("seckillGoods", m("seckillPrice", 0.0, "startTime", 0L, "endTime", 0L));
        } else {
            d.put("seckillGoods", m("seckillPrice", s.seckillPrice, "startTime", seed.seckill.startTime, "endTime", seed.seckill.endTime));
            d.put("goodsTotalStorage", memberId != null ? available(g, null, s.seckillId, memberId) : s.seckillStorage);
        }
        // the view goes first in the history of the member (or of the ip), once per goods
        List<View> h = history.computeIfAbsent(memberId != null ? "m:" + memberId : "ip:" + p.get("ip"), k -> new ArrayList<>());
        h.removeIf(v -> v.goodsId.equals(g.goodsId));
        View v = new View();
        v.SId = String.valueOf(++seq);
        v.goodsId = g.goodsId;
        v.goodsName = g.goodsName;
        v.goodsImage = image(g);
        v.goodsSubtitle = g.goodsSubtitle;
        v.goodsStorePrice = money(g.goodsStorePrice);
        v.memberId = memberId;
        v.memberName = memberId != null && memberId.equals(seed.member.memberId) ? seed.member.memberName : null;
        v.loginIp = p.get("ip");
        h.add(0, v);
        return d;
    }

    Object shopStatGoodsTv(Map<String, String> p) {
        String key = p.get("memberId") != null ? "m:" + p.get("memberId") : "ip:" + p.get("ip");
        return page(history.getOrDefault(key, new ArrayList<>()), p, HISTORY_PAGE);
    }

    Object goodsSpecTv(Map<String, String> p) {
        return goods(p.get("goodsId")).specs;
    }

    // ---- buying ----

    Object getTotalStorage(Map<String, String> p) {
        return String.valueOf(available(goods(p.get("goodsId")), p.get("specId"), p.get("seckillId"), p.get("memberId")));
    }

    Object addCart(Map<String, String> p) {
        Goods g = goods(p.get("goodsId"));
        String memberId = member(p);
        address(memberId, p.get("addressId"));
        double goodsPrice = round(unitPrice(g, p.get("seckillId")) * count(p));
        double freight = goodsPrice >= FREE_FROM ? 0 : FREIGHT;
        return m("totalGoodsPrice", goodsPrice, "totalFreight", freight, "totalPrice", round(goodsPrice + freight),
                "goodsTotalStorage", available(g, p.get("specId"), p.get("seckillId"), memberId));
    }

    Object buyCartNow(Map<String, String> p) {
        expire();
        Goods g = goods(p.get("goodsId"));
        String memberId = member(p);
        Address a = address(memberId, p.get("addressId"));
        int count = count(p);
        Spec spec = spec(g, p.get("specId"));
        if (spec == null && !g.specs.isEmpty()) throw new Fail("请选择规格");
        if (count > available(g, p.get("specId"), p.get("seckillId"), memberId)) throw new Fail("库存不足");
        double unit = unitPrice(g, p.get("seckillId"));
        Order o = new Order();
        o.orderSn = String.valueOf(100000 + ++seq);
        o.outTradeNo = "T" + o.orderSn;
        o.orderState = 10;
        o.memberId = memberId;
        o.goodsId = g.goodsId;
        o.specId = spec == null ? null : spec.specId;
        o.seckillId = p.get("seckillId");
        o.count = count;
        o.address = new Gson().fromJson(new Gson().toJson(a), Address.class);
        o.shippingFee = round(unit * count) >= FREE_FROM ? 0 : FREIGHT;
        o.orderAmount = round(unit * count + o.shippingFee);
        o.addTime = System.currentTimeMillis();
        o.payUntil = o.addTime + PAY_WINDOW;
        Line line = new Line();
        line.goodsImage = image(g);
        line.goodsName = g.goodsName;
        line.specInfo = spec == null ? "" : spec.specGoodsSpec;
        line.goodsNum = count;
        line.goodsPayPrice = unit;
        o.orderGoodsList.add(line);
        stock(o, -count);
        orders.add(0, o);
        return payInfo(o);
    }

    Object codeUrl(Map<String, String> p) {
        expire();
        Order o = order(p.get("orderSn"), null);
        if (o.orderState != 10) throw new Fail("订单不是待付款状态");
        return payInfo(o);
    }

    Object orderState(Map<String, String> p) {
        expire();
        return order(null, p.get("outTradeNo")).orderState >= 20;
    }

    Object closeOrder(Map<String, String> p) {
        expire();
        Order o = order(p.get("orderSn"), null);
        if (o.orderState != 10) throw new Fail("订单不能取消");
        close(o);
        return null;
    }

    Object orderListTv(Map<String, String> p) {
        expire();
        String memberId = member(p);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.memberId.equals(memberId)) mine.add(o);
        return page(mine, p, ORDER_PAGE);
    }

    // ---- addresses ----

    Object addressList(Map<String, String> p) {
        return addressesOf(member(p));
    }

    Object addressDefault(Map<String, String> p) {
        for (Address a : addressesOf(member(p))) if ("1".equals(a.isDefault)) return a;
        return m();
    }

    Object saveAddress(Map<String, String> p) {
        String memberId = member(p);
        Address a;
        if (p.get("addressId") != null) {
            a = address(memberId, p.get("addressId"));
        } else {
            a = new Address();
            a.addressId = String.valueOf(++seq);
            a.memberId = memberId;
            a.isDefault = addressesOf(memberId).isEmpty() ? "1" : "0";
        }
        for (String k : new String[]{"trueName", "mobPhone", "areaId", "areaInfo", "address"}) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) throw new Fail("缺少 " + k);
        }
        a.trueName = p.get("trueName");
        a.mobPhone = p.get("mobPhone");
        a.areaId = p.get("areaId");
        a.areaInfo = p.get("areaInfo");
        a.address = p.get("address");
        if (!addresses.contains(a)) addresses.add(a);
        return null;
    }

    Object updateAddressDef(Map<String, String> p) {
        String memberId = member(p);
        Address a = address(memberId, p.get("addressId"));
        for (Address x : addressesOf(memberId)) x.isDefault = x == a ? "1" : "0";
        return null;
    }

    Object delAddress(Map<String, String> p) {
        String memberId = member(p);
        Address a = address(memberId, p.get("addressId"));
        addresses.remove(a);
        List<Address> rest = addressesOf(memberId);
        if ("1".equals(a.isDefault) && !rest.isEmpty()) rest.get(0).isDefault = "1";
        return null;
    }

    Object addressUrl(Map<String, String> p) {
        String memberId = member(p);
        addressQr.put(memberId, false);
        return base + "/img/qr-address-" + memberId + ".png";
    }

    /** True once after the phone submitted an address since addressUrl; later polls need a new URL. */
    Object addressState(Map<String, String> p) {
        String memberId = member(p);
        if (!Boolean.TRUE.equals(addressQr.get(memberId))) return false;
        addressQr.remove(memberId);
        return true;
    }

    // ---- login ----

    Object weixinLogin(Map<String, String> p) {
        lastLoginMac = mac(p);
        return base + "/img/qr-login.png?mac=" + URLEncoder.encode(lastLoginMac, StandardCharsets.UTF_8);
    }

    Object getMember(Map<String, String> p) {
        if (logins.get(mac(p)) == null) throw new Fail("等待扫码");
        return seed.member;
    }

    Object loginOutTv(Map<String, String> p) {
        logins.remove(mac(p));
        return "退出成功";
    }

    // ---- phone side (GET, plain query fields) ----

    Object phoneScanLogin(Map<String, String> p) {
        String mac = p.get("mac") != null ? p.get("mac") : lastLoginMac;
        if (mac == null) throw new Fail("没有待扫的登录二维码");
        logins.put(mac, seed.member.memberId);
        return m("mac", mac, "memberId", seed.member.memberId);
    }

    Object phoneSubmitAddress(Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.putIfAbsent("memberId", seed.member.memberId);
        saveAddress(q);
        if (addressQr.containsKey(q.get("memberId"))) addressQr.put(q.get("memberId"), true);
        return addressesOf(q.get("memberId"));
    }

    Object phonePay(Map<String, String> p) {
        expire();
        Order o = order(null, p.get("outTradeNo"));
        if (o.orderState != 10) throw new Fail("订单不是待付款状态");
        o.orderState = 20;
        return m("orderSn", o.orderSn, "orderState", o.orderState);
    }

    // ---- helpers ----

    /** What may still be bought: the seckill's rest for the member, else the spec's (or goods') storage. */
    private int available(Goods g, String specId, String seckillId, String memberId) {
        if (seckillId == null) {
            Spec s = spec(g, specId);
            return s != null ? s.specGoodsStorage : total(g);
        }
        SeckillGoods s = seckill(seckillId, g);
        if (System.currentTimeMillis() > seed.seckill.endTime) return 0;
        int bought = 0;
        for (Order o : orders) {
            if (o.orderState != 0 && seckillId.equals(o.seckillId) && o.memberId.equals(memberId)) bought += o.count;
        }
        return Math.max(0, Math.min(seed.seckill.limit - bought, s.seckillStorage));
    }

    private void stock(Order o, int delta) {
        Goods g = goods.get(o.goodsId);
        Spec s = spec(g, o.specId);
        if (o.seckillId != null) seckill(o.seckillId, g).seckillStorage += delta;
        else if (s != null) s.specGoodsStorage += delta;
        else g.goodsStorage += delta;
    }

    private void close(Order o) {
        o.orderState = 0;
        stock(o, o.count);
    }

    /** Unpaid orders past their pay window are closed. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Order o : orders) if (o.orderState == 10 && now > o.payUntil) close(o);
    }

    private Object payInfo(Order o) {
        return m("orderSn", o.orderSn, "outTradeNo", o.outTradeNo, "payAmount", o.orderAmount,
                "time", o.payUntil - System.currentTimeMillis(),
                "weixinCodePath", base + "/img/qr-weixin-" + o.outTradeNo + ".png",
                "alipayCodePath", base + "/img/qr-alipay-" + o.outTradeNo + ".png");
    }

    private Map<String, Object> item(Goods g) {
        return m("goodsId", g.goodsId, "specId", g.specs.isEmpty() ? g.goodsId : g.specs.get(0).specId,
                "goodsName", g.goodsName, "goodsSubtitle", g.goodsSubtitle, "goodsImage", image(g),
                "goodsStorePrice", money(g.goodsStorePrice), "goodsMarketPrice", g.goodsMarketPrice,
                "goodsTotalStorage", total(g), "salenum", g.salenum);
    }

    private String image(Goods g) {
        return base + "/img/goods-" + g.goodsId + ".png";
    }

    private int total(Goods g) {
        int n = g.specs.isEmpty() ? g.goodsStorage : 0;
        for (Spec s : g.specs) n += s.specGoodsStorage;
        return n;
    }

    private double unitPrice(Goods g, String seckillId) {
        return seckillId == null ? g.goodsStorePrice : seckill(seckillId, g).seckillPrice;
    }

    private Goods goods(String id) {
        Goods g = id == null ? null : goods.get(id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    /** The spec of specId; null for goods without specs, for their implicit id, or without specId. */
    private Spec spec(Goods g, String specId) {
        if (g.specs.isEmpty() || specId == null || specId.equals(g.goodsId)) return null;
        for (Spec s : g.specs) if (s.specId.equals(specId)) return s;
        throw new Fail("规格不存在");
    }

    private SeckillGoods seckill(String seckillId, Goods g) {
        for (SeckillGoods s : seed.seckill.goods) {
            if (s.seckillId.equals(seckillId) && s.goodsId.equals(g.goodsId)) return s;
        }
        throw new Fail("秒杀不存在");
    }

    private String member(Map<String, String> p) {
        if (!seed.member.memberId.equals(p.get("memberId"))) throw new Fail("用户不存在");
        return p.get("memberId");
    }

    private String mac(Map<String, String> p) {
        if (p.get("mac") == null || p.get("mac").isEmpty()) throw new Fail("缺少 mac");
        return p.get("mac");
    }

    private List<Address> addressesOf(String memberId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.memberId.equals(memberId)) list.add(a);
        return list;
    }

    private Address address(String memberId, String addressId) {
        for (Address a : addressesOf(memberId)) if (a.addressId.equals(addressId)) return a;
        throw new Fail("地址不存在");
    }

    private Order order(String orderSn, String outTradeNo) {
        for (Order o : orders) {
            if (o.orderSn.equals(orderSn) || o.outTradeNo.equals(outTradeNo)) return o;
        }
        throw new Fail("订单不存在");
    }

    private static int count(Map<String, String> p) {
        try {
            int n = Integer.parseInt(p.get("count"));
            if (n > 0) return n;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Fail("数量不对");
    }

    /** Page pageNo (from 1) of list; empty past the end. */
    private static <T> List<T> page(List<T> list, Map<String, String> p, int size) {
        int n;
        try {
            n = Integer.parseInt(p.get("pageNo"));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.max(0, (n - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
