/*
 * Declares one callback that receives the ID of the address to make the default.
 */
package com.pelredor.app.android.carservice.inter;

public interface SetDefaultAddressListener {
    public void setDefaultAddress(String addressId);
}
