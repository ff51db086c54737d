package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (see Backend): finding technicians (TechnicianAreaActivity), a technician's
 * profile, reviews and prices (TechnicianDetailActivity, TechnicianSingleDetailActivity,
 * TechnicianCommendActivity) and the stores a technician works at (TechnicianSelectStoresActivity,
 * TechnicianStoreActivity); written from this app's callers.
 */
public class TechnicianApi {

    public static void register(final Backend b) {
        // 技师类型
        b.on("user/queryTechnicianType", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject type : b.all("technicianTypes")) {
                out.add(Backend.pick(type, "id", "name"));
            }
            return out;
        });

        // 车辆品牌: keyword is matched against the name ("" for all); hotBrand holds the hot ones.
        b.on("user/queryCarBrands", p -> {
            String keyword = Backend.opt(p, "keyword");
            JSONArray brands = new JSONArray();
            JSONArray hot = new JSONArray();
            for (JSONObject brand : b.all("carBrands")) {
                if (brand.getString("name").contains(keyword)) {
                    JSONObject item = Backend.pick(brand, "id", "name", "firstLetter", "logo");
                    brands.add(item);
                    if ("1".equals(brand.getString("hot"))) {
                        hot.add(item);
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("brandList", brands);
            data.put("hotBrand", hot);
            return data;
        });

        // 技师列表: type (technician type id), name (part of the nick name), brandId, aid (a region
        // the technician's district lies in) filter, each "" for all; orderBy "0" as listed,
        // "1" nearest to lng/lat first, "2" best rated first.
        b.on("user/queryTechnician", p -> {
            String type = Backend.opt(p, "type");
            String name = Backend.opt(p, "name");
            String brandId = Backend.opt(p, "brandId");
            String aid = Backend.opt(p, "aid");
            String orderBy = Backend.opt(p, "orderBy");
            if (!type.isEmpty()) {
                b.get("technicianTypes", "id", type, "技师类型不存在");
            }
            if (!brandId.isEmpty()) {
                b.get("carBrands", "id", brandId, "品牌不存在");
            }
            if (!aid.isEmpty()) {
                b.get("regions", "aid", aid, "地区不存在");
            }
            if (!orderBy.isEmpty() && !"0".equals(orderBy) && !"1".equals(orderBy) && !"2".equals(orderBy)) {
                throw new Refusal("排序方式错误");
            }
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject technician : b.all("technicians")) {
                JSONObject user = b.find("users", "userId", technician.getString("userId"));
                if ((type.isEmpty() || type.equals(technician.getString("typeId")))
                        && (name.isEmpty() || user.getString("nickName").contains(name))
                        && (brandId.isEmpty() || technician.getJSONArray("brandIds").contains(brandId))
                        && (aid.isEmpty() || within(b, technician.getString("aid"), aid))) {
                    items.add(UserApi.technicianItem(b, technician, p));
                }
            }
            if ("1".equals(orderBy)) {
                UserApi.sortByDistance(items);
            } else if ("2".equals(orderBy)) {
                Collections.sort(items, (x, y) -> Double.compare(y.getDoubleValue("judgeStar"), x.getDoubleValue("judgeStar")));
            }
            return Backend.page(items, Backend.opt(p, "pageNo"));
        });

        // 技师详情: profile, services with their list price, and the newest reviews (one page).
        b.on("user/technicianDetail", p -> {
            JSONObject technician = technician(b, p);
            JSONObject data = header(b, technician);
            data.putAll(Backend.pick(technician, "online", "skillsDisplay", "workExperience"));
            JSONArray services = new JSONArray();
            for (Object service : technician.getJSONArray("services")) {
                services.add(Backend.pick((JSONObject) service, "serviceId", "typeName", "serviceAmount"));
            }
            data.put("serviceList", services);
            data.put("judgeList", Backend.page(judges(b, technician.getString("userId")), "1"));
            return data;
        });

        // 技师评价, newest first, paged.
        b.on("user/technicianJudge", p -> {
            JSONObject technician = technician(b, p);
            return Backend.page(judges(b, technician.getString("userId")), Backend.opt(p, "pageNo"));
        });

        // 服务价格: serviceId is a comma list of the technician's services ("0" for none); amount is
        // their list price, userAmount what a logged-in member pays.
        b.on("user/countServicePrice", p -> {
            JSONObject technician = technician(b, p);
            String userId = Backend.opt(p, "userId");
            if (!userId.isEmpty()) {
                b.user(userId);
            }
            String serviceId = Backend.need(p, "serviceId");
            List<JSONObject> services = "0".equals(serviceId)
                    ? new ArrayList<JSONObject>() : services(technician, serviceId);
            JSONObject data = new JSONObject(true);
            data.put("amount", Backend.money(sum(services, "serviceAmount")));
            data.put("userAmount", Backend.money(sum(services, userId.isEmpty() ? "serviceAmount" : "vipAmount")));
            return data;
        });

        // 技师门店: the profile header and the stores the technician works at, with the days.
        b.on("user/queryTechStore", p -> {
            JSONObject technician = technician(b, p);
            JSONObject data = header(b, technician);
            JSONArray stores = new JSONArray();
            for (JSONObject techStore : b.rows("techStores", "techId", technician.getString("userId"))) {
                JSONObject store = b.find("stores", "storeId", techStore.getString("storeId"));
                JSONObject item = Backend.pick(techStore, "techStoreId", "storeId");
                item.putAll(Backend.pick(store, "storeName", "indexImg", "storeAddress"));
                item.put("week", techStore.getString("week"));
                stores.add(item);
            }
            data.put("storeList", stores);
            return data;
        });
    }

    /** The technician named by the techId parameter; refused when absent or unknown. */
    static JSONObject technician(Backend b, Map<String, String> p) throws Refusal {
        return b.get("technicians", "userId", Backend.need(p, "techId"), "技师不存在");
    }

    /** The technician's services named in a comma list; refused when one is not theirs. */
    static List<JSONObject> services(JSONObject technician, String serviceIds) throws Refusal {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : serviceIds.split(",")) {
            JSONObject found = null;
            for (Object service : technician.getJSONArray("services")) {
                if (id.trim().equals(((JSONObject) service).getString("serviceId"))) {
                    found = (JSONObject) service;
                }
            }
            if (found == null || out.contains(found)) {
                throw new Refusal("服务项目不存在");
            }
            out.add(found);
        }
        return out;
    }

    /** The sum of a money field over the rows. */
    static double sum(List<JSONObject> rows, String key) {
        double total = 0;
        for (JSONObject row : rows) {
            total += row.getDoubleValue(key);
        }
        return total;
    }

    /** A technician's name, head, years, orders and rating, as the profile headers show them. */
    static JSONObject header(Backend b, JSONObject technician) {
        String userId = technician.getString("userId");
        JSONObject data = new JSONObject(true);
        data.put("userId", userId);
        data.putAll(Backend.pick(b.find("users", "userId", userId), "nickName", "head"));
        data.putAll(Backend.pick(technician, "workingYears", "orderNum"));
        data.putAll(UserApi.judgeSummary(b, "1", userId));
        return data;
    }

    /** The reviews of a technician, newest first, with the reviewer's name and head. */
    static List<JSONObject> judges(Backend b, String techId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject judge : b.rows("judges", "relatioId", techId)) {
            if ("1".equals(judge.getString("type"))) {
                JSONObject item = Backend.pick(b.find("users", "userId", judge.getString("userId")), "head", "nickName");
                item.putAll(Backend.pick(judge, "score", "content", "addTime", "imgUrl"));
                out.add(item);
            }
        }
        Collections.sort(out, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
        return out;
    }

    /** Whether the region aid is the region within or lies inside it. */
    static boolean within(Backend b, String aid, String within) {
        for (String a = aid; a != null && !"0".equals(a); a = UserApi.cityOf(b, a)) {
            if (a.equals(within)) {
                return true;
            }
        }
        return false;
    }
}
