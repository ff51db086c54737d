/*
 * Declares one no-argument callback, deleteUpdate, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface DeleteUpdateListener {
    public void deleteUpdate();
}
