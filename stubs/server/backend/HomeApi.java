package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


/**
 * Stand-in backend (see Backend): the paths of the screens the home tab opens, written from this
 * app's callers: the discount zone (DiscountZoneActivity), roadside assistance
 * (RoadsideAssistanceActivity) and the fault display (FaultDisplayActivity).
 */
public class HomeApi {

    public static void register(final Backend b) {
        // 特价专区: discounted real goods, best-selling first, one page (pageNo from 1) as GoodsBean.
        b.on("mall/querySalesGoods", p -> UserApi.dealItems(Backend.page(UserApi.discounted(b), Backend.opt(p, "pageNo"))));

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
