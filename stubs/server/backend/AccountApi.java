package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend (see Backend): the account paths, written from this app's callers: log in
 * (LoginActivity), register and reset the password with an SMS code (VerificationCodeActivity,
 * SetAndResetPasswordActivity), the profile (UpdateUserInfoService), a technician going on and off
 * line (TabFourFragment), about us (AboutUsActivity), apply to join (ApplicationToJoinActivity),
 * feedback (FeedBackActivity) and the user's messages (MessageActivity).
 */
public class AccountApi {

    public static void register(final Backend b) {
        // Phones whose SMS code checkValidCode accepted, with that code; regist and resetPwd use
        // it up.
        final Map<String, String> verified = new ConcurrentHashMap<String, String>();

        // 登录: the user as UserBean reads it; jtk (the push registration id) is kept.
        b.on("user/login", p -> {
            String phone = Backend.need(p, "phone");
            String password = Backend.need(p, "password");
            JSONObject user = b.get("users", "phone", phone, "该手机号未注册");
            if (!password.equals(user.getString("password"))) {
                throw new Refusal("密码错误");
            }
            user.put("jtk", Backend.opt(p, "jtk"));
            return Backend.success("登录成功", UserApi.userInfo(b, user));
        });

        // 发送验证码: type "1" registration (the phone must be new), "2" reset (it must be known).
        b.on("user/sendMsg", p -> {
            String phone = phone(p);
            String type = Backend.need(p, "type");
            JSONObject user = b.find("users", "phone", phone);
            if ("1".equals(type)) {
                if (user != null) {
                    throw new Refusal("该手机号已注册");
                }
            } else if ("2".equals(type)) {
                if (user == null) {
                    throw new Refusal("该手机号未注册");
                }
            } else {
                throw new Refusal("类型错误");
            }
            verified.remove(phone);
            b.sendSms(phone);
            return Backend.success("验证码已发送", null);
        });

        // 校验验证码: the last code sent to the phone.
        b.on("user/checkValidCode", p -> {
            String phone = phone(p);
            String codeNum = Backend.need(p, "codeNum");
            String sent = b.lastSmsCode(phone);
            if (sent == null) {
                throw new Refusal("请先获取验证码");
            }
            if (!sent.equals(codeNum)) {
                throw new Refusal("验证码错误");
            }
            verified.put(phone, sent);
            return Backend.success("验证成功", null);
        });

        // 注册: a new ordinary user with the checked code; lng/lat are kept when sent.
        b.on("user/regist", p -> {
            String phone = phone(p);
            String password = password(p);
            String codeNum = Backend.need(p, "codeNum");
            if (b.find("users", "phone", phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            if (!codeNum.equals(verified.get(phone))) {
                throw new Refusal("验证码错误或已失效");
            }
            verified.remove(phone);
            JSONObject user = new JSONObject(true);
            user.put("userId", b.nextId("users", "userId"));
            user.put("phone", phone);
            user.put("password", password);
            user.put("nickName", "车友" + phone.substring(phone.length() - 4));
            user.put("head", "");
            user.put("sex", "2");
            user.put("birthday", "");
            user.put("status", "1");
            user.put("level", "铜牌会员");
            user.put("userType", "0");
            user.put("score", "0");
            user.put("addTime", Backend.now());
            user.put("lng", Backend.opt(p, "lng"));
            user.put("lat", Backend.opt(p, "lat"));
            b.table("users").add(user);
            return Backend.success("注册成功", null);
        });

        // 重置密码: only for a phone whose code was just checked.
        b.on("user/resetPwd", p -> {
            String phone = phone(p);
            String password = password(p);
            JSONObject user = b.get("users", "phone", phone, "该手机号未注册");
            if (verified.remove(phone) == null) {
                throw new Refusal("请先验证手机号");
            }
            user.put("password", password);
            return Backend.success("密码重置成功", null);
        });

        // 修改资料: each field sent non-empty is changed; "" keeps the old value.
        b.on("user/updateUserInfo", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String nickName = Backend.opt(p, "nickName");
            String head = Backend.opt(p, "head");
            String sex = Backend.opt(p, "sex");
            String birthday = Backend.opt(p, "birthday");
            if (nickName.isEmpty() && head.isEmpty() && sex.isEmpty() && birthday.isEmpty()) {
                throw new Refusal("没有要修改的信息");
            }
            if (nickName.length() > 20) {
                throw new Refusal("昵称不能超过20个字");
            }
            if (!sex.isEmpty() && !"0".equals(sex) && !"1".equals(sex) && !"2".equals(sex)) {
                throw new Refusal("性别错误");
            }
            if (!birthday.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                try {
                    format.parse(birthday);
                } catch (ParseException e) {
                    throw new Refusal("生日格式错误");
                }
            }
            String[][] fields = {{"nickName", nickName}, {"head", head}, {"sex", sex}, {"birthday", birthday}};
            for (String[] field : fields) {
                if (!field[1].isEmpty()) {
                    user.put(field[0], field[1]);
                }
            }
            return Backend.success("修改成功", null);
        });

        // 技师上线/下线: status "0" online, "1" offline, at the position sent.
        b.on("technician/onAndOffline", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject technician = b.get("technicians", "userId", user.getString("userId"), "您还不是技师");
            String status = Backend.need(p, "status");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new Refusal("状态错误");
            }
            try {
                double lng = Double.parseDouble(Backend.need(p, "lng"));
                double lat = Double.parseDouble(Backend.need(p, "lat"));
                technician.put("lng", lng);
                technician.put("lat", lat);
            } catch (NumberFormatException e) {
                throw new Refusal("位置错误");
            }
            technician.put("online", status);
            return Backend.success("0".equals(status) ? "已上线" : "已下线", null);
        });

        // 关于我们
        b.on("user/querySysInfo", p -> {
            JSONObject data = new JSONObject(true);
            data.put("aboutUs", b.state.getJSONObject("texts").getString("aboutUs"));
            return data;
        });

        // 申请加盟: the HTML itself.
        b.on("user/queryApplyJoin", p -> b.state.getJSONObject("texts").getString("applyJoin"));

        // 意见反馈
        b.on("user/submitFeedback", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            String content = Backend.opt(p, "content").trim();
            if (content.isEmpty()) {
                throw new Refusal("反馈内容不能为空");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("feedbackId", b.nextId("feedbacks", "feedbackId"));
            feedback.put("userId", user.getString("userId"));
            feedback.put("content", content);
            feedback.put("addTime", Backend.now());
            b.table("feedbacks").add(feedback);
            return Backend.success("提交成功，感谢您的反馈", null);
        });

        // 我的消息: newest first, one page; the messages answered are read from then on.
        b.on("user/queryMyMessage", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            List<JSONObject> messages = new ArrayList<JSONObject>(b.rows("messages", "userId", user.getString("userId")));
            Collections.sort(messages, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            List<Object> out = new ArrayList<Object>();
            for (Object row : Backend.page(messages, Backend.opt(p, "pageNo"))) {
                JSONObject message = (JSONObject) row;
                message.put("read", "1");
                out.add(Backend.pick(message, "messageId", "title", "message", "addTime"));
            }
            return out;
        });
    }

    /** The phone parameter: 11 digits starting with 1. */
    private static String phone(Map<String, String> p) throws Refusal {
        String phone = Backend.need(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        return phone;
    }

    /** The password parameter: 8 to 20 characters, as the app asks. */
    private static String password(Map<String, String> p) throws Refusal {
        String password = Backend.need(p, "password");
        if (password.length() < 8 || password.length() > 20) {
            throw new Refusal("密码由8-20位字母数字组成");
        }
        return password;
    }
}
