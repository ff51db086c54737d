package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in backend (see Backend): mall/* paths of the mall tab and the service-goods lists, written
 * from this app's callers; plus the goods helpers other handlers share.
 */
public class MallApi {

    public static void register(final Backend b) {
        // 商品分类: level "0" first level, "1" second level (children of parentId);
        // type "1" real goods, "0" service goods. An empty parameter does not filter.
        b.on("mall/queryGoodsCat", p -> {
            String level = Backend.opt(p, "level");
            String parentId = Backend.opt(p, "parentId");
            String type = Backend.opt(p, "type");
            if (!parentId.isEmpty()) {
                b.get("goodsCats", "catId", parentId, "分类不存在");
            }
            JSONArray out = new JSONArray();
            for (JSONObject cat : b.all("goodsCats")) {
                if ((level.isEmpty() || level.equals(cat.getString("level")))
                        && (parentId.isEmpty() || parentId.equals(cat.getString("parentId")))
                        && (type.isEmpty() || type.equals(cat.getString("type")))) {
                    out.add(Backend.pick(cat, "catId", "catName", "catImg"));
                }
            }
            return out;
        });
    }

    /** The goods' price row (one per spec) with that priceId, or null. */
    public static JSONObject price(JSONObject goods, String priceId) {
        JSONArray prices = goods.getJSONArray("prices");
        if (prices != null) {
            for (int i = 0; i < prices.size(); i++) {
                JSONObject price = prices.getJSONObject(i);
                if (price.getString("priceId").equals(priceId)) {
                    return price;
                }
            }
        }
        return null;
    }

    /** The price row lists show for real goods: the first spec's. */
    public static JSONObject listPrice(JSONObject goods) {
        return goods.getJSONArray("prices").getJSONObject(0);
    }

    /** What one piece costs at that price row: discountPrice when the goods are discounted, else oldPrice. */
    public static double salePrice(JSONObject goods, JSONObject price) {
        return "1".equals(goods.getString("isDiscount"))
                ? price.getDoubleValue("discountPrice") : price.getDoubleValue("oldPrice");
    }
}
