/*
 * Declares one callback that receives the ID of an address to delete.
 */
package com.pelredor.app.android.carservice.inter;

public interface DeleteAddressListener {
    public void deleteAddress(String addressId);
}
