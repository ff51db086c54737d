package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in backend (see Backend): the region paths (provinces, their cities, a city's districts)
 * that the city picker, the address form and the technician area filter read as PCBean.
 */
public class RegionApi {

    public static void register(final Backend b) {
        b.on("user/queryProvinces", p -> children(b, "0", "1"));
        b.on("user/queryCitys", p -> children(b, parent(b, p, "1"), "2"));
        b.on("user/queryAreas", p -> children(b, parent(b, p, "2"), "3"));
    }

    /** The aid of the parent, which must be a region of the given level. */
    private static String parent(Backend b, java.util.Map<String, String> p, String level) throws Refusal {
        String aid = Backend.need(p, "aid");
        JSONObject region = b.get("regions", "aid", aid, "地区不存在");
        if (!level.equals(region.getString("level"))) {
            throw new Refusal("地区不存在");
        }
        return aid;
    }

    private static JSONArray children(Backend b, String pid, String level) {
        JSONArray out = new JSONArray();
        for (JSONObject region : b.rows("regions", "pid", pid)) {
            if (level.equals(region.getString("level"))) {
                out.add(Backend.pick(region, "aid", "pid", "aname"));
            }
        }
        return out;
    }
}
