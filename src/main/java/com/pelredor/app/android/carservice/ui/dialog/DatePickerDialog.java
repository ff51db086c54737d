/*
 * Opens the platform date picker as soon as it is constructed, starting on the current date. When
 * a date is chosen, it is formatted as a zero-padded year-month-day string and passed to the
 * listener.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：创建后立即显示，初始为今天；选定后以 "yyyy-MM-dd" 回调 datePicker。
 */
public class DatePickerDialog {

    private datePickerListener listener;

    public DatePickerDialog(Context context, datePickerListener listener) {
        this.listener = listener;
        Calendar today = Calendar.getInstance();
        // The platform dialog is shown immediately and no reference to it is kept, so the dialog
        // cannot be dismissed or updated through this class.
        new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month 从 0 开始
                String datetime = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // Locale.US in the format call above keeps the digits ASCII on any device locale;
                // month 2 with day 5, for example, yields the suffix "-03-05".
                DatePickerDialog.this.listener.datePicker(datetime);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 选定日期回调
     */
    public interface datePickerListener {
        void datePicker(String datetime);
    }
}
