/*
 * Declares one no-argument callback, orderCommendUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface OrderCommendUpdateListener {
	public void orderCommendUpdate();
}
