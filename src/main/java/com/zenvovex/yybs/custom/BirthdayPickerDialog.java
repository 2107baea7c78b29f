/*
 * Shows a centered birthday picker with month and day wheels and an optional year wheel, and hands
 * the result to a subclass through onPositiveClick or onNegativeClick. The constructor parses the
 * incoming strings and sets each wheel. It also links the month wheel to updateDayRange through
 * onValueChange, so the day limit follows the month. The check box shows or collapses the year
 * section and decides whether getBirthYear returns a year or null. show dims the owning activity's
 * window and cancel restores it, so each close by the buttons or back press passes through cancel.
 */
package com.zenvovex.yybs.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

import net.simonvt.numberpicker.NumberPicker;

public abstract class BirthdayPickerDialog extends Dialog implements android.view.View.OnClickListener, NumberPicker.OnValueChangeListener
{
	/**
	 * Width in density-independent units; at a density of 2.0 the window becomes 560 pixels wide.
	 */
	private static int dialogWidth = 280;
	/**
	 * Year applied to the wheel whenever the year section is shown. It is set from the constructor
	 * argument, or to 1980 by setYearVisible, and the year wheel never writes back to it.
	 */
	private String selectedYear = null;
	private Activity activity;
	
	private CheckBox birthdayCheckBox;
	
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	
	public TextView okButton;
	public TextView cancelButton;
		
	public BirthdayPickerDialog(Activity context, String month, String day, String year)
	{
		super(context, R.drawable.dialog_styles);
			
		activity = context;
		
		setContentView(R.layout.yueri_dialog_layout_title);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		
		params.width = (int) (dialogWidth * getDensity(context));
		params.height = LayoutParams.WRAP_CONTENT;
		
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// Year wheel spans 1801 to 2199. A passed-in year must parse as an integer, or
		// Integer.valueOf throws.
		yearPicker = (NumberPicker)findViewById(R.id.niantext);
		yearPicker.setMaxValue(2199);
		yearPicker.setMinValue(1801);		
		yearPicker.setOnValueChangedListener(this);
		
		// Fixed label column: a disabled wheel whose only value is 0 shows one resource string.
		// The two label wheels set up later follow the same pattern.
		NumberPicker numberPicker = (NumberPicker)findViewById(R.id.nianfentext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker.setDisplayedValues(new String[] { this.activity.getResources().getString(R.string.nianlabel) });
		
		birthdayCheckBox = (CheckBox)findViewById(R.id.shengricheckbox);
		birthdayCheckBox.setOnClickListener(this);
		
		this.selectedYear = year;
		
		// A non-empty year both sets the wheel and checks the box. A null or empty year leaves the
		// section collapsed, and getBirthYear then returns null.
		if (year != null && !year.isEmpty())
		{
			yearPicker.setValue(Integer.valueOf(year));
			birthdayCheckBox.setChecked(true);
		}
		else
		{
			birthdayCheckBox.setChecked(false);
		}
		
		setYearVisible(!(year == null || this.selectedYear.isEmpty()));
		
		monthPicker = (NumberPicker)findViewById(R.id.hourtext);
		monthPicker.setMaxValue(12);
		monthPicker.setMinValue(1);
		// Every N is stripped before parsing, so "N3" selects 3; the remainder must be an integer.
		monthPicker.setValue(Integer.valueOf(month.replace("N", "")));
		monthPicker.setOnValueChangedListener(this);
		
		numberPicker = (NumberPicker)findViewById(R.id.shiext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker.setDisplayedValues(new String[] { this.activity.getResources().getString(R.string.yuelabel) });
		
		numberPicker = (NumberPicker)findViewById(R.id.fentext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker.setDisplayedValues(new String[] { this.activity.getResources().getString(R.string.rilabel) });
				
		dayPicker = (NumberPicker)findViewById(R.id.minutetext);
		dayPicker.setMaxValue(31);
		dayPicker.setMinValue(1);
		// Day strips both F and N. The wheel still allows 31 at this point, and the following
		// updateDayRange call clamps the day for the initial month: month "2" with day "31" ends
		// at 29 with a maximum of 29.
		dayPicker.setValue(Integer.valueOf(day.replace("F", "").replace("N", "")));
		
		updateDayRange(Integer.valueOf(month.replace("N", "")));
		
		okButton = (TextView)findViewById(R.id.okbutton);
		okButton.setText(this.activity.getResources().getString(R.string.queding));
		okButton.setOnClickListener(this);
		okButton.setOnTouchListener(new TouchFeedbackListener(okButton));
		
		cancelButton = (TextView)findViewById(R.id.cancelbutton);
		cancelButton.setText(this.activity.getResources().getString(R.string.quxiao));
		cancelButton.setOnClickListener(this);
		cancelButton.setOnTouchListener(new TouchFeedbackListener(cancelButton));
		
		// Outside touches do not close the dialog. Back presses and the buttons still go through
		// cancel, which restores the activity window.
		setCanceledOnTouchOutside(false);
	}
	
	private float getDensity(Context context)
	{
		final Resources res = context.getResources();
		final DisplayMetrics metrics = res.getDisplayMetrics();

		return metrics.density;
	}
	
	/**
	 * Sets the day wheel's maximum for a month number, and February always allows 29. A day past
	 * the new limit is lowered before the maximum shrinks, so day 31 moving to month 4 becomes 30.
	 * Moving to a 31-day month only raises the maximum, and month values outside 1 to 12 change
	 * nothing.
	 */
	private void updateDayRange(int month)
	{
		switch (month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayPicker.setMaxValue(31);
			break;
			
		case 4:
		case 6:
		case 9:
		case 11:
			if (dayPicker.getValue() == 31)
			{
				dayPicker.setValue(30);
			}
			
			dayPicker.setMaxValue(30);
			break;
			
		case 2:
			if (dayPicker.getValue() == 31 || dayPicker.getValue() == 30)
			{
				dayPicker.setValue(29);
			}
			
			dayPicker.setMaxValue(29);
			
			break;
		}
	}
	
	/**
	 * Shows the year section with weight 1 or collapses it to zero size with weight 0. When shown
	 * without a stored year it falls back to 1980, and the wheel is reset to selectedYear each
	 * time it is shown.
	 */
	private void setYearVisible(final boolean visible)
	{
		if (visible)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		  LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			findViewById(R.id.nianlayout).setLayoutParams(lp);
			
			if (selectedYear == null || selectedYear.isEmpty())
			{
				selectedYear = "1980";
			}
					
			yearPicker.setValue(Integer.valueOf(selectedYear));
		}
		else
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0, 0.0f);
			findViewById(R.id.nianlayout).setLayoutParams(lp);
		}
	}
	
	/**
	 * Halves the owning activity window's alpha while the dialog is up; undimWindow sets alpha and
	 * dimAmount back to 1.0.
	 */
	private void dimWindow()
	{
		LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 0.5f;
		params.dimAmount = 0.5f;
		
		activity.getWindow().setAttributes(params);
	}
	
	private void undimWindow()
	{
		LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 1.0f;
		
		activity.getWindow().setAttributes(params);
	}
	  	   	
	/**
	 * Returns null whenever the check box is clear, even if the year wheel was moved before the
	 * box was cleared.
	 */
	public String getBirthYear()
	{
		return birthdayCheckBox.isChecked() ? String.valueOf(yearPicker.getValue()) : null;
	}
	
	public String getDay()
	{
		return String.valueOf(dayPicker.getValue());
	}
	
	@Override
	public void cancel()
	{
		// Closes the dialog first, then restores the activity window.
		super.cancel();
		
		undimWindow();
	}
	
	public String getMonth()
	{
		return String.valueOf(monthPicker.getValue());
	}

	@Override
	public void onClick(View view)
	{	
		// Both buttons cancel before calling the subclass. The wheels keep their values, so
		// onPositiveClick can still read getMonth, getDay and getBirthYear.
		if (view.getId() == R.id.okbutton)
		{
			cancel();
			onPositiveClick();
		}
		else if (view.getId() == R.id.cancelbutton)
		{
			cancel();
			onNegativeClick();
		}
		else if (view.getId() == R.id.shengricheckbox)
		{
			// The box has already toggled when the click arrives, so its new state drives the year
			// section.
			setYearVisible(birthdayCheckBox.isChecked());
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		
		dimWindow();
	}
	
	protected abstract void onPositiveClick();
	
	protected abstract void onNegativeClick();

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		// Year wheel changes also arrive here but are ignored; only the month wheel changes the
		// day limit.
		if (picker == monthPicker)
		{
			updateDayRange(newVal);
		}
	}
}
