/*
 * Lists sponsor packages with name, price, duration and credits, each row carrying a buy button.
 * Pressing it opens a confirmation dialog. On OK the chosen package is put in
 * TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY and ActivityBuySponsorPackageBillingInfo is started
 * with the business position given to the constructor. Rows are inflated only when no recycled
 * view is passed, with their views kept in a ViewHolder stored as the row's tag.
 */
package com.priderio.infotech.theworldfederation.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.TextView;

import com.priderio.infotech.theworldfederation.ActivityBuySponsorPackageBillingInfo;
import com.priderio.infotech.theworldfederation.R;
import com.priderio.infotech.theworldfederation.helperclass.TWFGlobalVariable;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;

import java.util.List;

public class SponsorePackageAdapter extends ArrayAdapter<SponsorPackage> implements Filterable {

    int layoutResourceId;
    List<SponsorPackage> dataSponsorPackage;
    LayoutInflater inflater;
    Context mContext;
    /**
     * Position of the business the package would be bought for; it is fixed at construction, the
     * same for every row, and sent as the "position" extra.
     */
    int currentBusinessPosition;

    public SponsorePackageAdapter(Context context, int layoutResourceId, List<SponsorPackage> packages, int currentPosition) {
        super(context, layoutResourceId, packages);
        this.dataSponsorPackage = packages;
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.currentBusinessPosition = currentPosition;
    }

    public int getCount() {
        return dataSponsorPackage.size();
    }

    @Override
    public long getItemId(int i) {
        return Long.valueOf(dataSponsorPackage.get(i).getId());
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // Requires an Activity context, since it is cast to one for its inflater.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.textView_package_name = ((TextView) row.findViewById(R.id.textView_package_name));
            holder.textView_price = ((TextView) row.findViewById(R.id.textView_price));
            holder.textView_duration = ((TextView) row.findViewById(R.id.textView_duration));
            holder.textView_credit = ((TextView) row.findViewById(R.id.textView_credit));
            holder.button_buy = (Button)row.findViewById(R.id.button_buy);
            row.setTag(holder);
        } else {
            holder = new ViewHolder();
            holder = (ViewHolder) row.getTag();
        }

        SponsorPackage sponsorPackagedata = dataSponsorPackage.get(i);
        holder.id = sponsorPackagedata.getPackage_id();
        holder.textView_package_name.setText(sponsorPackagedata.getPackage_name());
        // The price shows as the R.string.USD text directly followed by the package price, with no
        // separator added here.
        holder.textView_price.setText(mContext.getResources().getString(R.string.USD)+sponsorPackagedata.getPackage_price());
        holder.textView_duration.setText(sponsorPackagedata.getPackage_duration());
        holder.textView_credit.setText(sponsorPackagedata.getPackage_credits());
        // The listener is replaced on every bind, so a recycled button acts on the row's current
        // position, captured through the final parameter i.
        holder.button_buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAlert(mContext,"Do You want to buy it?", "Buy this item", i, currentBusinessPosition);
            }
        });

        return row;
    }

    public SponsorPackage getSponsorPackageByPosition(int i) {
        return dataSponsorPackage.get(i);
    }


    /**
     * Builds the confirmation dialog: position selects the package in this adapter's list, and
     * mCurrntBusinessPosition is passed on unchanged to the next screen.
     */
    public void showAlert(final Context context,String msg, String title,final int position, final int mCurrntBusinessPosition ){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // setButton fills the dialog's positive button and setButton2 its negative one.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                final Intent intent = new Intent(context, ActivityBuySponsorPackageBillingInfo.class);
                // The extra carries the business position, not the package position; the package
                // travels through the static field instead.
                intent.putExtra("position", mCurrntBusinessPosition);
                // Set before startActivity, so the field already holds the chosen package when the
                // billing screen starts.
                TWFGlobalVariable.M_CURRENT_PACKAGE_FOR_BUY = getSponsorPackageByPosition(position);
                context.startActivity(intent);
            }
        });
        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; nothing is stored or started.
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

}
