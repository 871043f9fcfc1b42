// Stand-in for the old (pre-2.0) MPAndroidChart API: the view both charts share. It keeps the data
// it is given (getData) and draws it plainly with a legend; there is no animation or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T> extends View {

    protected T mData;
    protected String mDescription = "";
    protected boolean mDrawXValues = true;
    protected boolean mDrawYValues = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected final float mDensity;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mValuePaint.setTextSize(12f * mDensity);
        mValuePaint.setColor(Color.DKGRAY);
        mLegendPaint.setTextSize(12f * mDensity);
        mLegendPaint.setColor(Color.DKGRAY);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart then shows only a short message. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setValueTypeface(Typeface tf) {
        mValuePaint.setTypeface(tf);
    }

    public void setValueTextColor(int color) {
        mValuePaint.setColor(color);
    }

    /** Kept only: this stand-in has no touch selection, so the listener is never called. */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** This stand-in draws no highlights; the chart is redrawn plain. */
    public void highlightValues(Entry[] highs) {
        invalidate();
    }

    /** No animation: the chart is redrawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Adds one legend label and colour per slice or per data set. */
    protected abstract void addLegendEntries(List<String> labels, List<Integer> colors);

    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8f * mDensity;
        RectF area = new RectF(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (mData == null) {
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), mValuePaint);
            return;
        }
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        addLegendEntries(labels, colors);
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE) {
            // A column in the top right corner, over the chart area.
            float width = 0f;
            for (String label : labels) {
                width = Math.max(width, legendEntryWidth(label));
            }
            drawData(canvas, area);
            drawLegend(canvas, area.right - width, area.top, area.right - width, labels, colors);
        } else {
            // Rows along the bottom, below the chart area.
            float height = drawLegend(null, area.left, 0f, area.right, labels, colors);
            float top = area.bottom - height;
            drawLegend(canvas, area.left, top, area.right, labels, colors);
            area.bottom = top - pad;
            drawData(canvas, area);
        }
        if (mDescription != null && mDescription.length() > 0) {
            mValuePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, area.right, area.bottom, mValuePaint);
        }
    }

    private float legendEntryWidth(String label) {
        return mLegendPaint.getTextSize() * 1.5f + mLegendPaint.measureText(label == null ? "" : label);
    }

    /** Lays the entries out from (left, top), wrapping past right; draws them when canvas is set. */
    private float drawLegend(Canvas canvas, float left, float top, float right, List<String> labels,
            List<Integer> colors) {
        float size = mLegendPaint.getTextSize();
        float lineHeight = size + mLegend.getYEntrySpace() * mDensity;
        float x = left;
        float y = top;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float width = legendEntryWidth(label);
            if (x > left && x + width > right) {
                x = left;
                y += lineHeight;
            }
            if (canvas != null) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(colors.get(i));
                canvas.drawRect(x, y, x + size, y + size, mRenderPaint);
                canvas.drawText(label, x + size * 1.5f, y + size * 0.85f, mLegendPaint);
            }
            x += width + mLegend.getXEntrySpace() * mDensity;
        }
        return labels.isEmpty() ? 0f : y - top + lineHeight;
    }

    protected static String formatValue(float value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
