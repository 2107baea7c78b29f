/*
 * Each test works a settings screen reached from the main screen through EditorUi and leaves it
 * with backview. It then calls restart() to build a fresh application that reads the stored
 * settings. The settings are checked both through the app's getters and through the extras of the
 * alarm screen intent that an alarm starts. alarmScreen() drains the queue of started activities,
 * so each check sees only the newest alarm. Reopening the screen afterwards checks that its
 * controls show the stored values.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.EditorUi.click;
import static com.zenvovex.yybs.EditorUi.main;
import static com.zenvovex.yybs.EditorUi.open;
import static com.zenvovex.yybs.EditorUi.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.play.OpenActivity;
import com.zenvovex.yybs.tool.ZipUtils;
import com.zenvovex.yybs.unit.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * J4, J5, J7, J8: each settings screen stores its changes, a restart of the app reads them back,
 * and the alarms use them.
 */
public class SettingsTest extends AppTest {

    @Before
    public void quietPlayer() {
        // 10 ms of sound keeps each alarm session short.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    /** The alarm screen the last alarm opened (its extras say what it speaks), or null. */
    static Intent alarmScreen() {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Other started activities, such as the settings screens, are skipped; the last
            // OpenActivity intent wins.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(OpenActivity.class.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Stops the alarm's voice and waits until its player thread waits for the next alarm. */
    static void silence(CustomApplication app) throws InterruptedException {
        app.stopPlayer();
        // player is a private Thread field of the application. The loop waits at most 100 rounds
        // of 50 ms until that thread parks in WAITING and no session is active.
        Thread player = ReflectionHelpers.getField(app, "player");
        for (int i = 0; i < 100 && (player.getState() != Thread.State.WAITING || app.isPlayerActive()); i++) {
            Thread.sleep(50);
        }
    }

    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void hourlySettingsAreStoredAndUsedByTheHourlyAlarm() {
        // One tap of zhengnumjia gives the count 3, as the customnum check below shows; item 1 of
        // the music list is youyang.mp3.
        Activity set = open(main(), R.id.nlzhengdianbutton);
        click(set, R.id.yanglitextz);
        click(set, R.id.zhengnumjia);
        click(set, R.id.zhengdianzdbutton);
        Activity music = open(set, R.id.zhengbeijingbutton);
        shadowOf((ListView) music.findViewById(R.id.musiclistview)).performItemClick(1);
        click(music, R.id.okbutton);
        click(set, R.id.backview);

        // restart() builds a new application object, so what follows only sees what the screens
        // stored.
        CustomApplication app = restart();
        app.playZhengdianAlarm(app, "9");
        Intent alarm = alarmScreen();
        // Each extra is a stored setting: the two toggles, the tapped count and the music picked
        // above.
        assertTrue(alarm.getBooleanExtra("xingqi", false));
        assertFalse(alarm.getBooleanExtra("yangli", true));
        assertTrue(alarm.getBooleanExtra("zhendong", false));
        assertEquals(3, alarm.getIntExtra("customnum", 0));
        assertEquals("youyang.mp3", alarm.getStringExtra("bjmusic"));
        app.stopPlayer();

        set = open(main(), R.id.nlzhengdianbutton);
        assertFalse(checked(set, R.id.yanglitextz));
        assertEquals("3", ((TextView) set.findViewById(R.id.zhengnumtext)).getText().toString());
        assertEquals("youyang.mp3", ((TextView) set.findViewById(R.id.zhengbjtext)).getText().toString());
        // Switching the hourly alarm off means the next hourly call opens no alarm screen.
        click(set, R.id.zhengdianbutton);
        click(set, R.id.backview);
        app = restart();
        app.playZhengdianAlarm(app, "9");
        assertNull(alarmScreen());
    }

    @Test
    public void shakeAndKeySettingsAreStoredAndUsedByTheShakeAlarm() throws InterruptedException {
        Activity set = open(main(), R.id.nlyaoyaobutton);
        assertFalse(checked(set, R.id.yaoyaobutton));
        click(set, R.id.yaoyaobutton);
        click(set, R.id.suopingbutton);
        click(set, R.id.xingqitexty);
        click(set, R.id.xingqitexta);
        click(set, R.id.zhengnumjia);
        ((SeekBar) set.findViewById(R.id.senseekbar)).setProgress(7);
        ((SeekBar) set.findViewById(R.id.dianyuansenseekbar)).setProgress(20);
        ((SeekBar) set.findViewById(R.id.voibuttony)).setProgress(4);
        // The label for dianyuansenseekbar reads 2.5 for a progress of 20.
        assertTrue(((TextView) set.findViewById(R.id.dianyuansentext)).getText().toString().contains("2.5"));
        click(set, R.id.backview);

        CustomApplication app = restart();
        assertTrue(app.hasSuopingYao());
        assertEquals(7, app.getYaoyaoSensitivity());
        // One tap of zhengnumjia here gives a dianyuan count of 3.
        assertEquals(3, app.getDianyuanCount());
        assertEquals(20, app.getDianyuanSen());
        app.playFallbackAlarm(app);
        // Two private fields deep: the player thread held by the app, then the rows it speaks for
        // this alarm.
        String[][] spoken = ReflectionHelpers.getField(ReflectionHelpers.getField(app, "player"), "voiceLines");
        assertEquals(2, spoken.length);
        assertTrue(spoken[1][0].startsWith("m"));
        // The fallback alarm is silenced before restarting, so its session cannot carry into the
        // shake alarm.
        silence(app);
        app = restart();
        app.playYaoyaoAlarm(app);
        Intent alarm = alarmScreen();
        assertEquals(1, alarm.getIntExtra("type", 0));
        assertFalse(alarm.getBooleanExtra("xingqi", true));
        assertTrue(alarm.getBooleanExtra("yangli", false));
        app.stopPlayer();

        set = open(main(), R.id.nlyaoyaobutton);
        assertTrue(checked(set, R.id.yaoyaobutton));
        assertTrue(checked(set, R.id.duliylbuttony));
        assertEquals(4, ((SeekBar) set.findViewById(R.id.voibuttony)).getProgress());
        assertEquals("3", ((TextView) set.findViewById(R.id.zhengnumtext)).getText().toString());
        click(set, R.id.duliylbuttony);
        // Unchecking duliylbuttony clears the stored shake volume, which reads back as an empty
        // string.
        assertEquals("", app.readYaoyinliang());
    }

    @Test
    public void silentModesAreStoredAndReadBack() {
        int[] radios = {R.id.quanjingyinradio, R.id.jintianradio, R.id.zidingyijingyinradio, R.id.bujingyinradio};
        // Modes run from 1 to 4 in radio order, and the stored value is mode % 4, so
        // bujingyinradio, mode 4, is stored as 0.
        for (int mode = 1; mode <= 4; mode++) {
            Activity set = open(main(), R.id.nljingyinbutton);
            click(set, radios[mode - 1]);
            // Only the third radio, the custom mode, has times to set: 22:45 here.
            if (mode == 3) {
                ((NumberPicker) set.findViewById(R.id.hourtext1)).setValue(22);
                ((NumberPicker) set.findViewById(R.id.minutetext2)).setValue(45);
            }
            click(set, R.id.backview);
            // Each mode is checked through a restart before the next one is chosen.
            CustomApplication app = restart();
            assertEquals(mode % 4, app.getJingyinMode());
            set = open(main(), R.id.nljingyinbutton);
            assertTrue(checked(set, radios[mode - 1]));
            if (mode == 3) {
                assertEquals(22, ((NumberPicker) set.findViewById(R.id.hourtext1)).getValue());
                assertEquals(45, ((NumberPicker) set.findViewById(R.id.minutetext2)).getValue());
            }
        }
    }

    @Test
    public void generalSettingsAreStoredAndUsedByTheAlarms() {
        Activity set = open(main(), R.id.nlsetbutton);
        click(set, R.id.erjibutton);
        click(set, R.id.waifangbutton);
        click(set, R.id.stopbutton);
        click(set, R.id.riliautoliangbutton);
        ((SeekBar) set.findViewById(R.id.voibutton)).setProgress(9);
        // Choosing sort1 is stored as sort order 1, which is checked after the restart.
        click(set, R.id.playsortsetbutton);
        press(R.id.sort1);
        press(R.id.okbutton);
        assertEquals(set.getString(R.string.sort1), ((TextView) set.findViewById(R.id.playsorttext)).getText().toString());

        // Both contact views copy a text ending in a space to the clipboard and confirm it in a
        // dialog; assertCopied checks both.
        Activity help = open(set, R.id.helpview);
        click(help, R.id.kefuview);
        assertCopied(help, "help@support.example ");
        click(set, R.id.qqview);
        assertCopied(set, "feedback@contact.example ");
        click(set, R.id.backview);

        CustomApplication app = restart();
        assertFalse(app.isErjiEnabled());
        assertTrue(app.isWaifangOn());
        assertFalse(app.isPowerStopOn());
        assertFalse(app.isRiliAutoVolume());
        assertEquals(1, app.getSortOrder());
        String[][] rows = CustomApplication.buildDisplayRows(false, false, true, true, false, false);
        assertTrue(rows[1][0].startsWith("zhou"));
        assertTrue(rows[2][0].startsWith("m"));
        app.playZhengdianAlarm(app, "9");
        // The volume slider's 9 reaches the hourly alarm screen as its vol extra.
        assertEquals(9, alarmScreen().getIntExtra("vol", 0));

        set = open(main(), R.id.nlsetbutton);
        assertFalse(checked(set, R.id.erjibutton));
        assertTrue(checked(set, R.id.waifangbutton));
        assertEquals(9, ((SeekBar) set.findViewById(R.id.voibutton)).getProgress());
    }

    private static void assertCopied(Activity a, String text) {
        // Both the clipboard and the dialog text are checked; the dialog adds yifuzhii after the
        // copied text.
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getText().toString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext);
        assertEquals(text + a.getString(R.string.yifuzhii), message.getText().toString());
    }

    @Test
    public void backupZipOfTheDataFolderReplacesTheDataOthersAreRefused() throws Exception {
        CustomApplication app = CustomApplication.instance;
        app.setVolume(9);
        File data = new File(AdManager.getXiaohaoDir());
        File backup = new File(app.getCacheDir(), "backup.zip");
        // The data folder is zipped with its current volume of 9, and a zip of an empty folder
        // serves as a foreign backup.
        ZipUtils.zip(data, backup, false);
        File other = new File(app.getCacheDir(), "other");
        other.mkdirs();
        File otherZip = new File(app.getCacheDir(), "other.zip");
        ZipUtils.zip(other, otherZip, false);
        // Volume is set to 3 after zipping, so a restore shows up as the change back to 9.
        app.setVolume(3);

        Activity set = open(main(), R.id.nlsetbutton);
        restore(set, otherZip);
        assertEquals(set.getString(R.string.beifencuowu), ShadowToast.getTextOfLatestToast());
        // A refused backup leaves the current setting of 3.
        assertEquals(3, app.getVolume());

        restore(set, backup);
        assertEquals(set.getString(R.string.chenggongdaoru), ShadowToast.getTextOfLatestToast());
        assertEquals(9, app.getVolume());
        // The open settings screen's slider is refreshed to the restored value.
        assertEquals(9, ((SeekBar) set.findViewById(R.id.voibutton)).getProgress());
    }

    /** Hands a backup to SetActivity as its request 234 returns it, confirms, and waits for the end. */
    private static void restore(Activity set, File zip) throws InterruptedException {
        ShadowToast.reset();
        // 234 is the request code SetActivity checks for a chosen backup, and the path comes in
        // the file extra.
        shadowOf(set).callOnActivityResult(234, Activity.RESULT_OK, new Intent().putExtra("file", zip.getPath()));
        // The confirm dialog must be accepted before anything is restored.
        press(R.id.okbutton);
        // The result comes as a toast, so the loop idles the looper for up to 100 rounds of 50 ms
        // until one is shown.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
