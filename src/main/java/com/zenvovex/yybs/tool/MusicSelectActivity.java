/*
 * Sound picker that stores its choice as the first line of a file. loadSelection reads the file
 * path from the "file" extra and the current choice from that file. addMusicOptions registers the
 * built-in sounds through the inherited addMusic. finish writes the choice back, so every close
 * that goes through finish saves it.
 */
package com.zenvovex.yybs.tool;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.io.File;
import java.util.Map;

public class MusicSelectActivity extends MusicSelectCUSActivity {
    private String filePath = null;

    /**
     * If nothing was chosen, the "pathname" of the first value in musicItems is used. Any
     * exception, such as a null filePath or an empty option list, is swallowed and nothing is
     * written.
     */
    private void saveSelection() {
        try {
            if (selectedPath == null) {
                Object[] options = musicItems.values().toArray();
                Map first = (Map) options[0];
                selectedPath = (String) first.get("pathname");
            }
            CustomApplication.writeText(selectedPath, new File(filePath));
        } catch (Exception ex) {

        }
    }

    @Override
    protected void loadSelection() {
        filePath = getIntent().getStringExtra("file");
        selectedPath = CustomApplication.readFirstLine(new File(filePath));

    }

    @Override
    protected void addMusicOptions() {
        // Nineteen entries; the first has an empty path, and the rest name mp3 files.
        addMusic(getResources().getString(R.string.wubeijing), "", 1);
        addMusic(getResources().getString(R.string.lingshengyi), "youyang.mp3", 1);
        addMusic(getResources().getString(R.string.lingshenger), "daziran.mp3", 1);
        addMusic(getResources().getString(R.string.xiaoshimei), "xiaoshimei.mp3", 1);
        addMusic(getResources().getString(R.string.meishaonv), "meinv.mp3", 1);
        addMusic(getResources().getString(R.string.tishiyin1), "tishiyin1.mp3", 1);
        addMusic(getResources().getString(R.string.tishiyin2), "tishiyin2.mp3", 1);
        addMusic(getResources().getString(R.string.tishiyin3), "tishiyin3.mp3", 1);
        addMusic(getResources().getString(R.string.tishiyin4), "tishiyin4.mp3", 1);
        addMusic(getResources().getString(R.string.tishiyin5), "tishiyin5.mp3", 1);
        addMusic(getResources().getString(R.string.naolingmp3), "naoling.mp3", 1);
        addMusic(getResources().getString(R.string.dida1), "dida1.mp3", 1);
        addMusic(getResources().getString(R.string.dida2), "dida2.mp3", 1);
        addMusic(getResources().getString(R.string.dida3), "dida3.mp3", 1);
        addMusic(getResources().getString(R.string.dida4), "dida4.mp3", 1);
        addMusic(getResources().getString(R.string.dididi1), "dididi1.mp3", 1);
        addMusic(getResources().getString(R.string.dididi2), "dididi2.mp3", 1);
        addMusic(getResources().getString(R.string.buguniao), "buguniao.mp3", 1);
        addMusic(getResources().getString(R.string.shengrige), "shengrikuaile.mp3", 1);
    }


    @Override
    public void finish() {
        // The selection is saved before super.finish, so the file is written before the activity
        // closes.
        saveSelection();
        super.finish();
    }
}
