// Stand-in for the old (pre-2.0) MPAndroidChart API: a labelled list of entries and the colours
// they are drawn in (the colours repeat when there are more entries than colours).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
        mColors.add(ColorTemplate.getHoloBlue());
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public float getYValueSum() {
        float sum = 0f;
        for (T e : mYVals) {
            sum += e.getVal();
        }
        return sum;
    }

    /**
     * Starts at 0, so all-negative data gives 0, unlike the library's true maximum.
     */
    public float getYMax() {
        float max = 0f;
        for (T e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }
}
