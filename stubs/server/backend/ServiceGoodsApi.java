package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (see Backend): service goods (lists, detail, the technicians who do them, their
 * judges, favourites, the cart and the service order), coupons, and the deletion of an order of
 * either kind; written from this app's callers (BeautyCleaning, ServiceGoodsDetail,
 * ServiceGoodsTechnician, GoodsDetailCommend, ServiceGoodsDetailConfirm, Coupon, MyCoupon,
 * OrderAll, OrderDetail and MyPointRedemptionDetail activities).
 */
public class ServiceGoodsApi {
    /** Judges shown on the detail page; the rest are paged by mall/queryGoodsJudge. */
    static final int DETAIL_JUDGES = 3;

    public static void register(final Backend b) {
        // 服务商品列表: level "0" all goods under the first-level category catId, "1" the goods of
        // the second-level category catId.
        b.on("mall/queryFictGoods", p -> {
            String catId = Backend.need(p, "catId");
            String level = Backend.need(p, "level");
            JSONObject cat = b.get("goodsCats", "catId", catId, "分类不存在");
            if (!"0".equals(cat.getString("type")) || !level.equals(cat.getString("level"))) {
                throw new Refusal("分类不存在");
            }
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (JSONObject g : b.rows("goods", "goodsType", "0")) {
                JSONObject own = b.find("goodsCats", "catId", g.getString("catId"));
                if (catId.equals(g.getString("catId"))
                        || ("0".equals(level) && own != null && catId.equals(own.getString("parentId")))) {
                    JSONObject item = Backend.pick(g, "goodsId", "goodsName", "indexImg", "goodsPrice", "saleNum");
                    item.putAll(UserApi.judgeSummary(b, "2", g.getString("goodsId")));
                    goods.add(item);
                }
            }
            return Backend.page(goods, Backend.opt(p, "pageNo"));
        });

        // 服务商品详情: judgeStar is the share of good judges (score 4 or 5) in percent; technician
        // is the nearest one who does it ("" when none does).
        b.on("mall/queryFictGoodsDetail", p -> {
            JSONObject g = serviceGoods(b, Backend.need(p, "goodsId"));
            JSONObject data = Backend.pick(g, "goodsId", "typeId", "storeId", "goodsName", "goodsPrice",
                    "indexImg", "goodsInfo");
            JSONArray imgList = new JSONArray();
            for (Object url : g.getJSONArray("imgList")) {
                JSONObject img = new JSONObject(true);
                img.put("picUrl", url);
                imgList.add(img);
            }
            data.put("imgList", imgList);
            List<JSONObject> judges = judges(b, "2", g.getString("goodsId"));
            int good = 0;
            for (JSONObject judge : b.rows("judges", "relatioId", g.getString("goodsId"))) {
                if ("2".equals(judge.getString("type")) && judge.getIntValue("score") >= 4) {
                    good++;
                }
            }
            data.put("judgeStar", judges.isEmpty() ? "" : String.valueOf(good * 100 / judges.size()));
            data.put("judgeNum", String.valueOf(judges.size()));
            JSONArray judgeList = new JSONArray();
            judgeList.addAll(judges.subList(0, Math.min(DETAIL_JUDGES, judges.size())));
            data.put("judgeList", judgeList);
            List<JSONObject> technicians = technicians(b, g.getString("typeId"), g.getString("storeId"), p);
            data.put("technician", technicians.isEmpty() ? "" : technicians.get(0));
            return data;
        });

        // 服务技师: the technicians of type typeId working at store storeId (an empty parameter
        // does not filter), one row per store, nearest store first.
        b.on("mall/queryFictTecnni", p -> {
            serviceGoods(b, Backend.need(p, "goodsId"));
            JSONArray out = new JSONArray();
            out.addAll(technicians(b, Backend.opt(p, "typeId"), Backend.opt(p, "storeId"), p));
            return out;
        });

        // 商品评价: type "0" goods, "2" service goods; newest first, paged.
        b.on("mall/queryGoodsJudge", p -> {
            String goodsId = Backend.need(p, "goodsId");
            String type = Backend.need(p, "type");
            JSONObject g = b.get("goods", "goodsId", goodsId, "商品不存在");
            if (!("0".equals(type) && "1".equals(g.getString("goodsType")))
                    && !("2".equals(type) && "0".equals(g.getString("goodsType")))) {
                throw new Refusal("商品不存在");
            }
            return Backend.page(judges(b, type, goodsId), Backend.opt(p, "pageNo"));
        });

        // 收藏商品: type "1" goods, "2" service goods.
        b.on("user/collectGoods", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String goodsId = Backend.need(p, "goodsId");
            String type = Backend.need(p, "type");
            JSONObject g = b.get("goods", "goodsId", goodsId, "商品不存在");
            if (!("1".equals(type) && "1".equals(g.getString("goodsType")))
                    && !("2".equals(type) && "0".equals(g.getString("goodsType")))) {
                throw new Refusal("商品不存在");
            }
            for (JSONObject c : b.rows("collects", "userId", user.getString("userId"))) {
                if (goodsId.equals(c.getString("goodsId"))) {
                    throw new Refusal("您已收藏过该商品");
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("collId", b.nextId("collects", "collId"));
            c.put("userId", user.getString("userId"));
            c.put("goodsId", goodsId);
            c.put("type", type);
            b.table("collects").add(c);
            return Backend.success("收藏成功", null);
        });

        // 服务商品加入购物车: one more of it when it is there already.
        b.on("user/addFictToSCar", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject g = serviceGoods(b, Backend.need(p, "goodsId"));
            for (JSONObject row : b.rows("shoppingCar", "userId", user.getString("userId"))) {
                if (g.getString("goodsId").equals(row.getString("goodsId"))) {
                    row.put("goodsNumber", String.valueOf(row.getIntValue("goodsNumber") + 1));
                    return Backend.success("加入购物车成功", null);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("carGoodsId", b.nextId("shoppingCar", "carGoodsId"));
            row.put("userId", user.getString("userId"));
            row.put("goodsId", g.getString("goodsId"));
            row.put("priceId", "");
            row.put("goodsNumber", "1");
            b.table("shoppingCar").add(row);
            return Backend.success("加入购物车成功", null);
        });

        // 提交服务订单: an unpaid (5) order of type "1" at the technician's store, priced from the
        // goods; flag "1" (from the cart) takes the goods out of the cart.
        b.on("mall/submitFictOrder", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String storeTechId = Backend.opt(p, "storeTechId");
            if (storeTechId.isEmpty()) {
                throw new Refusal("请选择技师");
            }
            JSONObject techStore = b.get("techStores", "techStoreId", storeTechId, "技师不存在");
            JSONObject technician = b.get("technicians", "userId", techStore.getString("techId"), "技师不存在");
            JSONObject store = b.get("stores", "storeId", techStore.getString("storeId"), "门店不存在");
            JSONArray sent;
            try {
                sent = JSON.parseArray(Backend.need(p, "goodsInfo"));
            } catch (JSONException e) {
                throw new Refusal("商品信息错误");
            }
            if (sent == null || sent.isEmpty()) {
                throw new Refusal("商品信息错误");
            }
            JSONArray goodsList = new JSONArray();
            double amount = 0;
            for (int i = 0; i < sent.size(); i++) {
                JSONObject g = serviceGoods(b, sent.getJSONObject(i).getString("goodsId"));
                if (!g.getString("typeId").equals(technician.getString("typeId"))
                        || !g.getString("storeId").equals(store.getString("storeId"))) {
                    throw new Refusal("该技师不提供此服务");
                }
                JSONObject item = Backend.pick(g, "goodsId", "goodsName", "indexImg", "goodsPrice");
                item.put("goodsNumber", "1");
                item.put("goodsAttr", "");
                goodsList.add(item);
                amount += g.getDoubleValue("goodsPrice");
            }
            String orderId = b.nextId("orders", "orderId");
            JSONObject order = new JSONObject(true);
            order.put("orderId", orderId);
            order.put("userId", user.getString("userId"));
            order.put("orderType", "1");
            order.put("orderStatus", "5");
            order.put("judgeStatus", "0");
            order.put("customerService", "0");
            order.put("refundId", "");
            order.put("orderAmount", Backend.money(amount));
            order.put("goodsPrice", Backend.money(amount));
            order.put("couponsId", "");
            order.put("goodsList", goodsList);
            order.put("storeTechId", storeTechId);
            order.put("techId", techStore.getString("techId"));
            order.put("consignee", user.getString("nickName"));
            order.put("mobile", user.getString("phone"));
            order.putAll(regionNames(b, store.getString("aid")));
            order.put("address", store.getString("storeAddress"));
            order.put("message", Backend.opt(p, "message"));
            order.put("source", Backend.opt(p, "source"));
            order.put("addTime", Backend.now());
            order.put("wlName", "");
            order.put("waybill", "");
            b.table("orders").add(order);
            if ("1".equals(Backend.opt(p, "flag"))) {
                Iterator<Object> rows = b.table("shoppingCar").iterator();
                while (rows.hasNext()) {
                    JSONObject row = (JSONObject) rows.next();
                    for (Object item : goodsList) {
                        if (user.getString("userId").equals(row.getString("userId"))
                                && ((JSONObject) item).getString("goodsId").equals(row.getString("goodsId"))) {
                            rows.remove();
                            break;
                        }
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("orderId", orderId);
            return Backend.success("下单成功", data);
        });

        // 可领优惠券: those not expired and (for a user) not yet received.
        b.on("mall/queryAllCoupons", p -> {
            String userId = Backend.opt(p, "userId");
            List<String> held = new ArrayList<String>();
            if (!userId.isEmpty()) {
                b.user(userId);
                for (JSONObject uc : b.rows("userCoupons", "userId", userId)) {
                    held.add(uc.getString("couponsId"));
                }
            }
            JSONArray coupons = new JSONArray();
            for (JSONObject c : b.all("coupons")) {
                if (!expired(c) && !held.contains(c.getString("couponsId"))) {
                    coupons.add(coupon(c));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("coupons", coupons);
            return data;
        });

        // 领取优惠券
        b.on("mall/receiveCoupons", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject c = b.get("coupons", "couponsId", Backend.need(p, "couponsId"), "优惠券不存在");
            if (expired(c)) {
                throw new Refusal("优惠券已过期");
            }
            for (JSONObject uc : b.rows("userCoupons", "userId", user.getString("userId"))) {
                if (c.getString("couponsId").equals(uc.getString("couponsId"))) {
                    throw new Refusal("您已领取过该优惠券");
                }
            }
            JSONObject uc = new JSONObject(true);
            uc.put("userCouponsId", b.nextId("userCoupons", "userCouponsId"));
            uc.put("userId", user.getString("userId"));
            uc.put("couponsId", c.getString("couponsId"));
            uc.put("status", "1");
            b.table("userCoupons").add(uc);
            return Backend.success("领取成功", null);
        });

        // 我的优惠券: status 1 未使用, 0 已过期 (also an unused one past its endTime), 2 已使用,
        // with the count of each.
        b.on("mall/queryCoupons", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String status = Backend.need(p, "status");
            if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
                throw new Refusal("参数错误");
            }
            int[] counts = new int[3];
            JSONArray coupons = new JSONArray();
            for (JSONObject uc : b.rows("userCoupons", "userId", user.getString("userId"))) {
                JSONObject c = b.find("coupons", "couponsId", uc.getString("couponsId"));
                if (c == null) {
                    continue;
                }
                String now = "2".equals(uc.getString("status")) ? "2" : expired(c) ? "0" : uc.getString("status");
                counts[Integer.parseInt(now)]++;
                if (now.equals(status)) {
                    coupons.add(coupon(c));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("coupons", coupons);
            data.put("avaliNum", String.valueOf(counts[1]));
            data.put("outdateNum", String.valueOf(counts[0]));
            data.put("useNum", String.valueOf(counts[2]));
            return data;
        });

        // 删除订单: a goods or service order (orders) or a points order (scoreOrders), whichever
        // has that id, once it is finished, closed or cancelled (status 2, 3 or 4).
        b.on("user/delOrder", p -> {
            String orderId = Backend.need(p, "orderId");
            for (String table : new String[]{"orders", "scoreOrders"}) {
                JSONObject order = b.find(table, "orderId", orderId);
                if (order != null) {
                    String status = order.getString("orderStatus");
                    if (!"2".equals(status) && !"3".equals(status) && !"4".equals(status)) {
                        throw new Refusal("该订单不能删除");
                    }
                    b.table(table).remove(order);
                    return Backend.success("删除成功", null);
                }
            }
            throw new Refusal("订单不存在");
        });
    }

    /** The service goods (goodsType "0") with that id; refused "商品不存在" otherwise. */
    static JSONObject serviceGoods(Backend b, String goodsId) throws Refusal {
        JSONObject g = b.get("goods", "goodsId", goodsId, "商品不存在");
        if (!"0".equals(g.getString("goodsType"))) {
            throw new Refusal("商品不存在");
        }
        return g;
    }

    /** The judges of that type about relatioId as JudgeListBean reads them, newest first. */
    static List<JSONObject> judges(Backend b, String type, String relatioId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject judge : b.rows("judges", "relatioId", relatioId)) {
            if (type.equals(judge.getString("type"))) {
                JSONObject item = new JSONObject(true);
                JSONObject user = b.find("users", "userId", judge.getString("userId"));
                if (user != null) {
                    item.putAll(Backend.pick(user, "head", "nickName"));
                }
                item.putAll(Backend.pick(judge, "score", "content", "addTime", "imgUrl"));
                out.add(item);
            }
        }
        Collections.sort(out, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
        return out;
    }

    /** One row (ServiceTechnicianBean) per technician and store, filtered and nearest first. */
    static List<JSONObject> technicians(Backend b, String typeId, String storeId, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject ts : b.all("techStores")) {
            JSONObject technician = b.find("technicians", "userId", ts.getString("techId"));
            JSONObject store = b.find("stores", "storeId", ts.getString("storeId"));
            if (technician == null || store == null
                    || (!typeId.isEmpty() && !typeId.equals(technician.getString("typeId")))
                    || (!storeId.isEmpty() && !storeId.equals(store.getString("storeId")))) {
                continue;
            }
            JSONObject user = b.find("users", "userId", ts.getString("techId"));
            JSONObject item = new JSONObject(true);
            item.put("userId", ts.getString("techId"));
            item.put("storeTechId", ts.getString("techStoreId"));
            item.putAll(Backend.pick(user, "head", "nickName"));
            item.put("storeName", store.getString("storeName"));
            item.put("week", ts.getString("week"));
            item.put("distance", Backend.km(Backend.distanceKm(p, store)));
            out.add(item);
        }
        UserApi.sortByDistance(out);
        return out;
    }

    /** pname, cname and aname of a district aid. */
    static JSONObject regionNames(Backend b, String aid) {
        JSONObject out = new JSONObject(true);
        JSONObject area = b.find("regions", "aid", aid);
        JSONObject city = area == null ? null : b.find("regions", "aid", area.getString("pid"));
        JSONObject province = city == null ? null : b.find("regions", "aid", city.getString("pid"));
        out.put("pname", province == null ? "" : province.getString("aname"));
        out.put("cname", city == null ? "" : city.getString("aname"));
        out.put("aname", area == null ? "" : area.getString("aname"));
        return out;
    }

    private static JSONObject coupon(JSONObject c) {
        return Backend.pick(c, "couponsId", "useRule", "reduceAmount", "startTime", "endTime");
    }

    /** Whether the coupon's endTime (a date) is before today. */
    private static boolean expired(JSONObject c) {
        return c.getString("endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }
}
