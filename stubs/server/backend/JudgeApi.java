/*
 * Checks run in a fixed order (record kind and state, review target, ownership, review count,
 * score, content), and the first failure is the Refusal returned; only once all pass is the judge
 * row stored, with its score kept as whole-number text such as "4" or with one decimal such as
 * "4.5".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * Stand-in backend (see Backend): a review from OrderCommendActivity, written from this app's
 * callers. type "1" reviews the technician (relatioId) of a finished booking (orderId = its
 * reserveId); type "0" a goods and type "2" a service goods (relatioId = goodsId) of a successful
 * order (orderType "0" / "1"). The first review sets the record's judgeStatus to 1, the follow-up
 * review to 2, after which no more are taken.
 */
public class JudgeApi {

    public static void register(final Backend b) {
        b.on("user/addJudge", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String type = Backend.need(p, "type");
            String orderId = Backend.need(p, "orderId");
            String relatioId = Backend.need(p, "relatioId");
            JSONObject record;
            if ("1".equals(type)) {
                record = b.get("reserves", "reserveId", orderId, "预约不存在");
                if (!"3".equals(record.getString("status"))) {
                    throw new Refusal("服务完成后才能评价");
                }
                if (!relatioId.equals(record.getString("techId"))) {
                    throw new Refusal("评价对象错误");
                }
            } else if ("0".equals(type) || "2".equals(type)) {
                record = b.get("orders", "orderId", orderId, "订单不存在");
                if (!("0".equals(type) ? "0" : "1").equals(record.getString("orderType"))) {
                    throw new Refusal("订单不存在");
                }
                if (!"2".equals(record.getString("orderStatus"))) {
                    throw new Refusal("交易成功后才能评价");
                }
                boolean inOrder = false;
                for (Object goods : record.getJSONArray("goodsList")) {
                    inOrder |= relatioId.equals(((JSONObject) goods).getString("goodsId"));
                }
                if (!inOrder) {
                    throw new Refusal("评价对象错误");
                }
            } else {
                throw new Refusal("评价类型错误");
            }
            if (!user.getString("userId").equals(record.getString("userId"))) {
                throw new Refusal(record.containsKey("reserveId") ? "预约不存在" : "订单不存在");
            }
            if ("2".equals(record.getString("judgeStatus"))) {
                throw new Refusal("已评价过了");
            }
            float score;
            try {
                score = Float.parseFloat(Backend.need(p, "score"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score < 1 || score > 5) {
                throw new Refusal("评分须在1到5之间");
            }
            String content = Backend.opt(p, "content").trim();
            if (content.isEmpty()) {
                throw new Refusal("请输入评论内容");
            }
            JSONObject judge = new JSONObject(true);
            judge.put("judgeId", b.nextId("judges", "judgeId"));
            judge.put("type", type);
            judge.put("relatioId", relatioId);
            judge.put("userId", user.getString("userId"));
            judge.put("score", score == (int) score ? String.valueOf((int) score) : String.format(Locale.ROOT, "%.1f", score));
            judge.put("content", content);
            judge.put("addTime", Backend.now());
            judge.put("imgUrl", Backend.opt(p, "imgUrl"));
            b.table("judges").add(judge);
            record.put("judgeStatus", "0".equals(record.getString("judgeStatus")) ? "1" : "2");
            return Backend.success("评价成功", null);
        });
    }
}
