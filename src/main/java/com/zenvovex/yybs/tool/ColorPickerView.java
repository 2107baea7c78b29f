/*
 * Draws a hue ring, a filled center circle in the current color, and below the ring a horizontal
 * bar shading from black through that color to white. All geometry is computed once in init from
 * the screen size, with the ring center as origin. onDraw translates the canvas and onTouchEvent
 * offsets touch points by the same amount, so the two must change together. A drag started on the
 * ring picks a hue by angle, and one started on the bar picks a shade by x. A press and release on
 * the center circle calls the hosting ColorPickerActivity's returnResult. The chosen color is held
 * in selectedPaint.
 */
package com.zenvovex.yybs.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenvovex.yybs.CustomApplication;

public class ColorPickerView extends View {

    private Paint huePaint;
    private Paint borderPaint;
    private Paint valuePaint;
    private Paint selectedPaint;
    private Shader shader;

    private int viewWidth;
    private int viewHeight;

    private float innerRadius;
    private float outerRadius;

    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;

    private int[] hueColors;
    private int[] shadeColors;

    /**
     * Records which region the current gesture started in. inHue is true before any touch, so on
     * the first draws the bar's middle stop follows the selected color.
     */
    private boolean inHue = true;
    private boolean inShade;
    /**
     * highlighted means the gesture started on the center and is on it now; slightlyHighlighted
     * means it started there but has left.
     */
    private boolean highlighted;
    private boolean slightlyHighlighted;

    private int selectedColor = 0xffff0000;


    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Scaling both sides by PI leaves the test as x² + y² < radius², so only points strictly
     * inside count.
     */
    private boolean inCircle(float x, float y, float radius) {
        //根据圆方程 x^2 + y^2 = R^2 求出圆内的坐标位置
        return (Math.PI * x * x + Math.PI * y * y) < Math.PI * radius * radius;
    }

    //判断点是否在圆环内：在外圆之内且在内圆之外
    private boolean inRing(float x, float y, float outerRadius, float innerRadius) {
        double c1 = Math.PI * x * x + Math.PI * y * y;
        // Strict on both edges, so a point exactly on either circle is outside the ring.
        return (
                c1 < Math.PI * outerRadius * outerRadius && c1 > Math.PI * innerRadius * innerRadius
        );

    }

    private boolean inRect(float x, float y) {
        // Inclusive bounds, in the same ring-centered coordinates.
        return x <= rectRight && x >= rectLeft && y <= rectBottom && y >= rectTop;
    }

    private void init() {
        // Sizes come from the screen, not from layout: half the screen height less 1/50 of that,
        // and 70% of the screen width.
        viewHeight = (int) (CustomApplication.instance.getScreenSize().y * 0.5);
        viewWidth = (int) (CustomApplication.instance.getScreenSize().x * 0.7);

        //留点空余，给顶上紧贴着
        viewHeight -= viewHeight / 50;
        setMinimumHeight(viewHeight);
        setMinimumWidth(viewWidth);

        hueColors = new int[]{
                0xffff0000,
                0xffff00ff,
                0xff0000ff,
                0xff00ffff,
                0xff00ff00,
                0xffffff00,
                0xffff0000
        };

        //renk gradienti olusturuyoruz
        Shader shader = new SweepGradient(0, 0, hueColors, null);
        // The sweep is centered at (0,0), the translated origin used by onDraw, and the hue list
        // starts and ends with the same color, so the gradient wraps without a seam.
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(shader);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(viewWidth / 6);

        // outerRadius is the centerline of the stroked ring, so the ring spans outerRadius ±
        // stroke/2. With viewWidth 756, the stroke is 126 and outerRadius is 378 * 0.7 - 63 =
        // 201.6.
        outerRadius = viewWidth / 2 * 0.7f - huePaint.getStrokeWidth() * 0.5f;

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStrokeWidth(5);

        // Radius of the center circle is 70% of the ring's inner edge; for example, (201.6 - 63) *
        // 0.7 ≈ 97.0.
        innerRadius = (outerRadius - huePaint.getStrokeWidth()/2) * 0.7f;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#72A1D1"));
        borderPaint.setStrokeWidth(4);

        // Bar stops are black, the current color and white; index 1 is rewritten in onDraw.
        shadeColors = new int[]{0xFF000000, selectedPaint.getColor(), 0xFFFFFFFF};

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStrokeWidth(5);

        // The bar spans the ring's full outer width, sits just below it and is one stroke width
        // tall. rectLeft equals -rectRight, which shadeColorAt relies on.
        rectLeft = -outerRadius - huePaint.getStrokeWidth() * 0.5f;
        rectTop =
                outerRadius + huePaint.getStrokeWidth() * 0.5f + borderPaint.getStrokeMiter() * 0.5f + 15;
        rectRight = outerRadius + huePaint.getStrokeWidth() * 0.5f;
        rectBottom = rectTop + huePaint.getStrokeWidth();
    }

    private int ave(int s, int d, float p) {
        // Linear interpolation with rounding; for example, s 0, d 255 and p 0.5 give 128.
        return s + Math.round(p * (d - s));
    }

    /**
     * Returns the color at a given position along the color wheel.
     */
    private int hueColorAt(int[] colors, float unit) {
        // unit is clamped to 0..1, which also keeps i + 1 inside the array. Within that range,
        // unit picks a segment between neighbouring colors and blends them per channel. For
        // example, 0.25 gives p = 1.5, which is halfway between 0xffff00ff and 0xff0000ff, so the
        // result is 0xff8000ff.
        if (unit <= 0)
            return colors[0];
        if (unit >= 1)
            return colors[colors.length - 1];

        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    /**
     * Returns the color at a given position along the third picker.
     * 返回指定点的对应颜色 做渐变
     */
    private int shadeColorAt(int[] colors, float p) {
        int c0, c1;
        // p is an x in -rectRight..rectRight. The left half blends black to the current color by
        // (x + rectRight) / rectRight, and the right half blends the current color to white by x /
        // rectRight. For example, rectRight 264.6 and x -132.3 land halfway from black. This
        // matches the three evenly spaced stops of the LinearGradient in onDraw.
        if (p < 0) {
            c0 = colors[0];
            c1 = colors[1];
            p += rectRight;
        } else {
            c0 = colors[1];
            c1 = colors[2];
        }
        p = p / rectRight;
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(a, r, g, b);
    }

    public int getSelectedColor() {
        return selectedPaint.getColor();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the ring center, 80 px above the vertical middle; onTouchEvent
        // applies the same shift to touch points.
        int displayPaddingY = viewHeight / 2;
        canvas.translate(viewWidth / 2, displayPaddingY - 80);
        canvas.drawCircle(0, 0, innerRadius, selectedPaint);
        //高亮或微亮状态
        if (highlighted || slightlyHighlighted) {
            //在内半径的位置画一个圆并将选中的颜色进行赋值
            int highlightColor = selectedPaint.getColor();
            // The color is saved first because setAlpha changes the alpha of the paint color;
            // restoring it with FILL after the outline makes the next fill and getSelectedColor
            // use the original alpha again.
            selectedPaint.setStyle(Paint.Style.STROKE);
            if (highlighted) {
                selectedPaint.setAlpha(0xFF);
            } else if (slightlyHighlighted) {
                selectedPaint.setAlpha(0x90);
            }
            canvas.drawCircle(0, 0, innerRadius + selectedPaint.getStrokeWidth(), selectedPaint);
            selectedPaint.setStyle(Paint.Style.FILL);
            selectedPaint.setColor(highlightColor);
        }

        //内容绘入圆圈
        final RectF oval = new RectF();

        oval.left = -outerRadius;
        oval.top = -outerRadius;
        oval.right = outerRadius;
        oval.bottom = outerRadius;

        canvas.drawOval(oval, huePaint);

        // The bar's middle stop follows the selected color only while inHue holds. This way,
        // dragging on the bar does not shift the gradient it is reading from.
        if (inHue) {
            shadeColors[1] = selectedPaint.getColor();
        }

        // Rebuilt on every draw because shadeColors[1] may have changed.
        shader =
                new LinearGradient(
                        rectLeft, 0, rectRight, 0, shadeColors, null, Shader.TileMode.MIRROR);
        valuePaint.setShader(shader);

        //画渐变条背景
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, valuePaint);
        //画边框
        float halfStroke = borderPaint.getStrokeWidth() / 2;
        // Border lines sit half a stroke outside the bar and run a full stroke past each end, so
        // the corners close.
        float stroke = 2 * halfStroke;
        canvas.drawLine(rectLeft - halfStroke, rectTop - stroke, rectLeft - halfStroke, rectBottom + stroke, borderPaint);
        canvas.drawLine(rectLeft - stroke, rectTop - halfStroke, rectRight + stroke, rectTop - halfStroke, borderPaint);
        canvas.drawLine(rectRight + halfStroke, rectTop - stroke, rectRight + halfStroke, rectBottom + stroke, borderPaint);
        canvas.drawLine(rectLeft - stroke, rectBottom + halfStroke, rectRight + stroke, rectBottom + halfStroke, borderPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passes the sizes from init in place of the parent's measure specs.
        super.onMeasure(viewWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same shift as the canvas translate in onDraw, giving coordinates relative to the ring
        // center.
        float x = event.getX() - viewWidth / 2;
        float y = event.getY() - viewHeight / 2 + 80;

        // Hit test against the ring band's real edges, outerRadius ± half the stroke.
        boolean onRing =
                inRing(
                        x,
                        y,
                        outerRadius + huePaint.getStrokeWidth() / 2,
                        outerRadius - huePaint.getStrokeWidth() / 2);
        boolean onCenter = inCircle(x, y, innerRadius);
        boolean onBar = inRect(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records where the gesture began and falls through to MOVE, so a single tap
                // also picks a color.
                inHue = onRing;
                inShade = onBar;
                highlighted = onCenter;
                // 按下时也按移动处理
            case MotionEvent.ACTION_MOVE:
                if (inHue && onRing) {
                    //通过角度求出色环上对应的颜色，并设为当前画笔颜色
                    float angle = (float) Math.atan2(y, x);
                    // atan2 returns -π..π; dividing by 2π and adding 1 to negative results maps it
                    // to 0..1, so a touch straight below the center (π/2) gives 0.25.
                    float unit = (float) (angle / (2 * Math.PI));
                    if (unit < 0) {
                        unit += 1;
                    }
                    selectedPaint.setColor(hueColorAt(hueColors, unit));
                    Log.v("ColorPicker", "色环内, 坐标: " + x + "," + y);
                } else if (inShade && onBar) {
                    //The rectangular one. XD
                    selectedPaint.setColor(shadeColorAt(shadeColors, x));
                }
                Log.v("ColorPicker",
                        "[MOVE]" + " 高亮: " + highlighted + "微亮: " + slightlyHighlighted + " 中心: " + onCenter);
                // If the gesture started on the center and is still there, the highlight is full.
                // Dragging off makes it faint, and coming back makes it full again. Gestures that
                // began elsewhere leave both flags false.
                if (highlighted && onCenter || slightlyHighlighted && onCenter) {
                    //确定 亮度精灵
                    highlighted = true;
                    slightlyHighlighted = false;
                } else if (highlighted && !onCenter || slightlyHighlighted && !onCenter) {
                    //微亮 选择另一个颜色的时候
                    highlighted = false;
                    slightlyHighlighted = true;
                } else if (!highlighted && !slightlyHighlighted) { //选择其他颜色的之后
                    highlighted = false;
                    slightlyHighlighted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing on the center after starting there returns the color; the cast
                // requires the view to live in a ColorPickerActivity.
                if (highlighted && onCenter) {
                    //点击中心小圆点 确定后返回
                    selectedColor = selectedPaint.getColor();
                    ((ColorPickerActivity) getContext()).returnResult();
                }
                // All gesture flags are cleared so the next DOWN starts fresh; inHue turning false
                // also stops onDraw from updating the bar's middle stop.
                if (inHue) {
                    inHue = false;
                }
                if (inShade) {
                    inShade = false;
                }
                if (highlighted) {
                    highlighted = false;
                }
                if (slightlyHighlighted) {
                    slightlyHighlighted = false;
                }
                invalidate();
                return true;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        //确保内容的绘制 重绘
        invalidate();
        return true;
    }

    /**
     * Sets the color shown in the center circle, which is also used as the bar's middle stop while
     * inHue holds.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        selectedPaint.setColor(selectedColor);
        invalidate();
    }

}
