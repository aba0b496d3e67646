/*
 * Lists one row per variant attribute name of the product, each showing that attribute and the
 * distinct values its variants take, comma-separated in first-seen order. The row count comes from
 * the product's attribute list, not from the variant list. hideDivider acts on the divider of the
 * row bound most recently.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductVariantAdapter extends BaseAdapter {
    private List<ProductVariant> variants;
    private Context mContext;
    private Product product;
    private View mDividerView;

    public ProductVariantAdapter(Context context, List<ProductVariant> variants, Product product) {
        this.variants = variants;
        mContext = context;
        this.product = product;
    }

    @Override
    public int getCount() {
        // One row per attribute name, so a product with three attributes shows three rows however
        // many variants it has.
        return product.getVariantAttributes().size();
    }

    @Override
    public Object getItem(int i) {
        return variants.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Without a context no row can be inflated, and null is returned instead.
            if (mContext != null) {
                view = View.inflate(mContext, R.layout.adapter_product_variable, null);
            } else {
                return null;
            }
        }
        TextView nameTextView = (TextView) view.findViewById(R.id.adapter_product_variable_name);
        TextView variantsTextView = (TextView) view.findViewById(R.id.adapter_product_variable_options);
        // Overwritten on every bind, so it always holds the divider of the last row bound.
        mDividerView = view.findViewById(R.id.adapter_product_variant_divider);
        nameTextView.setText(product.getVariantAttributes().get(i));
        // The set only filters repeats; the builder keeps first-seen order. For example, values
        // Red, Blue and Red become "Red, Blue, ", which is then trimmed.
        Set<String> set = new HashSet<>();
        StringBuilder text = new StringBuilder("");
        for (ProductVariant v : variants) {
            // Reads each variant's value for this row's attribute name.
            String value = v.getAttributes_values().get(product.getVariantAttributes().get(i));
            if (!set.contains(value)) {
                text.append(value);
                text.append(", ");
                set.add(value);
            }
        }
        // Removes the trailing ", ". With no variants the builder is empty and stays so.
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
            text.deleteCharAt(text.length() - 1);
        }
        variantsTextView.setText(text);
        return view;
    }

    /**
     * Needs at least one earlier getView call, since mDividerView is set only there.
     */
    public void hideDivider() {
        mDividerView.setVisibility(View.GONE);
    }
}
