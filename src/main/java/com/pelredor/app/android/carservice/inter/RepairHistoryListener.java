/*
 * Declares one no-argument callback, repairHistory, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface RepairHistoryListener {
    public void repairHistory();
}
