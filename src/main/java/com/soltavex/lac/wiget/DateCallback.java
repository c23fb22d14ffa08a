/*
 * Declares a listener that receives a Date when a date changes.
 */
package com.soltavex.lac.wiget;

import java.util.Date;

public interface DateCallback {
    void onDateChanged(Date date);
}
