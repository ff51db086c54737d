/*
 * Declares a single no-argument callback, cityUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface CityUpdateListener {

	public void cityUpdate();
}
