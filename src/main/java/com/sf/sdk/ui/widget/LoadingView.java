/*
 * Self-animating loading indicator made of five filled circles of shrinking radius, each rotated
 * about the view's centre. onLayout builds the gradient paint and the circle paths once. Each
 * onDraw draws every path at its current angle, advances the angles with updateArcs, and schedules
 * the next frame 5 ms later. Each circle speeds up over the first half turn and slows down over
 * the second. The circles start one after another, and once the last one reaches 360 degrees all
 * of them restart from zero.
 */
package com.sf.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LoadingView extends View {

    //弧形的的个数
    private final int arcCount = 5;
    //弧形沿中心点旋转的角度
    private final double[] sweepAngles = new double[arcCount];
    //每段弧形越过180度时的角度
    private final double[] lastAngles = new double[arcCount];

    private final Path[] arcPaths = new Path[arcCount];

    //前半圈运动的时间
    private final float[] firstHalfTimes = new float[arcCount];
    //后半圈运动的时间
    private final float[] secondHalfTimes = new float[arcCount];

    private Paint paint;

    private RadialGradient gradient;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Worked example: with a width of 400, width>>3 is 50 and the interval is 10, so the radii
        // are 50, 40, 30, 20 and 10. Every circle is centred at (200, 50) and orbits the rotation
        // point (200, 200).
        int interval = (getWidth() >> 3) / arcCount;
        // The null checks mean the gradient and the paths are built from the first laid-out width
        // only, and later layouts keep those sizes.
        if (gradient == null) {
            gradient = new RadialGradient(getWidth() >> 1, getWidth() >> 1, (getWidth() * 2f) / 3, new int[]{Color.parseColor("#FF1781F8"), Color.parseColor("#FF3E93F3")}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        for (int i = 0; i < arcPaths.length; i++) {
            if (arcPaths[i] == null) {
                arcPaths[i] = new Path();
                int w = (getWidth() >> 3) - i * interval;
                arcPaths[i].addCircle(getWidth() >> 1, getWidth() >> 3, w, Path.Direction.CW);
            }
        }
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LoadingView(Context context) {
        this(context, null);
    }

    private double displacement(double speed, float acceleration, float t) {
        // 已知加速度和时间，求位移
        return speed * t + acceleration * t * t / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        for (int i = 0; i < arcPaths.length; i++) {
            canvas.save();
            // Rotation is about (w/2, w/2). save and restore keep each circle's rotation from
            // adding to the next one.
            canvas.rotate((float) sweepAngles[i], getWidth() >> 1, getWidth() >> 1);
            canvas.drawPath(arcPaths[i], paint);
            canvas.restore();
        }
        updateArcs();
        // onDraw schedules its own next frame, so the animation runs for as long as the view keeps
        // being drawn.
        postInvalidateDelayed(5L);
    }

    private void updateArcs() {
        for (int i = 0; i < sweepAngles.length; i++) {
            // Circle i waits until circle i-1 has reached 12-2i degrees: circle 1 waits for 10,
            // circle 2 for 8, circle 3 for 6 and circle 4 for 4.
            if (i != 0 && sweepAngles[i - 1] < (12 - (i << 1))) {
                continue;
            }
            // A finished circle is held at 360 degrees until the last circle also finishes, and
            // then every circle is reset.
            if (sweepAngles[i] >= 360.0) {
                sweepAngles[i] = 360.0;
                if (i == arcPaths.length - 1) {
                    resetArcs();
                }
            } else if (sweepAngles[i] <= 180.0) {
                // First half: angle = 49·t² with t growing by 0.06 per frame, so 180 degrees is
                // passed near t ≈ 1.92, after about 32 frames. On crossing 180, the angle is
                // stored in lastAngles and the second-half clock starts.
                sweepAngles[i] = displacement(0.0D, 98, firstHalfTimes[i]);
                firstHalfTimes[i] += 0.06F;
                if (sweepAngles[i] > 180.0) {
                    secondHalfTimes[i] += 0.06F;
                    lastAngles[i] = sweepAngles[i];
                }
            } else {
                // Second half: starting from lastAngles, the circle moves with initial speed
                // 98·firstHalfTime and decelerates at 98. Its peak lies beyond 360 degrees, so it
                // always reaches the clamp above.
                sweepAngles[i] = lastAngles[i] + displacement((firstHalfTimes[i] * 98), -98, secondHalfTimes[i]);

                secondHalfTimes[i] += 0.06F;
            }
        }
    }

    private void resetArcs() {
        for (int i = 0; i < sweepAngles.length; i++) {
            sweepAngles[i] = 0.0;
            firstHalfTimes[i] = 0;
            secondHalfTimes[i] = 0;
            lastAngles[i] = 0.0;
        }
    }
}
