package com.tellenia.p12.s1252.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.R;

import java.util.List;

/**
 * Lists the user's shipping addresses. Picking one returns it, with the activity's own extras
 * (the shipping method), as the result of the activity.
 */
public class ShippingAddressAdapter extends BaseAdapter {
    private List<ShippingAddress> mShippingAddresses;
    private Activity mActivity;

    public ShippingAddressAdapter(List<ShippingAddress> shippingAddresses, Activity activity) {
        this.mShippingAddresses = shippingAddresses;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mShippingAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return mShippingAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the address's own id, so it follows the address and not its position.
        return mShippingAddresses.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Final so the click listener captures the address bound to this row on this call.
        final ShippingAddress item = mShippingAddresses.get(position);
        ShippingAddressViewHolder vh;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.adapter_shipping_address, null);
            vh = new ShippingAddressViewHolder();
            vh.street = (TextView) view.findViewById(R.id.adapter_shipping_address_street);
            view.setTag(vh);
        } else {
            vh = (ShippingAddressViewHolder) view.getTag();
        }
        vh.street.setText(item.getFormattedStreet());
        // Set on every bind so a recycled row returns the address it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                // Copies the activity's extras (shipping_method) when there are any.
                i.putExtras(mActivity.getIntent());
                // This is added after the copied extras, so it overrides any "address" the
                // activity's intent carried.
                i.putExtra("address", item);
                mActivity.setResult(Activity.RESULT_OK, i);
                // The picker closes immediately after a pick, so one tap both chooses and returns.
                mActivity.finish();
            }
        });

        return view;
    }

    private class ShippingAddressViewHolder {
        TextView street;
    }
}
