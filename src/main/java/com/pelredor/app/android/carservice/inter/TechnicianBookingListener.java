/*
 * Declares one callback that receives a technician list position and a user ID.
 */
package com.pelredor.app.android.carservice.inter;

public interface TechnicianBookingListener {
    public void technicianBooking(int techPosition,String userId);
}
