/*
 * Declares one no-argument callback, toTabTwo, for switching to the second tab.
 */
package com.pelredor.app.android.carservice.inter;

public interface TabListener {

	public void toTabTwo();
}
