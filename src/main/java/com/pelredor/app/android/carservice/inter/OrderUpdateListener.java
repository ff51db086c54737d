/*
 * Declares one no-argument callback, orderUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface OrderUpdateListener {

	public void orderUpdate();
}
