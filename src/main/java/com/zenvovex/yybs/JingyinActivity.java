package com.zenvovex.yybs;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

import java.util.Date;
import java.util.GregorianCalendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Edits the jingyin mode and its start and end times.
 */
public class JingyinActivity extends MyAdActivity implements View.OnClickListener {
    private NumberPicker startHourPicker;
    private NumberPicker startMinutePicker;
    private NumberPicker endHourPicker;
    private NumberPicker endMinutePicker;

    @Override
    public void onClick(View view) {
    }

    /**
     * Every exit through finish(), including the back arrow, saves the current choices. There is
     * no cancel path.
     */
    @Override
    public void finish() {
        Date date = new Date();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        // Fields are 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND and 14 MILLISECOND. This
        // gives next midnight: 14:30 on the 3rd becomes 00:00 on the 4th.
        gregorianCalendar.add(5, 1);
        gregorianCalendar.set(11, 0);
        gregorianCalendar.set(12, 0);
        gregorianCalendar.set(13, 0);
        gregorianCalendar.set(14, 0);
        GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
        // Start and end use today's date. An end before the start is not moved to the next day
        // here.
        gregorianCalendar2.setTime(date);
        gregorianCalendar2.set(11, this.startHourPicker.getValue());
        gregorianCalendar2.set(12, this.startMinutePicker.getValue());
        gregorianCalendar2.set(13, 0);
        gregorianCalendar2.set(14, 0);
        GregorianCalendar gregorianCalendar3 = new GregorianCalendar();
        gregorianCalendar3.setTime(date);
        gregorianCalendar3.set(11, this.endHourPicker.getValue());
        gregorianCalendar3.set(12, this.endMinutePicker.getValue());
        gregorianCalendar3.set(13, 0);
        gregorianCalendar3.set(14, 0);
        RadioButton radioButton = (RadioButton) findViewById(R.id.bujingyinradio);
        RadioButton radioButton2 = (RadioButton) findViewById(R.id.jintianradio);
        RadioButton radioButton3 = (RadioButton) findViewById(R.id.quanjingyinradio);
        RadioButton radioButton4 = (RadioButton) findViewById(R.id.zidingyijingyinradio);
        // The result is unused. "0" is the default when no other button is checked.
        radioButton.isChecked();
        String str = radioButton3.isChecked() ? "1" : "0";
        // Later checks win, so the codes match the switch in onCreate: 0 bujingyin, 1 quanjingyin,
        // 2 jintian, 3 zidingyijingyin.
        str = radioButton2.isChecked() ? "2" : str;
        str = radioButton4.isChecked() ? "3" : str;
        CustomApplication.instance.savePlayState(str, "1", gregorianCalendar.getTime(), gregorianCalendar2.getTime(), gregorianCalendar3.getTime());
        CustomApplication.instance.toggleJingyin(false);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.jingyin_layout);
        setRequestedOrientation(1);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(67108864, 67108864);
            getWindow().addFlags(67108864);
            getWindow().addFlags(134217728);
        }
        ImageView imageView = (ImageView) findViewById(R.id.backview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JingyinActivity.this.finish();
            }
        });
        imageView.setOnTouchListener(new TouchFeedbackListener(imageView));
        setRequestedOrientation(1);
        this.startHourPicker = (NumberPicker) findViewById(R.id.hourtext1);
        this.startHourPicker.setMaxValue(23);
        this.startHourPicker.setMinValue(0);
        // A disabled single-value picker that only shows ":" between hour and minute.
        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.shiext1);
        numberPicker.setMaxValue(0);
        numberPicker.setMinValue(0);
        numberPicker.setEnabled(false);
        numberPicker.setDisplayedValues(new String[]{":"});
        this.startMinutePicker = (NumberPicker) findViewById(R.id.minutetext1);
        this.startMinutePicker.setMaxValue(59);
        this.startMinutePicker.setMinValue(0);
        this.endHourPicker = (NumberPicker) findViewById(R.id.hourtext2);
        this.endHourPicker.setMaxValue(23);
        this.endHourPicker.setMinValue(0);
        numberPicker = (NumberPicker) findViewById(R.id.shiext2);
        numberPicker.setMaxValue(0);
        numberPicker.setMinValue(0);
        numberPicker.setEnabled(false);
        numberPicker.setDisplayedValues(new String[]{":"});
        this.endMinutePicker = (NumberPicker) findViewById(R.id.minutetext2);
        this.endMinutePicker.setMaxValue(59);
        this.endMinutePicker.setMinValue(0);
        // Loaded before getJingyinMode and getPeriodBounds read the stored values.
        CustomApplication.instance.loadPlayState();
        switch (CustomApplication.instance.getJingyinMode()) {
            case 0:
                ((RadioButton) findViewById(R.id.bujingyinradio)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.quanjingyinradio)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.jintianradio)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.zidingyijingyinradio)).setChecked(true);
                break;
        }
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Only the hour and minute of the stored bounds are used. Index 0 is the start and index 1
        // is the end.
        gregorianCalendar.setTime(new Date(CustomApplication.instance.getPeriodBounds()[0]));
        int i = gregorianCalendar.get(11);
        int i2 = gregorianCalendar.get(12);
        this.startHourPicker.setValue(i);
        this.startMinutePicker.setValue(i2);
        gregorianCalendar.setTime(new Date(CustomApplication.instance.getPeriodBounds()[1]));
        i = gregorianCalendar.get(11);
        i2 = gregorianCalendar.get(12);
        this.endHourPicker.setValue(i);
        this.endMinutePicker.setValue(i2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
