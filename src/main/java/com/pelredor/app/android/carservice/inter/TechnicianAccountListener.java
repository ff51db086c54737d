/*
 * Declares one no-argument callback, technicianAccount, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface TechnicianAccountListener {
    public void technicianAccount();
}
