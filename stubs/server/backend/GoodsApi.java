package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (see Backend): the paths of the mall's goods list and search (ShopListActivity,
 * GoodsSearchActivity), the goods page (GoodsDetailActivity, SelectParamPopUpWindow,
 * GoodsDetailComparedActivity), the cart (TabThreeFragment, ShoppingCarActivity), the favourites
 * (MyCollectActivity), written from this app's callers. The goods list's "no goods found"
 * feedback goes to user/submitFeedback (AccountApi).
 */
public class GoodsApi {
    /** Reviews shown on the goods page itself; the rest are paged by mall/queryGoodsJudge. */
    static final int DETAIL_JUDGES = 3;
    /** Most pieces of one goods item in one cart row, as the cart's plus button allows. */
    static final int CART_MAX = 200;

    public static void register(final Backend b) {
        // 商品列表: real goods of a category (second level, or first level with its children)
        // and/or whose name holds the keyword. orderBy 0 推荐 (data order), 1 价格升序, 2 价格降序,
        // 3 销量降序, 4 评论数降序; the price is the one the list shows (first spec's oldPrice).
        b.on("mall/queryGoods", p -> {
            String catId = Backend.opt(p, "catId");
            String keyword = Backend.opt(p, "keyword").trim().toLowerCase(Locale.ROOT);
            String orderBy = Backend.opt(p, "orderBy");
            if (!catId.isEmpty()) {
                b.get("goodsCats", "catId", catId, "分类不存在");
            }
            Comparator<JSONObject> order;
            switch (orderBy.isEmpty() ? "0" : orderBy) {
                case "0":
                    order = null;
                    break;
                case "1":
                    order = Comparator.comparingDouble(g -> MallApi.listPrice(g).getDoubleValue("oldPrice"));
                    break;
                case "2":
                    order = Comparator.comparingDouble((JSONObject g) -> MallApi.listPrice(g).getDoubleValue("oldPrice")).reversed();
                    break;
                case "3":
                    order = Comparator.comparingInt((JSONObject g) -> g.getIntValue("saleNum")).reversed();
                    break;
                case "4":
                    order = Comparator.comparingInt((JSONObject g) -> judges(b, "0", g.getString("goodsId")).size()).reversed();
                    break;
                default:
                    throw new Refusal("排序方式错误");
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject g : b.rows("goods", "goodsType", "1")) {
                JSONObject cat = b.find("goodsCats", "catId", g.getString("catId"));
                boolean inCat = catId.isEmpty() || catId.equals(g.getString("catId"))
                        || (cat != null && catId.equals(cat.getString("parentId")));
                if (inCat && g.getString("goodsName").toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(g);
                }
            }
            if (order != null) {
                Collections.sort(found, order);
            }
            JSONArray out = new JSONArray();
            for (Object g : Backend.page(found, Backend.opt(p, "pageNo"))) {
                JSONObject goods = (JSONObject) g;
                JSONObject item = Backend.pick(goods, "goodsId", "goodsName", "indexImg", "saleNum");
                item.putAll(Backend.pick(MallApi.listPrice(goods), "oldPrice", "discountPrice"));
                item.putAll(UserApi.judgeSummary(b, "0", goods.getString("goodsId")));
                out.add(item);
            }
            return out;
        });

        // 热门搜索
        b.on("mall/hotSearch", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : b.all("hotSearch")) {
                out.add(Backend.pick(row, "keyword"));
            }
            return out;
        });

        // 商品详情: the first spec's prices, judgeStar as the share (%) of reviews scoring 4 or 5
        // ("" without reviews), the newest reviews, the pictures and the spec names with their
        // comma-joined values.
        b.on("mall/queryGoodsDetail", p -> {
            JSONObject goods = realGoods(b, Backend.need(p, "goodsId"));
            String goodsId = goods.getString("goodsId");
            JSONObject data = Backend.pick(goods, "goodsId", "goodsName", "indexImg", "isDiscount", "saleNum",
                    "qrCode", "goodsInfo", "goodsParam");
            data.putAll(Backend.pick(MallApi.listPrice(goods), "oldPrice", "discountPrice"));
            List<JSONObject> judges = judges(b, "0", goodsId);
            int good = 0;
            for (JSONObject judge : judges) {
                if (judge.getIntValue("score") >= 4) {
                    good++;
                }
            }
            data.put("judgeStar", judges.isEmpty() ? "" : String.valueOf(Math.round(100.0 * good / judges.size())));
            data.put("judgeNum", String.valueOf(judges.size()));
            JSONArray imgList = new JSONArray();
            for (Object url : goods.getJSONArray("imgList")) {
                JSONObject img = new JSONObject(true);
                img.put("picUrl", url);
                imgList.add(img);
            }
            data.put("imgList", imgList);
            JSONArray judgeList = new JSONArray();
            for (JSONObject judge : judges.subList(0, Math.min(DETAIL_JUDGES, judges.size()))) {
                judgeList.add(judgeItem(b, judge));
            }
            data.put("judgeList", judgeList);
            data.put("paramList", goods.getJSONArray("params"));
            return data;
        });

        // 规格价格: the price rows whose values are the chosen ones (an absent value is "").
        b.on("mall/queryGoodsPrice", p -> {
            JSONObject goods = realGoods(b, Backend.need(p, "goodsId"));
            JSONArray out = new JSONArray();
            for (Object o : goods.getJSONArray("prices")) {
                JSONObject price = (JSONObject) o;
                if (Backend.opt(p, "paramValue1").equals(price.getString("value1"))
                        && Backend.opt(p, "paramValue2").equals(price.getString("value2"))
                        && Backend.opt(p, "paramValue3").equals(price.getString("value3"))) {
                    out.add(Backend.pick(price, "priceId", "oldPrice", "discountPrice", "number"));
                }
            }
            if (out.isEmpty()) {
                throw new Refusal("所选规格不存在");
            }
            return out;
        });

        // 商品对比: the goods' price on other platforms.
        b.on("mall/queryGoodsContrast", p -> {
            JSONObject goods = realGoods(b, Backend.need(p, "goodsId"));
            JSONArray out = new JSONArray();
            JSONArray contrast = goods.getJSONArray("contrast");
            if (contrast != null) {
                for (Object o : contrast) {
                    JSONObject item = Backend.pick(goods, "goodsName", "indexImg");
                    item.putAll(Backend.pick((JSONObject) o, "platform", "goodsPrice"));
                    out.add(item);
                }
            }
            return out;
        });

        // 加入购物车: the same goods and spec again adds to its row; stock and CART_MAX bound it.
        b.on("user/addToShoppingCar", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject goods = realGoods(b, Backend.need(p, "goodsId"));
            JSONObject price = MallApi.price(goods, Backend.opt(p, "priceId"));
            if (price == null) {
                throw new Refusal("请选择商品规格");
            }
            int number = count(Backend.opt(p, "goodsNumber"));
            JSONObject row = null;
            for (JSONObject r : b.rows("shoppingCar", "userId", user.getString("userId"))) {
                if (r.getString("goodsId").equals(goods.getString("goodsId"))
                        && r.getString("priceId").equals(price.getString("priceId"))) {
                    row = r;
                }
            }
            int total = number + (row == null ? 0 : row.getIntValue("goodsNumber"));
            checkStock(goods, price, total);
            if (row == null) {
                row = new JSONObject(true);
                row.put("carGoodsId", b.nextId("shoppingCar", "carGoodsId"));
                row.put("userId", user.getString("userId"));
                row.put("goodsId", goods.getString("goodsId"));
                row.put("priceId", price.getString("priceId"));
                b.table("shoppingCar").add(row);
            }
            row.put("goodsNumber", String.valueOf(total));
            return Backend.success("加入购物车成功", "");
        });

        // 修改购物车数量: type "1" adds number, "2" takes number away (not below 1), "3" sets it.
        b.on("user/updateShoppingCar", p -> {
            JSONObject row = b.get("shoppingCar", "carGoodsId", Backend.need(p, "carGoodsId"), "购物车中没有该商品");
            String type = Backend.opt(p, "type");
            int number = count(Backend.opt(p, "number"));
            int now = row.getIntValue("goodsNumber");
            int total;
            if ("1".equals(type)) {
                total = now + number;
            } else if ("2".equals(type)) {
                total = now - number;
                if (total < 1) {
                    throw new Refusal("商品数量不能少于1件");
                }
            } else if ("3".equals(type)) {
                total = number;
            } else {
                throw new Refusal("修改类型错误");
            }
            JSONObject goods = b.get("goods", "goodsId", row.getString("goodsId"), "商品已下架");
            JSONObject price = MallApi.price(goods, row.getString("priceId"));
            if (price != null) {
                checkStock(goods, price, total);
            } else if (total > CART_MAX) {
                throw new Refusal("每件商品最多购买" + CART_MAX + "件");
            }
            row.put("goodsNumber", String.valueOf(total));
            return Backend.success("修改成功", "");
        });

        // 删除购物车商品: carGoodsId is a comma-joined list; nothing is removed when one is unknown.
        b.on("user/delCarGoods", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String id : Backend.need(p, "carGoodsId").split(",")) {
                rows.add(b.get("shoppingCar", "carGoodsId", id.trim(), "购物车中没有该商品"));
            }
            b.table("shoppingCar").removeAll(rows);
            return Backend.success("删除成功", "");
        });

        // 我的收藏: newest first; type "1" goods (price of the first spec as sold), "2" service
        // goods; favourites of goods no longer sold are left out.
        b.on("user/queryUserCollect", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject collect : b.rows("collects", "userId", user.getString("userId"))) {
                JSONObject goods = b.find("goods", "goodsId", collect.getString("goodsId"));
                if (goods == null) {
                    continue;
                }
                JSONObject item = Backend.pick(collect, "collId", "type", "goodsId");
                item.putAll(Backend.pick(goods, "goodsName", "indexImg"));
                if ("1".equals(goods.getString("goodsType"))) {
                    item.put("goodsPrice", Backend.money(MallApi.salePrice(goods, MallApi.listPrice(goods))));
                    item.putAll(UserApi.judgeSummary(b, "0", goods.getString("goodsId")));
                } else {
                    item.put("goodsPrice", goods.getString("goodsPrice"));
                    item.putAll(UserApi.judgeSummary(b, "2", goods.getString("goodsId")));
                }
                items.add(0, item);
            }
            return Backend.page(items, Backend.opt(p, "pageNo"));
        });

        // 取消收藏
        b.on("user/cancelCollect", p -> {
            JSONObject collect = b.get("collects", "collId", Backend.need(p, "collId"), "该收藏不存在");
            b.table("collects").remove(collect);
            return Backend.success("已取消收藏", "");
        });
    }

    /** The real (mall) goods with that id; refused "商品不存在" otherwise. */
    static JSONObject realGoods(Backend b, String goodsId) throws Refusal {
        JSONObject goods = b.get("goods", "goodsId", goodsId, "商品不存在");
        if (!"1".equals(goods.getString("goodsType"))) {
            throw new Refusal("商品不存在");
        }
        return goods;
    }

    /** The judges of that type (0 goods, 2 service goods) about goodsId, newest first. */
    static List<JSONObject> judges(Backend b, String type, String goodsId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject judge : b.rows("judges", "relatioId", goodsId)) {
            if (type.equals(judge.getString("type"))) {
                out.add(judge);
            }
        }
        Collections.sort(out, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
        return out;
    }

    /** A review as the app's JudgeListBean reads it: the writer's nick name and head. */
    static JSONObject judgeItem(Backend b, JSONObject judge) {
        JSONObject out = new JSONObject(true);
        JSONObject user = b.find("users", "userId", judge.getString("userId"));
        if (user != null) {
            out.putAll(Backend.pick(user, "nickName", "head"));
        }
        out.putAll(Backend.pick(judge, "score", "content", "addTime", "imgUrl"));
        return out;
    }

    /** A count of pieces, at least 1; refused "商品数量错误" otherwise. */
    static int count(String text) throws Refusal {
        try {
            int n = Integer.parseInt(text.trim());
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal("商品数量错误");
    }

    /** Refuses a cart row of total pieces beyond the spec's stock or CART_MAX. */
    static void checkStock(JSONObject goods, JSONObject price, int total) throws Refusal {
        if (total > price.getIntValue("number")) {
            throw new Refusal("库存不足，仅剩" + price.getString("number") + "件");
        }
        if (total > CART_MAX) {
            throw new Refusal("每件商品最多购买" + CART_MAX + "件");
        }
    }
}
