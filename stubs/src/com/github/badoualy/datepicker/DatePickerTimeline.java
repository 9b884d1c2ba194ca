// Stand-in for DatePickerTimeline of com.github.badoualy:datepicker-timeline (no reachable registry serves it): a month label over a scrollable row of day buttons.
package com.github.badoualy.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows a month label above a horizontally scrolling row of 90 day buttons that starts at the
 * first visible date, and tags each button with its offset from that date. Setting the first date
 * rebuilds the row. Selecting a date, by setter or by click, restyles the buttons and relabels the
 * month, but only a click notifies the listener with the date and offset.
 */
public class DatePickerTimeline extends LinearLayout implements View.OnClickListener {

    public interface OnDateSelectedListener {
        /** month is zero-based; index is the day's position counted from the first visible date. */
        void onDateSelected(int year, int month, int day, int index);
    }

    private static final int DAYS = 90;
    private static final String[] WEEK_DAYS = DateFormatSymbols.getInstance().getShortWeekdays();

    private final TextView monthLabel;
    private final LinearLayout dayRow;
    private final Calendar firstDate = Calendar.getInstance();
    private final Calendar selectedDate = Calendar.getInstance();
    private OnDateSelectedListener listener;
    private MonthView.DateLabelAdapter labelAdapter;

    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthLabel = new TextView(context);
        monthLabel.setGravity(Gravity.CENTER);
        addView(monthLabel);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        dayRow = new LinearLayout(context);
        scroll.addView(dayRow);
        addView(scroll);
        buildDays();
    }

    public void setFirstVisibleDate(int year, int month, int day) {
        firstDate.set(year, month, day);
        buildDays();
    }

    /** Selects the date without notifying the listener. */
    public void setSelectedDate(int year, int month, int day) {
        selectedDate.set(year, month, day);
        refresh();
    }

    public int getSelectedYear() {
        return selectedDate.get(Calendar.YEAR);
    }

    public int getSelectedMonth() {
        return selectedDate.get(Calendar.MONTH);
    }

    public int getSelectedDay() {
        return selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDateLabelAdapter(MonthView.DateLabelAdapter labelAdapter) {
        this.labelAdapter = labelAdapter;
        refresh();
    }

    private Calendar dayAt(int index) {
        Calendar c = (Calendar) firstDate.clone();
        c.add(Calendar.DAY_OF_MONTH, index);
        return c;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private void buildDays() {
        dayRow.removeAllViews();
        for (int i = 0; i < DAYS; i++) {
            Calendar c = dayAt(i);
            Button b = new Button(getContext());
            b.setText(WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK)] + "\n" + c.get(Calendar.DAY_OF_MONTH));
            b.setTag(i);
            b.setOnClickListener(this);
            dayRow.addView(b);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < dayRow.getChildCount(); i++) {
            Button b = (Button) dayRow.getChildAt(i);
            boolean selected = sameDay(dayAt(i), selectedDate);
            b.setSelected(selected);
            b.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            b.setTextColor(selected ? Color.parseColor("#4787ed") : Color.DKGRAY);
        }
        int monthIndex = (selectedDate.get(Calendar.YEAR) - firstDate.get(Calendar.YEAR)) * 12
                + selectedDate.get(Calendar.MONTH) - firstDate.get(Calendar.MONTH);
        monthLabel.setText(labelAdapter != null ? labelAdapter.getLabel((Calendar) selectedDate.clone(), monthIndex)
                : (selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR));
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        Calendar c = dayAt(index);
        selectedDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        refresh();
        if (listener != null) {
            listener.onDateSelected(getSelectedYear(), getSelectedMonth(), getSelectedDay(), index);
        }
    }
}
