/*
 * Drives the app's sound pickers through Robolectric. Two recordings written into the amrs folder
 * appear as extra rows of the picker reached from yaoqianzoubutton, and the test renames, deletes
 * and chooses them there; the choice must still hold after restart(). The second test records
 * through the editor's luyin button and supplies the file that the shadow recorder leaves empty.
 * It picks that recording as the alarm sound and checks the saved alarm file, then repeats the
 * check with a note spoken by the TextToSpeech shadow. Both tests share row, which inflates a row
 * straight from the list adapter, and savedSound, which reads and removes the single saved alarm
 * file.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.EditorUi.answer;
import static com.zenvovex.yybs.EditorUi.main;
import static com.zenvovex.yybs.EditorUi.open;
import static com.zenvovex.yybs.EditorUi.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.MusicSelectCUSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** J12: sound pickers, recordings, recorded and spoken sounds. */
public class SoundPickerTest extends AppTest {

    /**
     * Asks the adapter for a fresh row with no recycled view, so the row reflects the adapter's
     * data as it is now, even after a rename or a delete.
     */
    private static View row(Activity picker, int position) {
        ListView list = picker.findViewById(R.id.musiclistview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void recordingsAreRenamedDeletedAndChosenAsThePrelude() throws IOException {
        String amrs = CustomApplication.amrsDir();
        write(amrs + "a", "voz");
        write(amrs + "b", "voz");
        Activity set = open(main(), R.id.nlyaoyaobutton);
        Activity picker = open(set, R.id.yaoqianzoubutton);
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.musiclistview)).getAdapter();
        // With two recordings the list has 21 rows; the later clicks show that a sits at position
        // 19 and b at position 20.
        assertEquals(21, adapter.getCount());
        // Row 18 comes before the recordings, so its rename button is hidden.
        assertEquals(View.INVISIBLE, row(picker, 18).findViewById(R.id.renamebutton).getVisibility());

        // Renaming a to b, a name already in the folder, shows the yicunzai message and leaves a
        // in place.
        row(picker, 19).findViewById(R.id.renamebutton).performClick();
        answer("b");
        assertEquals(picker.getString(R.string.yicunzai),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext)).getText().toString());
        assertTrue(new File(amrs + "a").exists());
        // A free name renames both the file on disk and the row's label.
        row(picker, 19).findViewById(R.id.renamebutton).performClick();
        answer("c");
        assertFalse(new File(amrs + "a").exists());
        assertTrue(new File(amrs + "c").exists());
        assertEquals("c", ((TextView) row(picker, 19).findViewById(R.id.filename)).getText().toString());

        // Deleting needs the confirm dialog's OK; afterwards the file is gone and the adapter has
        // one row fewer.
        row(picker, 20).findViewById(R.id.delbutton).performClick();
        press(R.id.okbutton);
        assertFalse(new File(amrs + "b").exists());
        assertEquals(20, adapter.getCount());

        // Choosing row 19 and confirming stores its path; after restart() it still reads back as
        // amrs + "c", and a newly opened picker shows that row checked.
        shadowOf((ListView) picker.findViewById(R.id.musiclistview)).performItemClick(19);
        picker.findViewById(R.id.okbutton).performClick();
        CustomApplication app = restart();
        assertEquals(amrs + "c", app.readYaoqz());
        picker = open(set, R.id.yaoqianzoubutton);
        assertTrue(((RadioButton) row(picker, 19).findViewById(R.id.fileradio)).isChecked());
    }

    @Test
    public void aRecordingOrASpokenNoteBecomesTheAlarmSound() throws IOException {
        // RECORD_AUDIO is granted before the editor's luyin button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity list = open(main(), R.id.nlcustombutton);
        // The open folder is emptied so that savedSound later finds only the file this test saves.
        for (File sample : new File(CustomApplication.openDir()).listFiles()) {
            sample.delete();
        }
        Activity editor = open(list, R.id.imageadd);
        View button = editor.findViewById(R.id.luyin);
        // The first click starts recording and sets the button's path field; the second click
        // stops it, and the OK press answers the dialog that follows.
        button.performClick();
        // The microphone's part: Robolectric's MediaRecorder writes nothing to the file it was given.
        String recording = ReflectionHelpers.getField(button, "path");
        write(recording, "voz");
        button.performClick();
        press(R.id.okbutton);

        // music2 starts the picker for a result; the picker built from that same intent lists only
        // the one recording, already checked.
        editor.findViewById(R.id.music2).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MusicSelectCUSActivity.class, pick.intent).setup().get();
        assertEquals(1, ((ListView) picker.findViewById(R.id.musiclistview)).getAdapter().getCount());
        assertTrue(((RadioButton) row(picker, 0).findViewById(R.id.fileradio)).isChecked());
        picker.findViewById(R.id.okbutton).performClick();
        assertEquals(recording, shadowOf(picker).getResultIntent().getStringExtra("file"));
        // The picker's result is handed to the editor by hand, so the editor's save uses the
        // recording as its sound.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        editor.findViewById(R.id.okbutton).performClick();
        assertEquals(recording, savedSound());

        editor = open(list, R.id.imageadd);
        // Tapping beizhulayout and answering with the note text makes the editor create the
        // TextToSpeech instance read below.
        editor.findViewById(R.id.beizhulayout).performClick();
        answer("Tomar o remédio");
        // The engine's part: it starts, then writes the file and reports it done.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The file result is set before onInit runs, so the synthesis that follows the engine's
        // ready report succeeds; idling the looper then runs the completion.
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        File spoken = shadowOf(tts).getLastSynthesizeToFile();
        assertEquals("Tomar o remédio", shadowOf(tts).getLastSynthesizeToFileText());
        editor.findViewById(R.id.okbutton).performClick();
        assertEquals(spoken.getPath(), savedSound());
    }

    /**
     * The sound line of the one alarm file the editor saved. The file is removed, so the next
     * save is again the only one (a new alarm's default time moves with the clock's minute).
     */
    private static String savedSound() {
        File[] saved = new File(CustomApplication.openDir()).listFiles();
        assertEquals(1, saved.length);
        // Index 1 is the file's second line, the sound path.
        String sound = CustomApplication.readAllLines(saved[0])[1];
        saved[0].delete();
        return sound;
    }
}
