/*
 * Declares one no-argument callback, tabFourUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface TabFourUpdateListener {

	public void tabFourUpdate();
}
