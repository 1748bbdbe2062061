/*
 * A DatePickerDialog in the Holo light theme that can be narrowed to pick only a year, or a year
 * and month, by hiding spinners in the picker's view tree and showing the current choice in the
 * title. The constructor does the hiding and sets the first title, and onDateChanged keeps the
 * title in step as the user scrolls.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class EsnDatePickerDialog extends DatePickerDialog {
    public static final int TYPE_NORMAL     = 0;
    public static final int TYPE_YEAR       = 1;
    public static final int TYPE_YEAR_MONTH = 2;
    /**
     * One of the TYPE_ constants; any other value behaves like TYPE_NORMAL.
     */
    private int type = TYPE_NORMAL;

    @SuppressLint("NewApi")
    public EsnDatePickerDialog(Context context, OnDateSetListener callBack,
                               int year, int monthOfYear, int dayOfMonth, int type) {
        super(context,THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        this.type = type;
        switch (type){
            case TYPE_YEAR:
                setTitle(year+"年");
                // Walks two levels into the DatePicker's children to reach the row of spinners;
                // year-only mode hides the ones at indexes 1 and 2, and year-month mode hides only
                // index 2.
                ViewGroup parent = (ViewGroup) getDatePicker().getChildAt(0);
                ViewGroup view = (ViewGroup) parent.getChildAt(0);
                view.getChildAt(2).setVisibility(View.GONE);
                view.getChildAt(1).setVisibility(View.GONE);
                break;
            case TYPE_YEAR_MONTH:
                // Month values are zero-based, so monthOfYear 0 is shown as month 1.
                setTitle(year+"年"+(monthOfYear+1)+"月");
                ((ViewGroup) ((ViewGroup)getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // TYPE_NORMAL has no case here, so its title is left as the superclass sets it.
        switch (type){
            case TYPE_YEAR:
                setTitle(year+"年");
                break;
            case TYPE_YEAR_MONTH:
                setTitle(year+"年"+(month+1)+"月");
                break;
        }
    }

}
