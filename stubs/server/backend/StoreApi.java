package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (see Backend): a store's details with its technicians and pictures
 * (TechnicianStoreDetailActivity and its fragments), following it, and the followed stores
 * (MyAttentionActivity); written from this app's callers.
 */
public class StoreApi {

    public static void register(final Backend b) {
        // 门店详情: distance from lng/lat ("" without), followNum "1" when userId follows it.
        b.on("user/queryStoreDetail", p -> {
            JSONObject store = store(b, p);
            String storeId = store.getString("storeId");
            String userId = Backend.opt(p, "userId");
            if (!userId.isEmpty()) {
                b.user(userId);
            }
            JSONObject data = Backend.pick(store, "storeId", "storeName", "indexImg", "storeAddress",
                    "businessHours", "contactPhone");
            data.put("distance", Backend.km(Backend.distanceKm(p, store)));
            data.put("followNum", follow(b, userId, storeId) == null ? "0" : "1");
            JSONArray technicians = new JSONArray();
            for (JSONObject techStore : b.rows("techStores", "storeId", storeId)) {
                JSONObject technician = b.find("technicians", "userId", techStore.getString("techId"));
                technicians.add(UserApi.technicianItem(b, technician, p));
            }
            data.put("techList", technicians);
            JSONArray pictures = new JSONArray();
            for (Object url : store.getJSONArray("pictures")) {
                JSONObject picture = new JSONObject(true);
                picture.put("imgUrl", url);
                pictures.add(picture);
            }
            data.put("imgList", pictures);
            return data;
        });

        b.on("user/followStore", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String storeId = store(b, p).getString("storeId");
            if (follow(b, user.getString("userId"), storeId) != null) {
                throw new Refusal("已关注该门店");
            }
            JSONObject row = new JSONObject(true);
            row.put("followId", b.nextId("follows", "followId"));
            row.put("userId", user.getString("userId"));
            row.put("storeId", storeId);
            b.table("follows").add(row);
            return Backend.success("关注成功", null);
        });

        b.on("user/cancelFollow", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject row = follow(b, user.getString("userId"), store(b, p).getString("storeId"));
            if (row == null) {
                throw new Refusal("未关注该门店");
            }
            b.table("follows").remove(row);
            return Backend.success("已取消关注", null);
        });

        // 我的关注: the followed stores, the latest followed first, paged.
        b.on("user/queryUserFollow", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject row : b.rows("follows", "userId", user.getString("userId"))) {
                JSONObject store = b.find("stores", "storeId", row.getString("storeId"));
                JSONObject item = Backend.pick(store, "storeId", "storeName", "indexImg", "storeAddress");
                item.put("distance", Backend.km(Backend.distanceKm(p, store)));
                items.add(item);
            }
            Collections.reverse(items);
            return Backend.page(items, Backend.opt(p, "pageNo"));
        });
    }

    private static JSONObject store(Backend b, Map<String, String> p) throws Refusal {
        return b.get("stores", "storeId", Backend.need(p, "storeId"), "门店不存在");
    }

    /** The user's follow of the store, or null. */
    private static JSONObject follow(Backend b, String userId, String storeId) {
        for (JSONObject row : b.rows("follows", "userId", userId)) {
            if (storeId.equals(row.getString("storeId"))) {
                return row;
            }
        }
        return null;
    }
}
