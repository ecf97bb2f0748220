/*
 * Draws a circular timer in a square view: a full background ring plus a progress mark drawn over
 * it. A caller may set a nonzero duration with setDuration, which switches to countdown mode, and
 * then feeds elapsed time through tick, which stores it and triggers a redraw. In countdown mode
 * an arc grows clockwise from the top in proportion to elapsed time over duration. In count up
 * mode a short marker moves around the ring.
 */
package fi.cymevan.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VisualTimerView extends View {

    private VisualTimerMode mTimerMode = VisualTimerMode.COUNTUP;
    private long mDuration = 0;
    private long mPassedTime = 0;

    /**
     * The double-brace initializer calls getResources() on this view; field initializers run after
     * the View constructor, so the resources are available by then.
     */
    private final Paint mArcPaintBg = new Paint() {{
        setDither(true);
        setStyle(Paint.Style.STROKE);
        setStrokeCap(Paint.Cap.BUTT);
        setStrokeJoin(Paint.Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_bg));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.visual_timer_line_width));
        setAntiAlias(true);
    }};
    private final Paint mArcPaintTime = new Paint() {{
        setDither(true);
        setStyle(Paint.Style.STROKE);
        setStrokeCap(Paint.Cap.BUTT);
        setStrokeJoin(Paint.Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_passedtime));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.visual_timer_line_width));
        setAntiAlias(true);
    }};
    /**
     * Bounds of the ring, recomputed in onSizeChanged; onDraw reads them but never changes them.
     */
    private RectF mOval = new RectF();

    public VisualTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to equal width, so the ring is a circle and the height spec is ignored.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        int timerLineMargin = getResources().getDimensionPixelSize(R.dimen.visual_timer_line_width);
        // Insets the oval by one stroke width on every side and uses xNew for both axes, since the
        // view is square; for a width of 300 and a line width of 10 the oval spans 10 to 290.
        mOval.set(timerLineMargin, timerLineMargin, xNew - timerLineMargin, xNew - timerLineMargin);
    }

    /**
     * Setting duration of visual timer and automatically setting visual timer to countdown mode.
     * A duration of 0 changes nothing, so a new timer stays in count up mode.
     */
    void setDuration(long duration) {
        if (duration != 0) {
            mDuration = duration;
            mTimerMode = VisualTimerMode.COUNTDOWN;
        }
    }

    /**
     * invalidate only schedules a redraw, so several ticks between frames draw once with the last
     * value.
     */
    void tick(long passedTime) {
        mPassedTime = passedTime;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mOval, 0, 360, false, mArcPaintBg);
        if (mTimerMode == VisualTimerMode.COUNTDOWN) {
            // Elapsed time and duration must be in the same unit; for 15000 of 60000 the sweep is
            // 0.25 * 360 = 90 degrees, from the top (270) to the right (0). Values past the
            // duration give more than 360, which draws the full ring.
            float sweepAngle = (float) mPassedTime / mDuration * 360;
            canvas.drawArc(mOval, 270, sweepAngle, false, mArcPaintTime);
        } else {
            // Moves 0.006 degrees per unit of passed time, so 60000 units make one full turn;
            // starting at 269 centres the 2-degree marker on the top, and 15000 units place it at
            // 359.
            canvas.drawArc(mOval, 269 + mPassedTime * 0.006f, 2, false, mArcPaintTime);
        }
    }

    public static enum VisualTimerMode {
        COUNTDOWN, COUNTUP;
    }
}
