package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (see Backend): booking a technician (TechnicianConfirmActivity) and the user's
 * bookings (MyBookingActivity, MyBookingDetailActivity), plus finishing and deleting one, which the
 * technician's screens call too; written from this app's callers. reserves.status: 1 待付款,
 * 2 预约中 (paid, waiting for the service), 3 已完成, 4 已取消. userDel / techDel "1": deleted from
 * the user's / the technician's list. judgeStatus: 0 not reviewed, 1 reviewed (a follow-up review
 * is open), 2 done.
 */
public class BookingApi {
    /** Seconds a new booking may wait for payment. */
    static final long PAY_SECONDS = 30 * 60;

    public static void register(final Backend b) {
        // 提交预约: the services must be the technician's, and the amounts those that
        // user/countServicePrice gives a logged-in member. data: {"orderId": the new reserveId}.
        b.on("user/submitReserve", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject techStore = b.get("techStores", "techStoreId", Backend.need(p, "techStoreId"), "门店不存在");
            JSONObject technician = b.find("technicians", "userId", techStore.getString("techId"));
            List<JSONObject> services = TechnicianApi.services(technician, Backend.need(p, "serviceId"));
            String amount = Backend.money(TechnicianApi.sum(services, "serviceAmount"));
            String userAmount = Backend.money(TechnicianApi.sum(services, "vipAmount"));
            if (!amount.equals(money(Backend.opt(p, "amount"))) || !userAmount.equals(money(Backend.opt(p, "userAmount")))) {
                throw new Refusal("服务价格已变动，请重新选择");
            }
            JSONObject row = new JSONObject(true);
            row.put("reserveId", b.nextId("reserves", "reserveId"));
            row.put("userId", user.getString("userId"));
            row.put("techId", technician.getString("userId"));
            row.put("techStoreId", techStore.getString("techStoreId"));
            JSONArray serviceIds = new JSONArray();
            for (JSONObject service : services) {
                serviceIds.add(service.getString("serviceId"));
            }
            row.put("serviceIds", serviceIds);
            row.put("orderAmount", amount);
            row.put("actualAmount", userAmount);
            row.put("status", "1");
            row.put("judgeStatus", "0");
            row.put("message", Backend.opt(p, "message"));
            row.put("source", Backend.opt(p, "source"));
            row.put("addTime", Backend.now());
            b.table("reserves").add(row);
            JSONObject data = new JSONObject(true);
            data.put("orderId", row.getString("reserveId"));
            return Backend.success("预约成功，请尽快付款", data);
        });

        // 我的预约: status 1, 2 or 3, the newest first, paged.
        b.on("user/queryUserReserve", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String status = Backend.need(p, "status");
            if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) {
                throw new Refusal("预约状态错误");
            }
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject reserve : b.rows("reserves", "userId", user.getString("userId"))) {
                if (status.equals(reserve.getString("status")) && !"1".equals(reserve.getString("userDel"))) {
                    JSONObject item = Backend.pick(reserve, "reserveId", "techId");
                    item.put("head", b.find("users", "userId", reserve.getString("techId")).getString("head"));
                    JSONArray services = new JSONArray();
                    for (JSONObject service : services(b, reserve)) {
                        JSONObject s = Backend.pick(service, "typeName");
                        s.put("servicePrice", service.getString("serviceAmount"));
                        services.add(s);
                    }
                    item.put("serviceList", services);
                    item.putAll(Backend.pick(reserve, "status", "orderAmount", "judgeStatus", "addTime"));
                    items.add(item);
                }
            }
            Collections.reverse(items);
            Collections.sort(items, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            return Backend.page(items, Backend.opt(p, "pageNo"));
        });

        // 预约详情 (the user's view): the technician, the store and its days, the services, and the
        // seconds left to pay ("0" once paid or past the time).
        b.on("user/queryUserResDetail", p -> {
            JSONObject reserve = reserve(b, p, "userDel");
            JSONObject data = Backend.pick(reserve, "reserveId", "userId", "techId", "status");
            JSONArray services = new JSONArray();
            for (JSONObject service : services(b, reserve)) {
                services.add(Backend.pick(service, "serviceId", "typeName", "serviceAmount"));
            }
            data.put("serviceList", services);
            data.putAll(Backend.pick(b.find("users", "userId", reserve.getString("techId")), "head", "nickName", "phone"));
            JSONObject techStore = b.find("techStores", "techStoreId", reserve.getString("techStoreId"));
            data.put("storeName", b.find("stores", "storeId", techStore.getString("storeId")).getString("storeName"));
            data.put("week", techStore.getString("week"));
            data.putAll(Backend.pick(reserve, "actualAmount", "orderAmount", "message"));
            data.put("second", String.valueOf("1".equals(reserve.getString("status")) ? secondsToPay(reserve) : 0));
            data.put("judgeStatus", reserve.getString("judgeStatus"));
            return data;
        });

        // 取消预约: only one not yet served.
        b.on("user/cancelReserve", p -> {
            JSONObject reserve = reserve(b, p, "userDel");
            String status = reserve.getString("status");
            if (!"1".equals(status) && !"2".equals(status)) {
                throw new Refusal("该预约不能取消");
            }
            reserve.put("status", "4");
            return Backend.success("预约已取消", null);
        });

        // 完成服务: only a paid booking; the technician's order count grows.
        b.on("technician/finishReserve", p -> {
            JSONObject reserve = reserve(b, p, null);
            if (!"2".equals(reserve.getString("status"))) {
                throw new Refusal("该预约不在服务中");
            }
            reserve.put("status", "3");
            JSONObject technician = b.find("technicians", "userId", reserve.getString("techId"));
            technician.put("orderNum", String.valueOf(technician.getIntValue("orderNum") + 1));
            return Backend.success("服务已完成", null);
        });

        // 删除预约: type "1" from the user's list, "2" from the technician's; only a finished or
        // cancelled one.
        b.on("technician/delReserve", p -> {
            String type = Backend.need(p, "type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Refusal("删除类型错误");
            }
            String deleted = "1".equals(type) ? "userDel" : "techDel";
            JSONObject reserve = reserve(b, p, deleted);
            String status = reserve.getString("status");
            if (!"3".equals(status) && !"4".equals(status)) {
                throw new Refusal("只能删除已完成的预约");
            }
            reserve.put(deleted, "1");
            return Backend.success("删除成功", null);
        });
    }

    /** The booking named by reserveId; refused when unknown or deleted by that side (deleted field). */
    static JSONObject reserve(Backend b, Map<String, String> p, String deleted) throws Refusal {
        JSONObject reserve = b.get("reserves", "reserveId", Backend.need(p, "reserveId"), "预约不存在");
        if (deleted != null && "1".equals(reserve.getString(deleted))) {
            throw new Refusal("预约不存在");
        }
        return reserve;
    }

    /** The technician's service rows that a booking holds. */
    static List<JSONObject> services(Backend b, JSONObject reserve) {
        JSONObject technician = b.find("technicians", "userId", reserve.getString("techId"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object id : reserve.getJSONArray("serviceIds")) {
            for (Object service : technician.getJSONArray("services")) {
                if (id.equals(((JSONObject) service).getString("serviceId"))) {
                    out.add((JSONObject) service);
                }
            }
        }
        return out;
    }

    /** Seconds left to pay for an unpaid booking, 0 when the time is over. */
    static long secondsToPay(JSONObject reserve) {
        try {
            long added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reserve.getString("addTime")).getTime();
            return Math.max(0, PAY_SECONDS - (System.currentTimeMillis() - added) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A sent amount with two decimals, or "" when it is not a number. */
    private static String money(String amount) {
        try {
            return Backend.money(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
