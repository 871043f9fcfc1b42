/*
 * Binds Reviews records to list rows showing the reviewer's name, a formatted review date, the
 * comment text and a star rating. getView inflates a row only when no recycled view is given. It
 * caches the child views in a ViewHolder kept as the row's tag, then fills them from the record at
 * that position. getReviewsByPosition reads the same list, so a clicked position maps back to the
 * record drawn in that row.
 */
package com.priderio.infotech.theworldfederation.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Reviews;

import java.util.List;

public class BusinessReviewAdapter extends ArrayAdapter<Reviews> implements Filterable {

    int layoutResourceId;
    /**
     * Backing list for getCount, getView and getReviewsByPosition; it is the same reference passed
     * to the superclass.
     */
    List<Reviews> dataReviews;
    LayoutInflater inflater;
    Context mContext;
    Typeface tf;
    ImageLoader imageLoader;
    AppController appController;

    public BusinessReviewAdapter(Context context, int layoutResourceId, List<Reviews> reviews) {
        super(context, layoutResourceId, reviews);
        this.dataReviews = reviews;
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        appController = new AppController(mContext);
        imageLoader = AppController.getInstance().getImageLoader();
    }

    public int getCount() {
        return dataReviews.size();
    }

    @Override
    public long getItemId(int i) {
        return Long.valueOf(dataReviews.get(i).getId());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, because it is cast to one to reach its inflater.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.textView_name = ((TextView) row.findViewById(R.id.textView_name));
            holder.textView_date = ((TextView) row.findViewById(R.id.textView_date));
            holder.textView_comments = ((TextView) row.findViewById(R.id.textView_comments));
            holder.ratingBar_ratings = (RatingBar)row.findViewById(R.id.ratingBar_ratings);
            holder.imageView_photo = (NetworkImageView) row.findViewById(R.id.imageView_photo);
            row.setTag(holder);
        } else {
            holder = new ViewHolder();
            holder = (ViewHolder) row.getTag();
        }

        Reviews reviews = dataReviews.get(i);
        holder.id = reviews.getRev_id();
        holder.textView_name.setText(reviews.getMember_name());
        holder.textView_date.setText(TWFUtils.getFormattedDate2(reviews.getReview_date()));
        holder.textView_comments.setText(reviews.getRev_text());
        // The rating is parsed as a whole number from its string form, so "4" shows four stars,
        // while a value such as "3.5" throws NumberFormatException and a null rating throws
        // NullPointerException.
        holder.ratingBar_ratings.setRating(Integer.valueOf(reviews.getRev_rating().toString()));
        holder.textView_name.setTypeface(tf);
        holder.textView_date.setTypeface(tf);
        holder.textView_comments.setTypeface(tf);
        // A TextView scrolls as a marquee only while selected, so the name is marked selected for
        // a layout that uses one.
        holder.textView_name.setSelected(true);

        return row;
    }

    public Reviews getReviewsByPosition(int i) {
        return dataReviews.get(i);
    }


}
