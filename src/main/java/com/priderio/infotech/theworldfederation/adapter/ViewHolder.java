/*
 * One holder type shared by every adapter here; each adapter fills only the fields its own layout
 * has and leaves the rest null.
 */
package com.priderio.infotech.theworldfederation.adapter;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.mikephil.charting.charts.BarChart;

public class ViewHolder {
    TextView textView_company_name,
            textView_prop,
            textView_reviews,
            textView_view,
            textView_business_name,
            textView_text,
            textView_member,
            textView_date,
            textView_name,
            textView_comments,
            textView_package_name,
            textView_price,
            textView_duration,
            textView_credit;
    /**
     * Id of the record last bound to the row, kept as text.
     */
    String id;
    NetworkImageView imageView_photo;
    Button button_buy;
    RelativeLayout listbar;
    RatingBar ratingBar_ratings;
    BarChart chart;
}
