// Stand-in for the old (pre-2.0) MPAndroidChart API: a pie chart view. It keeps its PieData
// (getData) and draws one plain slice per entry, in the data set's colours, in proportion to the
// values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Lays the slices out clockwise from the rotation angle, each sweeping its share of the data set's
 * sum, as filled wedges or, with a hole, as stroked arcs around the ring's middle. Labels sit at
 * each slice's mid-angle, and the hole disc and centre text are drawn last, over the slices.
 */
public class PieChart extends Chart<PieData> {

    private boolean mDrawHole = true;
    private boolean mHoleTransparent = false;
    private boolean mDrawCenterText = true;
    private boolean mUsePercentValues = false;
    private boolean mRotationEnabled = true;
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private String mCenterText;
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTextPaint.setTextSize(14f * mDensity);
        mCenterTextPaint.setColor(Color.DKGRAY);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextTypeface(Typeface tf) {
        mCenterTextPaint.setTypeface(tf);
    }

    /** Angle, in degrees clockwise from three o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** Kept only: this stand-in does not rotate by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Values are written as percentages of the data set's sum. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    @Override
    protected void addLegendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(xLabel(set.getYVals().get(i).getXIndex()));
            colors.add(set.getColor(i));
        }
    }

    private String xLabel(int index) {
        List<String> xVals = mData.getXVals();
        return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2f;
        float inner = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        // With a hole each slice is a thick arc around the middle of the ring; without, a wedge.
        float mid = (radius + inner) / 2f;
        RectF oval = inner > 0f ? new RectF(cx - mid, cy - mid, cx + mid, cy + mid)
                : new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mRenderPaint.setStyle(inner > 0f ? Paint.Style.STROKE : Paint.Style.FILL);
        mRenderPaint.setStrokeWidth(radius - inner);
        float textRadius = inner > 0f ? mid : radius * 0.65f;
        mValuePaint.setTextAlign(Paint.Align.CENTER);

        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float sweep = sum > 0f ? e.getVal() / sum * 360f : 0f;
            if (sweep > 0f) {
                float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + space / 2f, sweep - space, inner == 0f, mRenderPaint);

                String text = "";
                if (mDrawYValues) {
                    text = mUsePercentValues ? formatValue(e.getVal() / sum * 100f) + " %"
                            : formatValue(e.getVal());
                }
                if (mDrawXValues) {
                    text = (xLabel(e.getXIndex()) + " " + text).trim();
                }
                double middle = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(text, cx + (float) (textRadius * Math.cos(middle)),
                        cy + (float) (textRadius * Math.sin(middle)), mValuePaint);
            }
            angle += sweep;
        }
        if (inner > 0f && !mHoleTransparent) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, mRenderPaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            canvas.drawText(mCenterText, cx, cy + mCenterTextPaint.getTextSize() / 3f, mCenterTextPaint);
        }
    }
}
