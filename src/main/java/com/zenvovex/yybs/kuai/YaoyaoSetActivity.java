/*
 * Shows and edits the stored settings for the shake, lock-screen, power-key and widget features,
 * with CustomApplication.instance holding every value. onCreate looks up each control once and
 * attaches a listener, and each listener returns early while suppressEvents is raised. onStart
 * raises that flag, copies every stored value into its control, fills in the accessibility
 * descriptions, and then lowers the flag. After that, each change the user makes is written back
 * at once, and the widget-related ones also refresh the home-screen widget. Music files are chosen
 * in MusicSelectActivity and colours in ColorPickerActivity, and only the colour comes back
 * through onActivityResult.
 */
package com.zenvovex.yybs.kuai;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.AtTimePlayService;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.ColorPickerActivity;
import com.zenvovex.yybs.tool.MusicSelectActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.unit.MyAdActivity;
import com.zenvovex.yybs.zhi.AlarmWidgetProvider;

/**
 * Settings screen for the shake, lock-screen, power-key and widget features. Every control writes
 * straight through to CustomApplication.instance as it changes, and onStart reloads every control
 * from there.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class YaoyaoSetActivity extends MyAdActivity implements OnClickListener, OnCheckedChangeListener {
    /**
     * Writes nothing into outState and does not call the superclass, so no view state is saved.
     * After the activity is recreated, every control is filled again by onStart from the stored
     * settings instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The Y, S, A and Z suffixes pair each checkbox with the volume seek bar of the same suffix. A
     * checked box means the matching stored volume string holds that bar's progress, and an
     * unchecked box means the string is empty.
     */
    private CheckBox independentYCheck, independentSCheck, independentACheck, independentZCheck;
    private SeekBar volumeYSeekBar, volumeSSeekBar, volumeASeekBar, volumeZSeekBar;
    private ToggleButton shakeButton, lockScreenButton, lockScreenShowButton, powerKeyButton, autoBrightButton, tapHintButton;
    /**
     * Each solar/week pair is stored as one two-element array with the week box at index 0 and the
     * solar box at index 1. Both values are written together whenever either box changes.
     */
    private CheckBox solarSCheck, weekSCheck, solarACheck, weekACheck, solarYCheck, weekYCheck,
            solarWCheck, weekWCheck, solarBCheck, weekBCheck;
    private TextView countText, tapIntervalText;
    private SeekBar senseSeekBar, tapIntervalSeekBar;
    /**
     * Raised by onStart while it sets controls from storage, so that the listeners fired by
     * setChecked and setProgress do not write the same values back or re-tick the
     * independent-volume boxes.
     */
    private boolean suppressEvents = false;
    /**
     * Power-key press count shown in countText. The buttons keep it between 2 and 8, and onStart
     * replaces it with the stored count.
     */
    private int repeatCount = 2;
    private Button colorButton;

    /**
     * Keeps the text after the last '/'. A path with no slash gives lastIndexOf -1, so the whole
     * string is kept. An empty result, as from an empty path or one ending in '/', becomes the
     * no-music string. Names over 25 characters are cut to 25 plus "...", so a 30-character name
     * is shown as 28 characters.
     */
    private String displayName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        if(name.isEmpty()) name = getResources().getString(R.string.wubeijing);
        if(name.length() > 25) name = name.substring(0, 25) + "...";
        return name;
    }

    /**
     * Builds each music button's accessibility text from the file name currently shown in its
     * TextView. It must therefore run after those TextViews are filled, as onStart does.
     */
    private void updateButtonDescriptions() {
        findViewById(R.id.yaobeijingbutton).setContentDescription(
                getResources().getString(R.string.des_beijingyinyue) + " "
                        + getResources().getString(R.string.des_dangqianyinyue) + " "
                        + ((TextView) findViewById(R.id.yaobjtext)).getText());
        findViewById(R.id.yaoqianzoubutton).setContentDescription(
                getResources().getString(R.string.des_qianzouyinyue) + " "
                        + getResources().getString(R.string.des_dangqianyinyue) + " "
                        + ((TextView) findViewById(R.id.yaoqztext)).getText());
        findViewById(R.id.yaohouzoubutton).setContentDescription(
                getResources().getString(R.string.des_houzouyinyue) + " "
                        + getResources().getString(R.string.des_dangqianyinyue) + " "
                        + ((TextView) findViewById(R.id.yaohztext)).getText());
    }

    /**
     * Public and static so that other screens with the same plus/minus/count layout can reuse it.
     * text must be a TextView, or the cast throws. The current count is appended with no space
     * after the count label, so both descriptions end with the same count.
     */
    public static void setCountDescriptions(Activity act, View plus, View minus, View text, int labelId) {
        String label = act.getResources().getString(labelId);
        String plusStr = act.getResources().getString(R.string.des_jiayi);
        String countStr = act.getResources().getString(R.string.des_dangqiancishu);
        TextView textView = (TextView) text;
        plus.setContentDescription(label + " " + plusStr + " " + countStr + textView.getText());
        minus.setContentDescription(act.getResources().getString(labelId) + " "
                + act.getResources().getString(R.string.des_jianyi)
                + " " + act.getResources().getString(R.string.des_dangqiancishu)
                + textView.getText());
    }

    /**
     * Called after every change to the press count so that screen readers announce the new value
     * rather than the old one.
     */
    private void refreshCountDescriptions() {
        View plus = findViewById(R.id.zhengnumjia);
        View minus = findViewById(R.id.zhengnumjian);
        View text = findViewById(R.id.zhengnumtext);
        setCountDescriptions(this, plus, minus, text, R.string.des_anjiancishu);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 99 matches the one used when the colour picker is started from onClick. If
        // the result has no SelectedColor extra, white is used. The colour is stored, shown on the
        // button, and pushed to the widget. A cancelled result or null data changes nothing.
        if(resultCode == Activity.RESULT_OK && requestCode == 99) {
            if(data != null) {
                int color = data.getIntExtra("SelectedColor", Color.WHITE);
                CustomApplication.instance.setColorIndex(color);
                colorButton.setTextColor(color);
                AlarmWidgetProvider.updateWidgetViews(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Blocks the writes caused by onStart's setChecked calls, which fire this listener
        // whenever a box changes state.
        if(suppressEvents) return;
        // Either box of a pair rebuilds the full array from the current state of both boxes, so
        // one write always stores a matching week/solar pair.
        if(buttonView.getId() == R.id.yanglitexty || buttonView.getId() == R.id.xingqitexty) {
            CustomApplication.instance.setYaoyaoFlags(new Boolean[] { weekYCheck.isChecked(), solarYCheck.isChecked() });
        } else if(buttonView.getId() == R.id.yanglitexts || buttonView.getId() == R.id.xingqitexts) {
            CustomApplication.instance.setSuopingFlags(new Boolean[] { weekSCheck.isChecked(), solarSCheck.isChecked() });
        } else if(buttonView.getId() == R.id.yanglitexta || buttonView.getId() == R.id.xingqitexta) {
            CustomApplication.instance.setDianyuanFlags(new Boolean[] { weekACheck.isChecked(), solarACheck.isChecked() });
        } else if(buttonView.getId() == R.id.yanglitextw || buttonView.getId() == R.id.xingqitextw) {
            // The W pair controls what the widget shows, so the widget views are redrawn straight
            // away. The other pairs only store their flags.
            CustomApplication.instance.setZhuoShows(new Boolean[] { weekWCheck.isChecked(), solarWCheck.isChecked() });
            AlarmWidgetProvider.updateWidgetViews(this);
        } else if(buttonView.getId() == R.id.yanglitextb || buttonView.getId() == R.id.xingqitextb) {
            CustomApplication.instance.setZhuoPlays(new Boolean[] { weekBCheck.isChecked(), solarBCheck.isChecked() });
        }
    }

    @Override
    public void onClick(View v) {
        // Each music button passes the absolute path of the currently stored file as the file
        // extra. No result is read here; onStart runs again when this screen returns and
        // redisplays whatever names are then stored.
        if (v.getId() == R.id.yaobeijingbutton) {
            Intent intent = new Intent(this, MusicSelectActivity.class);
            intent.putExtra("file", CustomApplication.instance.yaobjFile().getAbsolutePath());
            startActivity(intent);
        } else if (v.getId() == R.id.yaoqianzoubutton) {
            Intent intent = new Intent(this, MusicSelectActivity.class);
            intent.putExtra("file", CustomApplication.instance.yaoqzFile().getAbsolutePath());
            startActivity(intent);
        } else if (v.getId() == R.id.yaohouzoubutton) {
            Intent intent = new Intent(this, MusicSelectActivity.class);
            intent.putExtra("file", CustomApplication.instance.yaohzFile().getAbsolutePath());
            startActivity(intent);
        } else if (v.getId() == R.id.yansebutton) {
            // The current colour is sent so the picker can start from it. The reply is handled in
            // onActivityResult under request code 99.
            Intent intent = new Intent(this, ColorPickerActivity.class);
            intent.putExtra("SelectedColor", CustomApplication.instance.getColorIndex());
            startActivityForResult(intent, 99);
        } else if (v.getId() == R.id.zhengnumjia) {
            // Raises the count and clamps it at 8, so pressing plus at 8 gives 9, which is reset
            // to 8. The text and the stored value stay at 8.
            repeatCount += 1;
            if (repeatCount > 8) repeatCount = 8;
            countText.setText(String.valueOf(repeatCount));
            // The count is stored in its text form, taken from the TextView just updated. onStart
            // reads it back as a number through getDianyuanCount.
            CustomApplication.instance.setDianyuanNum(countText.getText().toString());
            refreshCountDescriptions();
        } else if (v.getId() == R.id.zhengnumjian) {
            // Lowers the count and clamps it at 2, so pressing minus at 2 gives 1, which is reset
            // to 2.
            repeatCount -= 1;
            if (repeatCount < 2) repeatCount = 2;
            countText.setText(String.valueOf(repeatCount));
            CustomApplication.instance.setDianyuanNum(countText.getText().toString());
            refreshCountDescriptions();
        } else if (v.getId() == R.id.duliylbuttony) {
            // Runs on click, after the box has already toggled. A checked box stores the bar's
            // current progress, for example "7", and an unchecked box stores "", which onStart
            // later reads as no independent volume.
            CustomApplication.instance.writeYaoyinliang(independentYCheck.isChecked()
                    ? String.valueOf(volumeYSeekBar.getProgress())
                    : "");
        } else if (v.getId() == R.id.duliylbuttons) {
            CustomApplication.instance.writeSuoyinliang(independentSCheck.isChecked()
                    ? String.valueOf(volumeSSeekBar.getProgress())
                    : "");
        } else if (v.getId() == R.id.duliylbuttonz) {
            CustomApplication.instance.writeZhuoyinliang(independentZCheck.isChecked()
                    ? String.valueOf(volumeZSeekBar.getProgress())
                    : "");
        } else if (v.getId() == R.id.duliylbuttona) {
            CustomApplication.instance.writeAnyinliang(independentACheck.isChecked()
                    ? String.valueOf(volumeASeekBar.getProgress())
                    : "");
        }
    }

    /**
     * Loaded in onCreate before any listener is attached, because the tap-interval label is built
     * from them in both onCreate's listener and onStart.
     */
    private String speedPrefix = "";
    private String secondUnit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaoyaoset);
        speedPrefix = getResources().getString(R.string.lianjisudu);
        secondUnit = getResources().getString(R.string.miao);
        // If the build check fails, the activity is finished, the timed-play service is stopped,
        // and the process exits, so the rest of onCreate never runs.
        if (!CustomApplication.isBuildAllowed(YaoyaoSetActivity.this)) {
            finish();
            stopService(new Intent(this, AtTimePlayService.class));
            System.exit(0);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On KitKat and later, the status and navigation bars are made translucent so the layout
        // draws beneath them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ImageView backview = findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backview.setOnTouchListener(new TouchFeedbackListener(backview));

        independentYCheck = findViewById(R.id.duliylbuttony);
        independentSCheck = findViewById(R.id.duliylbuttons);
        independentACheck = findViewById(R.id.duliylbuttona);
        independentZCheck = findViewById(R.id.duliylbuttonz);
        // The independent-volume boxes use a click listener rather than a checked-change listener,
        // so the setChecked calls from the seek bars and from onStart never reach onClick.
        independentYCheck.setOnClickListener(this);
        independentSCheck.setOnClickListener(this);
        independentACheck.setOnClickListener(this);
        independentZCheck.setOnClickListener(this);
        volumeYSeekBar = findViewById(R.id.voibuttony);
        volumeSSeekBar = findViewById(R.id.voibuttons);
        volumeASeekBar = findViewById(R.id.voibuttona);
        volumeZSeekBar = findViewById(R.id.voibuttonz);
        volumeYSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving a volume bar stores its progress at once and ticks the matching
                // independent box. The tick is only visual, since the value is already written and
                // setChecked does not fire onClick.
                if(suppressEvents) return;
                CustomApplication.instance.writeYaoyinliang(String.valueOf(progress));
                independentYCheck.setChecked(true);
            }
        });
        volumeSSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(suppressEvents) return;
                CustomApplication.instance.writeSuoyinliang(String.valueOf(progress));
                independentSCheck.setChecked(true);
            }
        });
        volumeZSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(suppressEvents) return;
                CustomApplication.instance.writeZhuoyinliang(String.valueOf(progress));
                independentZCheck.setChecked(true);
            }
        });
        volumeASeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(suppressEvents) return;
                CustomApplication.instance.writeAnyinliang(String.valueOf(progress));
                independentACheck.setChecked(true);
            }
        });
        // The solar and week boxes exist for the S, A, Y, W and B groups. All ten share this
        // activity's onCheckedChanged, which tells the groups apart by view id.
        solarSCheck = findViewById(R.id.yanglitexts);
        weekSCheck = findViewById(R.id.xingqitexts);
        solarACheck = findViewById(R.id.yanglitexta);
        weekACheck = findViewById(R.id.xingqitexta);
        solarYCheck = findViewById(R.id.yanglitexty);
        weekYCheck = findViewById(R.id.xingqitexty);
        solarWCheck = findViewById(R.id.yanglitextw);
        weekWCheck = findViewById(R.id.xingqitextw);
        solarBCheck = findViewById(R.id.yanglitextb);
        weekBCheck = findViewById(R.id.xingqitextb);
        colorButton = findViewById(R.id.yansebutton);
        lockScreenShowButton = findViewById(R.id.suopingshowbutton);
        powerKeyButton = findViewById(R.id.dianyuanbutton);
        shakeButton = findViewById(R.id.yaoyaobutton);
        countText = findViewById(R.id.zhengnumtext);
        View zhengnumjian = findViewById(R.id.zhengnumjian);
        zhengnumjian.setOnClickListener(this);
        zhengnumjian.setOnTouchListener(new TouchFeedbackListener(zhengnumjian));
        View zhengnumjia = findViewById(R.id.zhengnumjia);
        zhengnumjia.setOnClickListener(this);
        zhengnumjia.setOnTouchListener(new TouchFeedbackListener(zhengnumjia));
        senseSeekBar = findViewById(R.id.senseekbar);
        tapIntervalSeekBar = findViewById(R.id.dianyuansenseekbar);
        tapIntervalText = findViewById(R.id.dianyuansentext);

        autoBrightButton = findViewById(R.id.yautoliangbutton);
        weekSCheck.setOnCheckedChangeListener(this);
        solarSCheck.setOnCheckedChangeListener(this);
        weekACheck.setOnCheckedChangeListener(this);
        solarACheck.setOnCheckedChangeListener(this);
        weekYCheck.setOnCheckedChangeListener(this);
        solarYCheck.setOnCheckedChangeListener(this);
        weekWCheck.setOnCheckedChangeListener(this);
        solarWCheck.setOnCheckedChangeListener(this);
        weekBCheck.setOnCheckedChangeListener(this);
        solarBCheck.setOnCheckedChangeListener(this);
        colorButton.setOnClickListener(this);
        findViewById(R.id.yaobeijingbutton).setOnClickListener(this);
        findViewById(R.id.yaoqianzoubutton).setOnClickListener(this);
        findViewById(R.id.yaohouzoubutton).setOnClickListener(this);
        lockScreenButton = findViewById(R.id.suopingbutton);
        tapHintButton = findViewById(R.id.dianjibaoshibutton);
        // Each toggle writes its own isChecked state straight to storage. Like the other
        // listeners, it is muted while onStart sets the toggles.
        lockScreenButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(suppressEvents) return;
                CustomApplication.instance.setSuopingYao(lockScreenButton.isChecked());
            }
        });
        shakeButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(suppressEvents) return;
                CustomApplication.instance.setYaoyaoOn(shakeButton.isChecked());
            }
        });
        lockScreenShowButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(suppressEvents) return;
                CustomApplication.instance.setSuopingOn(lockScreenShowButton.isChecked());
            }
        });
        powerKeyButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(suppressEvents) return;
                CustomApplication.instance.setDianyuanPlay(powerKeyButton.isChecked());
            }
        });
        autoBrightButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(suppressEvents) return;
                CustomApplication.instance.setYAutoVolume(autoBrightButton.isChecked());
            }
        });
        tapHintButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Tap hints change what the widget does, so unlike the other toggles this one also
                // redraws the widget after storing the state.
                if(suppressEvents) return;
                CustomApplication.instance.setZhuodianOn(tapHintButton.isChecked());
                AlarmWidgetProvider.updateWidgetViews(YaoyaoSetActivity.this);
            }
        });
        senseSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Shake sensitivity is stored as the raw progress, which onStart limits to
                        // 0 through 9 through the bar's maximum.
                        if(suppressEvents) return;
                        CustomApplication.instance.setYaoyaoSensitivity(progress);
                    }
                });
        tapIntervalSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if(suppressEvents) return;
                        // The raw progress is stored, not the seconds value, and the label is
                        // rebuilt on every move. For example, progress 15 gives 15 / 10f + 0.5f =
                        // 2.0, which is shown as "(2.0" followed by the seconds unit and ")".
                        CustomApplication.instance.setDianyuanSen(progress);
                        // label shows the interval in seconds: progress / 10 + 0.5
                        tapIntervalText.setText(speedPrefix + "("
                                + (progress / 10f + 0.5f) + secondUnit + ")");
                    }
                });
    }

    @Override
    protected void onStart() {
        // The banner is loaded into the hengfu1 container each time the screen becomes visible,
        // before the controls are filled.
        AdManager.loadBanner(this, AdManager.getNativeAdId(), (LinearLayout) findViewById(R.id.hengfu1));

        // Raised before any control is set, so every listener fired by the loading below returns
        // without writing.
        suppressEvents = true;

        AudioManager audioMan = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Every volume bar is scaled to the music stream's maximum. setMax is called before
        // setProgress so the stored value is placed on that scale; for a stream maximum of 15, the
        // stored value "10" shows as 10 of 15.
        int streamMaxVolume = audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        String yaoyinliang = CustomApplication.instance.readYaoyinliang();
        independentYCheck.setChecked(!yaoyinliang.isEmpty());
        volumeYSeekBar.setMax(streamMaxVolume);
        // An empty stored string means no independent volume. Integer.valueOf then throws
        // NumberFormatException, which is swallowed, so the bar keeps its previous position while
        // its box stays unchecked.
        try {
            volumeYSeekBar.setProgress(Integer.valueOf(yaoyinliang));
        } catch (Exception e) {
        }
        String suoyinliang = CustomApplication.instance.readSuoyinliang();
        independentSCheck.setChecked(!suoyinliang.isEmpty());
        volumeSSeekBar.setMax(streamMaxVolume);
        try {
            volumeSSeekBar.setProgress(Integer.valueOf(suoyinliang));
        } catch (Exception e) {
        }
        String zhuoyinliang = CustomApplication.instance.readZhuoyinliang();
        independentZCheck.setChecked(!zhuoyinliang.isEmpty());
        volumeZSeekBar.setMax(streamMaxVolume);
        try {
            volumeZSeekBar.setProgress(Integer.valueOf(zhuoyinliang));
        } catch (Exception e) {
        }
        String anyinliang = CustomApplication.instance.readAnyinliang();
        independentACheck.setChecked(!anyinliang.isEmpty());
        volumeASeekBar.setMax(streamMaxVolume);
        try {
            volumeASeekBar.setProgress(Integer.valueOf(anyinliang));
        } catch (Exception e) {
        }
        // Index 0 goes to the week box and index 1 to the solar box, the same order in which
        // onCheckedChanged writes these arrays.
        Boolean[] suopingFlags = CustomApplication.instance.getSuopingFlags();
        weekSCheck.setChecked(suopingFlags[0]);
        solarSCheck.setChecked(suopingFlags[1]);
        Boolean[] dianyuanFlags = CustomApplication.instance.getDianyuanFlags();
        weekACheck.setChecked(dianyuanFlags[0]);
        solarACheck.setChecked(dianyuanFlags[1]);
        Boolean[] yaoyaoFlags = CustomApplication.instance.getYaoyaoFlags();
        weekYCheck.setChecked(yaoyaoFlags[0]);
        solarYCheck.setChecked(yaoyaoFlags[1]);
        Boolean[] zhuoShows = CustomApplication.instance.getShowsFlags();
        weekWCheck.setChecked(zhuoShows[0]);
        solarWCheck.setChecked(zhuoShows[1]);
        Boolean[] zhuoPlays = CustomApplication.instance.getZhuoPlays();
        weekBCheck.setChecked(zhuoPlays[0]);
        solarBCheck.setChecked(zhuoPlays[1]);
        colorButton.setTextColor(CustomApplication.instance.getColorIndex());

        tapHintButton.setChecked(CustomApplication.instance.isZhuodianOn());
        shakeButton.setChecked(CustomApplication.instance.isYaoyaoOn());
        lockScreenShowButton.setChecked(CustomApplication.instance.isSuopingOn());
        powerKeyButton.setChecked(CustomApplication.instance.isDianyuanPlay());
        // repeatCount must be reloaded here as well as displayed, because the plus and minus
        // buttons step from this field rather than from the text.
        repeatCount = CustomApplication.instance.getDianyuanCount();
        countText.setText(String.valueOf(repeatCount));
        refreshCountDescriptions();

        lockScreenButton.setChecked(CustomApplication.instance.hasSuopingYao());
        autoBrightButton.setChecked(CustomApplication.instance.isYAutoVolume());
        // The maximum is set before the progress, so the stored sensitivity is kept within 0 to 9.
        senseSeekBar.setMax(9);
        senseSeekBar.setProgress(CustomApplication.instance.getYaoyaoSensitivity());
        // Limits the power-key tap interval to 0..35, shown as 0.5 to 4.0 seconds by the label below.
        tapIntervalSeekBar.setMax(35);
        tapIntervalSeekBar.setProgress(CustomApplication.instance.getDianyuanSen());
        // The label is built here directly because the progress listener is muted while the flag
        // is raised, so it would not update the text.
        tapIntervalText.setText(speedPrefix + "("
                + (CustomApplication.instance.getDianyuanSen() / 10f + 0.5f) + secondUnit + ")");

        ((TextView) findViewById(R.id.yaobjtext)).setText(displayName(CustomApplication.instance.readYaobjText()));
        ((TextView) findViewById(R.id.yaoqztext)).setText(displayName(CustomApplication.instance.readYaoqz()));
        ((TextView) findViewById(R.id.yaohztext)).setText(displayName(CustomApplication.instance.readYaohz()));
        // Runs only after the three file-name TextViews above are filled, since the descriptions
        // are built from their current text.
        updateButtonDescriptions();

        // Lowered only after every control holds its stored value. From here on, each change by
        // the user is written through.
        suppressEvents = false;

        // The superclass onStart runs last, after the controls are filled and the flag is lowered.
        super.onStart();
    }


}
