/*
 * Draws a circular progress ring: a full-circle track, then an arc from the top whose sweep grows
 * with progress, mapping 0 to 100 onto 0 to sweepAngle degrees. Within this class, only
 * startAnimation changes progress. It steps progress from 0 to 100 over two seconds and
 * invalidates on each frame so onDraw redraws. The constructor takes the three paints' colors from
 * theme attributes, and highlighted picks which paint the arc uses.
 */
package app.traced.ui;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.traced.R;

public class CircleProgress extends View {
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final Paint highlightPaint;
    public final float fullRadius = 250f;
    public final double maxPercentage = 100;
    public final String animatedProperty = "percentage";

    public RectF arcBounds;
    public int progress;
    public float width;
    public float sweepAngle;
    public boolean highlighted;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        progress = 0;
        arcBounds = new RectF();
        sweepAngle = 270f;
        highlighted = false;
        
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(20f);
        var trackOutValue = new TypedValue();
        // resolveAttribute follows references, and the resulting resourceId goes to getColor, so
        // each theme attribute must point at a color resource.
        context.getTheme().resolveAttribute(R.attr.track_arc_color, trackOutValue, true);
        trackPaint.setColor(context.getColor(trackOutValue.resourceId));
        
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(20f);
        var progressOutValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.result_arcProgress, progressOutValue, true);
        progressPaint.setColor(context.getColor(progressOutValue.resourceId));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(20f);
        var highlightOutValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.result_threat_color, highlightOutValue, true);
        highlightPaint.setColor(context.getColor(highlightOutValue.resourceId));
    }

    /**
     * Scales progress from the 0 to 100 range onto sweepAngle; with the default 270, progress 50
     * gives 135 degrees and progress 100 stops the arc three quarters of the way round.
     */
    private double getCurrentPercentageToFill() {
        return ((double) this.progress / this.maxPercentage) * this.sweepAngle;
    }

    public final void startAnimation() {
        // A plain ValueAnimator calls no setter for the named property; the name only serves to
        // read the animated value back in the listener.
        var values = new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(this.animatedProperty, 0, 100) };
        final var animator = new ValueAnimator();
        animator.setValues(values);
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue(this.animatedProperty);
            // Truncating to int makes the arc advance in whole-percent steps.
            this.progress = (int) progress;
            invalidate();
        });
        animator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        this.width = getWidth();
        float cx = this.width / 2,
              cy = (float) getHeight() / 2,
              radius = this.width < 500 ? this.fullRadius - 150 : this.fullRadius;

        arcBounds = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // Start angle 270 is the top of the circle, since Canvas angles run clockwise from three
        // o'clock; the track spans the full 360 degrees.
        canvas.drawArc(arcBounds, 270, 360, false, trackPaint);

        double percentage = getCurrentPercentageToFill();
        canvas.drawArc(arcBounds, 270, (float) percentage, false, this.highlighted ? highlightPaint : progressPaint);
    }

}
