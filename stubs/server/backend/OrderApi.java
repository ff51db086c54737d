/*
 * Registers the address, checkout, pay-signing, order and after-sale handlers on the Backend; each
 * reads the request map and reads or changes rows of the shared tables in place. Checkout goes
 * through lines, which parses goodsInfo and refuses unknown goods, unknown specs, bad counts or
 * short stock, then through total and usableCoupons. submitOrder repeats those checks and compares
 * the app's two amounts within half a cent. Only then does it take stock, mark the coupon "2",
 * drop the cart rows when flag is "1" and add an order with status "5". cancelOrder gives the
 * stock back and sets the coupon to "1" again, and the pay paths sign the amount stored on the
 * order or booking, never the app's price.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in backend (see Backend): addresses, checkout (order data, usable coupons, submit), the
 * pay-signing URLs of config/Constant.java, the user's goods orders (list, detail, cancel, confirm
 * receipt, logistics) and after-sale; written from this app's callers. (Reviews: JudgeApi.)
 * <p>
 * An order's goodsList lines carry goodsPrice as the line's total (unit price × goodsNumber), as
 * ApplyExchangeActivity reads it. Unpaid goods orders may be paid for 30 minutes after addTime
 * ("second" in the detail counts that down). queryMyOrder's status filter: "" all, "0" 待付款,
 * "2" 待收货 (待发货 or 已发货), "3" 待评价, "4" 售后 (orders with an after-sale request).
 * refunds.steps[].status: 1 已提交, 2 已同意, 3 已拒绝, 4 待寄回 (the user sends the waybill),
 * 5 已寄回, 6 已完成.
 */
public class OrderApi {
    /** How long an unpaid goods order may be paid, in seconds. */
    static final long PAY_SECONDS = 30 * 60;
    static final String ALIPAY_APP_ID = "2021000000000001";
    static final String WEIXIN_APP_ID = "wx5a0c3e2d1b4f6789";
    static final String WEIXIN_PARTNER_ID = "1900000109";
    /** The WeChat merchant key that signs the pay parameters (MD5 over the sorted fields). */
    static final String WEIXIN_KEY = "standinweixinmerchantkey20240501";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair alipayKeys;

    public static void register(final Backend b) {
        // ---------------------------------------------------------------- addresses
        b.on("user/queryAddress", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONArray out = new JSONArray();
            for (JSONObject row : b.rows("addresses", "userId", user.getString("userId"))) {
                out.add(address(b, row));
            }
            return out;
        });

        // A user's first address becomes the default; isDefault "1" makes the new one the default.
        b.on("user/saveAddress", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String userId = user.getString("userId");
            JSONObject row = new JSONObject(true);
            row.put("addressId", b.nextId("addresses", "addressId"));
            row.put("userId", userId);
            fillAddress(b, row, p);
            boolean first = b.rows("addresses", "userId", userId).isEmpty();
            row.put("isDefault", first ? "1" : "0");
            b.table("addresses").add(row);
            if ("1".equals(Backend.opt(p, "isDefault"))) {
                makeDefault(b, row);
            }
            return Backend.success("添加成功", null);
        });

        // isDefault "1" makes it the default; "0" leaves its default flag as it is.
        b.on("user/updateAddress", p -> {
            JSONObject row = ownAddress(b, p);
            fillAddress(b, row, p);
            if ("1".equals(Backend.opt(p, "isDefault"))) {
                makeDefault(b, row);
            }
            return Backend.success("修改成功", null);
        });

        b.on("user/delAddress", p -> {
            JSONObject row = b.get("addresses", "addressId", Backend.need(p, "addressId"), "地址不存在");
            if ("1".equals(row.getString("isDefault"))) {
                throw new Refusal("默认地址不能删除");
            }
            b.table("addresses").remove(row);
            return Backend.success("删除成功", null);
        });

        b.on("user/setAddressDefault", p -> {
            makeDefault(b, ownAddress(b, p));
            return Backend.success("设置成功", null);
        });

        // ---------------------------------------------------------------- checkout
        // The default address ("" without one) and the best usable coupon with the number usable
        // in "num" ("" without one).
        b.on("mall/orderData", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            flag(p);
            double total = total(lines(b, Backend.need(p, "goodsInfo")));
            JSONObject data = new JSONObject(true);
            JSONObject address = null;
            for (JSONObject row : b.rows("addresses", "userId", user.getString("userId"))) {
                if ("1".equals(row.getString("isDefault"))) {
                    address = address(b, row);
                }
            }
            data.put("address", address == null ? "" : address);
            List<JSONObject> coupons = usableCoupons(b, user.getString("userId"), total);
            data.put("coupons", coupons.isEmpty() ? "" : coupon(coupons.get(0), coupons.size()));
            return data;
        });

        b.on("mall/queryAvaliCoupons", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            double total = total(lines(b, Backend.need(p, "goodsInfo")));
            List<JSONObject> coupons = usableCoupons(b, user.getString("userId"), total);
            JSONArray list = new JSONArray();
            for (JSONObject c : coupons) {
                list.add(coupon(c, coupons.size()));
            }
            JSONObject data = new JSONObject(true);
            data.put("coupons", list);
            return data;
        });

        // orderPrice is the goods' total, goodsPrice what is to be paid after the coupon; both
        // must match the current prices. Stock is taken, the coupon used, and with flag "1" the
        // ordered lines leave the cart.
        b.on("mall/submitOrder", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String userId = user.getString("userId");
            String addressId = Backend.opt(p, "addressId");
            if (addressId.isEmpty()) {
                throw new Refusal("请先选择收货地址");
            }
            JSONObject address = b.get("addresses", "addressId", addressId, "收货地址不存在");
            if (!userId.equals(address.getString("userId"))) {
                throw new Refusal("收货地址不存在");
            }
            String flag = flag(p);
            List<Object[]> lines = lines(b, Backend.need(p, "goodsInfo"));
            double total = total(lines);
            double reduce = 0;
            JSONObject userCoupon = null;
            String couponsId = Backend.opt(p, "couponsId");
            if (!couponsId.isEmpty()) {
                for (JSONObject c : usableCoupons(b, userId, total)) {
                    if (userCoupon == null && couponsId.equals(c.getString("couponsId"))) {
                        userCoupon = c;
                    }
                }
                if (userCoupon == null) {
                    throw new Refusal("优惠券不可用");
                }
                reduce = userCoupon.getDoubleValue("reduceAmount");
            }
            if (!sameMoney(Backend.need(p, "orderPrice"), total)
                    || !sameMoney(Backend.need(p, "goodsPrice"), total - reduce)) {
                throw new Refusal("商品价格已变动，请重新下单");
            }
            JSONArray goodsList = new JSONArray();
            for (Object[] line : lines) {
                JSONObject goods = (JSONObject) line[0];
                JSONObject price = (JSONObject) line[1];
                int number = (Integer) line[2];
                price.put("number", String.valueOf(price.getIntValue("number") - number));
                JSONObject item = Backend.pick(goods, "goodsId");
                item.put("priceId", price.getString("priceId"));
                item.putAll(Backend.pick(goods, "goodsName", "indexImg"));
                item.put("goodsPrice", Backend.money(number * MallApi.salePrice(goods, price)));
                item.put("goodsNumber", String.valueOf(number));
                item.putAll(Backend.pick(price, "value1", "value2", "value3"));
                item.put("goodsAttr", attr(price));
                goodsList.add(item);
                if ("1".equals(flag)) {
                    for (JSONObject car : b.rows("shoppingCar", "userId", userId)) {
                        if (car.getString("goodsId").equals(goods.getString("goodsId"))
                                && car.getString("priceId").equals(price.getString("priceId"))) {
                            b.table("shoppingCar").remove(car);
                        }
                    }
                }
            }
            if (userCoupon != null) {
                b.get("userCoupons", "userCouponsId", userCoupon.getString("userCouponsId"), "优惠券不可用")
                        .put("status", "2");
            }
            JSONObject place = address(b, address);
            JSONObject order = new JSONObject(true);
            order.put("orderId", newOrderId(b));
            order.put("userId", userId);
            order.put("orderType", "0");
            order.put("orderStatus", "5");
            order.put("judgeStatus", "0");
            order.put("customerService", "0");
            order.put("refundId", "");
            order.put("orderAmount", Backend.money(total - reduce));
            order.put("goodsPrice", Backend.money(total));
            order.put("couponsId", couponsId);
            order.put("userCouponsId", userCoupon == null ? "" : userCoupon.getString("userCouponsId"));
            order.put("goodsList", goodsList);
            order.put("consignee", address.getString("name"));
            order.put("mobile", address.getString("phone"));
            order.putAll(Backend.pick(place, "pname", "cname", "aname", "address"));
            order.put("message", Backend.opt(p, "message"));
            order.put("source", Backend.opt(p, "source"));
            order.put("addTime", Backend.now());
            order.put("wlName", "");
            order.put("waybill", "");
            b.table("orders").add(order);
            JSONObject data = new JSONObject(true);
            data.put("orderId", order.getString("orderId"));
            return Backend.success("下单成功", data);
        });

        // ---------------------------------------------------------------- pay signing
        // The amount charged is the order's own; the app's price must only be a number.
        b.on("mall/goodsAliPay", p -> alipayOrder(unpaidOrder(b, p)));
        b.on("mall/goodsWeixinPay", p -> weixinPay(unpaidOrder(b, p)));
        b.on("mall/reserveAliPay", p -> alipayOrder(unpaidReserve(b, p)));
        b.on("mall/reserveWeixinPay", p -> weixinPay(unpaidReserve(b, p)));

        // ---------------------------------------------------------------- orders
        b.on("user/queryMyOrder", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String status = Backend.opt(p, "status");
            if (!status.isEmpty() && !"0".equals(status) && !"2".equals(status) && !"3".equals(status)
                    && !"4".equals(status)) {
                throw new Refusal("订单状态错误");
            }
            List<JSONObject> orders = new ArrayList<JSONObject>();
            for (JSONObject order : b.rows("orders", "userId", user.getString("userId"))) {
                if (inTab(order, status)) {
                    orders.add(listItem(b, order));
                }
            }
            Collections.sort(orders, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            return Backend.page(orders, Backend.opt(p, "pageNo"));
        });

        b.on("user/queryOrderDetail", p -> {
            JSONObject order = order(b, p);
            JSONObject out = listItem(b, order);
            out.putAll(Backend.pick(order, "consignee", "mobile", "pname", "cname", "aname", "address", "message"));
            out.put("second", second(order));
            out.put("techInfo", techInfo(b, order.getString("techId")));
            return out;
        });

        // 待付款 and 待发货 goods orders, and service orders not yet served, may be cancelled; stock
        // and coupon come back.
        b.on("user/cancelOrder", p -> {
            JSONObject order = order(b, p);
            if (!order.getString("orderType").equals(Backend.opt(p, "type"))) {
                throw new Refusal("订单类型错误");
            }
            String status = order.getString("orderStatus");
            boolean service = "1".equals(order.getString("orderType"));
            if ("1".equals(status) && !service) {
                throw new Refusal("订单已发货，不能取消");
            }
            if (!"5".equals(status) && !"0".equals(status) && !"1".equals(status)) {
                throw new Refusal("当前订单不能取消");
            }
            order.put("orderStatus", "4");
            for (Object o : order.getJSONArray("goodsList")) {
                JSONObject item = (JSONObject) o;
                JSONObject goods = b.find("goods", "goodsId", item.getString("goodsId"));
                JSONObject price = goods == null ? null : MallApi.price(goods, item.getString("priceId"));
                if (price != null) {
                    price.put("number", String.valueOf(price.getIntValue("number") + item.getIntValue("goodsNumber")));
                }
            }
            JSONObject userCoupon = b.find("userCoupons", "userCouponsId", order.getString("userCouponsId"));
            if (userCoupon != null) {
                userCoupon.put("status", "1");
            }
            return Backend.success("订单已取消", null);
        });

        // 已发货 goods, or a service order being served, becomes 交易成功 awaiting the review.
        b.on("user/confirmRecive", p -> {
            JSONObject order = order(b, p);
            String status = order.getString("orderStatus");
            boolean service = "1".equals(order.getString("orderType"));
            if (!"1".equals(status) && !(service && "0".equals(status))) {
                throw new Refusal("当前订单不能确认收货");
            }
            order.put("orderStatus", "2");
            order.put("judgeStatus", "0");
            return Backend.success(service ? "服务已完成" : "已确认收货", null);
        });

        // The courier's tracks of a shipped order, newest first; "" when it has none.
        b.on("mall/queryLogistics", p -> {
            JSONObject order = order(b, p);
            JSONArray tracks = order.getJSONArray("tracks");
            JSONObject data = new JSONObject(true);
            data.put("wlName", order.getString("wlName"));
            data.put("waybill", order.getString("waybill"));
            data.put("data", tracks == null || tracks.isEmpty() ? "" : tracks);
            return data;
        });

        // ---------------------------------------------------------------- after-sale
        b.on("user/applyRefund", p -> {
            JSONObject order = order(b, p);
            if (!order.getString("userId").equals(b.user(Backend.opt(p, "userId")).getString("userId"))) {
                throw new Refusal("订单不存在");
            }
            if (!"0".equals(order.getString("orderType")) || !"2".equals(order.getString("orderStatus"))) {
                throw new Refusal("当前订单不能申请售后");
            }
            if ("1".equals(order.getString("customerService"))) {
                throw new Refusal("已申请售后，请勿重复提交");
            }
            JSONObject item = line(order, Backend.need(p, "goodsId"));
            if (item == null) {
                throw new Refusal("商品不存在");
            }
            int bought = item.getIntValue("goodsNumber");
            int num;
            try {
                num = Integer.parseInt(Backend.opt(p, "num"));
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num < 1 || num > bought) {
                throw new Refusal("退换数量错误");
            }
            String type = Backend.opt(p, "type");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw new Refusal("请选择服务类型");
            }
            String content = Backend.opt(p, "content").trim();
            if (content.isEmpty()) {
                throw new Refusal("请填写问题描述");
            }
            double amount = item.getDoubleValue("goodsPrice") / bought * num;
            if (!sameMoney(Backend.opt(p, "refundAmount"), amount)) {
                throw new Refusal("退款金额有误");
            }
            String kind = "0".equals(type) ? "退货" : "换货";
            JSONObject refund = new JSONObject(true);
            refund.put("refundId", b.nextId("refunds", "refundId"));
            refund.put("orderId", order.getString("orderId"));
            refund.put("userId", order.getString("userId"));
            refund.put("goodsId", item.getString("goodsId"));
            refund.put("num", String.valueOf(num));
            refund.put("type", type);
            refund.put("content", content);
            refund.put("refundAmount", Backend.money(amount));
            refund.put("wlName", "");
            refund.put("waybill", "");
            JSONArray steps = new JSONArray();
            steps.add(step("1", "您的" + kind + "申请已提交，等待商家审核"));
            refund.put("steps", steps);
            b.table("refunds").add(refund);
            order.put("customerService", "1");
            order.put("refundId", refund.getString("refundId"));
            return Backend.success("申请已提交", null);
        });

        // The steps, oldest first.
        b.on("user/queryRefundMsg", p -> refund(b, p).getJSONArray("steps"));

        // Only when the newest step asks for the goods back (4).
        b.on("user/submitRefundWaybill", p -> {
            JSONObject refund = refund(b, p);
            String wlName = Backend.opt(p, "wlName").trim();
            String waybill = Backend.opt(p, "waybill").trim();
            if (wlName.isEmpty()) {
                throw new Refusal("请输入物流公司名称");
            }
            if (waybill.isEmpty()) {
                throw new Refusal("请输入快递单号");
            }
            JSONArray steps = refund.getJSONArray("steps");
            if (!"4".equals(steps.getJSONObject(steps.size() - 1).getString("status"))) {
                throw new Refusal("当前不能填写物流信息");
            }
            refund.put("wlName", wlName);
            refund.put("waybill", waybill);
            steps.add(step("5", "您已寄回商品（" + wlName + " " + waybill + "），等待商家收货"));
            return Backend.success("提交成功", null);
        });
    }

    // -------------------------------------------------------------------- addresses

    /** An address as AddressBean reads it, with the names of its district, city and province. */
    static JSONObject address(Backend b, JSONObject row) {
        JSONObject out = Backend.pick(row, "addressId", "name", "phone", "aid");
        JSONObject area = b.find("regions", "aid", row.getString("aid"));
        JSONObject city = area == null ? null : b.find("regions", "aid", area.getString("pid"));
        JSONObject province = city == null ? null : b.find("regions", "aid", city.getString("pid"));
        out.put("pname", province == null ? "" : province.getString("aname"));
        out.put("cname", city == null ? "" : city.getString("aname"));
        out.put("aname", area == null ? "" : area.getString("aname"));
        out.putAll(Backend.pick(row, "address", "isDefault"));
        return out;
    }

    private static JSONObject ownAddress(Backend b, Map<String, String> p) throws Refusal {
        JSONObject user = b.user(Backend.opt(p, "userId"));
        JSONObject row = b.get("addresses", "addressId", Backend.need(p, "addressId"), "地址不存在");
        if (!user.getString("userId").equals(row.getString("userId"))) {
            throw new Refusal("地址不存在");
        }
        return row;
    }

    private static void fillAddress(Backend b, JSONObject row, Map<String, String> p) throws Refusal {
        String name = Backend.opt(p, "name").trim();
        String phone = Backend.opt(p, "phone").trim();
        String address = Backend.opt(p, "address").trim();
        if (name.isEmpty()) {
            throw new Refusal("请输入收货人姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        JSONObject area = b.find("regions", "aid", Backend.opt(p, "aid"));
        if (area == null || !"3".equals(area.getString("level"))) {
            throw new Refusal("请选择所在地区");
        }
        if (address.isEmpty()) {
            throw new Refusal("请输入详细地址");
        }
        row.put("name", name);
        row.put("phone", phone);
        row.put("aid", area.getString("aid"));
        row.put("address", address);
    }

    private static void makeDefault(Backend b, JSONObject row) {
        for (JSONObject other : b.rows("addresses", "userId", row.getString("userId"))) {
            other.put("isDefault", other == row ? "1" : "0");
        }
    }

    // -------------------------------------------------------------------- checkout

    /** flag: "0" buy now, "1" from the cart. */
    private static String flag(Map<String, String> p) throws Refusal {
        String flag = Backend.opt(p, "flag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new Refusal("下单方式错误");
        }
        return flag;
    }

    /** goodsInfo's lines as {goods row, price row, number}; every line real goods in stock. */
    private static List<Object[]> lines(Backend b, String goodsInfo) throws Refusal {
        JSONArray items;
        try {
            items = JSON.parseArray(goodsInfo);
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty()) {
            throw new Refusal("商品信息错误");
        }
        List<Object[]> lines = new ArrayList<Object[]>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject goods = b.find("goods", "goodsId", item.getString("goodsId"));
            if (goods == null || !"1".equals(goods.getString("goodsType"))) {
                throw new Refusal("商品不存在");
            }
            JSONObject price = MallApi.price(goods, item.getString("priceId"));
            if (price == null) {
                throw new Refusal("商品规格不存在");
            }
            int number;
            try {
                number = Integer.parseInt(item.getString("goodsNum"));
            } catch (NumberFormatException e) {
                number = 0;
            }
            if (number < 1) {
                throw new Refusal("购买数量错误");
            }
            if (number > price.getIntValue("number")) {
                throw new Refusal(goods.getString("goodsName") + "库存不足");
            }
            lines.add(new Object[]{goods, price, number});
        }
        return lines;
    }

    private static double total(List<Object[]> lines) {
        double total = 0;
        for (Object[] line : lines) {
            total += (Integer) line[2] * MallApi.salePrice((JSONObject) line[0], (JSONObject) line[1]);
        }
        return total;
    }

    /**
     * The user's unused coupons, within their dates, whose threshold the total reaches, each as
     * the coupon row plus userCouponsId; the largest reduction first.
     */
    private static List<JSONObject> usableCoupons(Backend b, String userId, double total) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject own : b.rows("userCoupons", "userId", userId)) {
            JSONObject c = b.find("coupons", "couponsId", own.getString("couponsId"));
            if (c != null && "1".equals(own.getString("status"))
                    && c.getString("startTime").compareTo(today) <= 0 && c.getString("endTime").compareTo(today) >= 0
                    && c.getDoubleValue("fullAmount") <= total + 0.001) {
                JSONObject item = new JSONObject(true);
                item.putAll(c);
                item.put("userCouponsId", own.getString("userCouponsId"));
                out.add(item);
            }
        }
        Collections.sort(out, (x, y) -> Double.compare(y.getDoubleValue("reduceAmount"), x.getDoubleValue("reduceAmount")));
        return out;
    }

    /** A coupon as CouponBean reads it; num is how many coupons are usable for the order. */
    private static JSONObject coupon(JSONObject c, int num) {
        JSONObject out = Backend.pick(c, "couponsId", "useRule", "reduceAmount", "startTime", "endTime");
        out.put("num", String.valueOf(num));
        return out;
    }

    /** Whether the text is a number within half a cent of the amount. */
    private static boolean sameMoney(String text, double amount) {
        try {
            return Math.abs(Double.parseDouble(text) - amount) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String attr(JSONObject price) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"value1", "value2", "value3"}) {
            String value = price.getString(key);
            if (value != null && !value.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " ").append(value);
            }
        }
        return sb.toString();
    }

    /** Today's date and a running number, e.g. 20240501100003. */
    private static String newOrderId(Backend b) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int n = b.all("orders").size() + 1;
        while (b.find("orders", "orderId", day + (100000 + n)) != null) {
            n++;
        }
        return day + (100000 + n);
    }

    // -------------------------------------------------------------------- pay signing

    private static void needPrice(Map<String, String> p) throws Refusal {
        try {
            if (Double.parseDouble(Backend.need(p, "price")) <= 0) {
                throw new Refusal("支付金额错误");
            }
        } catch (NumberFormatException e) {
            throw new Refusal("支付金额错误");
        }
    }

    /** {out_trade_no, total_amount, subject} of an unpaid goods order. */
    private static JSONObject unpaidOrder(Backend b, Map<String, String> p) throws Refusal {
        JSONObject order = order(b, p);
        if (!"5".equals(order.getString("orderStatus"))) {
            throw new Refusal("订单不是待付款状态");
        }
        needPrice(p);
        JSONObject trade = new JSONObject(true);
        trade.put("out_trade_no", order.getString("orderId"));
        trade.put("total_amount", order.getString("orderAmount"));
        String subject = Backend.opt(p, "goodsName");
        trade.put("subject", subject.isEmpty()
                ? order.getJSONArray("goodsList").getJSONObject(0).getString("goodsName") : subject);
        return trade;
    }

    /** {out_trade_no, total_amount, subject} of a booking awaiting payment (status 1). */
    private static JSONObject unpaidReserve(Backend b, Map<String, String> p) throws Refusal {
        JSONObject reserve = b.get("reserves", "reserveId", Backend.need(p, "orderId"), "预约不存在");
        if (!"1".equals(reserve.getString("status"))) {
            throw new Refusal("预约不是待付款状态");
        }
        needPrice(p);
        String amount = reserve.getString("actualAmount");
        if (amount == null || amount.isEmpty()) {
            amount = reserve.getString("orderAmount");
        }
        JSONObject trade = new JSONObject(true);
        trade.put("out_trade_no", "R" + reserve.getString("reserveId"));
        trade.put("total_amount", Backend.money(Double.parseDouble(amount)));
        String subject = Backend.opt(p, "goodsName");
        trade.put("subject", subject.isEmpty() ? "技师预约" : subject);
        return trade;
    }

    /** Alipay's app-pay order string, signed with RSA2 (SHA256withRSA) over the sorted fields. */
    private static String alipayOrder(JSONObject trade) {
        JSONObject biz = new JSONObject(true);
        biz.putAll(trade);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("app_id", ALIPAY_APP_ID);
        fields.put("biz_content", biz.toJSONString());
        fields.put("charset", "utf-8");
        fields.put("format", "JSON");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", Backend.now());
        fields.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> f : fields.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(f.getValue());
                out.append(out.length() == 0 ? "" : "&").append(f.getKey()).append('=')
                        .append(URLEncoder.encode(f.getValue(), "UTF-8"));
            }
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(alipayKeys().getPrivate());
            signer.update(content.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signer.sign());
            return out.append("&sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike Alipay's real app pay, whose order strings are signed with the merchant's private key
     * whose public half is registered with Alipay, this stub signs with an RSA key pair it
     * generates once per process, so Alipay could not verify these strings.
     */
    private static synchronized KeyPair alipayKeys() throws GeneralSecurityException {
        if (alipayKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            alipayKeys = generator.generateKeyPair();
        }
        return alipayKeys;
    }

    /** WeChat's app-pay parameters for a new prepay id, signed MD5 with the merchant key. */
    private static JSONObject weixinPay(JSONObject trade) {
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("appid", WEIXIN_APP_ID);
        fields.put("partnerid", WEIXIN_PARTNER_ID);
        // WeChat Pay issues the prepay id from its unified-order call; this stub instead makes one
        // up from the current time and random hex, so the parameters have the right form and
        // signature but name no order WeChat knows.
        fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(10));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", hex(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            content.append(f.getKey()).append('=').append(f.getValue()).append('&');
        }
        content.append("key=").append(WEIXIN_KEY);
        JSONObject out = new JSONObject(true);
        out.putAll(fields);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte d : digest) {
                sign.append(String.format(Locale.ROOT, "%02X", d));
            }
            out.put("sign", sign.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder sb = new StringBuilder();
        for (byte r : random) {
            sb.append(String.format(Locale.ROOT, "%02x", r));
        }
        return sb.toString();
    }

    // -------------------------------------------------------------------- orders

    private static JSONObject order(Backend b, Map<String, String> p) throws Refusal {
        return b.get("orders", "orderId", Backend.need(p, "orderId"), "订单不存在");
    }

    private static boolean inTab(JSONObject order, String status) {
        String s = order.getString("orderStatus");
        switch (status) {
            case "0":
                return "5".equals(s);
            case "2":
                return "0".equals(s) || "1".equals(s);
            case "3":
                return "2".equals(s) && "0".equals(order.getString("judgeStatus"));
            case "4":
                return "1".equals(order.getString("customerService"));
            default:
                return true;
        }
    }

    /** An order as OrderAllBean reads it (goodsList a JSON array). */
    private static JSONObject listItem(Backend b, JSONObject order) {
        JSONObject out = Backend.pick(order, "orderId", "orderStatus");
        out.put("orderStatusName", statusName(b, order));
        out.putAll(Backend.pick(order, "orderType", "orderAmount", "goodsList", "wlName", "waybill",
                "judgeStatus", "customerService", "refundId", "addTime"));
        return out;
    }

    private static String statusName(Backend b, JSONObject order) {
        if ("1".equals(order.getString("customerService"))) {
            JSONObject refund = b.find("refunds", "refundId", order.getString("refundId"));
            if (refund != null) {
                String kind = "0".equals(refund.getString("type")) ? "退货" : "换货";
                JSONArray steps = refund.getJSONArray("steps");
                String last = steps.getJSONObject(steps.size() - 1).getString("status");
                return kind + ("6".equals(last) ? "完成" : "3".equals(last) ? "被拒绝" : "中");
            }
        }
        boolean service = "1".equals(order.getString("orderType"));
        switch (order.getString("orderStatus")) {
            case "0":
                return service ? "待服务" : "待发货";
            case "1":
                return service ? "待服务" : "已发货";
            case "2":
                String judge = order.getString("judgeStatus");
                return "0".equals(judge) ? "待评价" : "1".equals(judge) ? "追加评价" : "交易成功";
            case "3":
                return "交易关闭";
            case "4":
                return "已取消";
            case "5":
                return "待付款";
            default:
                return "";
        }
    }

    /** Seconds left to pay an unpaid goods order ("0" when past); "" for other orders. */
    private static String second(JSONObject order) {
        if (!"5".equals(order.getString("orderStatus")) || !"0".equals(order.getString("orderType"))) {
            return "";
        }
        try {
            long added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("addTime")).getTime();
            long left = PAY_SECONDS - (System.currentTimeMillis() - added) / 1000;
            return String.valueOf(Math.max(0, left));
        } catch (ParseException e) {
            return "";
        }
    }

    /** The technician of a service order as TechnicianDetailBean reads it; "" without one. */
    private static Object techInfo(Backend b, String techId) {
        JSONObject user = techId == null ? null : b.find("users", "userId", techId);
        if (user == null) {
            return "";
        }
        JSONObject out = Backend.pick(user, "userId", "nickName", "head");
        JSONObject techStore = b.find("techStores", "techId", techId);
        JSONObject store = techStore == null ? null : b.find("stores", "storeId", techStore.getString("storeId"));
        out.put("storeName", store == null ? "" : store.getString("storeName"));
        out.put("week", techStore == null ? "" : techStore.getString("week"));
        return out;
    }

    /** The order's line of that goods, or null. */
    private static JSONObject line(JSONObject order, String goodsId) {
        for (Object o : order.getJSONArray("goodsList")) {
            if (goodsId.equals(((JSONObject) o).getString("goodsId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------- after-sale

    private static JSONObject refund(Backend b, Map<String, String> p) throws Refusal {
        return b.get("refunds", "refundId", Backend.need(p, "refundId"), "售后申请不存在");
    }

    private static JSONObject step(String status, String content) {
        JSONObject step = new JSONObject(true);
        step.put("addTime", Backend.now());
        step.put("content", content);
        step.put("status", status);
        return step;
    }
}
