/*
 * Builds one list row per business from a shared List<List<Report>>, where each inner list holds
 * that business's rows for one year. getView reuses a recycled row through its ViewHolder and sets
 * the title from the first row. It then rebuilds the chart data each time through getBarData,
 * which folds the rows into twelve monthly slots.
 */
package com.priderio.infotech.theworldfederation.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.model.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per business: its title and a bar chart of the year's views and reviews per month.
 */
public class ChartDataAdapter extends ArrayAdapter<List<Report>> {

    int layoutResourceId;
    /**
     * This is the same instance the caller passes in and later refills; getCount reads its size,
     * so changes show once the caller calls notifyDataSetChanged.
     */
    List<List<Report>> dataReports;
    Context mContext;
    Typeface tf;

    public ChartDataAdapter(Context context, int layoutResourceId, List<List<Report>> reports) {
        super(context, layoutResourceId, reports);
        this.dataReports = reports;
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    public int getCount() {
        return dataReports.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.textView_business_name = ((TextView) row.findViewById(R.id.textView_business_name));
            holder.chart = ((BarChart) row.findViewById(R.id.chart));
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // All rows of one business for the year, at most one per month.
        List<Report> reports = dataReports.get(i);
        // Each inner list needs at least one row; the first row gives the id and the title for the
        // whole business.
        holder.id = reports.get(0).getBiz_id();
        holder.textView_business_name.setText(reports.get(0).getBiz_title());
        holder.textView_business_name.setTypeface(tf);
        holder.chart.setDescription("");
        holder.chart.setValueTypeface(tf);
        holder.chart.setData(getBarData(reports));

        return row;
    }

    /**
     * Months 1 to 12 along X, with views and reviews as two bar sets. A month with no row stays 0.
     */
    private BarData getBarData(List<Report> reports) {
        int[] views = new int[12];
        int[] reviews = new int[12];
        for (Report report : reports) {
            // Months must be text from "1" to "12": "3" lands in index 2, "0" or "13" falls
            // outside the array, and non-numeric text throws. When two rows share a month, the
            // later row's counts are kept.
            int month = Integer.valueOf(report.getMonth()) - 1;
            views[month] = Integer.valueOf(report.getViews());
            reviews[month] = Integer.valueOf(report.getReviews());
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> viewEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> reviewEntries = new ArrayList<BarEntry>();
        for (int m = 0; m < 12; m++) {
            xVals.add(String.valueOf(m + 1));
            // The second BarEntry argument is the x index, which matches position m in xVals and
            // its label m + 1.
            viewEntries.add(new BarEntry(views[m], m));
            reviewEntries.add(new BarEntry(reviews[m], m));
        }

        BarDataSet viewSet = new BarDataSet(viewEntries, "Views");
        viewSet.setColor(ColorTemplate.getHoloBlue());
        BarDataSet reviewSet = new BarDataSet(reviewEntries, "Reviews");
        reviewSet.setColor(ColorTemplate.JOYFUL_COLORS[0]);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(viewSet);
        dataSets.add(reviewSet);
        // Both sets share the same twelve month labels.
        return new BarData(xVals, dataSets);
    }
}
