/*
 * Binds Enquiry records to list rows showing the business title, enquiry text, sender name and a
 * formatted date, all in a thin Roboto font. getView inflates a row only when no recycled view is
 * passed. It keeps the row's text views in a ViewHolder stored as the row's tag, then fills them
 * from the record at that position. getEnquiryByPosition reads the same list, so a clicked
 * position maps back to the record drawn there.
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
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.helperclass.TWFUtils;
import com.priderio.infotech.theworldfederation.model.Enquiry;

import java.util.List;

public class BusinessEnquiryAdapter extends ArrayAdapter<Enquiry> implements Filterable {

    int layoutResourceId;
    /**
     * Backing list for getCount, getView and getEnquiryByPosition, the same reference handed to
     * the superclass.
     */
    List<Enquiry> dataEnquiries;
    LayoutInflater inflater;
    Context mContext;
    Typeface tf;

    public BusinessEnquiryAdapter(Context context, int layoutResourceId, List<Enquiry> enquiries) {
        super(context, layoutResourceId, enquiries);
        this.dataEnquiries = enquiries;
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    public int getCount() {
        return dataEnquiries.size();
    }

    @Override
    public long getItemId(int i) {
        return Long.valueOf(dataEnquiries.get(i).getId());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // Casting the context requires an Activity; an application context fails here with
            // ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.textView_business_name = ((TextView) row.findViewById(R.id.textView_business_name));
            holder.textView_text = ((TextView) row.findViewById(R.id.textView_text));
            holder.textView_member = ((TextView) row.findViewById(R.id.textView_member));
            holder.textView_date = ((TextView) row.findViewById(R.id.textView_date));
            row.setTag(holder);
        } else {
            holder = new ViewHolder();
            holder = (ViewHolder) row.getTag();
        }

        Enquiry enquiry = dataEnquiries.get(i);
        holder.id = enquiry.getEnq_id();
        holder.textView_business_name.setText(enquiry.getBiz_title());
        holder.textView_text.setText(enquiry.getEnq_text());
        holder.textView_member.setText(enquiry.getEnq_name());
        // The raw date_time value is passed through TWFUtils.getFormattedDate2 before display.
        holder.textView_date.setText(TWFUtils.getFormattedDate2(enquiry.getDate_time()));
        holder.textView_business_name.setTypeface(tf);
        holder.textView_text.setTypeface(tf);
        holder.textView_member.setTypeface(tf);
        holder.textView_date.setTypeface(tf);
        // Only the business title is marked selected, so only it can run a marquee if its layout
        // asks for one.
        holder.textView_business_name.setSelected(true);

        return row;
    }

    public Enquiry getEnquiryByPosition(int i) {
        return dataEnquiries.get(i);
    }

}
