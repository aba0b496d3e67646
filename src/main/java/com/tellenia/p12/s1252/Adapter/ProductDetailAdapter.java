/*
 * Supplies a new ProductDetailFragment for each product to a fragment pager. append and prepend
 * change the held list in place and notify the pager, and getProductAt and getProducts read from
 * that same live list.
 */
package com.tellenia.p12.s1252.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellenia.p12.s1252.Fragment.ProductDetailFragment;
import com.tellenia.p12.s1252.Model.Product;

import java.util.List;

public class ProductDetailAdapter extends FragmentPagerAdapter {

    private List<Product> products;

    public ProductDetailAdapter(FragmentManager fm, List<Product> products) {
        super(fm);
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Fragment getItem(int position) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        // Wraps the position into range with a modulo; for example, position 7 with 5 products
        // shows product 2.
        fragment.setProduct(products.get(position % products.size()));
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Uses the product id as the item id.
        return products.get(position).getId();
    }

    public void append(List<Product> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the front, which shifts the index of every existing product by the number added.
     */
    public void prepend(List<Product> products) {
        this.products.addAll(0, products);
        notifyDataSetChanged();
    }

    public Product getProductAt(int index) {
        return products.get(index);
    }

    public List<Product> getProducts() {
        return products;
    }
}
