/*
 * Lets the user pick an hour and minute and returns the choice to the activity that started it.
 * onCreate seeds a calendar with the current time and replaces its hour and minute with an
 * optional "timeDefault" extra in hh:mm form. The two values are shown as two-digit labels.
 * onClick steps either value by one with wraparound and refreshes the labels each time. On save it
 * returns the label text in the "callbackTime" extra with RESULT_OK.
 */
package com.zenrelia.sfv.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrelia.sfv.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Timepicker extends Activity implements View.OnClickListener {

    private Button buttonCancel;
    private Button buttonSave;
    private ImageButton buttonMinusHour;
    private ImageButton buttonPlusHour;
    private ImageButton buttonMinusMinute;
    private ImageButton buttonPlusMinute;
    private TextView labelHour;
    private TextView labelMinute;

    private GregorianCalendar time;
    private String timeDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timepicker);

        timeDefault = getIntent().getStringExtra("timeDefault");

        buttonCancel = (Button) findViewById(R.id.buttonCancela);
        buttonSave = (Button) findViewById(R.id.buttonSalvar);
        buttonMinusHour = (ImageButton) findViewById(R.id.buttonMinusHour);
        buttonMinusMinute = (ImageButton) findViewById(R.id.buttonMinusMinute);
        buttonPlusHour = (ImageButton) findViewById(R.id.buttonPlusHour);
        buttonPlusMinute = (ImageButton) findViewById(R.id.buttonPlusMinute);

        labelHour = (TextView) findViewById(R.id.labelHour);
        labelMinute = (TextView) findViewById(R.id.labelMinute);

        buttonCancel.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        buttonMinusHour.setOnClickListener(this);
        buttonPlusHour.setOnClickListener(this);
        buttonMinusMinute.setOnClickListener(this);
        buttonPlusMinute.setOnClickListener(this);

        time = new GregorianCalendar();
        time.setTime(new Date());//now

        // Only the length is checked and the character at index 2 is skipped, so "09:30" and
        // "09-30" both give hour 9 and minute 30; "9:30x" fails on "9:" and keeps the current
        // time.
        if (timeDefault != null && timeDefault.length() == 5) {//padrao hh:mm
            try {
                int hour = Integer.parseInt(timeDefault.substring(0, 2));
                int minutes = Integer.parseInt(timeDefault.substring(3, 5));

                // A value out of range, such as "25:10", is dropped as a whole rather than
                // applying just the valid minute.
                if (hour >= 0 && hour <= 23 && minutes >= 0 && minutes <= 59) {
                    time.set(Calendar.HOUR_OF_DAY, hour);
                    time.set(Calendar.MINUTE, minutes);
                }
            } catch (NumberFormatException nfe) {
            }
        }

        updateLabel();
    }

    /**
     * Pads each value to two digits, e.g. hour 7 becomes "07" while 12 stays "12", so the saved
     * text is always hh:mm.
     */
    private void updateLabel() {
        labelHour.setText(String.valueOf(time.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(time.get(Calendar.HOUR_OF_DAY)) : String.valueOf(time.get(Calendar.HOUR_OF_DAY)));
        labelMinute.setText(String.valueOf(time.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(time.get(Calendar.MINUTE)) : String.valueOf(time.get(Calendar.MINUTE)));
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller gets Android's default RESULT_CANCELED
        // and no extra.
        if (v == buttonCancel)
            finish();
        else if (v == buttonSave) {
            Intent intent = new Intent();
            // The returned text is read from the labels, not the calendar, so every change must be
            // followed by updateLabel.
            intent.putExtra("callbackTime", labelHour.getText() + ":" + labelMinute.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == buttonMinusHour) {
            // Each wrap uses set, which changes only that one field, so stepping minute 59 up
            // gives 0 without moving the hour.
            if (time.get(Calendar.HOUR_OF_DAY) <= 0)
                time.set(Calendar.HOUR_OF_DAY, 23);
            else
                time.add(Calendar.HOUR_OF_DAY, -1);
            updateLabel();
        } else if (v == buttonPlusHour) {
            if (time.get(Calendar.HOUR_OF_DAY) >= 23)
                time.set(Calendar.HOUR_OF_DAY, 0);
            else
                time.add(Calendar.HOUR_OF_DAY, 1);
            updateLabel();
        } else if (v == buttonMinusMinute) {
            if (time.get(Calendar.MINUTE) <= 0)
                time.set(Calendar.MINUTE, 59);
            else
                time.add(Calendar.MINUTE, -1);
            updateLabel();
        } else if (v == buttonPlusMinute) {
            if (time.get(Calendar.MINUTE) >= 59)
                time.set(Calendar.MINUTE, 0);
            else
                time.add(Calendar.MINUTE, 1);
            updateLabel();
        }
    }
}
