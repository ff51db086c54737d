/*
 * Declares one no-argument callback; LoginActivity invokes it through TabActivity to refresh the
 * JPush ID.
 */
package com.pelredor.app.android.carservice.inter;

public interface JpushUpdateListener {

	public void jpushUpdate();
}
