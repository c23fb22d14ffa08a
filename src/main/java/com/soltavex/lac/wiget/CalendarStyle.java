/*
 * Holds the colours, week and month labels and Paint objects used to draw a calendar grid. The
 * constructor only sets default colours and labels. a() must be called after totalWidth,
 * totalHeight and density are set, because it derives the header and cell sizes from them, builds
 * every Paint, and sizes the text Paints to those cells. Each Paint takes the colour field's value
 * at the moment a() runs, so a later colour change needs another call to a().
 */
package com.soltavex.lac.wiget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

class CalendarStyle {
    final CalendarView calendarView;
    public Paint dayPaint;
    public Paint weekPaint;
    public Paint lunarPaint;
    public Paint numberPaint;

    public Paint borderPaint;
    public Paint selectedPaint;
    public Paint gridPaint;
    public float strokeWidth;
    public Path path;
    public Paint outlinePaint;

    public int primaryColor, textColorLight;
    int textColor;
    int borderColor;
    public int selectedColor, todayColor, holidayColor;
    private int grayColor;
    int lineColor;
    public int whiteColor;

    /**
     * weekNames holds seven labels starting with Sunday's; monthNames holds the zero-padded
     * numbers 01 to 12.
     */
    public String[] weekNames, monthNames;

    public float density;

    /**
     * cellWidth, cellHeight, topOffset and headerHeight are outputs of a(); totalWidth and
     * totalHeight are its inputs.
     */
    public float cellWidth;
    public float cellHeight;
    public float topOffset;
    public float headerHeight;
    public int totalWidth;
    public int totalHeight;

    CalendarStyle(CalendarView calendarView) {
        this.calendarView = calendarView;

        // default prefs.
        primaryColor = Color.parseColor("#44c9aa");
        textColorLight = Color.parseColor("#FFFFFF");
        textColor = Color.BLACK;
        grayColor = Color.parseColor("#666666");
        lineColor = Color.parseColor("#CCCCCC");
        whiteColor = Color.parseColor("#ffffff");
        todayColor = Color.parseColor("#44c9aa");
        selectedColor = Color.parseColor("#44c9aa");
        holidayColor = Color.parseColor("#ff0033");
        borderColor = Color.parseColor("#E9F4FF");
        weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        monthNames = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    }

    public void a() {
        // Height is split into seven bands. For example, totalHeight 700 gives rawHeight 100,
        // headerHeight 130 × 0.7 = 91 and cellHeight (700 − 91) / 6 ≈ 101.5, so six rows of cells
        // fill the space left under the header.
        float rawHeight = totalHeight / 7f;

        topOffset = 0;
        headerHeight = (float) ((rawHeight + 0.3f * rawHeight) * 0.7);
        cellHeight = (totalHeight - topOffset - headerHeight) / 6f;
        // Seven equal columns, one per weekday; totalWidth 700 gives 100 per column.
        cellWidth = (totalWidth) / 7f;

        // grid
        gridPaint = new Paint();
        gridPaint.setColor(lineColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        // The stroke is half a density unit but never below 1: density 1.5 gives 0.75, which is
        // raised to 1, while density 3 gives 1.5.
        strokeWidth = (float) (0.5 * density);
        strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
        gridPaint.setStrokeWidth(strokeWidth);

        // day

        dayPaint = new Paint();//日期
        dayPaint.setColor(textColor);
        dayPaint.setAntiAlias(true);
        // Text sizes follow the cell: with cellHeight 101.5 the day text is about 35.5, the
        // numbers 40.6 and the lunar text 18.3, while the week text is 0.55 of the header height.
        float dayTextSize = cellHeight * 0.35f;
        Log.d("tag", "text size:" + dayTextSize);
        dayPaint.setTextSize(dayTextSize);

        // week 星期
        weekPaint = new Paint();
        weekPaint.setColor(textColor);
        weekPaint.setAntiAlias(true);
        float weekTextSize = headerHeight * 0.55f;
        weekPaint.setTextSize(weekTextSize);

        numberPaint = new Paint();
        numberPaint.setColor(textColor);
        numberPaint.setAntiAlias(true);
        float numberTextSize = cellHeight * 0.4f;
        numberPaint.setTextSize(numberTextSize);

        // Each call replaces path with a new empty Path.
        path = new Path();

        // outline
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setColor(grayColor);

        // selected
        selectedPaint = new Paint();//日期选中的
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);

        // border
        borderPaint = new Paint();//日期边框
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        lunarPaint = new Paint();
        lunarPaint.setColor(primaryColor);
        lunarPaint.setAntiAlias(true);
        float lunarTextSize = cellHeight * 0.18f;
        lunarPaint.setTextSize(lunarTextSize);
    }
}
