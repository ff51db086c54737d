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
 * Stand-in backend (see Backend): the user's car (MyCarActivity, the models of a brand in
 * SelectCarPopUpWindow) and the repair history (RepairHistoryActivity, RepairHistoryDetailActivity,
 * RepairHistoryAddAndEditActivity), written from this app's callers.
 * <p>
 * Tables: carBrands (id, name, logo, models[modelId, name, indexImg]); myCars (userCarId, userId,
 * brandId, modelId, carPlate, plateNumber, frameNumber, engineNumber, plateTime); maintainHistory
 * (historyId, userId, brandId, modelId, carPlate, plateNum, mileage, techName, address, content,
 * addTime); violations (carPlate, plateNumber, time, address, content, fine, points), the violation
 * inquiry's records (CarIllegalInquiryActivity). Dates are "yyyy-MM-dd", as the app's date picker
 * writes them.
 */
public class CarApi {

    public static void register(final Backend b) {
        // 车型: the models of a brand, as TechnicianCarBean (modelId, name, indexImg).
        b.on("user/queryCarModel", p -> {
            JSONObject brand = b.get("carBrands", "id", Backend.need(p, "brandId"), "品牌不存在");
            JSONArray out = new JSONArray();
            for (Object model : brand.getJSONArray("models")) {
                out.add(Backend.pick((JSONObject) model, "modelId", "name", "indexImg"));
            }
            return out;
        });

        // 我的爱车: the user's cars, oldest first, with brand and model names and pictures.
        b.on("user/queryMyCar", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONArray out = new JSONArray();
            for (JSONObject car : b.rows("myCars", "userId", user.getString("userId"))) {
                JSONObject item = Backend.pick(car, "userCarId", "brandId");
                JSONObject brand = b.find("carBrands", "id", car.getString("brandId"));
                JSONObject model = model(brand, car.getString("modelId"));
                item.put("brandName", brand == null ? "" : brand.getString("name"));
                item.put("logo", brand == null ? "" : brand.getString("logo"));
                item.put("modelId", car.getString("modelId"));
                item.put("modelName", model == null ? "" : model.getString("name"));
                item.put("modelImage", model == null ? "" : model.getString("indexImg"));
                item.putAll(Backend.pick(car, "carPlate", "plateNumber", "frameNumber", "engineNumber", "plateTime"));
                out.add(item);
            }
            return out;
        });

        // 违章查询: the violations of the plate sent (province and number), as CarIllegalBean.
        b.on("user/queryIllegal", p -> {
            String carPlate = Backend.need(p, "carPlate");
            String plateNumber = Backend.need(p, "plateNumber");
            JSONArray out = new JSONArray();
            for (JSONObject violation : b.rows("violations", "carPlate", carPlate)) {
                if (plateNumber.equals(violation.getString("plateNumber"))) {
                    out.add(Backend.pick(violation, "time", "address", "content", "fine", "points"));
                }
            }
            return out;
        });

        b.on("user/addMyCar", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject car = new JSONObject(true);
            car.put("userCarId", b.nextId("myCars", "userCarId"));
            car.put("userId", user.getString("userId"));
            fillCar(b, car, p);
            b.table("myCars").add(car);
            return Backend.success("添加成功", null);
        });

        b.on("user/updateMyCar", p -> {
            JSONObject car = b.get("myCars", "userCarId", Backend.need(p, "userCarId"), "车辆不存在");
            JSONObject changed = new JSONObject(true);
            fillCar(b, changed, p);
            car.putAll(changed);
            return Backend.success("修改成功", null);
        });

        // 维修履历: the user's records, latest repair first, 10 a page.
        b.on("user/queryMaintainHistory", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            List<JSONObject> records = b.rows("maintainHistory", "userId", user.getString("userId"));
            Collections.reverse(records);
            Collections.sort(records, (x, y) -> y.getString("addTime").compareTo(x.getString("addTime")));
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject record : records) {
                items.add(history(b, record));
            }
            return Backend.page(items, Backend.opt(p, "pageNo"));
        });

        b.on("user/queryHistoryDetail", p ->
                history(b, b.get("maintainHistory", "historyId", Backend.need(p, "historyId"), "履历不存在")));

        b.on("user/addMaintainHistory", p -> {
            JSONObject user = b.user(Backend.opt(p, "userId"));
            JSONObject record = new JSONObject(true);
            record.put("historyId", b.nextId("maintainHistory", "historyId"));
            record.put("userId", user.getString("userId"));
            fillHistory(b, record, p);
            b.table("maintainHistory").add(record);
            return Backend.success("添加成功", null);
        });

        b.on("user/updateMaintainHistory", p -> {
            JSONObject record = b.get("maintainHistory", "historyId", Backend.need(p, "historyId"), "履历不存在");
            JSONObject changed = new JSONObject(true);
            fillHistory(b, changed, p);
            record.putAll(changed);
            return Backend.success("修改成功", null);
        });

        b.on("user/delMaintainHistory", p -> {
            JSONObject record = b.get("maintainHistory", "historyId", Backend.need(p, "historyId"), "履历不存在");
            b.table("maintainHistory").remove(record);
            return Backend.success("删除成功", null);
        });
    }

    /** The model of that id among the brand's models, or null. */
    private static JSONObject model(JSONObject brand, String modelId) {
        if (brand == null) {
            return null;
        }
        for (Object model : brand.getJSONArray("models")) {
            if (((JSONObject) model).getString("modelId").equals(modelId)) {
                return (JSONObject) model;
            }
        }
        return null;
    }

    /** Checks that the brand exists and the model is one of its models. */
    private static void checkModel(Backend b, Map<String, String> p) throws Refusal {
        JSONObject brand = b.get("carBrands", "id", Backend.need(p, "brandId"), "品牌不存在");
        if (model(brand, Backend.need(p, "modelId")) == null) {
            throw new Refusal("车型不存在");
        }
    }

    /** The car's fields from the request; frame number, engine number and plate date may be empty. */
    private static void fillCar(Backend b, JSONObject car, Map<String, String> p) throws Refusal {
        checkModel(b, p);
        String plateTime = Backend.opt(p, "plateTime");
        if (!plateTime.isEmpty()) {
            checkDate(plateTime, "上牌时间格式错误");
        }
        car.put("brandId", p.get("brandId"));
        car.put("modelId", p.get("modelId"));
        car.put("carPlate", Backend.need(p, "carPlate"));
        car.put("plateNumber", Backend.need(p, "plateNumber"));
        car.put("frameNumber", Backend.opt(p, "frameNumber"));
        car.put("engineNumber", Backend.opt(p, "engineNumber"));
        car.put("plateTime", plateTime);
    }

    /** The record's fields from the request, all required; mileage is a whole number of km. */
    private static void fillHistory(Backend b, JSONObject record, Map<String, String> p) throws Refusal {
        checkModel(b, p);
        String mileage = Backend.need(p, "mileage");
        if (!mileage.matches("\\d{1,7}")) {
            throw new Refusal("行车里程请填写数字");
        }
        String addTime = Backend.need(p, "addTime");
        checkDate(addTime, "维修时间格式错误");
        record.put("brandId", p.get("brandId"));
        record.put("modelId", p.get("modelId"));
        record.put("carPlate", Backend.need(p, "carPlate"));
        record.put("plateNum", Backend.need(p, "plateNum"));
        record.put("mileage", mileage);
        record.put("techName", Backend.need(p, "techName"));
        record.put("address", Backend.need(p, "address"));
        record.put("content", Backend.need(p, "content"));
        record.put("addTime", addTime);
    }

    private static void checkDate(String date, String refusal) throws Refusal {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (!format.format(format.parse(date)).equals(date)) {
                throw new Refusal(refusal);
            }
        } catch (ParseException e) {
            throw new Refusal(refusal);
        }
    }

    /** A record as RepairHistoryBean reads it: car_plate, plate_num, and the technician as nickName. */
    private static JSONObject history(Backend b, JSONObject record) {
        JSONObject brand = b.find("carBrands", "id", record.getString("brandId"));
        JSONObject model = model(brand, record.getString("modelId"));
        JSONObject out = Backend.pick(record, "historyId", "brandId");
        out.put("brandName", brand == null ? "" : brand.getString("name"));
        out.put("modelId", record.getString("modelId"));
        out.put("modelName", model == null ? "" : model.getString("name"));
        out.put("car_plate", record.getString("carPlate"));
        out.put("plate_num", record.getString("plateNum"));
        out.put("mileage", record.getString("mileage"));
        out.put("addTime", record.getString("addTime"));
        out.put("address", record.getString("address"));
        out.put("nickName", record.getString("techName"));
        out.put("content", record.getString("content"));
        return out;
    }
}
