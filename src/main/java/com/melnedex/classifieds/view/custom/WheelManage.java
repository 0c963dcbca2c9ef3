package com.melnedex.classifieds.view.custom;

import android.view.View;
import android.widget.DatePicker;

import com.melnedex.classifieds.R;

import java.util.Locale;

/**
 * Date wheels of the popup_date view (the spinner-mode DatePicker R.id.datePicker).
 */
public class WheelManage {

    public int screenHeight;
    private final DatePicker picker;

    public WheelManage(View view) {
        picker = view.findViewById(R.id.datePicker);
    }

    /** month is zero-based, as Calendar gives it. */
    public void initDatePicker(int year, int month, int day) {
        picker.updateDate(year, month, day);
    }

    /** The chosen date as "yyyy-MM-dd". */
    public String getDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
