/*
 * Portrait screen for picking a color with a ColorPickerView and two rows of preset swatches. The
 * starting color comes from the "SelectedColor" intent extra, and tapping a swatch copies its
 * color into the picker. The OK button, or a release on the picker's center circle, calls
 * returnResult, which sends the picker's color back under the same extra with RESULT_OK. Cancel
 * finishes without setting a result.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

public class ColorPickerActivity extends Activity implements View.OnClickListener {

    /**
     * Sixteen opaque presets, which initViews splits into two rows of eight.
     */
    private final static int[] PRESET_COLORS = new int[]{
            0xFFFF0000, 0xFFFF3300, 0xFFFF6600, 0xFFFF9900,
            0xFFFFFF00, 0xFF99FF00, 0xFF00FF00, 0xFFF08080, 0xFF32CD32, 0xFF00FFFF, 0xFF0000FF,
            0xFF6600FF, 0xFFFF00FF, 0xFFFF0066, 0xFFC71585, 0xFFFF4500,
    };

    /**
     * Adds one button for each color in [colorsBeginIndex, colorsEndIndex) to the row. Each slot
     * is the screen width divided by the count, the button takes 2/3 of it, and each side gets a
     * margin of 1/6. For example, 1080 px and 8 colors give a 135 px slot, 90 px buttons and 22 px
     * margins, 134 px in all.
     */
    private void addColorButtons(int layoutId, int[] allColors, int colorsBeginIndex, int colorsEndIndex) {
        Point point = CustomApplication.instance.getScreenSize();
        LinearLayout row = findViewById(layoutId);
        int buttonSize = point.x / (colorsEndIndex - colorsBeginIndex);
        int margin = buttonSize / 6;
        for (int i = colorsBeginIndex; i < colorsEndIndex; i++) {
            int color = allColors[i];
            Button b = new Button(this);
            b.setBackgroundResource(R.drawable.common_button);
            // Setting the color after the resource replaces the background with a ColorDrawable,
            // which onClick reads back to get the swatch color.
            b.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonSize * 2 / 3, buttonSize * 2 / 3);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(b, lp);
            b.setOnClickListener(this);
        }
    }

    private void initViews() {
        findViewById(R.id.bnt_color_ok_id).setOnClickListener(this);
        findViewById(R.id.bnt_color_cancel_id).setOnClickListener(this);
        addColorButtons(R.id.layout_sample_colors_id, PRESET_COLORS, 0, 8);
        addColorButtons(R.id.layout_sample_colors1_id, PRESET_COLORS, 8, 16);

        Intent i = this.getIntent();
        if (i != null) {
            // Without the extra, the picker starts at 0xffff0000.
            int colorSelected = i.getIntExtra("SelectedColor", 0xffff0000);
            showSelectedColor(colorSelected);
        }
    }

    private void showSelectedColor(int color) {
        ColorPickerView colorPicker = findViewById(R.id.color_selected_id);
        colorPicker.setSelectedColor(color);
    }

    public void returnResult() {
        Intent i = new Intent(); //任意意图对象
        ColorPickerView colorPicker = findViewById(R.id.color_selected_id);
        int color = colorPicker.getSelectedColor();
        i.putExtra("SelectedColor", color);
        this.setResult(RESULT_OK, i); //创建的意图和结果码设置返回值
        this.finish();//销毁当前的Activity，并跳回去
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_color_ok_id:
                returnResult();
                break;
            case R.id.bnt_color_cancel_id:
                finish();
                break;
            default:
                // Every other view given this listener is a swatch button, so the cast holds;
                // backgrounds that are not a ColorDrawable are ignored.
                Button bnt = (Button) v;
                Drawable drawable = bnt.getBackground();
                if (drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    showSelectedColor(colorDrawable.getColor());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Translucent status and navigation bars are requested only on API 19 and later, where
        // these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // initViews must run after setContentView, since it looks up views in that layout.
        initViews();
    }
}
