/*
 * Declares two no-argument callbacks, wxpaySuccess and wxpayError, for the payment outcome.
 */
package com.pelredor.app.android.carservice.inter;

public interface WxpayListener {

	public void wxpaySuccess();
	public void wxpayError();
}
