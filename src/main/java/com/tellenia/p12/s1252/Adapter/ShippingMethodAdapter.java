/*
 * Lists shipping methods with a name, a price or a free label, and an optional minimum order
 * amount. A tap compares the order total given at construction with the method's minimum: below
 * it, a toast names the minimum; otherwise the method is put in an intent. Methods that need an
 * address open ChooseAddressActivity for result with request code 12, and the others return
 * RESULT_OK with no_address set and finish the hosting activity.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.p12.s1252.Activity.ChooseAddressActivity;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.ShippingMethod;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;

import java.util.List;

public class ShippingMethodAdapter extends BaseAdapter {
    private List<ShippingMethod> mShippingMethods;
    private AppCompatActivity mActivity;
    private double mTotalAmount;

    public ShippingMethodAdapter(List<ShippingMethod> mShippingMethods, AppCompatActivity activity, double totalAmount) {
        this.mShippingMethods = mShippingMethods;
        this.mActivity = activity;
        this.mTotalAmount = totalAmount;
    }


    @Override
    public int getCount() {
        return mShippingMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return mShippingMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since rows are never reordered here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ShippingMethod item = mShippingMethods.get(position);
        ShippingMethodViewHolder vh;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.adapter_shipping_method, null);
            vh = new ShippingMethodViewHolder();
            vh.title = (TextView) view.findViewById(R.id.adapter_shipping_method_title);
            vh.price = (TextView) view.findViewById(R.id.adapter_shipping_method_price);
            vh.minAmount = (TextView) view.findViewById(R.id.adapter_shipping_method_min_amount);
            view.setTag(vh);
        } else {
            vh = (ShippingMethodViewHolder) view.getTag();
        }
        vh.title.setText(item.getName());
        // A positive price is formatted in one fixed color; zero or below shows the free string in
        // another.
        if (item.getPrice() > 0) {
            vh.price.setText(StringUtils.formatNumber(item.getPrice()));
            vh.price.setTextColor(Color.parseColor("#DC2B19"));
        } else {
            vh.price.setText(R.string.adapter_shipping_method_free);
            vh.price.setTextColor(Color.parseColor("#65BB0F"));
        }
        // The minimum-amount line appears only when a minimum is set, and is hidden on recycled
        // rows otherwise.
        if (item.getMinAmount() > 0) {
            vh.minAmount.setVisibility(View.VISIBLE);
            vh.minAmount.setText(item.getFormattedMinAmount());
        } else {
            vh.minAmount.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is a strict less-than. For example, a total of 40 against a minimum of
                // 50 shows the toast, while a total of exactly 50 goes on.
                if (mTotalAmount < item.getMinAmount()) {
                    // The message format comes from the application context, with the formatted
                    // minimum inserted by String.format.
                    String format = ImpulsoApplication.getAppContext().getString(R.string.adapter_shipping_method_min_amount_error);
                    Toast.makeText(mActivity, String.format(format, StringUtils.formatNumber(item.getMinAmount())), Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent();
                    // The whole ShippingMethod travels as an extra, so it must be Serializable or
                    // Parcelable.
                    i.putExtra("shipping_method", item);
                    if (item.hasAddress()) {
                        i.setClass(mActivity, ChooseAddressActivity.class);
                        // The chosen address comes back to this activity's onActivityResult under
                        // request code 12.
                        mActivity.startActivityForResult(i, 12);
                    } else {
                        i.putExtra("no_address", true);
                        // Hands the method straight back to the activity that started this one,
                        // with no address step.
                        mActivity.setResult(AppCompatActivity.RESULT_OK, i);
                        mActivity.finish();
                    }


                }

            }
        });

        return view;
    }

    private class ShippingMethodViewHolder {
        TextView title;
        TextView price;
        TextView minAmount;
    }
}
