/*
 * Sends an update of the user's nickname, head, sex and birthday as soon as the object is built,
 * then reports the outcome with toasts. Only a reply whose result code is 1 reaches the caller,
 * through UpdateCallBackListener.updateSuccess; rejected updates and exceptions only show an error
 * toast.
 */
package com.pelredor.app.android.carservice.ui.service;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;

/**
 * The request is sent from the constructor. Results come back through these callbacks, tagged with
 * flag.
 */
public class UpdateUserInfoService implements XutilsHttpUtilListener{
    private Context context;
    private UpdateCallBackListener listener;
    /**
     * Request tag passed to API.updateUserInfo and checked in onSuccess to recognise this
     * request's reply.
     */
    private final int UPDATEUSERINFO = 1;

    /**
     * 修改用户个人信息
     * @param context
     * @param listener
     * @param userId
     * @param nickName
     * @param head
     * @param sex
     * @param birthday
     */
    public UpdateUserInfoService(Context context,UpdateCallBackListener listener,
                                 String userId,String nickName,String head,String sex,String birthday){
        this.context = context;
        this.listener = listener;
        API.updateUserInfo(context,userId,nickName,head,sex,birthday,this,UPDATEUSERINFO,false);
    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        if (flag == UPDATEUSERINFO) {
            // Any code other than 1 is a failure: the server message is toasted and the listener
            // is not called.
            if(result.getResult() == 1){
                ToastUtil.customToastShortSuccess(context,result.getMsg());
                listener.updateSuccess();
            }else{
                ToastUtil.customToastShortError(context,result.getMsg());
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        // Shows the exception's text as-is, whatever the flag.
        ToastUtil.customToastShortError(context,ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }

    /**
     * Network loss, cancellation and completion produce no toast and no callback.
     */
    @Override
    public void onNetError(int flag) {

    }

    public interface UpdateCallBackListener{
        void updateSuccess();
    }
}
