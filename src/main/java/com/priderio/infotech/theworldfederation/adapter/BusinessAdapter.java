/*
 * Binds Business records to list rows showing the title, owner name, review and view counts, a
 * network-loaded logo, and a background chosen by sponsorship and ownership. The font and the
 * image loader are made once in the constructor and reused by every row. getView inflates a row
 * only when no recycled view is given, keeping its child views in a ViewHolder stored as the row's
 * tag, and then fills them from the record at that position. getBusinessByPosition reads the same
 * list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.helperclass.AppController;
import com.priderio.infotech.theworldfederation.model.Business;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BusinessAdapter extends ArrayAdapter<Business> implements Filterable {

    int layoutResourceId;
    /**
     * Backing list read by getCount, getView and getBusinessByPosition; it is the same reference
     * handed to the ArrayAdapter superclass.
     */
    List<Business> dataBusiness;
    LayoutInflater inflater;
    Context mContext;
    Typeface tf;
    ImageLoader imageLoader;
    AppController appController;

    public BusinessAdapter(Context context, int layoutResourceId, List<Business> businesses) {
        super(context, layoutResourceId, businesses);
        this.dataBusiness = businesses;
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        // The thin Roboto font is loaded once and applied to each row's text views;
        // createFromAsset throws if the asset is missing.
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        appController = new AppController(mContext);
        // Every row of this adapter loads its logo through this one loader, taken from the shared
        // AppController instance.
        imageLoader = AppController.getInstance().getImageLoader();

    }

    public int getCount() {
        return dataBusiness.size();
    }

    @Override
    public long getItemId(int i) {
        // Long.valueOf turns the record's id into the long row id the list view passes to its item
        // callbacks.
        return Long.valueOf(dataBusiness.get(i).getId());
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity rather than an application context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.textView_company_name = ((TextView) row.findViewById(R.id.textView_company_name));
            holder.textView_prop = ((TextView) row.findViewById(R.id.textView_prop));
            holder.textView_reviews = ((TextView) row.findViewById(R.id.textView_reviews));
            holder.textView_view = ((TextView) row.findViewById(R.id.textView_view));
            holder.imageView_photo = (NetworkImageView) row.findViewById(R.id.imageView_photo);
            holder.listbar = (RelativeLayout)row.findViewById(R.id.listbar);
            row.setTag(holder);
        } else {
            holder = new ViewHolder();
            holder = (ViewHolder) row.getTag();
        }

        Business business = dataBusiness.get(i);
        holder.id = business.getBiz_id();
        holder.textView_company_name.setText(business.getBiz_title());
        holder.textView_prop.setText(business.getMember_name());
        holder.textView_reviews.setText("Reviews "+business.getBiz_reviews());
        holder.textView_view.setText("View "+business.getBiz_views());
        // The logo URL is trimmed so surrounding whitespace is not part of the request URL;
        // getBiz_logo must not return null.
        String img_url =business.getBiz_logo().trim();
        holder.imageView_photo.setImageUrl(img_url, imageLoader);
        holder.imageView_photo.setDefaultImageResId(R.drawable.no_image);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(img_url);
        if(entry != null){
            try {
                String data = new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        holder.textView_company_name.setTypeface(tf);
        holder.textView_prop.setTypeface(tf);
        holder.textView_reviews.setTypeface(tf);
        holder.textView_view.setTypeface(tf);
        // A TextView runs a marquee only while selected, so the title and owner name are marked
        // selected for layouts that use marquee ellipsizing.
        holder.textView_company_name.setSelected(true);
        holder.textView_prop.setSelected(true);
        // The three checks below give one outcome: an own business gets transparent_base_color2, a
        // sponsored one (biz_sponsored "1") that is not own gets the sponsored drawable, and any
        // other gets a transparent background. Every path sets a background, so a recycled row
        // never keeps the previous record's look.
        if (business.getBiz_sponsored().equals("1")){
            holder.listbar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_sponsored_business));
        } else {
            holder.listbar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        if (business.isOwnBusiness()){
            holder.listbar.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_base_color2));
        }

        if(!business.isOwnBusiness() && !business.getBiz_sponsored().equals("1")){
            holder.listbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }


        return row;
    }

    public Business getBusinessByPosition(int i) {
        return dataBusiness.get(i);
    }


}
