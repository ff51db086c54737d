/*
 * Declares one no-argument callback, refreshBooking, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface MyBookingDoListener {
    public void refreshBooking();
}
