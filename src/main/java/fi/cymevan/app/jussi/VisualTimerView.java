/*
 * Draws a circular countdown for one timer phase. setDuration starts a phase with its length and
 * TimerState, tick reports the time left, and both invalidate the view so that onDraw repaints.
 * onDraw paints a full ring coloured by the state, then overlays an arc for the share of the phase
 * already passed. The view is kept square from the width it is offered, and onSizeChanged fits the
 * drawing oval inside it.
 */
package fi.cymevan.app.jussi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import fi.cymevan.app.R;

/**
 * Circular timer: a full ring coloured by TimerState, with an overlay arc for the time passed in
 * the current phase.
 */
public class VisualTimerView extends View {
    /**
     * Picks the background ring colour; in onDraw, any state other than REST and GET_READY uses
     * the TRAIN colour.
     */
    public enum TimerState { REST, GET_READY, TRAIN }
    /**
     * The duration and the time left only matter as a ratio, so callers may use any time unit as
     * long as both use the same one.
     */
    private long mDuration = 0;
    private long mRemainingTime = 0;

    private TimerState mTimerState = TimerState.REST;

    /**
     * Each of the four paints is an anti-aliased, butt-capped stroke of the same width and differs
     * only in colour. The three background paints match the three TimerState values one to one.
     */
    private final Paint mArcPaintRestBg = new Paint() {{
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_state_rest_bg));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.jussi_visual_timer_line_width));
        setAntiAlias(true);
    }};

    private final Paint mArcPaintGetReadyBg = new Paint() {{
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_state_get_ready_bg));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.jussi_visual_timer_line_width));
        setAntiAlias(true);
    }};

    private final Paint mArcPaintTrainBg = new Paint() {{
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_state_train_bg));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.jussi_visual_timer_line_width));
        setAntiAlias(true);
    }};

    /**
     * Colour for the passed-time arc, which is drawn over the background ring.
     */
    private final Paint mArcPaintTime = new Paint() {{
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setColor(getResources().getColor(R.color.visualtimer_passedtime_overlay));
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.jussi_visual_timer_line_width));
        setAntiAlias(true);
    }};

    /**
     * Reused across draws so onDraw does not allocate; it is only set in onSizeChanged.
     */
    private RectF mOval = new RectF();

    public VisualTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the width is reused, so a 600 px wide slot yields a 600 x
        // 600 view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        int timerLineMargin = getResources().getDimensionPixelSize(R.dimen.visual_timer_line_width);
        // The oval is inset by the margin on every side so the stroke stays inside the view; a 600
        // px view with a 20 px margin gives an oval from 20 to 580 on both axes.
        mOval.set(timerLineMargin, timerLineMargin, xNew-timerLineMargin, xNew-timerLineMargin);
    }

    public void setDuration(long duration, TimerState state) {
        Log.v("VisualTimer", "setDuration: " + duration + ", state: " + state.toString());
        mTimerState = state;
        mDuration = duration;
        // With the time left at 0 the overlay sweep is 360, so a new phase shows a fully covered
        // ring until the first tick arrives.
        mRemainingTime = 0;

        invalidate();
    }

    /**
     * Package-private, so only classes in this package can report the time left; each call
     * triggers a redraw.
     */
    void tick(long remainingTime) {
        mRemainingTime = remainingTime;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background ring is drawn first so that the passed-time arc lands on top of it.
        if (mTimerState == TimerState.REST)
            canvas.drawArc(mOval, 0.0f, 360.0f, false, mArcPaintRestBg);
        else if (mTimerState == TimerState.GET_READY)
            canvas.drawArc(mOval, 0.0f, 360.0f, false, mArcPaintGetReadyBg);
        else
            canvas.drawArc(mOval, 0.0f, 360.0f, false, mArcPaintTrainBg);

        // Fraction passed times 360, e.g. duration 10000 and 2500 left give 270 degrees. The arc
        // is drawn clockwise from the top of the circle and is 0 while the time left equals the
        // duration.
        float sweepAngle = 360.0f * (1.0f - ((float) mRemainingTime / (float) mDuration));
        canvas.drawArc(mOval, 270.0f, sweepAngle, false, mArcPaintTime);
    }
}
