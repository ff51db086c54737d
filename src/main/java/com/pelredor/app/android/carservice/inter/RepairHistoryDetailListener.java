/*
 * Declares one no-argument callback, repairHistoryDetail, that carries no data.
 */
package com.pelredor.app.android.carservice.inter;

public interface RepairHistoryDetailListener {
    public void repairHistoryDetail();
}
