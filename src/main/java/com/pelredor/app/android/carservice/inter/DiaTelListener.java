/*
 * Declares one callback, diaTelListener, that receives an int list position.
 */
package com.pelredor.app.android.carservice.inter;

public interface DiaTelListener {
	
	public void diaTelListener(int position);
}
