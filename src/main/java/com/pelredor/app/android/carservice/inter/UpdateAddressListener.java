/*
 * Declares one no-argument callback, updateAddress, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface UpdateAddressListener {
    public void updateAddress();
}
