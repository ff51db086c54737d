package org.xutils.common;

/**
 * Stand-in for xUtils3's Callback types, written from this app's callers.
 */
public interface Callback {

    /**
     * 请求回调（在主线程调用）。onSuccess或onError之后总会调用onFinished。
     * Extends Callback so that implementers can name CancelledException unqualified.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** @param isOnCallback true表示异常是onSuccess里抛出的 */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** 请求被取消 */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
