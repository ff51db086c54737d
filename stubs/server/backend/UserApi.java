package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend (see Backend): user/* paths of the start screen (WelcomeActivity), the home tab
 * (TabOneFragment), the cart tab (TabThreeFragment) and the "me" tab (TabFourFragment), written
 * from this app's callers; plus the user and technician helpers other handlers share.
 */
public class UserApi {
    /** Deals on the home page. */
    static final int INDEX_DEALS = 4;
    /** Nearby technicians on the home page. */
    static final int INDEX_TECHNICIANS = 5;

    public static void register(final Backend b) {
        // 版本信息: versionName is a whole number, compared with the app's versionCode.
        b.on("user/queryAppVersion", p -> b.state.getJSONObject("appVersion"));

        // 地名 → 地区: aname matched exactly; level "1" province, "2" city, "3" district, "" any.
        b.on("user/queryAidByName", p -> {
            String name = Backend.need(p, "aname");
            String level = Backend.opt(p, "level");
            JSONArray out = new JSONArray();
            for (JSONObject region : b.rows("regions", "aname", name)) {
                if (level.isEmpty() || level.equals(region.getString("level"))) {
                    out.add(Backend.pick(region, "aid", "pid", "aname"));
                }
            }
            return out;
        });

        // 启动页广告
        b.on("user/queryHomepage", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject ad : b.rows("ads", "place", "welcome")) {
                out.add(Backend.pick(ad, "adCode", "goodsId"));
            }
            return out;
        });

        // 首页: deals, the technicians of the city (city = its aid, "" for all) nearest to lng/lat
        // first, and the banner.
        b.on("user/indexData", p -> {
            String city = Backend.opt(p, "city");
            if (!city.isEmpty()) {
                JSONObject region = b.find("regions", "aid", city);
                if (region == null || !"2".equals(region.getString("level"))) {
                    throw new Refusal("城市不存在");
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("goodsList", deals(b));
            List<JSONObject> technicians = new ArrayList<JSONObject>();
            for (JSONObject technician : b.all("technicians")) {
                if (city.isEmpty() || city.equals(cityOf(b, technician.getString("aid")))) {
                    technicians.add(technicianItem(b, technician, p));
                }
            }
            sortByDistance(technicians);
            JSONArray nearest = new JSONArray();
            nearest.addAll(technicians.subList(0, Math.min(INDEX_TECHNICIANS, technicians.size())));
            data.put("technician", nearest);
            JSONArray banner = new JSONArray();
            for (JSONObject ad : b.rows("ads", "place", "banner")) {
                banner.add(Backend.pick(ad, "adCode", "goodsId"));
            }
            data.put("imgList", banner);
            return data;
        });

        // 购物车: real goods (with the chosen spec) and service goods, and the total of all.
        b.on("user/queryShoppingCar", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONArray goodsList = new JSONArray();
            JSONArray fictList = new JSONArray();
            double amount = 0;
            for (JSONObject row : b.rows("shoppingCar", "userId", user.getString("userId"))) {
                JSONObject goods = b.find("goods", "goodsId", row.getString("goodsId"));
                if (goods == null) {
                    continue;
                }
                int number = row.getIntValue("goodsNumber");
                if ("1".equals(goods.getString("goodsType"))) {
                    JSONObject price = MallApi.price(goods, row.getString("priceId"));
                    if (price == null) {
                        continue;
                    }
                    JSONObject item = Backend.pick(row, "carGoodsId", "goodsId", "priceId");
                    item.put("goodsName", goods.getString("goodsName"));
                    item.put("indexImg", goods.getString("indexImg"));
                    item.putAll(Backend.pick(price, "value1", "value2", "value3"));
                    item.put("isDiscount", goods.getString("isDiscount"));
                    item.putAll(Backend.pick(price, "oldPrice", "discountPrice"));
                    item.put("goodsNumber", row.getString("goodsNumber"));
                    goodsList.add(item);
                    amount += number * MallApi.salePrice(goods, price);
                } else {
                    JSONObject item = Backend.pick(row, "carGoodsId", "goodsId");
                    item.putAll(Backend.pick(goods, "goodsName", "goodsPrice", "indexImg", "typeId", "storeId"));
                    item.put("goodsNumber", row.getString("goodsNumber"));
                    fictList.add(item);
                    amount += number * goods.getDoubleValue("goodsPrice");
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("amount", Backend.money(amount));
            data.put("goodsList", goodsList);
            data.put("fictList", fictList);
            return data;
        });

        // 我的: the profile and the order counts. waitPay = 待付款 (5), waitReceipt = 待发货 or
        // 已发货 (0, 1), waitJudge = 交易成功 (2) not yet judged, exchange = in after-sale service.
        b.on("user/queryUserInfo", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            int waitPay = 0;
            int waitReceipt = 0;
            int waitJudge = 0;
            int exchange = 0;
            for (JSONObject order : b.rows("orders", "userId", user.getString("userId"))) {
                String status = order.getString("orderStatus");
                if ("5".equals(status)) {
                    waitPay++;
                } else if ("0".equals(status) || "1".equals(status)) {
                    waitReceipt++;
                } else if ("2".equals(status) && "0".equals(order.getString("judgeStatus"))) {
                    waitJudge++;
                }
                if ("1".equals(order.getString("customerService"))) {
                    exchange++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("userInfo", userInfo(b, user));
            data.put("waitPay", String.valueOf(waitPay));
            data.put("waitReceipt", String.valueOf(waitReceipt));
            data.put("waitJudge", String.valueOf(waitJudge));
            data.put("exchange", String.valueOf(exchange));
            return data;
        });
    }

    /**
     * A user as the app's UserBean reads it (no password). isnew is "1" while the user has an
     * unread message; position and online come from the technician row ("" for other users).
     */
    public static JSONObject userInfo(Backend b, JSONObject user) {
        String userId = user.getString("userId");
        JSONObject out = Backend.pick(user, "userId", "phone", "nickName", "head", "sex", "birthday",
                "status", "level", "userType");
        String isnew = "0";
        for (JSONObject message : b.rows("messages", "userId", userId)) {
            if ("0".equals(message.getString("read"))) {
                isnew = "1";
            }
        }
        out.put("isnew", isnew);
        JSONObject technician = b.find("technicians", "userId", userId);
        out.put("position", technician == null ? "" : technician.getString("position"));
        out.put("online", technician == null ? "" : technician.getString("online"));
        return out;
    }

    /**
     * A technician as the app's IndexTechnicianBean reads it: name, phone and head from the user
     * row, rating from the technician's judges, distance from the request's lng/lat ("" without).
     */
    public static JSONObject technicianItem(Backend b, JSONObject technician, Map<String, String> p) {
        String userId = technician.getString("userId");
        JSONObject user = b.find("users", "userId", userId);
        JSONObject out = new JSONObject(true);
        out.put("userId", userId);
        out.putAll(Backend.pick(user, "phone", "nickName", "head"));
        out.putAll(Backend.pick(technician, "workingYears", "orderNum", "online"));
        out.putAll(judgeSummary(b, "1", userId));
        out.put("distance", Backend.km(Backend.distanceKm(p, technician)));
        return out;
    }

    /**
     * judgeNum (count) and judgeStar (mean score, one decimal; "0" without judges) of what the
     * judges of that type (0 goods, 1 technician, 2 service goods) say about relatioId.
     */
    public static JSONObject judgeSummary(Backend b, String type, String relatioId) {
        int count = 0;
        double sum = 0;
        for (JSONObject judge : b.rows("judges", "relatioId", relatioId)) {
            if (type.equals(judge.getString("type"))) {
                count++;
                sum += judge.getDoubleValue("score");
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("judgeStar", count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / count));
        out.put("judgeNum", String.valueOf(count));
        return out;
    }

    /** The aid of the city a district (aid) lies in, or null. */
    public static String cityOf(Backend b, String areaAid) {
        JSONObject area = b.find("regions", "aid", areaAid);
        return area == null ? null : area.getString("pid");
    }

    /** Sorts items by their "distance" text, nearest first; items without one keep their order, last. */
    public static void sortByDistance(List<JSONObject> items) {
        Collections.sort(items, (x, y) -> {
            String dx = x.getString("distance");
            String dy = y.getString("distance");
            if (dx.isEmpty() || dy.isEmpty()) {
                return Boolean.compare(dx.isEmpty(), dy.isEmpty());
            }
            return Double.compare(Double.parseDouble(dx), Double.parseDouble(dy));
        });
    }

    /** Today's deals on the home page: the best-selling discounted real goods. */
    private static JSONArray deals(Backend b) {
        List<JSONObject> goods = discounted(b);
        return dealItems(goods.subList(0, Math.min(INDEX_DEALS, goods.size())));
    }

    /** Discounted real goods, best-selling first. */
    static List<JSONObject> discounted(Backend b) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : b.rows("goods", "goodsType", "1")) {
            if ("1".equals(g.getString("isDiscount"))) {
                goods.add(g);
            }
        }
        Collections.sort(goods, (x, y) -> Integer.compare(y.getIntValue("saleNum"), x.getIntValue("saleNum")));
        return goods;
    }

    /** Goods as GoodsBean reads them in a deals list. */
    static JSONArray dealItems(List<?> goods) {
        JSONArray out = new JSONArray();
        for (Object row : goods) {
            JSONObject g = (JSONObject) row;
            JSONObject item = Backend.pick(g, "goodsId", "goodsName", "indexImg");
            item.putAll(Backend.pick(MallApi.listPrice(g), "oldPrice", "discountPrice"));
            out.add(item);
        }
        return out;
    }
}
