/*
 * Edits one alarm entry and saves it as a small text file. onCreate reads the alarm's string
 * extras from the launching Intent: the encoded name, date, volume, music path, description and
 * the extras passed on to GaojiSetActivity. It uses them to fill the pickers, checkboxes and
 * buttons. Every later change calls refreshTimeText, which shows the next firing time in
 * attimetext. The OK button packs the settings into an Intent. saveAlarm then writes ten lines to
 * a file named by the encoded string, removes files with the same date key and time of day, and
 * asks the application to reload alarms. The shared fields monthValue, dayValue, yearValue,
 * chongfuciNum, jiange and musicPath carry state between the dialogs, the pickers and the save
 * path.
 */
package com.zenvovex.yybs.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.ai.LuyinButton;
import com.zenvovex.yybs.ai.OnTTSListener;
import com.zenvovex.yybs.ai.RecordListener;
import com.zenvovex.yybs.ai.SpeechHelper;
import com.zenvovex.yybs.ai.TextEditDialog;
import com.zenvovex.yybs.dialog.WaitDialog;
import com.zenvovex.yybs.tool.ConfirmDialog2;
import com.zenvovex.yybs.tool.DateRules;
import com.zenvovex.yybs.tool.FeedbackTouchListener;
import com.zenvovex.yybs.tool.InputDialog2;
import com.zenvovex.yybs.tool.MusicSelectCUSActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.unit.OnFinishListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Handles all clicks and picker changes itself. The three checkboxes yicitext, yueyicitext and
 * nianyicitext choose the repeat mode. When none of them is checked, the seven week boxes decide
 * the days.
 */
public class AddTimeActivity extends OnTTSListener implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    /**
     * wuNumber holds 0 or 1 and adds 12 to hourNumber's 1..12 value when it is 1. fenNumber and
     * secondNumber range over 0..59.
     */
    private NumberPicker wuNumber, hourNumber, fenNumber, secondNumber;
    private TextView attimetext, beizhutext;
    private Button numsetbutton, jiangesetbutton, datesetbutton, xunhuansetbutton;
    private CheckBox week1text, week2text, week3text, week4text, week5text, week6text, week7text, yicitext, yueyicitext, nianyicitext,
            duliylbutton, music1, music2;
    private ScrollView scrollview;
    private SeekBar voibutton;
    private PlaybackThread playbackThread;
    /**
     * While true, every progress change on voibutton checks duliylbutton. onClick clears it for a
     * moment when it resets the slider itself.
     */
    private boolean sliderChecksOwnVolume = true;
    /**
     * Set before a PlaybackThread starts and cleared at the end of its run. A second preview is
     * started only when no thread exists or this is false.
     */
    private boolean isPlaying = false;
    /**
     * Shown while a PlaybackThread plays. Cancelling it stops playback, and stopHandler cancels it
     * when the thread finishes.
     */
    private WaitDialog progressDialog;
    /**
     * Built in onCreate on the main thread, so the preview thread can post to it and have the
     * dialog closed on the UI thread.
     */
    private Handler stopHandler;
    private ToggleButton zhendongbutton;
    
	@Override
    public void onClick(View source) {
        int id = source.getId();
        switch (id) {
            case R.id.cancelbutton:
                finish();
                break;
            case R.id.okbutton:
                Intent intent = new Intent();
                String name = "";
                // Builds a seven-character day mask with '1' for each checked week box, week1
                // first. For example, week1 and week3 checked give "1010000".
                String tz1 = week1text.isChecked() ? "1" : "0";
                String tz2 = week2text.isChecked() ? "1" : "0";
                String tz3 = week3text.isChecked() ? "1" : "0";
                String tz4 = week4text.isChecked() ? "1" : "0";
                String tz5 = week5text.isChecked() ? "1" : "0";
                String tz6 = week6text.isChecked() ? "1" : "0";
                String tz7 = week7text.isChecked() ? "1" : "0";
                name = name + tz1 + tz2 + tz3 + tz4 + tz5 + tz6 + tz7;
                // A repeat mode replaces the mask. yicitext gives "1111111". yueyicitext gives
                // dayValue plus "H", for example "F3H". nianyicitext gives month, "Y", the day
                // without F, then "H", for example monthValue "N8" and dayValue "15" give
                // "N8Y15H".
                if (yicitext.isChecked()) {
                    name = "1111111";
                } else if (yueyicitext.isChecked()) {
                    name = dayValue + "H";
                } else if (nianyicitext.isChecked()) {
                    name = monthValue + "Y" + dayValue.replace("F", "") + "H";
                }
                // Turns the 1..12 picker plus wuNumber into 0..23. With wuNumber 0: hour 7 stays 7
                // and hour 12 becomes 0. With wuNumber 1: hour 7 becomes 19 and hour 12 becomes
                // 24, then 12.
                int hour = hourNumber.getValue();
                if (wuNumber.getValue() == 1) {
                    hour += 12;
                }
                if (hour == 12) {
                    hour = 0;
                }
                if (hour == 24)
                    hour = 12;
                // The name has six dash-separated parts: key, hour, minute, the jiange button
                // text, chongfuciNum and the xunhuan button text, for example
                // "1010000-19-30-5-2-3". onCreate and deleteMatchingFiles split it on "-" and
                // expect this layout. chongfuciNum is stored as is, which is one more than
                // numsetbutton shows.
                name = name + "-" + hour + "-" + fenNumber.getValue() + "-" + jiangesetbutton.getText() + "-" + String.valueOf(chongfuciNum)
                        + "-" + xunhuansetbutton.getText();
                // The first character is the vibration flag and the rest is the note. onCreate
                // splits them apart again.
                String des = (zhendongbutton.isChecked() ? "1" : "0") + beizhutext.getText();
                intent.putExtra("path", filePath);
                intent.putExtra("name", name);
                intent.putExtra("des", des);
                // A music extra is added only when music2 is selected. Otherwise saveAlarm sees
                // null and writes an empty line.
                if (musicPath != null && music2.isChecked()) {
                    intent.putExtra("music", musicPath);
                }
                // An empty string marks "no own volume". onCreate leaves duliylbutton unchecked
                // and the slider at 0 when it reads an empty value.
                if (duliylbutton.isChecked())
                    intent.putExtra("vol", String.valueOf(voibutton.getProgress()));
                else
                    intent.putExtra("vol", "");
                // The date extra is "0" for yicitext, dayValue for the monthly mode, "month-day"
                // with F removed for the yearly mode (plus the year extra), and empty for week
                // masks. onCreate decodes it the same way: "0", then anything containing "-", then
                // the rest.
                if (yicitext.isChecked())
                    intent.putExtra("date", "0");
                else if (yueyicitext.isChecked())
                    intent.putExtra("date", dayValue);
                else if (nianyicitext.isChecked()) {
                	intent.putExtra("year", yearValue);
                    intent.putExtra("date", monthValue + "-" + dayValue.replace("F", ""));
                }    	
                else
                    intent.putExtra("date", "");
                intent.putExtra("miao", String.valueOf(secondNumber.getValue()));
                // saveAlarm reads every value back from this same Intent, so all extras must be in
                // place before this call.
                saveAlarm(intent);
                Toast.makeText(getApplicationContext(), attimetext.getText(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.shitingbutton:
                // The preview uses the slider value only when duliylbutton is checked. Otherwise
                // it uses the volume returned by CustomApplication.instance.getVolume().
                int currentVolume = CustomApplication.instance.getVolume();
                int vol = voibutton.getProgress();
                if (!duliylbutton.isChecked()) {
                    vol = currentVolume;
                }
                // With music1 the application's playAlarm plays the preview. Otherwise a
                // PlaybackThread plays musicPath at vol, and a WaitDialog stays up until the
                // thread posts to stopHandler or the user cancels it.
                if (music1.isChecked()) {
                    CustomApplication.instance.playAlarm(this, 0, true, true, true, true, true, false,
                            getResources().getString(R.string.dianjibaoshi), 1, vol, null, null, null, null, true);
                } else {
                    if (playbackThread == null || !isPlaying) {
                        isPlaying = true;
                        playbackThread = new PlaybackThread(musicPath, vol);
                        playbackThread.start();
                        progressDialog = new WaitDialog (this) {
                            @Override
                            protected void onCancelled() {
                                if (playbackThread != null) {
                                    playbackThread.stopPlayback();
                                }
                            }
                        };
                        progressDialog.show();
                    }
                }
                break;
            case R.id.jiangesetbutton:
                // The input dialog is built only inside the OnFinishListener passed to
                // AdManager.requestUnlock.
                AdManager.requestUnlock(this, new OnFinishListener(){
                    @Override
                    public void onFinish() {
                        InputDialog2 inputDialog = new InputDialog2 (AddTimeActivity.this, getResources().getString(R.string.jiange),
                                jiangesetbutton.getText().toString()) {
                            @Override
                            protected void onConfirm() {
                                try {
                                    String s = this.getInputText().trim();
                                    // Integer.valueOf throws on text that is not a number before
                                    // anything is assigned. The empty catch then leaves jiange and
                                    // the button text unchanged.
                                    jiange = Integer.valueOf(s);
                                    jiangesetbutton.setText(String.valueOf(jiange));
                                    refreshTimeText();
                                    updateButtonDescriptions();
                                } catch (Exception e) {
                                }
                            }
                            
							@Override
							protected void onCancel() {
								
							}
                        };
                        inputDialog.show();
                    }
                });
                break;
            case R.id.numsetbutton:
                AdManager.requestUnlock(this, new OnFinishListener(){
                    @Override
                    public void onFinish() {
                        InputDialog2 inputDialog = new InputDialog2 (AddTimeActivity.this, getResources().getString(R.string.chongfu),
                                numsetbutton.getText().toString()) {
                            @Override
                            protected void onConfirm() {
                                try {
                                    String s = this.getInputText().trim();
                                    // The typed count is stored plus one and clamped to at least
                                    // 1, while the button shows the stored value minus one. Typing
                                    // 2 stores 3 and shows 2. Typing -5 stores 1 and shows 0.
                                    chongfuciNum = Integer.valueOf(s);
                                    chongfuciNum++;
                                    if (chongfuciNum < 1)
                                        chongfuciNum = 1;
                                    numsetbutton.setText(String.valueOf(chongfuciNum - 1));
                                    refreshTimeText();
                                    updateButtonDescriptions();
                                } catch (Exception e) {
                                }
                            }
                            
							@Override
							protected void onCancel() {
								
							}
                        };
                        inputDialog.show();
                    }
                });
                break;
            case R.id.xunhuansetbutton:
                InputDialog2 inputDialog2 = new InputDialog2 (this, getResources().getString(R.string.shichang1),
                        xunhuansetbutton.getText().toString()) {
                    @Override
                    protected void onConfirm() {
                        try {
                            String s = this.getInputText().trim();
                            // The value is clamped to at least 1 before it reaches the button, for
                            // example 0 becomes 1. onClick reads the button text, so the clamped
                            // value is what gets saved.
                            xunhuanNum = Integer.valueOf(s);
                            if (xunhuanNum < 1)
                                xunhuanNum = 1;
                            xunhuansetbutton.setText(String.valueOf(xunhuanNum));
                            refreshTimeText();
                            updateButtonDescriptions();
                        } catch (Exception e) {
                        }
                    }
                    
					@Override
					protected void onCancel() {
						
					}
                };
                inputDialog2.show();
                break;
            case R.id.gaojiview:
                // Passes the current advanced values to GaojiSetActivity. The edited values come
                // back through onActivityResult under gaojisetcode.
                AdManager.requestUnlock(this, new OnFinishListener(){
                    @Override
                    public void onFinish() {
                        Intent intent1 = new Intent();
                        intent1.setClass(AddTimeActivity.this, GaojiSetActivity.class);
                        intent1.putExtra("gonggong", isPublic);
                        intent1.putExtra("beijing", backgroundText);
                        intent1.putExtra("qianzou", qianzouText);
                        intent1.putExtra("houzou", houzouText);
                        startActivityForResult(intent1, gaojisetcode);
                    }
                });               
                break;
            case R.id.beizhulayout:
                TextEditDialog editDialog = new TextEditDialog(this, getResources().getString(R.string.beizhu), beizhutext.getText().toString()) {
					@Override
					protected void onConfirm() {
						// Line breaks are removed because saveAlarm writes the description as a
						// single line. A newline inside it would shift the music, vol, date and
						// later lines of the file.
						beizhutext.setText(getInputText().trim().replaceAll("\n", "").replaceAll("\r", ""));
						// Speech for the note goes to a file whose name buildFileName builds from
						// a resource prefix plus the current date and time settings.
						SpeechHelper.synthesizeToFile(AddTimeActivity.this, beizhutext.getText().toString(), buildFileName(getResources().getString(R.string.zhuanyuyinhead)));
						// The content description is rebuilt so the accessibility label follows
						// the new note text.
						AddTimeActivity.this.findViewById(R.id.beizhulayout).setContentDescription(getResources().getString(R.string.des_beizhu) + beizhutext.getText());
					}
					
					@Override
					protected void onCancel() {
						
					}
                };
                editDialog.show();
                break;
            case R.id.datesetbutton:
                AdManager.requestUnlock(this, new OnFinishListener(){
                    @Override
                    public void onFinish() {
                        // The yearly mode uses BirthdayPickerDialog with month, day and year, and
                        // the monthly mode uses DayPickerDialog. With neither checked, a click
                        // does nothing after the unlock.
                        if (nianyicitext.isChecked()) {
                            BirthdayPickerDialog dialog = new BirthdayPickerDialog(AddTimeActivity.this, monthValue, dayValue, yearValue) {
    							
    							@Override
    							protected void onPositiveClick() {
									monthValue = this.getMonth();
									dayValue = this.getDay();
									// originalYear is set too, because resetWeekCheckHelper copies
									// originalYear back into yearValue whenever the yearly mode is
									// checked.
									yearValue = originalYear = this.getBirthYear();
									datesetbutton.setText(monthValue.replace("N", getResources().getString(R.string.nongli)) + "-"
											+ dayValue.replace("N", getResources().getString(R.string.nongli)));		
									refreshTimeText();
									updateDateDescription();
								}
    							
    							@Override
    							protected void onNegativeClick() {
    								
    							}
                            };
                            dialog.show();
                        } else if (yueyicitext.isChecked()) {
                        	DayPickerDialog dialog = new DayPickerDialog(AddTimeActivity.this, dayValue) {
        						
        						@Override
        						protected void onPositiveClick() {
        							dayValue = this.getDayValue();
        							// Keeps the "N" marker consistent between the two values.
        							// monthValue "N8" with a new day "12" becomes "8".
        							// refreshTimeText tests both values for "N".
        							if (!dayValue.contains("N")) {
        								monthValue = monthValue.replace("N", "");
        							}
        							// A day with F is shown with the daolabel text and a tian2
        							// suffix. Any other day gets a rilabel suffix. In both cases N
        							// is shown as the nongli text.
        							if (dayValue.contains("F")) {
        								datesetbutton.setText(
        										dayValue.replace("F", getResources().getString(R.string.daolabel)).replace("N", getResources().getString(R.string.nongli))
        												+ getResources().getString(R.string.tian2));
        							} else {
        								datesetbutton.setText(dayValue.replace("N", getResources().getString(R.string.nongli))
        										+ getResources().getString(R.string.rilabel));
        							}
        							refreshTimeText();
        							updateDateDescription();
        						}
        						
        						@Override
        						protected void onNegativeClick() {
        							
        						}
        					};
        					dialog.show();
                        }
                    }
                });
                break;
            case R.id.yicitext:
                // Checking yicitext turns off the other two modes and hides the date button.
                // resetWeekCheckHelper then clears all week boxes while a mode is checked. If the
                // user unchecks yicitext so that no mode is left, it checks all seven boxes.
                if (yicitext.isChecked()) {
                    yueyicitext.setChecked(false);
                    nianyicitext.setChecked(false);
                    datesetbutton.setVisibility(View.INVISIBLE);
                    refreshTimeText();
                }
                resetWeekCheckHelper();
                refreshTimeText();
                updateDateDescription();
                break;
            case R.id.yueyicitext:
                if (yueyicitext.isChecked()) {
                    yicitext.setChecked(false);
                    nianyicitext.setChecked(false);
                    // Moves an "N" from the month onto the day, then moves any F to the front.
                    // monthValue "N8" with dayValue "F3" gives "NF3" and then "FN3", which is
                    // shown as the daolabel text, the nongli text, 3 and tian2.
                    if (monthValue.contains("N") && !dayValue.contains("N")) {
                        dayValue = "N" + dayValue;
                    }
                    if (dayValue.contains("F")) {
                        dayValue = dayValue.replace("F", "");
                        dayValue = "F" + dayValue;
                        datesetbutton.setText(dayValue.replace("F", getResources().getString(R.string.daolabel))
                                .replace("N", getResources().getString(R.string.nongli)) + getResources().getString(R.string.tian2));
                    } else {
                        datesetbutton.setText(dayValue.replace("N", getResources().getString(R.string.nongli))
                                + getResources().getString(R.string.rilabel));
                    }
                }
                resetWeekCheckHelper();
                refreshTimeText();
                updateDateDescription();
                break;
            case R.id.nianyicitext:
                if (nianyicitext.isChecked()) {
                    yueyicitext.setChecked(false);
                    yicitext.setChecked(false);
                    // Moves an "N" from the day onto the month and strips N from the day. dayValue
                    // "N12" with monthValue "8" gives monthValue "N8" and dayValue "12". Any F
                    // stays in dayValue, but the button text, the name and the date extra drop it.
                    if (dayValue.contains("N") && !monthValue.contains("N")) {
                        monthValue = "N" + monthValue;
                    }
                    dayValue = dayValue.replace("N", "");
                    datesetbutton.setText(monthValue.replace("N", getResources().getString(R.string.nongli)) + "-"
                            + dayValue.replace("F", "").replace("N", getResources().getString(R.string.nongli)));
                }
                resetWeekCheckHelper();
                refreshTimeText();
                updateDateDescription();
                break;
            case R.id.week1text:
            case R.id.week2text:
            case R.id.week3text:
            case R.id.week4text:
            case R.id.week5text:
            case R.id.week6text:
            case R.id.week7text:
                // A week click clears all three modes and yearValue. If no week box is left
                // checked, it falls back to yicitext, so a mode or at least one day is always
                // selected.
                resetRepeatOptions();
                refreshTimeText();
                updateDateDescription();
                break;
            case R.id.music1:
            case R.id.music2:
                // music1 and music2 act as a radio pair. Checking one unchecks the other, and
                // clicking the one already checked (which toggles it off) checks it again. A click
                // on music2 always opens MusicSelectCUSActivity with the current path.
                if (source.getId() == R.id.music1 && music1.isChecked()) {
                    music2.setChecked(false);
                } else if (source.getId() == R.id.music2 && music2.isChecked()) {
                    music1.setChecked(false);
                } else if (source.getId() == R.id.music1) {
                    music1.setChecked(true);
                } else if (source.getId() == R.id.music2) {
                    music2.setChecked(true);
                }
                if (source.getId() == R.id.music2) {
                    Intent intentSelect = new Intent(this, MusicSelectCUSActivity.class);
                    intentSelect.putExtra("file", musicPath);
                    startActivityForResult(intentSelect, musicselect);
                }
                break;
            case R.id.duliylbutton:
                if (!duliylbutton.isChecked()) {
                    // sliderChecksOwnVolume is cleared around the programmatic reset. Otherwise the progress
                    // listener would re-check the box that was just unchecked.
                    sliderChecksOwnVolume = false;
                    voibutton.setProgress(0);
                    sliderChecksOwnVolume = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_time_layout);
        // Locks the screen to portrait and, from KitKat on, makes the status and navigation bars
        // translucent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        TextView okText = (TextView) findViewById(R.id.okbutton);
        okText.setOnClickListener(this);
        TextView cancelText = (TextView) findViewById(R.id.cancelbutton);
        cancelText.setOnClickListener(this);
        week1text = (CheckBox) findViewById(R.id.week1text);
        week1text.setOnClickListener(this);
        week2text = (CheckBox) findViewById(R.id.week2text);
        week2text.setOnClickListener(this);
        week3text = (CheckBox) findViewById(R.id.week3text);
        week3text.setOnClickListener(this);
        week4text = (CheckBox) findViewById(R.id.week4text);
        week4text.setOnClickListener(this);
        week5text = (CheckBox) findViewById(R.id.week5text);
        week5text.setOnClickListener(this);
        week6text = (CheckBox) findViewById(R.id.week6text);
        week6text.setOnClickListener(this);
        week7text = (CheckBox) findViewById(R.id.week7text);
        week7text.setOnClickListener(this);
        music1 = (CheckBox) findViewById(R.id.music1);
        music1.setOnClickListener(this);
        music2 = (CheckBox) findViewById(R.id.music2);
        music2.setOnClickListener(this);
        numsetbutton = (Button) findViewById(R.id.numsetbutton);
        jiangesetbutton = (Button) findViewById(R.id.jiangesetbutton);
        numsetbutton.setOnClickListener(this);
        jiangesetbutton.setOnClickListener(this);
        xunhuansetbutton = (Button) findViewById(R.id.xunhuansetbutton);
        xunhuansetbutton.setOnClickListener(this);
        View gaojiview = findViewById(R.id.gaojiview);
        gaojiview.setOnClickListener(this);
        gaojiview.setOnTouchListener(new TouchFeedbackListener(gaojiview));
        beizhutext = (TextView) findViewById(R.id.beizhutext);
        zhendongbutton = (ToggleButton) findViewById(R.id.zhendongbutton);
        attimetext = (TextView) findViewById(R.id.attimetext);
        findViewById(R.id.beizhulayout).setOnTouchListener(new FeedbackTouchListener());
        findViewById(R.id.beizhulayout).setOnClickListener(this);
        wuNumber = (NumberPicker) findViewById(R.id.wutext);
        wuNumber.setMaxValue(1);
        wuNumber.setMinValue(0);
        // Index 0 and 1 show the shangwu and xiawu strings. onValueChange flips this picker when
        // the hour crosses 11 and 12.
        wuNumber.setDisplayedValues(new String[] {
                getResources().getString(R.string.shangwu), getResources().getString(R.string.xiawu)
        });
        wuNumber.setOnValueChangedListener(this);
        hourNumber = (NumberPicker) findViewById(R.id.hourtext);
        hourNumber.setMaxValue(12);
        hourNumber.setMinValue(1);
        hourNumber.setOnValueChangedListener(this);
        // These pickers are disabled and hold a single entry, so they only display a fixed label
        // next to the real pickers.
        NumberPicker shiNumber = (NumberPicker) findViewById(R.id.shiext);
        shiNumber.setMaxValue(0);
        shiNumber.setMinValue(0);
        shiNumber.setEnabled(false);
        shiNumber.setDisplayedValues(new String[] {
            getResources().getString(R.string.shi)
        });
        NumberPicker fenLabelNumber = (NumberPicker) findViewById(R.id.fentext);
        fenLabelNumber.setMaxValue(0);
        fenLabelNumber.setMinValue(0);
        fenLabelNumber.setEnabled(false);
        fenLabelNumber.setDisplayedValues(new String[] {
            getResources().getString(R.string.fen)
        });
        NumberPicker miaoLabelNumber = (NumberPicker) findViewById(R.id.miaotext);
        miaoLabelNumber.setMaxValue(0);
        miaoLabelNumber.setMinValue(0);
        miaoLabelNumber.setEnabled(false);
        miaoLabelNumber.setDisplayedValues(new String[] {
            getResources().getString(R.string.miao)
        });
        NumberPicker otherNumber = (NumberPicker) findViewById(R.id.othertext);
        otherNumber.setMaxValue(0);
        otherNumber.setMinValue(1);
        otherNumber.setEnabled(false);
        otherNumber.setDisplayedValues(new String[] {
            " "
        });
        duliylbutton = (CheckBox) findViewById(R.id.duliylbutton);
        duliylbutton.setOnClickListener(this);
        yicitext = (CheckBox) findViewById(R.id.yicitext);
        yicitext.setOnClickListener(this);
        yueyicitext = (CheckBox) findViewById(R.id.yueyicitext);
        yueyicitext.setOnClickListener(this);
        nianyicitext = (CheckBox) findViewById(R.id.nianyicitext);
        nianyicitext.setOnClickListener(this);
        voibutton = (SeekBar) findViewById(R.id.voibutton);
        AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The slider's range equals the STREAM_MUSIC maximum, so its progress can be passed
        // straight to setStreamVolume during preview.
        voibutton.setMax(maxVolume);
        datesetbutton = (Button) findViewById(R.id.datesetbutton);
        datesetbutton.setOnClickListener(this);
        fenNumber = (NumberPicker) findViewById(R.id.minutetext);
        fenNumber.setMaxValue(59);
        fenNumber.setMinValue(0);
        fenNumber.setOnValueChangedListener(this);
        secondNumber = (NumberPicker) findViewById(R.id.secondtext);
        secondNumber.setMaxValue(59);
        secondNumber.setMinValue(0);
        secondNumber.setOnValueChangedListener(this);
        secondNumber.setEnabled(true);
        Intent intent = getIntent();
        // A missing or non-numeric "miao" extra falls back to 0 seconds.
        String intent_miao = intent.getStringExtra("miao");
        if (intent_miao == null)
            intent_miao = "0";
        int miao = 0;
        try {
            miao = Integer.valueOf(intent_miao);
        } catch (Exception e) {
            miao = 0;
        }
        secondNumber.setValue(miao);
        // Defaults to "" so that saveAlarm's isEmpty check and refreshTimeText's contains check
        // never meet null.
        filePath = intent.getStringExtra("path");
        if (filePath == null)
            filePath = "";
        musicPath = intent.getStringExtra("music");
        if (musicPath == null)
            musicPath = "";
        // music1 is selected when no music path was given, and music2 otherwise.
        music1.setChecked(musicPath.isEmpty());
        music2.setChecked(!musicPath.isEmpty());
        backgroundText = intent.getStringExtra("beijing");
        if (backgroundText == null)
            backgroundText = "";
        qianzouText = intent.getStringExtra("qianzou");
        if (qianzouText == null)
            qianzouText = "";
        houzouText = intent.getStringExtra("houzou");
        if (houzouText == null)
            houzouText = "";
        String gonggong = intent.getStringExtra("gonggong");
        // "1" means not public. saveAlarm writes "0" for isPublic true and "1" for false, so the
        // value survives a save and a reload.
        if (gonggong != null && gonggong.equals("1")) {
            isPublic = false;
        } else {
            isPublic = true;
        }
        String volStr = intent.getStringExtra("vol");
        if (volStr == null)
            volStr = "";
        // The progress listener is attached only after this, so setting the saved volume here does
        // not trigger the automatic check of duliylbutton.
        duliylbutton.setChecked(!volStr.isEmpty());
        if (volStr != null && !volStr.isEmpty())
            voibutton.setProgress(Integer.valueOf(volStr));
        else
            voibutton.setProgress(0);
        voibutton.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider turns on duliylbutton. Programmatic resets avoid this by
                // clearing sliderChecksOwnVolume first.
                if (sliderChecksOwnVolume == true) {
                    if (!duliylbutton.isChecked()) {
                        duliylbutton.setChecked(true);
                    }
                }
            }
        });
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Defaults to today's month and day. Calendar.MONTH counts from 0, so one is added.
        monthValue = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        dayValue = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String date = intent.getStringExtra("date");
        yearValue = originalYear = intent.getStringExtra("year");
        boolean dateNext = false;
        // Decodes the date extra. "0" selects yicitext and sets dateNext so the week mask is
        // skipped later. A value with "-" selects the yearly mode, for example "N8-15" gives
        // monthValue "N8" and dayValue "15". Any other value is a monthly day such as "F3".
        if (date != null && !date.isEmpty()) {
            if (date.equals("0")) {
                yicitext.setChecked(true);
                dateNext = true;
            }
            else if (date.contains("-")) {
                String[] monthDay = date.split("-");
                monthValue = monthDay[0];
                dayValue = monthDay[1];
                datesetbutton.setVisibility(View.INVISIBLE);
                nianyicitext.setChecked(true);
                datesetbutton.setVisibility(View.VISIBLE);
                datesetbutton.setText(date.replace("N", getResources().getString(R.string.nongli)));
            } else {
                dayValue = date;
                datesetbutton.setVisibility(View.INVISIBLE);
                yueyicitext.setChecked(true);
                datesetbutton.setVisibility(View.VISIBLE);
                if (date.contains("F")) {
                    date = date.replace("F", getResources().getString(R.string.daolabel)).replace("N", getResources().getString(R.string.nongli))
                            + getResources().getString(R.string.tian2);
                    datesetbutton.setText(date);
                } else {
                    date = date.replace("N", getResources().getString(R.string.nongli)) + getResources().getString(R.string.rilabel);
                    datesetbutton.setText(date);
                }
            }
        }
        // resetWeekCheckHelper checks all week boxes when no mode is set and clears them
        // otherwise. The name's mask, read below, then replaces them for week alarms.
        updateDateDescription();
        resetWeekCheckHelper();
        fileName = intent.getStringExtra("name");
        String des = intent.getStringExtra("des");
        if (des == null)
            des = "";
        // The first character of the description is the vibration flag
        String setVib = "1";
        if (des.trim().length() >= 1) {
            setVib = des.substring(0, 1);
            des = des.substring(1);
        }
        // When there is no name, the pickers start one minute after the current time.
        GregorianCalendar calendar2 = new GregorianCalendar();
        calendar2.setTime(new Date());
        calendar2.add(GregorianCalendar.MINUTE, 1);
        int settingH = calendar2.get(GregorianCalendar.HOUR_OF_DAY);
        int settingF = calendar2.get(GregorianCalendar.MINUTE);
        String jiangeText="5",chongfuciText="1",xunhuanText="3";
        if (fileName != null) {
            String[] parts = fileName.split("-");
            // Monthly and yearly keys contain "H", and a yicitext alarm sets dateNext, so only
            // plain week masks are copied into the seven boxes.
            if (!parts[0].contains("H") && !dateNext) {
                week1text.setChecked(parts[0].substring(0, 1).equals("1"));
                week2text.setChecked(parts[0].substring(1, 2).equals("1"));
                week3text.setChecked(parts[0].substring(2, 3).equals("1"));
                week4text.setChecked(parts[0].substring(3, 4).equals("1"));
                week5text.setChecked(parts[0].substring(4, 5).equals("1"));
                week6text.setChecked(parts[0].substring(5, 6).equals("1"));
                week7text.setChecked(parts[0].substring(6, 7).equals("1"));
            }
            // Parts 1 and 2 hold the hour in 0..23 and the minute. Only a six-part name carries
            // the three count texts. Otherwise the defaults "5", "1" and "3" stay.
            settingH = Integer.valueOf(parts[1]);
            settingF = Integer.valueOf(parts[2]);
            beizhutext.setText(des);
            zhendongbutton.setChecked(setVib.equals("1"));
            if (parts.length == 6) {
                
                jiangeText = parts[3];
                chongfuciText = parts[4];
                xunhuanText = parts[5];
            } 
        }
        findViewById(R.id.beizhulayout).setContentDescription(getResources().getString(R.string.des_beizhu) + beizhutext.getText());
        jiange = Integer.valueOf(jiangeText);
        chongfuciNum = Integer.valueOf(chongfuciText);
        xunhuanNum = Integer.valueOf(xunhuanText);
        // The inverse of onClick's conversion. 19 gives wuNumber 1 and hour 7. 0 gives wuNumber 0
        // and hour 12. 12 gives wuNumber 1 and hour 12.
        if (settingH >= 12) {
            wuNumber.setValue(1);
        } else {
            wuNumber.setValue(0);
        }
        settingH = settingH % 12;
        if (settingH == 0)
            settingH = 12;
        hourNumber.setValue(settingH);
        fenNumber.setValue(settingF);
        // numsetbutton shows one less than the stored chongfuciNum. The default "1" shows as 0.
        numsetbutton.setText(String.valueOf(chongfuciNum - 1));
        jiangesetbutton.setText(jiangeText);
        xunhuansetbutton.setText(xunhuanText);
        refreshTimeText();
        scrollview = (ScrollView)findViewById(R.id.scrollview);  
        // The message goes into the main thread's queue, so the scroll to the bottom runs after
        // onCreate has returned.
        Handler scrollHandler = new Handler(new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
              int key = msg.arg1;
              switch (key)
              {
              case 5: 
            	  scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                  break;
              }
              return false;
            }
          });
        Message msg = new Message();
        msg.arg1 = 5; 
        scrollHandler.sendMessage(msg);
        View shibutton = findViewById(R.id.shitingbutton);
        shibutton.setOnClickListener(this);
        shibutton.setOnTouchListener(new TouchFeedbackListener(shibutton));
        LuyinButton button = (LuyinButton)findViewById(R.id.luyin);
        button.setActivity(this);
        button.setOnTouchListener(new TouchFeedbackListener(button));
        // A finished recording is offered as the alarm sound. Only after confirmation does it
        // become musicPath, with music2 selected.
        button.setOnFinishedRecordListener(new RecordListener() {
            @Override
            public void onRecordFinished(final String path) {
                File file = new File(path);
                if (file.exists()) {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(AddTimeActivity.this, getResources().getString(R.string.shezhinaolingxunwen),getResources().getString(R.string.quedingluyin)) {
                        
                        @Override
                        protected void onConfirm() {
                            musicPath = path;
                            music1.setChecked(false);
                            music2.setChecked(true);
                        }

                        @Override
                        protected void onCancel() {
                            
                        }
                    };
                    confirmDialog.show();
                }
            }
            
			@Override
			public String getRecordName() {
                // Recording names share buildFileName's format with a different resource prefix.
                return buildFileName(getResources().getString(R.string.naozhongluyin));
			}
        });
        stopHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
            	// arg1 1 is posted by PlaybackThread when playback ends.
            	if (msg.arg1 == 1) { 
            		if (progressDialog != null) {
            			progressDialog.cancel();
            		}
            	}
            }
        };
        
        updateButtonDescriptions();
    }

    /**
     * Does not call super, so nothing is written into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    
    }

    /**
     * Rebuilds the accessibility labels from the current texts of numsetbutton, jiangesetbutton
     * and xunhuansetbutton. It is called after each of their dialogs confirms.
     */
    private void updateButtonDescriptions(){
        // 重复次数
        findViewById(R.id.numsetbutton).setContentDescription(getResources().getString(R.string.des_chongxiangcishu) 
                + "," + getResources().getString(R.string.des_dangqiancishu) + ((Button)findViewById(R.id.numsetbutton)).getText());
        // 重复间隔
        findViewById(R.id.jiangesetbutton).setContentDescription(getResources().getString(R.string.des_chongxiangjiange) 
                + "," + getResources().getString(R.string.des_dangqiancishu) + ((Button)findViewById(R.id.jiangesetbutton)).getText());
        // 保时长
        findViewById(R.id.xunhuansetbutton).setContentDescription(getResources().getString(R.string.des_baoshicishu) 
                + "," + getResources().getString(R.string.des_dangqiancishu) + ((Button)findViewById(R.id.xunhuansetbutton)).getText());
    }

    /**
     * Sets a label only in the monthly or yearly mode. In the other modes the date button keeps
     * its previous description.
     */
    private void updateDateDescription(){
        if(yueyicitext.isChecked()){
            datesetbutton.setContentDescription(getResources().getString(R.string.des_shezhiri)
            + datesetbutton.getText());
        }else if(nianyicitext.isChecked()){
            datesetbutton.setContentDescription(getResources().getString(R.string.des_shezhiyueri)
            + datesetbutton.getText());
        }
    }
    
    /**
     * Picks one of three displays. A path containing "close" with neither the monthly nor the
     * yearly mode shows the weikaiqi text. A monthly or yearly date with an "N" marker goes
     * through DateRules.lunarDates. Everything else goes through CustomApplication.computeAlarm
     * with the raw picker values.
     */
    private void refreshTimeText() {
        if (filePath.contains("close") && !nianyicitext.isChecked() && !yueyicitext.isChecked()) {            
            attimetext.setText(getResources().getString(R.string.weikaiqi));
            return;
        }
        if ((yueyicitext.isChecked() || nianyicitext.isChecked()) && (monthValue.contains("N") || dayValue.contains("N"))) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // Uses the same 1..12 to 0..23 conversion as onClick, because lunarDates takes an hour
            // of the day.
            int h = hourNumber.getValue();
            if (wuNumber.getValue() == 1) {
                h = h + 12;
            }
            if (h == 12)
                h = 0;
            if (h == 24)
                h = 12;
            int f = fenNumber.getValue();
            int s = secondNumber.getValue();
            boolean year = false;
            
            // Passes month -1 in the monthly mode, and the day with N and F removed. F is passed
            // separately as the last flag. For example, yearly "N8" and "15" give
            // lunarDates(currentYear, 8, 15, h, f, s, false, false).
            List<Date> nextDate = DateRules.lunarDates(calendar.get(GregorianCalendar.YEAR), yueyicitext.isChecked() ? -1 : Integer
                    .valueOf(monthValue.replace("N", "")), Integer.valueOf(dayValue.replace("N", "").replace("F", "")), h, f, s, year,
                    dayValue.contains("F"));
            // The first two returned strings are joined for the label.
            String[] next = CustomApplication.computeNextDates(nextDate, jiange, chongfuciNum);
            attimetext.setText(next[0] + next[1]);
            return;
        }
        
        String nextText = CustomApplication.computeAlarm(hourNumber.getValue(), fenNumber.getValue(),
                secondNumber.getValue(), wuNumber.getValue(), week1text.isChecked(), week2text.isChecked(), week3text.isChecked(),
                week4text.isChecked(), week5text.isChecked(), week6text.isChecked(), week7text.isChecked(), yicitext.isChecked(), yueyicitext.isChecked(),
                nianyicitext.isChecked(), chongfuciNum, jiange, monthValue, dayValue, 0);
        attimetext.setText(nextText);
    }

    /**
     * Writes the alarm file. The path is openDir() plus the name, or the old file's folder when an
     * existing week or yicitext alarm is edited. The old file is deleted first. The application's
     * entry is dropped if the name changed, and same-time files are cleared. The ten lines are:
     * des, music, vol, date, year, public flag, beijing, qianzou, houzou and miao, with no newline
     * after the last.
     */
    private void saveAlarm(Intent intent) {
        String oldFile = intent.getStringExtra("path");
        String name = intent.getStringExtra("name");
        String des = intent.getStringExtra("des");
        String music = intent.getStringExtra("music");
        String vol = intent.getStringExtra("vol");
        String date = intent.getStringExtra("date");
        String year = intent.getStringExtra("year");
        String miao  = intent.getStringExtra("miao");
        if (name != null) {
            String dir;
            dir = CustomApplication.openDir() + name;
            // Only an edit has a non-empty path. Monthly and yearly alarms always go to openDir(),
            // while the other modes stay in the folder the old file was in.
            if (!oldFile.isEmpty()) {
                File oldfile = new File(oldFile);
                if (!yueyicitext.isChecked() && !nianyicitext.isChecked()) {
                    dir = oldfile.getParentFile().getAbsolutePath() + "/" + name;
                }
                oldfile.delete();
            }
            if (!name.equals(fileName)) {
                CustomApplication.instance.removeEpisode(fileName);
            }
            // This runs before the new file is created, so the scan cannot delete the file about
            // to be written.
            deleteMatchingFiles(name);
            File file2 = new File(dir);
            file2.getParentFile().mkdirs();
            try {
                file2.createNewFile();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file2)));
                writer.write(des);
                writer.newLine();
                if (music == null)
                    music = "";
                writer.write(music);
                writer.newLine();
                if (vol == null)
                    vol = "";
                writer.write(vol);
                writer.newLine();
                if (date == null)
                    date = "";
                writer.write(date);
                writer.newLine();
                if (year == null)
                	year = "";
                writer.write(year);
                writer.newLine();
                // Written as "0" when public and "1" otherwise, matching onCreate's reading of the
                // gonggong extra.
                if (isPublic)
                    writer.write("0");
                else
                    writer.write("1");
                writer.newLine();
                if (backgroundText == null)
                    backgroundText = "";
                writer.write(backgroundText);
                writer.newLine();
                if (qianzouText == null)
                    qianzouText = "";
                writer.write(qianzouText);
                writer.newLine();
                if (houzouText == null)
                    houzouText = "";
                writer.write(houzouText);
                writer.newLine();
                writer.write(miao);
                writer.flush();
                writer.close();
            } catch (IOException e) {
            }
        }
        // Runs even when the name is null or writing failed, so the application always reloads
        // from disk after an OK click.
        CustomApplication application = (CustomApplication)getApplication();
        application.reloadAlarms(true);
    }

    /**
     * Builds a name of the form prefix-[month-day- or day-]hour-minute. The hour is the picker
     * value plus 12 when wuNumber is 1, with no wrap. For example, wuNumber 1 and hour 7 give 19,
     * and wuNumber 0 and hour 12 give 12.
     */
    private String buildFileName(String filename) {
        int hour = hourNumber.getValue();
        if (wuNumber.getValue() == 1)
            hour = hour + 12;
        String dateS = "";
        if (nianyicitext.isChecked())
            dateS = monthValue + "-" + dayValue + "-";
        else if (yueyicitext.isChecked())
            dateS = dayValue + "-";
        return filename + "-" + dateS + hour + "-" + fenNumber.getValue();
    }

    /**
     * monthValue and dayValue are strings that may carry an "N" marker, and dayValue may also
     * carry "F". yearValue stays null outside the yearly mode, while originalYear keeps the year
     * to restore.
     */
    private String yearValue = null, monthValue = "1", dayValue = "1", filePath = "", fileName = "",
            musicPath = null, backgroundText = null, qianzouText = null, houzouText = null, originalYear = null;
    private boolean isPublic = true;
    /**
     * chongfuciNum is kept one higher than numsetbutton shows.
     */
    private int chongfuciNum = 1, jiange = 5, xunhuanNum = 30;
    /**
     * These request codes tell the two activity results apart in onActivityResult.
     */
    private final static int gaojisetcode = 888;
    private final static int musicselect = 798;

    // Removes stored alarms that share the new alarm's date key and time of day
    private void deleteMatchingFiles(String newname) {
        // The match key is the date key followed by minutes since midnight. "1010000-19-30-5-2-3"
        // gives "1010000" followed by 1170.
        String[] parts = newname.split("-");
        int time = Integer.valueOf(parts[1]) * 60 + Integer.valueOf(parts[2]);
        String locationString = parts[0] + time + "";
        File openDir = new File(CustomApplication.openDir());
        File closeDir = new File(CustomApplication.closeDir());
        // Both the open and the close folder are scanned. listFiles returns null for a missing
        // folder, and that folder is skipped.
        File[][] arrayFiles = new File[][] {
                openDir.listFiles(), closeDir.listFiles()
        };
        for (File[] array : arrayFiles) {
            if (array != null) {
                for (File file : array) {
                    String[] patterns = file.getName().split("-");
                    // Only names with three or six dash parts are compared. Other files are left
                    // alone.
                    if (patterns.length != 3 && patterns.length != 6) {
                        continue;
                    }
                    int t1 = Integer.valueOf(patterns[1]) * 60 + Integer.valueOf(patterns[2]);
                    if ((patterns[0] + t1).equals(locationString)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Called from the week boxes. It leaves the weekly mode as the only choice, and falls back to
     * yicitext when the last day is unchecked.
     */
    private void resetRepeatOptions() {
        yearValue = null;
        yicitext.setChecked(false);
        yueyicitext.setChecked(false);
        nianyicitext.setChecked(false);
        datesetbutton.setVisibility(View.INVISIBLE);
        if (!week1text.isChecked() && !week2text.isChecked() && !week3text.isChecked() && !week4text.isChecked() && !week5text.isChecked()
                && !week6text.isChecked() && !week7text.isChecked()) {
            yicitext.setChecked(true);
        }
    }

    /**
     * Checks all week boxes when no mode is set and clears them when one is. It also shows the
     * date button only for the monthly and yearly modes, and restores yearValue from originalYear
     * only in the yearly mode.
     */
    private void resetWeekCheckHelper() {
        boolean isweekcheck = false;
        if (yicitext.isChecked() || yueyicitext.isChecked() || nianyicitext.isChecked()) {
            isweekcheck = false;
        } else {
            isweekcheck = true;
        }
        if (nianyicitext.isChecked())
            yearValue = originalYear;
        else
            yearValue = null;
        week1text.setChecked(isweekcheck);
        week2text.setChecked(isweekcheck);
        week3text.setChecked(isweekcheck);
        week4text.setChecked(isweekcheck);
        week5text.setChecked(isweekcheck);
        week6text.setChecked(isweekcheck);
        week7text.setChecked(isweekcheck);
        if (yueyicitext.isChecked() || nianyicitext.isChecked()) {
            datesetbutton.setVisibility(View.VISIBLE);
        } else {
            datesetbutton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onValueChange(NumberPicker source, int oldVal, int newVal) {
        if (source == hourNumber) { 
            if ((oldVal == 11) && (newVal == 12) || ((oldVal == 12) && (newVal == 11))) {
                if (wuNumber.getValue() == 0)
                    wuNumber.setValue(1);
                else
                    wuNumber.setValue(0);
            }
        }
        refreshTimeText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are used. A null path from music selection keeps the current
        // musicPath.
        if (resultCode == RESULT_OK) {
            if (requestCode == musicselect) {
                if (intent != null) {
                    String newpath = intent.getStringExtra("file");
                    if (newpath != null)
                        musicPath = newpath;
                }
            } else if (requestCode == gaojisetcode) {
                if (intent != null) {
                    // A missing gonggong flag defaults to public. Missing texts become null here,
                    // and saveAlarm writes them as empty lines.
                    isPublic = intent.getBooleanExtra("gonggong", true);
                    backgroundText = intent.getStringExtra("beijing");
                    qianzouText = intent.getStringExtra("qianzou");
                    houzouText = intent.getStringExtra("houzou");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Plays a preview sound at the given STREAM_MUSIC level.
     */
    private class PlaybackThread extends Thread {
        private String soundPath;
        private MediaPlayer mediaPlayer;
        private int volume;

        PlaybackThread(String filePath, int volume) {
            soundPath = filePath;
            this.volume = volume;
        }
        
        /**
         * Called from the main thread. Stopping the player ends run's polling loop, so the finally
         * block still restores the volume and closes the dialog.
         */
        public void stopPlayback() {
            if (mediaPlayer != null)
                try {
                    mediaPlayer.stop();
                } catch (Throwable e) {
                }
        }

        @Override
        public void run() {
            // The current STREAM_MUSIC level is read before the preview level is applied, so the
            // finally block can put it back.
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer = new MediaPlayer();
                // During preview, STREAM_MUSIC is set to the preview volume and restored after
                // playback, also when the sound cannot be played.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // A path containing "/" is played from the file system, falling back to a bundled
                // asset when the file is missing. Any other value is opened as an asset under
                // "yuyin/".
                if (soundPath.contains("/")) {
                    File file = new File(soundPath);
                    if (file.exists()) {
                        mediaPlayer.setDataSource(soundPath);
                    } else {
                        AssetFileDescriptor afd = getAssets().openFd("yuyin/youyang.mp3");
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                    }
                } else {
                    AssetFileDescriptor afd = getAssets().openFd("yuyin/" + soundPath);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Polls every 10 ms until playback ends or stopPlayback stops it. The thread stays
                // alive for the whole clip.
                while (mediaPlayer.isPlaying()) {
                    sleep(10);
                }
            } catch (Throwable e) {
            } finally {
                // Releases the player, restores the saved volume and posts arg1 1 so stopHandler
                // cancels the wait dialog. Errors caught above still reach this block.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = null;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                Message msg = new Message();
                msg.arg1 = 1;
                stopHandler.sendMessage(msg);
            }
            // Cleared only after cleanup, so a new preview cannot start while the old player is
            // still being released.
            isPlaying = false;
        }
    }

	@Override
	public void onAudioFileReady(String filePath) {
		musicPath = filePath;
		music1.setChecked(false);
		music2.setChecked(true);
	}
	
}
