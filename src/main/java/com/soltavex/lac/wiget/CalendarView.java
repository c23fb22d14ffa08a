package com.soltavex.lac.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltavex.lac.activity.DriveRecordActivity;
import com.soltavex.lac.util.DateUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Month calendar of the drive record screen: a row of week names over 6 x 7 day cells, Sunday
 * first. The chosen day is DriveRecordActivity.selectedDate and the days with records are
 * DriveRecordActivity.recordDays (days of the shown month), read on each draw. A tap on a cell
 * reports its date to the DateCallback.
 */
public class CalendarView extends View implements View.OnTouchListener {
    /**
     * Today as yyyy-MM-dd, set by DriveRecordActivity when it is created; it is drawn in
     * todayColor.
     */
    public static String today;

    private final CalendarStyle style = new CalendarStyle(this);
    /**
     * First day of the shown month.
     */
    private final Calendar month = Calendar.getInstance();
    private DateCallback callback;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The month of the chosen date is shown first.
        month.setTime(DriveRecordActivity.selectedDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        setOnTouchListener(this);
    }

    public void setOnItemClickListener(DateCallback callback) {
        this.callback = callback;
    }

    /**
     * The shown month as yyyy-MM, e.g. "2014-03".
     */
    public String getYearAndmonth() {
        return DateUtils.formatYearMonth(month.getTime());
    }

    public void showPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        invalidate();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
    }

    public void showCurrentMonth() {
        month.setTimeInMillis(System.currentTimeMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /**
     * The day shown in the top left cell: the Sunday on or before the first of the month.
     */
    private Calendar firstCell() {
        Calendar cell = (Calendar) month.clone();
        cell.add(Calendar.DAY_OF_MONTH, 1 - month.get(Calendar.DAY_OF_WEEK));
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        style.density = getResources().getDisplayMetrics().density;
        style.totalWidth = w;
        style.totalHeight = h;
        style.a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style.dayPaint == null) {
            return;
        }
        float gridTop = style.topOffset + style.headerHeight;
        for (int i = 0; i < 7; i++) {
            String name = style.weekNames[i];
            float x = i * style.cellWidth + (style.cellWidth - style.weekPaint.measureText(name)) / 2;
            canvas.drawText(name, x, style.topOffset + (style.headerHeight + style.weekPaint.getTextSize()) / 2, style.weekPaint);
        }
        for (int row = 0; row <= 6; row++) {
            float y = gridTop + row * style.cellHeight;
            canvas.drawLine(0, y, style.totalWidth, y, style.gridPaint);
        }

        String selected = DateUtils.formatDate(DriveRecordActivity.selectedDate);
        List<Integer> recordDays = DriveRecordActivity.recordDays;
        int shownMonth = month.get(Calendar.MONTH);
        Calendar cell = firstCell();
        for (int i = 0; i < 42; i++) {
            float centerX = (i % 7 + 0.5f) * style.cellWidth;
            float top = gridTop + (i / 7) * style.cellHeight;
            float centerY = top + style.cellHeight / 2;
            String key = DateUtils.formatDate(cell.getTime());
            int day = cell.get(Calendar.DAY_OF_MONTH);
            boolean inMonth = cell.get(Calendar.MONTH) == shownMonth;

            if (key.equals(selected)) {
                canvas.drawCircle(centerX, centerY, Math.min(style.cellWidth, style.cellHeight) / 3, style.selectedPaint);
                style.dayPaint.setColor(style.whiteColor);
            } else if (key.equals(today)) {
                style.dayPaint.setColor(style.todayColor);
            } else {
                style.dayPaint.setColor(inMonth ? style.textColor : style.lineColor);
            }
            String text = String.valueOf(day);
            canvas.drawText(text, centerX - style.dayPaint.measureText(text) / 2,
                    centerY + style.dayPaint.getTextSize() / 3, style.dayPaint);
            // A dot under the number marks a day that has drive records.
            if (inMonth && recordDays != null && recordDays.contains(day)) {
                canvas.drawCircle(centerX, top + style.cellHeight * 0.9f, style.cellHeight * 0.05f, style.lunarPaint);
            }
            cell.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null && style.cellWidth > 0) {
            float y = event.getY() - style.topOffset - style.headerHeight;
            int column = (int) (event.getX() / style.cellWidth);
            int row = (int) (y / style.cellHeight);
            if (y >= 0 && column >= 0 && column < 7 && row < 6) {
                Calendar cell = firstCell();
                cell.add(Calendar.DAY_OF_MONTH, row * 7 + column);
                callback.onDateChanged(cell.getTime());
            }
        }
        return true;
    }
}
