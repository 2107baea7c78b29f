/*
 * Edits the jingyin mode and a custom start and end time of day. onCreate loads saved state and
 * sets one of four radio buttons and four hour/minute pickers, while finish() reads them back and
 * saves them through the app, then calls toggleJingyin(false) before closing. The back icon goes
 * through finish(), as does any other finish() call, so leaving that way always saves.
 */
package com.zenvovex.yybs;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.simonvt.numberpicker.NumberPicker;

public class JingyinActivity extends MyAdActivity implements View.OnClickListener {
    /**
     * Start and end hour/minute pickers, read only in finish().
     */
    private NumberPicker startHourPicker;
    private NumberPicker startMinutePicker;
    private NumberPicker endHourPicker;
    private NumberPicker endMinutePicker;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void finish() {
        // One date feeds all three calendars, so they share the same day.
        Date date = new Date();
        GregorianCalendar midnight = new GregorianCalendar();
        midnight.setTime(date);
        // This gives next midnight: 14:30 on the 3rd becomes 00:00 on the 4th.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Start and end use today's date with the picked hour and minute, so an end earlier than
        // the start, such as 22:00 to 07:00, is saved as it stands.
        GregorianCalendar start = new GregorianCalendar();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, this.startHourPicker.getValue());
        start.set(Calendar.MINUTE, this.startMinutePicker.getValue());
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        GregorianCalendar end = new GregorianCalendar();
        end.setTime(date);
        end.set(Calendar.HOUR_OF_DAY, this.endHourPicker.getValue());
        end.set(Calendar.MINUTE, this.endMinutePicker.getValue());
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        RadioButton bujingyinRadio = (RadioButton) findViewById(R.id.bujingyinradio);
        RadioButton jintianRadio = (RadioButton) findViewById(R.id.jintianradio);
        RadioButton quanjingyinRadio = (RadioButton) findViewById(R.id.quanjingyinradio);
        RadioButton zidingyiRadio = (RadioButton) findViewById(R.id.zidingyijingyinradio);
        bujingyinRadio.isChecked();
        // Codes: quanjingyin "1", jintian "2", zidingyi "3", otherwise "0"; the later check wins,
        // matching the numbers the switch in onCreate reads.
        String mode = quanjingyinRadio.isChecked() ? "1" : "0";
        mode = jintianRadio.isChecked() ? "2" : mode;
        mode = zidingyiRadio.isChecked() ? "3" : mode;
        CustomApplication.instance.savePlayState(mode, "1", midnight.getTime(), start.getTime(), end.getTime());
        CustomApplication.instance.toggleJingyin(false);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.jingyin_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ImageView imageView = (ImageView) findViewById(R.id.backview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JingyinActivity.this.finish();
            }
        });
        imageView.setOnTouchListener(new TouchFeedbackListener(imageView));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.startHourPicker = (NumberPicker) findViewById(R.id.hourtext1);
        this.startHourPicker.setMaxValue(23);
        this.startHourPicker.setMinValue(0);
        // A disabled picker with one value that only displays ":" between hour and minute.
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
        // State must be loaded before getJingyinMode and getPeriodBounds are read.
        CustomApplication.instance.loadPlayState();
        // A mode outside 0 to 3 leaves no radio button checked.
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
        // Index 0 holds the start in ms and index 1 the end; only hour and minute are taken.
        gregorianCalendar.setTime(new Date(CustomApplication.instance.getPeriodBounds()[0]));
        int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = gregorianCalendar.get(Calendar.MINUTE);
        this.startHourPicker.setValue(hour);
        this.startMinutePicker.setValue(minute);
        gregorianCalendar.setTime(new Date(CustomApplication.instance.getPeriodBounds()[1]));
        hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        minute = gregorianCalendar.get(Calendar.MINUTE);
        this.endHourPicker.setValue(hour);
        this.endMinutePicker.setValue(minute);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items shows an empty menu.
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
