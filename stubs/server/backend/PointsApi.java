package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend (see Backend): the points mall, points orders and the points history, written
 * from this app's callers (PointsRedemption, PointsRedemptionDetail, PointRedemptionConfirm,
 * MyScore, MyPointRedemption and MyPointRedemptionDetail activities). A user's balance is
 * users.score; every change is a scoreRecords row (type 1 income, 0 expense). Points orders
 * (scoreOrders, ids "S…" so that user/delOrder tells them from goods orders) go 0 待发货 →
 * 1 待收货 → 2 已完成.
 */
public class PointsApi {
    static final String[] STATUS_NAMES = {"待发货", "待收货", "已完成", "关闭订单", "取消订单"};

    public static void register(final Backend b) {
        // 积分商品: those still on offer, with the user's balance ("0" without a user).
        b.on("mall/queryScoreGoods", p -> {
            String userScore = userScore(b, Backend.opt(p, "userId"));
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (JSONObject g : b.all("scoreGoods")) {
                if (seconds(g) > 0) {
                    goods.add(Backend.pick(g, "scoreGoodsId", "goodsName", "indexImg", "score", "oldPrice", "goodsNum"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("goodsList", Backend.page(goods, Backend.opt(p, "pageNo")));
            data.put("userScore", userScore);
            return data;
        });

        // 积分商品详情: seconds left to redeem it (0 once over) and the user's balance.
        b.on("mall/scoreGoodsDetail", p -> {
            String userScore = userScore(b, Backend.opt(p, "userId"));
            JSONObject g = b.get("scoreGoods", "scoreGoodsId", Backend.need(p, "scoreGoodsId"), "商品不存在");
            JSONObject data = Backend.pick(g, "scoreGoodsId", "goodsName", "score", "oldPrice", "goodsInfo", "goodsRule");
            JSONArray imgList = new JSONArray();
            for (Object url : g.getJSONArray("imgList")) {
                JSONObject img = new JSONObject(true);
                img.put("imgUrl", url);
                imgList.add(img);
            }
            data.put("imgList", imgList);
            data.put("seconds", String.valueOf(Math.max(0, seconds(g))));
            data.put("userScore", userScore);
            return data;
        });

        // 兑换信息: the goods and the user's default address ({} when the user has none).
        b.on("mall/scoreOrderData", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject g = b.get("scoreGoods", "scoreGoodsId", Backend.need(p, "scoreGoodsId"), "商品不存在");
            JSONObject address = new JSONObject(true);
            for (JSONObject a : b.rows("addresses", "userId", user.getString("userId"))) {
                if ("1".equals(a.getString("isDefault"))) {
                    address = address(b, a);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("goodsInfo", Backend.pick(g, "scoreGoodsId", "goodsName", "indexImg", "score", "oldPrice", "goodsNum"));
            data.put("address", address);
            return data;
        });

        // 提交积分兑换: takes the points and one piece of stock, writes the expense and the order.
        b.on("mall/submitScoreOrder", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject a = b.find("addresses", "addressId", Backend.opt(p, "addressId"));
            if (a == null || !user.getString("userId").equals(a.getString("userId"))) {
                throw new Refusal("请选择收货地址");
            }
            JSONObject g = b.get("scoreGoods", "scoreGoodsId", Backend.need(p, "scoreGoodsId"), "商品不存在");
            if (seconds(g) <= 0) {
                throw new Refusal("已结束兑换");
            }
            if (g.getIntValue("goodsNum") <= 0) {
                throw new Refusal("商品数量不足");
            }
            int score = g.getIntValue("score");
            if (user.getIntValue("score") < score) {
                throw new Refusal("积分不足");
            }
            user.put("score", String.valueOf(user.getIntValue("score") - score));
            g.put("goodsNum", String.valueOf(g.getIntValue("goodsNum") - 1));
            JSONObject record = new JSONObject(true);
            record.put("recordId", b.nextId("scoreRecords", "recordId"));
            record.put("userId", user.getString("userId"));
            record.put("num", String.valueOf(score));
            record.put("type", "0");
            record.put("content", "积分兑换" + g.getString("goodsName"));
            record.put("addTime", Backend.now());
            b.table("scoreRecords").add(record);
            long last = 0;
            for (JSONObject o : b.all("scoreOrders")) {
                last = Math.max(last, Long.parseLong(o.getString("orderId").substring(1)));
            }
            JSONObject order = new JSONObject(true);
            order.put("orderId", "S" + (last + 1));
            order.put("userId", user.getString("userId"));
            order.put("scoreGoodsId", g.getString("scoreGoodsId"));
            order.put("orderScore", String.valueOf(score));
            order.put("orderStatus", "0");
            JSONObject to = address(b, a);
            order.put("consignee", to.getString("name"));
            order.put("mobile", to.getString("phone"));
            order.putAll(Backend.pick(to, "pname", "cname", "aname", "address"));
            order.put("message", Backend.opt(p, "message"));
            order.put("source", Backend.opt(p, "source"));
            order.put("addTime", Backend.now());
            b.table("scoreOrders").add(order);
            JSONObject data = new JSONObject(true);
            data.put("orderId", order.getString("orderId"));
            return Backend.success("兑换成功", data);
        });

        // 我的积分: type "2" all, "1" income, "0" expense; newest first, paged. totalScore is all
        // points ever received, nowScore the balance.
        b.on("user/queryUserScore", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String type = Backend.need(p, "type");
            if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
                throw new Refusal("参数错误");
            }
            int total = 0;
            List<JSONObject> records = new ArrayList<JSONObject>();
            for (JSONObject r : b.rows("scoreRecords", "userId", user.getString("userId"))) {
                if ("1".equals(r.getString("type"))) {
                    total += r.getIntValue("num");
                }
                if ("2".equals(type) || type.equals(r.getString("type"))) {
                    records.add(Backend.pick(r, "num", "type", "content", "addTime"));
                }
            }
            newestFirst(records);
            JSONObject data = new JSONObject(true);
            data.put("totalScore", String.valueOf(total));
            data.put("nowScore", user.getString("score"));
            data.put("scoreList", Backend.page(records, Backend.opt(p, "pageNo")));
            return data;
        });

        // 我的换购: the user's points orders, newest first, paged.
        b.on("user/queryScoreOrder", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            List<JSONObject> orders = new ArrayList<JSONObject>();
            for (JSONObject o : b.rows("scoreOrders", "userId", user.getString("userId"))) {
                JSONObject item = Backend.pick(o, "orderId", "orderStatus", "orderScore", "addTime");
                item.put("orderStatusName", statusName(o));
                item.put("goodsInfo", goodsInfo(b, o));
                orders.add(item);
            }
            newestFirst(orders);
            return Backend.page(orders, Backend.opt(p, "pageNo"));
        });

        // 换购订单详情: an array holding the one order.
        b.on("user/scoreOrderDetail", p -> {
            JSONObject o = b.get("scoreOrders", "orderId", Backend.need(p, "orderId"), "订单不存在");
            JSONObject item = Backend.pick(o, "orderId", "orderStatus");
            item.put("orderStatusName", statusName(o));
            item.putAll(Backend.pick(o, "consignee", "mobile", "pname", "cname", "aname", "address", "orderScore"));
            item.put("goodsInfo", goodsInfo(b, o));
            JSONArray out = new JSONArray();
            out.add(item);
            return out;
        });

        // 确认收货 of a points order: 待收货 (1) → 已完成 (2).
        b.on("mall/confirmReceipt", p -> {
            JSONObject o = b.get("scoreOrders", "orderId", Backend.need(p, "orderId"), "订单不存在");
            if (!"1".equals(o.getString("orderStatus"))) {
                throw new Refusal("该订单不能确认收货");
            }
            o.put("orderStatus", "2");
            return Backend.success("确认收货成功", null);
        });
    }

    /** The user's balance, "0" for no user; refused for an unknown one. */
    private static String userScore(Backend b, String userId) throws Refusal {
        return userId.isEmpty() ? "0" : b.user(userId).getString("score");
    }

    /** Seconds from now to the goods' endTime ("yyyy-MM-dd HH:mm:ss"), negative once past. */
    private static long seconds(JSONObject g) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(g.getString("endTime")).getTime();
            return (end - System.currentTimeMillis()) / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException("bad endTime in scoreGoods " + g.getString("scoreGoodsId"), e);
        }
    }

    /** An address row as AddressBean reads it, with the names of its province, city and district. */
    private static JSONObject address(Backend b, JSONObject a) {
        JSONObject out = Backend.pick(a, "addressId", "name", "phone");
        out.putAll(ServiceGoodsApi.regionNames(b, a.getString("aid")));
        out.putAll(Backend.pick(a, "aid", "address", "isDefault"));
        return out;
    }

    /** What an order shows of its goods (the goods as they are now). */
    private static JSONObject goodsInfo(Backend b, JSONObject order) {
        JSONObject g = b.find("scoreGoods", "scoreGoodsId", order.getString("scoreGoodsId"));
        JSONObject out = new JSONObject(true);
        out.put("scoreGoodsId", order.getString("scoreGoodsId"));
        if (g != null) {
            out.putAll(Backend.pick(g, "goodsName", "indexImg", "score", "value1", "value2", "value3"));
        }
        return out;
    }

    private static String statusName(JSONObject order) {
        int status = order.getIntValue("orderStatus");
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "";
    }

    private static void newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
    }
}
