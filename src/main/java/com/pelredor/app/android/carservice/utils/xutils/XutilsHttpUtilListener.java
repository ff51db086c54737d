package com.pelredor.app.android.carservice.utils.xutils;

import com.pelredor.app.android.carservice.bean.json.JSONBean;

import org.xutils.common.Callback;

/**
 * xUtils回调
 */
public interface XutilsHttpUtilListener {
    /**
     * 请求成功
     *
     * @param bean json结果集
     * @param flag 回调关键
     */
    void onSuccess(JSONBean bean, int flag);

    /**
     * 请求失败
     *
     * @param ex           错误
     * @param isOnCallback
     * @param flag         回调关键
     */
    void onError(Throwable ex, boolean isOnCallback, int flag);

    /**
     * 取消
     *
     * @param cex
     * @param flag 回调关键
     */
    void onCancelled(Callback.CancelledException cex, int flag);

    /**
     * 完成后
     *
     * @param flag 回调关键
     */
    void onFinished(int flag);

    /**
     * 网络不可用
     *
     * @param flag 回调关键
     */
    void onNetError(int flag);
}
