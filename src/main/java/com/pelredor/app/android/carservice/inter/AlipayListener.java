/*
 * Declares two no-argument callbacks, one for Alipay payment success and one for error.
 */
package com.pelredor.app.android.carservice.inter;

public interface AlipayListener {

	public void alipaySuccess();
	public void alipayError();
}
