package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend (see Backend): technician/* paths of the technician mode (TechnicianBookingActivity,
 * TechnicianBookingDetailActivity, TechnicianAccountActivity, TechnicianAccountDetailActivity,
 * TechnicianApplyCashActivity), written from this app's callers. The account is kept as its lines
 * in the cashRecords table (type "1" income, "0" withdrawal); the balance is what they add up to.
 */
public class TechModeApi {

    public static void register(final Backend b) {
        // 技师的预约: status "2" 预约中 or "3" 已完成, newest first, paged; the bookings the
        // technician deleted (techDel "1") are left out.
        b.on("technician/queryMyReserve", p -> {
            JSONObject technician = technician(b, Backend.opt(p, "userId"));
            String status = Backend.need(p, "status");
            if (!"2".equals(status) && !"3".equals(status)) {
                throw new Refusal("预约状态错误");
            }
            List<JSONObject> reserves = new ArrayList<JSONObject>();
            for (JSONObject reserve : b.rows("reserves", "techId", technician.getString("userId"))) {
                if (status.equals(reserve.getString("status")) && !"1".equals(reserve.getString("techDel"))) {
                    reserves.add(reserve);
                }
            }
            Collections.sort(reserves, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            JSONArray out = new JSONArray();
            for (Object reserve : Backend.page(reserves, Backend.opt(p, "pageNo"))) {
                JSONObject row = (JSONObject) reserve;
                JSONObject item = Backend.pick(row, "reserveId", "techId", "userId");
                item.put("head", b.get("users", "userId", row.getString("userId"), "用户不存在").getString("head"));
                JSONArray services = new JSONArray();
                for (Object service : services(b, row)) {
                    JSONObject s = (JSONObject) service;
                    JSONObject line = Backend.pick(s, "serviceId", "typeName");
                    line.put("servicePrice", s.getString("serviceAmount"));
                    services.add(line);
                }
                item.put("serviceList", services);
                item.putAll(Backend.pick(row, "status", "orderAmount", "judgeStatus"));
                out.add(item);
            }
            return out;
        });

        // 预约详情 as the technician sees it: the customer (head, nickName, phone), the store and
        // its days, the services, the amounts and the customer's message.
        b.on("technician/queryReserveDetail", p -> {
            JSONObject reserve = b.get("reserves", "reserveId", Backend.need(p, "reserveId"), "预约不存在");
            JSONObject customer = b.get("users", "userId", reserve.getString("userId"), "用户不存在");
            JSONObject techStore = b.get("techStores", "techStoreId", reserve.getString("techStoreId"), "门店不存在");
            JSONObject store = b.get("stores", "storeId", techStore.getString("storeId"), "门店不存在");
            JSONObject out = Backend.pick(reserve, "reserveId", "userId", "techId", "status");
            out.put("serviceList", services(b, reserve));
            out.putAll(Backend.pick(customer, "head", "nickName", "phone"));
            out.put("storeName", store.getString("storeName"));
            out.put("week", techStore.getString("week"));
            out.putAll(Backend.pick(reserve, "actualAmount", "orderAmount", "message", "judgeStatus"));
            out.put("second", "0");
            return out;
        });

        // 我的账户: incomeTotal all income, totalCash all withdrawals, incomeCurr the balance,
        // incomeNow today's income.
        b.on("technician/queryMyAccount", p -> {
            JSONObject technician = technician(b, Backend.opt(p, "userId"));
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal today = BigDecimal.ZERO;
            BigDecimal cash = BigDecimal.ZERO;
            String date = Backend.now().substring(0, 10);
            for (JSONObject line : b.rows("cashRecords", "userId", technician.getString("userId"))) {
                BigDecimal value = line.getBigDecimal("value");
                if ("1".equals(line.getString("type"))) {
                    income = income.add(value);
                    if (line.getString("addTime").startsWith(date)) {
                        today = today.add(value);
                    }
                } else {
                    cash = cash.add(value);
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("incomeTotal", Backend.money(income.doubleValue()));
            out.put("incomeCurr", Backend.money(income.subtract(cash).doubleValue()));
            out.put("incomeNow", Backend.money(today.doubleValue()));
            out.put("totalCash", Backend.money(cash.doubleValue()));
            return out;
        });

        // 账户明细: the account's lines, newest first, paged.
        b.on("technician/queryCashDetail", p -> {
            JSONObject technician = technician(b, Backend.opt(p, "userId"));
            List<JSONObject> lines = b.rows("cashRecords", "userId", technician.getString("userId"));
            Collections.reverse(lines);
            Collections.sort(lines, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            JSONArray out = new JSONArray();
            for (Object line : Backend.page(lines, Backend.opt(p, "pageNo"))) {
                out.add(Backend.pick((JSONObject) line, "content", "addTime", "value", "type"));
            }
            return out;
        });

        // 提现: type "1" Alipay, "0" bank card (bankName needed); the amount leaves the balance
        // at once as a withdrawal line that keeps where it goes.
        b.on("technician/applyCash", p -> {
            JSONObject technician = technician(b, Backend.opt(p, "userId"));
            String type = Backend.need(p, "type");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw new Refusal("提现方式错误");
            }
            String bankName = Backend.opt(p, "bankName");
            if ("0".equals(type) && bankName.isEmpty()) {
                throw new Refusal("请输入银行卡名称");
            }
            String account = Backend.need(p, "account");
            String accountName = Backend.need(p, "accountName");
            String phone = Backend.need(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("手机号码格式错误");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(Backend.need(p, "amount"));
            } catch (NumberFormatException e) {
                throw new Refusal("提现金额错误");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw new Refusal("提现金额错误");
            }
            String userId = technician.getString("userId");
            BigDecimal balance = BigDecimal.ZERO;
            for (JSONObject line : b.rows("cashRecords", "userId", userId)) {
                BigDecimal value = line.getBigDecimal("value");
                balance = "1".equals(line.getString("type")) ? balance.add(value) : balance.subtract(value);
            }
            if (amount.compareTo(balance) > 0) {
                throw new Refusal("可提现余额不足");
            }
            JSONObject line = new JSONObject(true);
            line.put("recordId", b.nextId("cashRecords", "recordId"));
            line.put("userId", userId);
            line.put("content", "1".equals(type) ? "提现到支付宝" : "提现到银行卡（" + bankName + "）");
            line.put("value", Backend.money(amount.doubleValue()));
            line.put("type", "0");
            line.put("addTime", Backend.now());
            line.put("method", type);
            line.put("bankName", bankName);
            line.put("account", account);
            line.put("accountName", accountName);
            line.put("phone", phone);
            b.table("cashRecords").add(line);
            return Backend.success("提现申请已提交", null);
        });
    }

    /** The user with that userId, who must be a technician; refused "您还不是技师" otherwise. */
    static JSONObject technician(Backend b, String userId) throws Refusal {
        JSONObject user = b.user(userId);
        if (!"1".equals(user.getString("userType"))) {
            throw new Refusal("您还不是技师");
        }
        return user;
    }

    /** The booked services (serviceId, typeName, serviceAmount) from the technician's own list. */
    static JSONArray services(Backend b, JSONObject reserve) {
        JSONArray out = new JSONArray();
        JSONObject technician = b.find("technicians", "userId", reserve.getString("techId"));
        JSONArray ids = reserve.getJSONArray("serviceIds");
        if (technician == null || ids == null) {
            return out;
        }
        JSONArray offered = technician.getJSONArray("services");
        for (int i = 0; i < offered.size(); i++) {
            JSONObject service = offered.getJSONObject(i);
            if (ids.contains(service.getString("serviceId"))) {
                out.add(Backend.pick(service, "serviceId", "typeName", "serviceAmount"));
            }
        }
        return out;
    }
}
