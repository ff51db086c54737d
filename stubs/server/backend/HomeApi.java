package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend (see Backend): the paths of the screens the home tab opens, written from this
 * app's callers: the discount zone (DiscountZoneActivity), roadside assistance
 * (RoadsideAssistanceActivity) and the fault display (FaultDisplayActivity).
 */
public class HomeApi {

    public static void register(final Backend b) {
        // 特价专区: discounted real goods, best-selling first, one page (pageNo from 1) as GoodsBean.
        b.on("mall/querySalesGoods", p -> {
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (JSONObject g : b.rows("goods", "goodsType", "1")) {
                if ("1".equals(g.getString("isDiscount"))) {
                    goods.add(g);
                }
            }
            Collections.sort(goods, (x, y) -> Integer.compare(y.getIntValue("saleNum"), x.getIntValue("saleNum")));
            JSONArray out = new JSONArray();
            for (Object row : Backend.page(goods, Backend.opt(p, "pageNo"))) {
                JSONObject g = (JSONObject) row;
                JSONObject item = Backend.pick(g, "goodsId", "goodsName", "indexImg");
                item.putAll(Backend.pick(MallApi.listPrice(g), "oldPrice", "discountPrice"));
                out.add(item);
            }
            return out;
        });

        // 道路救援: the rescue hotlines (name, phone) as RescueBean.
        b.on("user/queryRescue", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject rescue : b.all("rescue")) {
                out.add(Backend.pick(rescue, "name", "phone"));
            }
            return out;
        });

        // 故障显示: the dashboard warning symbols (title, img, profile) as FaultBean.
        b.on("technician/queryFault", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject fault : b.all("faults")) {
                out.add(Backend.pick(fault, "title", "img", "profile"));
            }
            return out;
        });
    }
}
