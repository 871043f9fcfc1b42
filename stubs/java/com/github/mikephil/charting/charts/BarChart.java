// Stand-in for the old (pre-2.0) MPAndroidChart API: a bar chart view. It keeps its BarData
// (getData) and draws, for each x label, one plain bar per data set in that set's colour, scaled to
// the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addLegendEntries(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<BarDataSet> sets = mData.getDataSets();
        List<String> xVals = mData.getXVals();
        if (xVals.isEmpty() || sets.isEmpty()) {
            return;
        }
        float textSize = mValuePaint.getTextSize();
        float bottom = mDrawXValues ? area.bottom - textSize * 1.5f : area.bottom;
        float top = mDrawYValues ? area.top + textSize * 1.5f : area.top;
        float max = 0f;
        for (BarDataSet set : sets) {
            max = Math.max(max, set.getYMax());
        }
        float groupWidth = area.width() / xVals.size();
        float barWidth = groupWidth * 0.8f / sets.size();
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mRenderPaint.setStyle(Paint.Style.FILL);

        for (int j = 0; j < sets.size(); j++) {
            BarDataSet set = sets.get(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getYVals().get(i);
                float left = area.left + e.getXIndex() * groupWidth + groupWidth * 0.1f + j * barWidth;
                float barTop = max > 0f ? bottom - e.getVal() / max * (bottom - top) : bottom;
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(left, barTop, left + barWidth, bottom, mRenderPaint);
                if (mDrawYValues && e.getVal() > 0f) {
                    canvas.drawText(formatValue(e.getVal()), left + barWidth / 2f, barTop - textSize * 0.3f,
                            mValuePaint);
                }
            }
        }
        mRenderPaint.setColor(Color.GRAY);
        mRenderPaint.setStrokeWidth(mDensity);
        canvas.drawLine(area.left, bottom, area.right, bottom, mRenderPaint);
        if (mDrawXValues) {
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), area.left + (i + 0.5f) * groupWidth, area.bottom - textSize * 0.3f,
                        mValuePaint);
            }
        }
    }
}
