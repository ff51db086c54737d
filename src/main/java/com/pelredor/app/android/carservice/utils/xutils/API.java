/*
 * Wraps each server endpoint of the car service app in a static method that turns its arguments
 * into an xUtils RequestParams form request and hands it to XutilsHttpUtil.post. Every method
 * builds its URL by appending a relative path under user/, mall/ or technician/ to HTTP_ADDRESS.
 * It then adds its arguments as named body parameters and passes the caller's Context,
 * XutilsHttpUtilListener, requestCode and isCache through untouched. The class keeps no state
 * between calls: each call creates its own RequestParams, and the only shared values are the
 * base-address constants. Every method returns void, so callers get no result from this class
 * itself.
 */
package com.pelredor.app.android.carservice.utils.xutils;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.TechnicianOrderBean;

import org.xutils.http.RequestParams;

/**
 * Stateless holder of static request builders with no instance members, so it is used only through
 * static calls. Each method repeats the same three steps: create RequestParams from HTTP_ADDRESS
 * plus a path, add body parameters, then call XutilsHttpUtil.post with the five pass-through
 * arguments. A new endpoint should follow the same pattern so its requests are handled the same
 * way as the rest.
 */
public class API {
    /**
     * Root of the server address, ending with a slash. HTTP_ADDRESS extends it, and no method
     * below appends a path to it directly.
     */
    public static final String HTTP_IP="http://carservice.example:8088/";
    /**
     * Base for every endpoint URL in this class. Because it ends in a slash, the paths appended
     * below carry no leading slash; for example "user/login" yields HTTP_IP followed by
     * carServices/app/user/login. A new path that starts with a slash would put a double slash
     * into the URL.
     */
    public static final String HTTP_ADDRESS=HTTP_IP + "carServices/app/";
    /**
     * A second base address kept apart from HTTP_IP and HTTP_ADDRESS, so editing the request base
     * leaves this value unchanged.
     */
    public static final String SHARE_HTTP_IP = "http://203.0.113.10/";
    /**首页*/
    public static void indexData(Context context,String lng,String lat,String city, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Sends the caller's position and city as three text fields. lng and lat arrive as
        // Strings, so the caller decides their format and precision, and nothing here parses or
        // range-checks them.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/indexData");
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        params.addBodyParameter("city",city);
        // requestCode and isCache are never read in this class; they go to XutilsHttpUtil.post
        // exactly as given, so any caching or matching of replies to requests is decided there.
        // Every method below ends with this same pass-through call.
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取省*/
    public static void queryProvinces(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Takes no body parameters, so the request consists of the URL alone and is identical for
        // every caller.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryProvinces");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取市*/
    public static void queryCitys(Context context,String pid, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryCitys");
        // The pid argument is posted under the key aid, not pid; the server sees only the key, so
        // a caller must supply the parent id here knowing it travels as aid.
        params.addBodyParameter("aid",pid);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取区*/
    public static void queryAreas(Context context,String pid, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The request body has the same shape as queryCitys: the parent id is taken from pid and
        // posted as aid. The two methods differ only in their path.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryAreas");
        params.addBodyParameter("aid",pid);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取技师详情*/
    public static void technicianDetail(Context context,String techId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/technicianDetail");
        // techId is the only field; an empty or null id is forwarded without any check in this
        // method.
        params.addBodyParameter("techId",techId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**登录*/
    public static void login(Context context,String phone,String password,String jtk, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Posts phone, password and jtk as plain form fields in that order. The password is added
        // exactly as the caller supplies it; nothing in this method transforms it.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/login");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",password);
        params.addBodyParameter("jtk",jtk);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**发送验证码*/
    public static void sendMsg(Context context,String phone,String type, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The type field is forwarded unchecked alongside the phone; the values it may take are
        // defined outside this class.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/sendMsg");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**校验验证码*/
    public static void checkValidCode(Context context,String phone,String codeNum, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The entered code goes under the key codeNum, the same key regist uses for its code
        // field.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/checkValidCode");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("codeNum",codeNum);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**注册*/
    public static void regist(Context context,String phone,String password,String codeNum,String lng,String lat, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Posts five fields: phone, password, the code under codeNum, and the caller's lng and
        // lat. Registration therefore needs coordinate strings from the caller, just as indexData
        // does.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/regist");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",password);
        params.addBodyParameter("codeNum",codeNum);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**找回密码*/
    public static void resetPwd(Context context,String phone,String password, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Unlike regist, this body carries no codeNum field, only the phone and the new password.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/resetPwd");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",password);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**意见反馈*/
    public static void feedBack(Context context,String content,String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The path is user/submitFeedback, which differs from the method name; the path string is
        // what reaches the server, so keep it when renaming.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/submitFeedback");
        params.addBodyParameter("content",content);
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**技师搜索分类*/
    public static void queryTechnicianType(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryTechnicianType");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询车辆品牌*/
    public static void queryCarBrands(Context context,String keyword, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryCarBrands");
        // keyword is the only filter; an empty keyword is posted as is, and what comes back for it
        // is decided by the server.
        params.addBodyParameter("keyword",keyword);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询技师列表*/
    public static void queryTechnician(Context context,String type,String name,String brandId,String aid,String orderBy,String lng,String lat,String pageNo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Builds the widest query in this group: eight filter and paging fields, all strings.
        // Every field is added whether or not the caller has something to filter by, so the choice
        // of filters lies entirely in the values passed. pageNo is text, so the second page is
        // passed as "2".
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryTechnician");
        params.addBodyParameter("type",type);
        params.addBodyParameter("name",name);
        params.addBodyParameter("brandId",brandId);
        // aid here is the same area key that saveAddress and updateAddress send.
        params.addBodyParameter("aid",aid);
        params.addBodyParameter("orderBy",orderBy);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的收藏*/
    public static void queryUserCollect(Context context,String userId,String pageNo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Paged list: userId selects the owner and pageNo the page. Both travel as strings, so a
        // caller holding an int page converts it first, for example with String.valueOf.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserCollect");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**取消收藏*/
    public static void cancelCollect(Context context,String collId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Removes a record by collId alone; no userId is sent, so the body names the record but
        // not its owner.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/cancelCollect");
        params.addBodyParameter("collId",collId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的积分*/
    public static void queryUserScore(Context context,String userId,String pageNo,String type, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Adds a type field beside the userId and pageNo pair; this method only forwards it.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserScore");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的关注*/
    public static void queryUserFollow(Context context,String userId,String pageNo,String lng,String lat, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Sends the same lng and lat pair that indexData and queryTechnician send, together with
        // userId and pageNo.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserFollow");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的收货地址*/
    public static void queryAddress(Context context,String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Lists addresses by userId only; unlike queryUserCollect, no pageNo is sent.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryAddress");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**删除收货地址*/
    public static void delAddress(Context context,String addressId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Deletes by addressId only, with no owner field in the body.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/delAddress");
        params.addBodyParameter("addressId",addressId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**新增收货地址*/
    public static void saveAddress(Context context,String userId,String aid,String name,String phone,String isDefault,String address, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // isDefault is a string rather than a boolean, so the caller chooses its textual form. The
        // six fields are added in a fixed order, with userId first.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/saveAddress");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("aid",aid);
        params.addBodyParameter("name",name);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("isDefault",isDefault);
        params.addBodyParameter("address",address);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**修改收货地址*/
    public static void updateAddress(Context context,String addressId,String userId,String aid,String name,String phone,String isDefault,String address, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Carries every field that saveAddress sends, plus addressId in front to name the record
        // being changed.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/updateAddress");
        params.addBodyParameter("addressId",addressId);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("aid",aid);
        params.addBodyParameter("name",name);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("isDefault",isDefault);
        params.addBodyParameter("address",address);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**设置默认收货地址*/
    public static void setAddressDefault(Context context,String addressId,String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Sends both addressId and userId, so the server receives the owner along with the record.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/setAddressDefault");
        params.addBodyParameter("addressId",addressId);
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //--------------------------------------------------我的车子-----------------------------------

    /**获取我的车辆信息*/
    public static void queryMyCar(Context context, String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Lists cars for one userId; no paging field is sent.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryMyCar");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取车型*/
    public static void queryCarModel(Context context, String brandId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Takes only brandId, the same key that addMyCar and updateMyCar send.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryCarModel");
        params.addBodyParameter("brandId",brandId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**添加车辆信息*/
    public static void addMyCar(Context context, String userId,String brandId,String modelId,String carPlate,String plateNumber,String frameNumber,String engineNumber,String plateTime, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Eight fields in a fixed order. carPlate and plateNumber go as two separate fields, and
        // plateTime is forwarded as text with no date formatting applied here.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/addMyCar");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("brandId",brandId);
        params.addBodyParameter("modelId",modelId);
        params.addBodyParameter("carPlate",carPlate);
        params.addBodyParameter("plateNumber",plateNumber);
        params.addBodyParameter("frameNumber",frameNumber);
        params.addBodyParameter("engineNumber",engineNumber);
        params.addBodyParameter("plateTime",plateTime);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**修改车辆信息*/
    public static void updateMyCar(Context context, String userCarId,String brandId,String modelId,String carPlate,String plateNumber,String frameNumber,String engineNumber,String plateTime, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Mirrors addMyCar field for field, except that userCarId replaces userId, so the record
        // is addressed by its own id rather than by its owner.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/updateMyCar");
        params.addBodyParameter("userCarId",userCarId);
        params.addBodyParameter("brandId",brandId);
        params.addBodyParameter("modelId",modelId);
        params.addBodyParameter("carPlate",carPlate);
        params.addBodyParameter("plateNumber",plateNumber);
        params.addBodyParameter("frameNumber",frameNumber);
        params.addBodyParameter("engineNumber",engineNumber);
        params.addBodyParameter("plateTime",plateTime);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------------------------车况档案----------------------------------------
    /**添加保养历史*/
    public static void addMaintainHistory(Context context, String userId,String brandId,String modelId,String carPlate,String plateNum,String mileage,String techName
    ,String address,String content,String addTime, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Ten fields describing one maintenance entry. The plate number is sent under plateNum
        // here, whereas addMyCar and updateMyCar use plateNumber; each key must stay exactly as
        // written for the server to match it.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/addMaintainHistory");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("brandId",brandId);
        params.addBodyParameter("modelId",modelId);
        params.addBodyParameter("carPlate",carPlate);
        params.addBodyParameter("plateNum",plateNum);
        params.addBodyParameter("mileage",mileage);
        params.addBodyParameter("techName",techName);
        params.addBodyParameter("address",address);
        params.addBodyParameter("content",content);
        params.addBodyParameter("addTime",addTime);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**修改保养历史*/
    public static void updateMaintainHistory(Context context, String historyId,String brandId,String modelId,String carPlate,String plateNum,String mileage,String techName
            ,String address,String content,String addTime, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Same ten keys as addMaintainHistory, with historyId taking the first slot in place of
        // userId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/updateMaintainHistory");
        params.addBodyParameter("historyId",historyId);
        params.addBodyParameter("brandId",brandId);
        params.addBodyParameter("modelId",modelId);
        params.addBodyParameter("carPlate",carPlate);
        params.addBodyParameter("plateNum",plateNum);
        params.addBodyParameter("mileage",mileage);
        params.addBodyParameter("techName",techName);
        params.addBodyParameter("address",address);
        params.addBodyParameter("content",content);
        params.addBodyParameter("addTime",addTime);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询保养历史*/
    public static void queryMaintainHistory(Context context, String userId,String pageNo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Paged by pageNo and scoped to one userId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryMaintainHistory");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询保养历史详情*/
    public static void queryHistoryDetail(Context context, String historyId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Single-field request keyed by historyId, the same key used by updateMaintainHistory and
        // delMaintainHistory.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryHistoryDetail");
        params.addBodyParameter("historyId",historyId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**删除保养历史*/
    public static void delMaintainHistory(Context context, String historyId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Deletes by historyId alone; no owner id is sent.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/delMaintainHistory");
        params.addBodyParameter("historyId",historyId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }

    //-----------------------------店铺详情---------------------------------------------------------
    /**技师评价*/
    public static void technicianJudge(Context context, String techId,String pageNo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Paged list for one techId, built like queryUserCollect but keyed by technician instead
        // of user.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/technicianJudge");
        params.addBodyParameter("techId",techId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------提交预约---------------------------------------------------------
    /**预约确认*/
    public static void countServicePrice(Context context, String techId, String serviceId,String userId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Forwards the three ids techId, serviceId and userId; this method computes no price
        // itself.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/countServicePrice");
        params.addBodyParameter("techId",techId);
        params.addBodyParameter("serviceId",serviceId);
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**技师门店信息*/
    public static void queryTechStore(Context context, String techId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Single techId field, the same key technicianDetail and technicianJudge send.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryTechStore");
        params.addBodyParameter("techId",techId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------我的预约---------------------------------------------------------
    /**提交预约订单*/
    public static void submitReserve(Context context, TechnicianOrderBean orderBean, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Reads seven getters from orderBean. If orderBean is null, the first getter throws
        // NullPointerException, so XutilsHttpUtil.post is never reached.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/submitReserve");
        params.addBodyParameter("techStoreId",orderBean.getTechStoreId());
        params.addBodyParameter("userId",orderBean.getUserId());
        // The bean's getTechServiceId value is sent under the key serviceId, matching the key
        // countServicePrice uses.
        params.addBodyParameter("serviceId",orderBean.getTechServiceId());
        // amount and userAmount are two distinct values taken from the bean; this method neither
        // computes nor compares them.
        params.addBodyParameter("amount",orderBean.getAmount());
        params.addBodyParameter("userAmount",orderBean.getUserAmount());
        params.addBodyParameter("message",orderBean.getMessage());
        // source comes from the bean here, while submitScoreOrder and submitFictOrder write a
        // fixed literal instead.
        params.addBodyParameter("source",orderBean.getSource());
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------门店详情---------------------------------------------------------
    /**门店详情*/
    public static void queryStoreDetail(Context context, String storeId,String lng,String lat,String userId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Sends the store id, the caller's position and userId in one body.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryStoreDetail");
        params.addBodyParameter("storeId",storeId);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------APP基本信息---------------------------------------------------------
    /**APP基本信息*/
    public static void queryHomepage(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryHomepage");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**系统通知消息*/
    public static void querySysInfo(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/querySysInfo");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**APP版本信息*/
    public static void queryAppVersion(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryAppVersion");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**关注门店*/
    public static void followStore(Context context, String userId,String storeId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // followStore and cancelFollow post the same two keys, userId and storeId, and differ only
        // in path. A follow toggle can therefore pass identical arguments to either one.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/followStore");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("storeId",storeId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**取消关注*/
    public static void cancelFollow(Context context, String userId,String storeId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Same body as followStore; only the path user/cancelFollow differs.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/cancelFollow");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("storeId",storeId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    //-----------------------------我的消息---------------------------------------------------------
    /**查询我的消息*/
    public static void queryMyMessage(Context context, String userId,String pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Paged by pageNo and scoped to one userId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryMyMessage");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的优惠券*/
    public static void queryCoupons(Context context, String userId,String status,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The first method in this class whose path is under mall/ rather than user/. status is
        // forwarded unchecked and filters the list by whatever values the server defines.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryCoupons");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("status",status);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询商品分类*/
    public static void queryGoodsCat(Context context, String level,String parentId,String type,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // level, parentId and type are each added whether or not the caller has a value for them,
        // so the caller controls which combination is meaningful.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoodsCat");
        params.addBodyParameter("level",level);
        params.addBodyParameter("parentId",parentId);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**热销好货列表*/
    public static void querySalesGoods(Context context,String pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Only pageNo is sent; the list is not scoped to any user.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/querySalesGoods");
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**修改用户资料*/
    public static void updateUserInfo(Context context, String userId,String nickName,String head,String sex,String birthday,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // head travels as a plain string field; this method attaches no file part. sex and
        // birthday are also text in whatever format the caller provides.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/updateUserInfo");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("nickName",nickName);
        params.addBodyParameter("head",head);
        params.addBodyParameter("sex",sex);
        params.addBodyParameter("birthday",birthday);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询商品列表*/
    public static void queryGoods(Context context, String catId,String keyword,String orderBy,String pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // catId, keyword, orderBy and pageNo are all added on every call; an empty keyword or
        // catId is still sent as a field.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoods");
        params.addBodyParameter("catId",catId);
        params.addBodyParameter("keyword",keyword);
        params.addBodyParameter("orderBy",orderBy);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取所有优惠券*/
    public static void queryAllCoupons(Context context, String userId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Single userId field on the mall/ path.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryAllCoupons");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**领取优惠券*/
    public static void receiveCoupons(Context context, String userId,String couponsId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Pairs userId with couponsId, so the body names both the user and the coupon.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/receiveCoupons");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("couponsId",couponsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询积分商品*/
    public static void queryScoreGoods(Context context, String userId,String pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // userId plus pageNo, the same paging pair used by the user/ list endpoints.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryScoreGoods");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**积分商品详情*/
    public static void scoreGoodsDetail(Context context, String userId,String scoreGoodsId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Same two keys as scoreOrderData, userId and scoreGoodsId, posted to a different path.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/scoreGoodsDetail");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("scoreGoodsId",scoreGoodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**兑换信息*/
    public static void scoreOrderData(Context context, String userId,String scoreGoodsId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Same body as scoreGoodsDetail; only the path differs.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/scoreOrderData");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("scoreGoodsId",scoreGoodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**提交积分兑换订单*/
    public static void submitScoreOrder(Context context, String userId,String addressId,String scoreGoodsId,String goodsScore,String message,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Takes five caller values and adds a sixth, source, that the caller cannot change.
        // goodsScore is forwarded as text; no score arithmetic happens here.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/submitScoreOrder");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("addressId",addressId);
        params.addBodyParameter("scoreGoodsId",scoreGoodsId);
        params.addBodyParameter("goodsScore",goodsScore);
        params.addBodyParameter("message",message);
        // source is the fixed lower-case literal android; submitOrder instead takes source as an
        // argument, and submitFictOrder fixes a differently cased literal.
        params.addBodyParameter("source","android");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**热门搜索词*/
    public static void hotSearch(Context context,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/hotSearch");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**商品详情*/
    public static void queryGoodsDetail(Context context, String goodsId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoodsDetail");
        // Single goodsId field, the same key used by queryGoodsJudge, queryGoodsContrast and
        // queryGoodsPrice.
        params.addBodyParameter("goodsId",goodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**商品评论列表*/
    public static void queryGoodsJudge(Context context,String goodsId,String pageNo,String type,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // type is forwarded alongside the paging fields; this method does not interpret it.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoodsJudge");
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("pageNo",pageNo);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**商品对比*/
    public static void queryGoodsContrast(Context context,String goodsId,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Single goodsId field.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoodsContrast");
        params.addBodyParameter("goodsId",goodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**我的账户*/
    public static void queryMyAccount(Context context, String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Path is under technician/ rather than user/; the body holds only userId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/queryMyAccount");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**现金明细*/
    public static void queryCashDetail(Context context, String userId,String pageNo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Paged by pageNo for one userId under technician/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/queryCashDetail");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询故障*/
    public static void queryFault(Context context, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/queryFault");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询价格*/
    public static void queryGoodsPrice(Context context, String goodsId,String paramValue1,String paramValue2,String paramValue3, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Always posts three fixed slots, paramValue1 to paramValue3. Goods with fewer options
        // still get all three keys, carrying whatever the caller passes for the unused ones.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryGoodsPrice");
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("paramValue1",paramValue1);
        params.addBodyParameter("paramValue2",paramValue2);
        params.addBodyParameter("paramValue3",paramValue3);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**技师上线/下线*/
    public static void onAndOffline(Context context, String userId, String status, String lng, String lat,
                                           XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                   isCache){
        // status is forwarded as given, together with the current lng and lat, so every status
        // change also reports a position.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/onAndOffline");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("status",status);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**收藏商品*/
    public static void collectGoods(Context context, String userId, String goodsId, String type,
                                    XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                            isCache){
        // Path is under user/ even though the goods details come from mall/ endpoints; type is
        // forwarded unchecked.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/collectGoods");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**加入购物车*/
    public static void addToShoppingCar(Context context, String userId,String goodsId,String priceId,String goodsNumber,
                                     XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // goodsNumber is text, for example "2" for two items, and is not checked against zero or a
        // maximum here.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/addToShoppingCar");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("priceId",priceId);
        params.addBodyParameter("goodsNumber",goodsNumber);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取订单数据*/
    public static void orderData(Context context, String userId,String flag,String  goodsInfo,
                                 XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                         isCache){
        // goodsInfo is one string field carrying the goods for the order. The same key also goes
        // to submitOrder, queryAvaliCoupons and submitFictOrder, and this method forwards it
        // without parsing.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/orderData");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("flag",flag);
        params.addBodyParameter("goodsInfo",goodsInfo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**提交订单*/
    public static void submitOrder(Context context, String userId,String addressId,String flag,
                                   String orderPrice,String goodsPrice,String message,String source,
                                   String couponsId,String goodsInfo, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // Nine fields, with source supplied by the caller here rather than fixed. orderPrice and
        // goodsPrice are separate strings, and this method does no arithmetic on them.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/submitOrder");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("addressId",addressId);
        params.addBodyParameter("flag",flag);
        params.addBodyParameter("orderPrice",orderPrice);
        params.addBodyParameter("goodsPrice",goodsPrice);
        params.addBodyParameter("message",message);
        params.addBodyParameter("source",source);
        // couponsId is always added, even for an order that uses no coupon, so the caller decides
        // what value stands for none.
        params.addBodyParameter("couponsId",couponsId);
        params.addBodyParameter("goodsInfo",goodsInfo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询可用优惠券列表*/
    public static void queryAvaliCoupons(Context context,String userId, String goodsInfo,
                                         XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                 isCache){
        // Sends userId and the same goodsInfo string used by orderData and submitOrder.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryAvaliCoupons");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsInfo",goodsInfo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询积分订单*/
    public static void queryScoreOrder(Context context,String userId, String pageNo,
                                         XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                 isCache){
        // Paged by pageNo for one userId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryScoreOrder");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查看积分订单详情*/
    public static void scoreOrderDetail(Context context,String orderId,
                                       XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                               isCache){
        // Single orderId field on the user/ path.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/scoreOrderDetail");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**确认收货*/
    public static void confirmReceipt(Context context,String orderId,
                                        XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                isCache){
        // Posts orderId to mall/confirmReceipt. confirmRecive below posts the same single-key body
        // to user/confirmRecive, so the caller picks the endpoint by choosing which method to
        // call.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/confirmReceipt");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**删除订单*/
    public static void delOrder(Context context,String orderId,
                                      XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                              isCache){
        // Deletes by orderId alone; no userId is sent.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/delOrder");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询我的订单*/
    public static void queryMyOrder(Context context,String userId, String status,String pageNo,
                                    XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                            isCache){
        // status narrows the list before paging; both status and pageNo are forwarded unchecked.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryMyOrder");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("status",status);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询订单详情*/
    public static void queryOrderDetail(Context context,String orderId,
                                    XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                            isCache){
        // Single orderId field, the same key used by delOrder, cancelOrder and queryLogistics.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryOrderDetail");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**取消订单*/
    public static void cancelOrder(Context context,String orderId,String type,
                                        XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                isCache){
        // type travels with orderId and is forwarded without interpretation.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/cancelOrder");
        params.addBodyParameter("orderId",orderId);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**确认收货*/
    public static void confirmRecive(Context context,String orderId,
                                   XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                           isCache){
        // Same single-key body as confirmReceipt, sent to a different path under user/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/confirmRecive");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**我的预约*/
    public static void queryMyReserve(Context context, String userId,String  status,String
            pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Posts to technician/queryMyReserve; queryUserReserve sends the same three keys to
        // user/queryUserReserve.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/queryMyReserve");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("status",status);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取代理区域*/
    public static void queryAidByName(Context context, String aname,String
            level,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryAidByName");
        // The name is sent under the key aname rather than name, together with level.
        params.addBodyParameter("aname",aname);
        params.addBodyParameter("level",level);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**我的预约/用户端*/
    public static void queryUserReserve(Context context, String userId,String  status,String
            pageNo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Same three keys as queryMyReserve, sent under user/ instead of technician/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserReserve");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("status",status);
        params.addBodyParameter("pageNo",pageNo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**服务商品列表*/
    public static void queryFictGoods(Context context, String parentCatId,String  pageNo,String
            level,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryFictGoods");
        // The parentCatId argument is posted under the key catId, the same key queryGoods uses.
        params.addBodyParameter("catId",parentCatId);
        params.addBodyParameter("pageNo",pageNo);
        params.addBodyParameter("level",level);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**服务商品详情*/
    public static void queryFictGoodsDetail(Context context, String goodsId,String  lng,String
            lat,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Sends goodsId together with the caller's lng and lat.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryFictGoodsDetail");
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**服务商家列表*/
    public static void queryFictTechnician(Context context, String goodsId,String  typeId,String
            storeId,String lng,String lat,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // The path string is queryFictTecnni, which does not match the method name. This string is
        // what reaches the server, so renaming the method must leave it alone.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryFictTecnni");
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("typeId",typeId);
        params.addBodyParameter("storeId",storeId);
        params.addBodyParameter("lng",lng);
        params.addBodyParameter("lat",lat);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**加入购物车（服务）*/
    public static void addFictToSCar(Context context, String userId,String goodsId,
                               XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // Unlike addToShoppingCar, no priceId or goodsNumber is sent, only userId and goodsId.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/addFictToSCar");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsId",goodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**删除预约*/
    public static void delReserve(Context context, String reserveId,String type,
                                     XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // Takes a type along with reserveId under technician/; cancelReserve further down sends
        // only reserveId and goes to user/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/delReserve");
        params.addBodyParameter("reserveId",reserveId);
        params.addBodyParameter("type",type);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**完成服务*/
    public static void finishReserve(Context context, String reserveId,
                                  XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                          isCache){
        // Single reserveId field under technician/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/finishReserve");
        params.addBodyParameter("reserveId",reserveId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询预约详情*/
    public static void queryReserveDetail(Context context, String reserveId,
                                      XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                              isCache){
        // Technician-side detail under technician/; queryUserResDetail sends the same reserveId
        // body to user/queryUserResDetail.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/queryReserveDetail");
        params.addBodyParameter("reserveId",reserveId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询预约详情*/
    public static void queryUserResDetail(Context context, String reserveId,
                                     XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // Same body as queryReserveDetail, sent under user/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserResDetail");
        params.addBodyParameter("reserveId",reserveId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询购物车*/
    public static void queryShoppingCar(Context context, String userId, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // Lists the cart for one userId with no paging.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryShoppingCar");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**更新购物车信息*/
    public static void updateShoppingCar(Context context, String carGoodsId, String type,String
            number,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                 isCache){
        // type and number travel together. This method does not check number against zero or
        // negative values, so those cases are left to the server.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/updateShoppingCar");
        params.addBodyParameter("carGoodsId",carGoodsId);
        params.addBodyParameter("type",type);
        params.addBodyParameter("number",number);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**提交服务订单*/
    public static void submitFictOrder(Context context, String userId, String storeTechId, String
            flag,String message,String  goodsInfo,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                                    isCache){
        // Sends storeTechId in place of the addressId that submitOrder uses, and takes no price
        // fields.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/submitFictOrder");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("storeTechId",storeTechId);
        params.addBodyParameter("flag",flag);
        params.addBodyParameter("message",message);
        // source is the fixed literal Android with a capital A, while submitScoreOrder sends
        // lower-case android; the server receives these exact strings.
        params.addBodyParameter("source","Android");
        params.addBodyParameter("goodsInfo",goodsInfo);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**取消预约*/
    public static void cancelReserve(Context context, String reserveId,
                               XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // Single reserveId field under user/.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/cancelReserve");
        params.addBodyParameter("reserveId",reserveId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**删除购物车商品*/
    public static void delCarGoods(Context context, String carGoodsId,
                                     XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // Deletes by carGoodsId alone, the same key updateShoppingCar uses.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/delCarGoods");
        params.addBodyParameter("carGoodsId",carGoodsId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**添加评论*/
    public static void addJudge(Context context, String orderId,String userId,String
            relatioId,String type,String score,String  content,String imgUrl,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // Seven fields; relatioId is spelled exactly as the server key, and score, content and
        // imgUrl are all forwarded as text.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/addJudge");
        params.addBodyParameter("orderId",orderId);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("relatioId",relatioId);
        params.addBodyParameter("type",type);
        params.addBodyParameter("score",score);
        params.addBodyParameter("content",content);
        params.addBodyParameter("imgUrl",imgUrl);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**申请退款*/
    public static void applyRefund(Context context, String orderId,String userId,String
            goodsId,String num,String type,String  content,String refundAmount,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // num and refundAmount are separate strings; nothing here ties refundAmount to num or to
        // the order total.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/applyRefund");
        params.addBodyParameter("orderId",orderId);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("goodsId",goodsId);
        params.addBodyParameter("num",num);
        params.addBodyParameter("type",type);
        params.addBodyParameter("content",content);
        params.addBodyParameter("refundAmount",refundAmount);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**退款详情*/
    public static void queryRefundMsg(Context context, String refundId,
                               XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // Single refundId field.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryRefundMsg");
        params.addBodyParameter("refundId",refundId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**提交退款物流*/
    public static void submitRefundWaybill(Context context, String refundId,String wlName,String
            waybill,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                       isCache){
        // Sends refundId with the carrier name under wlName and the tracking number under waybill.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/submitRefundWaybill");
        params.addBodyParameter("refundId",refundId);
        params.addBodyParameter("wlName",wlName);
        params.addBodyParameter("waybill",waybill);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**提交提现申请*/
    public static void applyCash(Context context, String userId,String type,String bankName,String
            account,String accountName,String  amount,String phone,XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                           isCache){
        // Seven fields under technician/. amount is text posted exactly as written, so "12.50" and
        // "12.5" reach the server as different strings.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"technician/applyCash");
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("type",type);
        params.addBodyParameter("bankName",bankName);
        params.addBodyParameter("account",account);
        params.addBodyParameter("accountName",accountName);
        params.addBodyParameter("amount",amount);
        params.addBodyParameter("phone",phone);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**查询物流*/
    public static void queryLogistics(Context context, String orderId,
                                      XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                              isCache){
        // Single orderId field on the mall/ path.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"mall/queryLogistics");
        params.addBodyParameter("orderId",orderId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**获取个人信息*/
    public static void queryUserInfo(Context context, String userId,
                                      XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                              isCache){
        // Single userId field.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryUserInfo");
        params.addBodyParameter("userId",userId);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**申请加盟文本*/
    public static void queryApplyJoin(Context context,
                                     XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                             isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryApplyJoin");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**救援拨打电话*/
    public static void queryRescue(Context context,
                                      XutilsHttpUtilListener httpUtilListener, int requestCode, boolean
                                              isCache){
        // No body parameters; the request is the bare URL.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryRescue");
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
    /**违章查询*/
    public static void queryIllegal(Context context, String carPlate, String plateNumber, XutilsHttpUtilListener httpUtilListener, int requestCode, boolean isCache){
        // carPlate and plateNumber go as two separate fields, the same split used by addMyCar and
        // updateMyCar.
        RequestParams params = new RequestParams(HTTP_ADDRESS +"user/queryIllegal");
        params.addBodyParameter("carPlate",carPlate);
        params.addBodyParameter("plateNumber",plateNumber);
        XutilsHttpUtil.post(params,context,httpUtilListener,requestCode,isCache);
    }
}
