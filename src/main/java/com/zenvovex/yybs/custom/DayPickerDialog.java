/*
 * Shows a single day-number picker whose value may carry an F marker; the check box holds the
 * marker and a label wheel reflects it. The constructor reads the marker and the number from the
 * incoming string. The check box listener then swaps the label between two resource strings as the
 * box toggles. getDayValue rebuilds the string, putting F back in front when the box is checked.
 * show dims the owning activity, and every button click goes through cancel to restore it before
 * the subclass callback runs.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

import net.simonvt.numberpicker.NumberPicker;

public abstract class DayPickerDialog extends Dialog implements android.view.View.OnClickListener
{
	private static int dialogWidth = 280;
	private Activity activity;
	
	/**
	 * Package-private so the anonymous check box listener can reach it. It shows tian2 when the F
	 * marker is set and rilabel otherwise.
	 */
	NumberPicker labelPicker;
	
	private CheckBox reverseCheckBox;
	
	private NumberPicker dayPicker;
	
	public TextView okButton;
	public TextView cancelButton;
		
	public DayPickerDialog(Activity context, String value)
	{
		super(context, R.drawable.dialog_styles);
			
		activity = context;
		
		setContentView(R.layout.ri_dialog_layout_title);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		
		params.width = (int) (DayPickerDialog.dialogWidth * getDensity(context));
		params.height = LayoutParams.WRAP_CONTENT;
		
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		labelPicker = (NumberPicker)findViewById(R.id.fentext);
		labelPicker.setMaxValue(0);
		labelPicker.setMinValue(0);
		labelPicker.setEnabled(false);
		
		// An F anywhere in the value counts as the marker, so both "F5" and "5F" select tian2 and
		// check the box.
		if (value.contains("F"))
		{
			labelPicker.setDisplayedValues(new String[] { this.activity.getResources().getString(R.string.tian2) });
		}
		else
		{
			labelPicker.setDisplayedValues(new String[] { this.activity.getResources().getString(R.string.rilabel) });
		}
		
		dayPicker = (NumberPicker)findViewById(R.id.minutetext);
		dayPicker.setMaxValue(31);
		dayPicker.setMinValue(1);
		// N and F are both stripped before parsing, so "F12" gives 12; the remaining text must be
		// an integer.
		dayPicker.setValue(Integer.valueOf(value.replace("N", "").replace("F", "")));
		
		reverseCheckBox = (CheckBox)findViewById(R.id.daoshucheckbox);
		reverseCheckBox.setChecked(value.contains("F"));
		
		// Only the label changes here; the day number and its range stay the same in both states.
		reverseCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
		{	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (reverseCheckBox.isChecked())
				{
					labelPicker.setDisplayedValues(new String[] { DayPickerDialog.this.activity.getResources().getString(R.string.tian2) });
				}
				else
				{
					labelPicker.setDisplayedValues(new String[] { DayPickerDialog.this.activity.getResources().getString(R.string.rilabel) });
				}
			}
		});
		
		// Keeps the range at 1 to 31 in both states, since no month is known here.
		resetDayRange();
				
		okButton = (TextView)findViewById(R.id.okbutton);
		okButton.setText(this.activity.getResources().getString(R.string.queding));
		okButton.setOnClickListener(this);
		
		cancelButton = (TextView)findViewById(R.id.cancelbutton);
		cancelButton.setText(this.activity.getResources().getString(R.string.quxiao));
		cancelButton.setOnClickListener(this);
		
		okButton.setOnTouchListener(new TouchFeedbackListener(okButton));
		cancelButton.setOnTouchListener(new TouchFeedbackListener(cancelButton));
		
		setCanceledOnTouchOutside(false);
	}
	
	private float getDensity(Context context)
	{
		final Resources res = context.getResources();
		final DisplayMetrics metrics = res.getDisplayMetrics();

		return metrics.density;
	}
	
	private void resetDayRange()
	{
		dayPicker.setMaxValue(31);
	}
	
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
	
	@Override
	public void cancel()
	{
		super.cancel();
		
		undimWindow();
	}
		
	/**
	 * Round trip of the constructor input: checked with day 5 gives "F5", unchecked gives "5". Any
	 * N in the input is not put back.
	 */
	public String getDayValue()
	{
		return (reverseCheckBox.isChecked() ? "F" : "") + String.valueOf(dayPicker.getValue());
	}

	@Override
	public void onClick(View view)
	{
		// Cancel runs for every click before dispatch, so the activity window is restored before
		// either callback.
		cancel();
		
		if (view.getId() == R.id.okbutton)
		{
			onPositiveClick();
		}
		else if (view.getId() == R.id.cancelbutton)
		{
			onNegativeClick();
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
}
