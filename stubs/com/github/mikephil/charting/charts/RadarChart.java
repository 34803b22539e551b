// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: a View that draws a radar (spider) chart.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Draws one spoke per entry (the first pointing up, then clockwise), a web of polygons at the value axis'
 * labels, each data set as a polygon (filled if asked), the category labels past the spoke ends and the value
 * labels at the points. The value axis runs from its minimum at the centre to its maximum at the rim.
 */
public class RadarChart extends View {
    private RadarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    /**
     * These are kept only for their settings: this stub draws neither the description nor the
     * legend, while the library's charts draw both when they are enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private float mWebLineWidth = 1.5f;
    private float mWebLineWidthInner = 0.75f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private float mPhaseX = 1f, mPhaseY = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Unlike the library's radar chart, this view handles no touch, so it neither rotates on a
     * drag nor highlights a tapped point.
     */
    public RadarChart(Context context) { super(context); }

    public RadarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public RadarData getData() { return mData; }

    public void setData(RadarData data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getYAxis() { return mYAxis; }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public float getWebLineWidth() { return mWebLineWidth; }

    /** The width of the spokes, in dp. */
    public void setWebLineWidth(float width) { mWebLineWidth = width; }

    public float getWebLineWidthInner() { return mWebLineWidthInner; }

    /** The width of the web's polygons, in dp. */
    public void setWebLineWidthInner(float width) { mWebLineWidthInner = width; }

    public void setWebColor(int color) { mWebColor = color; }

    /** Unfolds the points around the centre over [millis]. */
    public void animateX(int millis) { animatePhase(millis, true); }

    /** Grows the values from the centre over [millis]. */
    public void animateY(int millis) { animatePhase(millis, false); }

    private void animatePhase(int millis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(a -> {
            if (x) mPhaseX = (float) a.getAnimatedValue(); else mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(300) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int dp(float value) { return Math.round(value * getResources().getDisplayMetrics().density); }

    private float sp(float value) { return value * getResources().getDisplayMetrics().scaledDensity; }

    /**
     * Without a custom minimum, the centre stands for 0 here, and axisMax uses the data's largest
     * value as is; the library derives both ends from the data's range padded by the axis' top and
     * bottom spacing.
     */
    private float axisMin() { return mYAxis.isAxisMinimumCustom() ? mYAxis.getAxisMinimum() : 0f; }

    private float axisMax() {
        if (mYAxis.isAxisMaximumCustom()) return mYAxis.getAxisMaximum();
        float max = mData == null ? 0f : mData.getYMax();
        return max > axisMin() ? max : axisMin() + 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mData == null ? 0 : mData.getMaxEntryCount();
        if (count < 1) return;
        float labelSize = sp(10f);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - labelSize * 3f;
        if (radius <= 0f) return;
        float min = axisMin(), max = axisMax();
        float step = 360f / count;

        // the web: spokes, then one polygon per value label
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        // The alpha is fixed at 150, and the rings share the spokes' colour; the library lets the
        // web's alpha and the inner web's colour be set on their own.
        mPaint.setAlpha(150);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, radius, i * step);
            canvas.drawLine(cx, cy, p[0], p[1], mPaint);
        }
        int rings = Math.max(1, mYAxis.getLabelCount() - 1);
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, radius * r / rings, count, step, null, 0f, 0f, 1f), mPaint);
        }

        // the data sets
        for (RadarDataSet set : mData.getDataSets()) {
            List<RadarEntry> entries = set.getEntries();
            Path path = polygon(cx, cy, radius, count, step * mPhaseX, entries, min, max, mPhaseY);
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            if (mData.isDrawValuesEnabled()) {
                ValueFormatter formatter = mData.getValueFormatter() != null ? mData.getValueFormatter() : mYAxis.getValueFormatter();
                mTextPaint.setColor(mData.getValueTextColor());
                mTextPaint.setTextSize(sp(mData.getValueTextSize(set)));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < entries.size(); i++) {
                    float[] p = point(cx, cy, valueRadius(radius, entries.get(i).getValue(), min, max) * mPhaseY, i * step * mPhaseX);
                    canvas.drawText(formatter.getRadarLabel(entries.get(i)), p[0], p[1] - mTextPaint.getTextSize() / 2f, mTextPaint);
                }
            }
        }

        // category labels past the spoke ends
        mTextPaint.setTextSize(labelSize);
        if (mXAxis.isEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                float[] p = point(cx, cy, radius + labelSize * 1.5f, i * step);
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(i, mXAxis), p[0], p[1] + labelSize / 3f, mTextPaint);
            }
        }
        // value labels up the first spoke
        if (mYAxis.isEnabled()) {
            mTextPaint.setColor(mYAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (int r = 0; r <= rings; r++) {
                float value = min + (max - min) * r / rings;
                canvas.drawText(mYAxis.getValueFormatter().getFormattedValue(value, mYAxis), cx + dp(3), cy - radius * r / rings, mTextPaint);
            }
        }
    }

    private static float valueRadius(float radius, float value, float min, float max) {
        float f = (value - min) / (max - min);
        return radius * Math.max(0f, Math.min(1f, f));
    }

    /** The point at [distance] from the centre, [angle] degrees clockwise from straight up. */
    private static float[] point(float cx, float cy, float distance, float angle) {
        double rad = Math.toRadians(angle - 90.0);
        return new float[]{(float) (cx + distance * Math.cos(rad)), (float) (cy + distance * Math.sin(rad))};
    }

    /** A closed polygon through the spokes: at [radius] for the web (entries null), or at each entry's value. */
    private static Path polygon(float cx, float cy, float radius, int count, float step,
                                List<RadarEntry> entries, float min, float max, float phase) {
        Path path = new Path();
        int n = entries == null ? count : entries.size();
        for (int i = 0; i < n; i++) {
            float d = entries == null ? radius : valueRadius(radius, entries.get(i).getValue(), min, max) * phase;
            float[] p = point(cx, cy, d, i * step);
            if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
        }
        path.close();
        return path;
    }
}
