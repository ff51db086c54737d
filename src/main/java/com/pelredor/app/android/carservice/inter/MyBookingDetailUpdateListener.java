/*
 * Declares one no-argument callback, myBookingDetailUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface MyBookingDetailUpdateListener {
    public void myBookingDetailUpdate();
}
