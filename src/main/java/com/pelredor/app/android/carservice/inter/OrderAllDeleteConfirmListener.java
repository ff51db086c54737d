/*
 * Declares one callback that receives an order ID and an int action code.
 */
package com.pelredor.app.android.carservice.inter;

public interface OrderAllDeleteConfirmListener {
    public void orderAllDo(String orderId,int action);
}
