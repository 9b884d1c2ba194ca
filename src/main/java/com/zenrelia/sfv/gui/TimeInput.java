/*
 * A horizontal time picker built in code: a minus button, hour and minute fields, a colon and a
 * plus button, all driven by one GregorianCalendar that starts at the current time. The fields are
 * disabled, so the time changes only through the buttons, which step it by 15 minutes in onClick,
 * or through the setHour and setMinute setters. Every change ends in updateUI, which first rounds
 * the minute up to a multiple of 15 and then writes the zero-padded hour and minute into the
 * fields. getTimeAsString formats that same calendar, so it returns the rounded value.
 */
package com.zenrelia.sfv.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.RepeatListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeInput extends LinearLayout implements View.OnClickListener {
	private Typeface fonticon;
	/**
	 * Single source of the chosen time; its date and seconds are kept, but only hour and minute
	 * are shown or returned.
	 */
	private GregorianCalendar date = new GregorianCalendar();
	
	private Button buttonSubtract;
	private EditText editHour;
	private TextView separator;
	private EditText editTime;
	private Button buttonAdd;
	
	public TimeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		date.setTime(new Date());
		// The icon font is loaded before setup runs because both buttons draw their glyph text
		// with it.
		fonticon = Typeface.createFromAsset(context.getAssets(), "fonts/materialicons.ttf");
		setOrientation(HORIZONTAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setup();
	}
	
	private void setup() {
		LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(20, 0, 20, 0);
		// These sizes and margins are raw pixel values, not density-independent units.
		buttonLayoutParams.width = 100;
		buttonLayoutParams.height = 100;
		
		LayoutParams separatorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		separatorLayoutParams.height = 140;
		
		LayoutParams editLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 makes the two edit fields split equally the space left by the
		// fixed-size buttons and the colon; both fields share this one params object.
		editLayoutParams.width = 0;
		editLayoutParams.weight = 1;
		editLayoutParams.height = 140;
		
		buttonSubtract = new Button(getContext());
		buttonSubtract.setTypeface(fonticon);
		buttonSubtract.setText(getContext().getString(R.string.materialicon_sub_square));
		buttonSubtract.setLayoutParams(buttonLayoutParams);
		buttonSubtract.setBackground(getContext().getDrawable(R.drawable.shape_bg_dashboard_menu));
		buttonSubtract.setTextColor(getContext().getColor(R.color.basic_gray5));
		buttonSubtract.setPadding(0, 0, 0, 0);
		buttonSubtract.setGravity(Gravity.CENTER);
		buttonSubtract.setTextSize(24);
		buttonSubtract.setOnClickListener(this);
		// Touch handling is handed to RepeatListener, with this view passed as its click listener.
		buttonSubtract.setOnTouchListener(new RepeatListener(400, 100, this));
		addView(buttonSubtract);
		
		editHour = new EditText(getContext());
		editHour.setLayoutParams(editLayoutParams);
		editHour.setBackground(getContext().getDrawable(R.color.transparent_color));
		editHour.setTextColor(getContext().getColor(R.color.basic_gray5));
		editHour.setText("00");
		editHour.setTextSize(26);
		editHour.setPadding(0, 0, 0, 0);
		editHour.setGravity(Gravity.CENTER);
		// Disabled so the user cannot type; the text only ever comes from updateUI.
		editHour.setEnabled(false);
		addView(editHour);
		
		separator = new TextView(getContext());
		separator.setText(":");
		separator.setLayoutParams(separatorLayoutParams);
		separator.setTextSize(26);
		separator.setBackground(getContext().getDrawable(R.color.transparent_color));
		separator.setTextColor(getContext().getColor(R.color.basic_gray5));
		separator.setGravity(Gravity.CENTER);
		separator.setPadding(0, 0, 0, 0);
		addView(separator);
		
		editTime = new EditText(getContext());
		editTime.setLayoutParams(editLayoutParams);
		editTime.setBackground(getContext().getDrawable(R.color.transparent_color));
		editTime.setTextColor(getContext().getColor(R.color.basic_gray5));
		editTime.setText("00");
		editTime.setTextSize(26);
		editTime.setPadding(0, 0, 0, 0);
		editTime.setGravity(Gravity.CENTER);
		editTime.setEnabled(false);
		addView(editTime);
		
		buttonAdd = new Button(getContext());
		buttonAdd.setTypeface(fonticon);
		buttonAdd.setText(getContext().getString(R.string.materialicon_add_square));
		buttonAdd.setLayoutParams(buttonLayoutParams);
		buttonAdd.setBackground(getContext().getDrawable(R.drawable.shape_bg_dashboard_menu));
		buttonAdd.setTextColor(getContext().getColor(R.color.basic_gray5));
		buttonAdd.setTextSize(24);
		buttonAdd.setPadding(0, 0, 0, 0);
		buttonAdd.setGravity(Gravity.CENTER);
		buttonAdd.setOnTouchListener(new RepeatListener(400, 100, this));
		addView(buttonAdd);
		
		// Shows the starting time, already rounded up to the next quarter hour.
		updateUI();
	}
	
	public void setHour (int i) {
		// The calendar is lenient, so 24 rolls over to 00 of the next day instead of throwing.
		date.set(Calendar.HOUR_OF_DAY, i);
		updateUI();
	}
	
	public void setHour (String hour) {
		// Integer.parseInt throws NumberFormatException for non-numeric text.
		this.setHour(Integer.parseInt(hour));
	}
	
	public void setMinute (int i) {
		// setMinute(7) is shown as 15 because updateUI rounds it up; 60 or more carries into the
		// hour.
		date.set(Calendar.MINUTE, i);
		updateUI();
	}
	
	public void setMinute (String minute) {
		this.setMinute(Integer.parseInt(minute));
	}
	
	public String getTimeAsString () {
		// HH gives 24-hour, zero-padded output, such as 09:45.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String result = timeFormat.format(date.getTime());
		return result;
	}
	
	private void updateUI () {
		// Arredonda os minutos para o proximo multiplo de 15
		if (date.get(Calendar.MINUTE) % 15 != 0) {
			int x = date.get(Calendar.MINUTE);
			// Example: 37 becomes 37 - 7 + 15 = 45; 50 becomes 60, which the lenient calendar
			// turns into minute 00 of the next hour, so 10:50 shows as 11:00.
			date.set(Calendar.MINUTE, x - (x % 15) + 15);
		}
		editHour.setText(String.format("%02d", date.get(Calendar.HOUR_OF_DAY)));
		editTime.setText(String.format("%02d", date.get(Calendar.MINUTE)));
	}

	@Override
	public void onClick(View v) {
		if (v == buttonSubtract) {
			// Calendar.add carries across hours and days, so 00:00 minus 15 gives 23:45; because
			// minutes are already on quarter hours, a 15-minute step keeps them there.
			date.add(Calendar.MINUTE, -15);
		} else if (v == buttonAdd) {
			date.add(Calendar.MINUTE, 15);
		}
		updateUI();
	}
}
