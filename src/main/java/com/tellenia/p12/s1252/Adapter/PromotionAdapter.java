/*
 * Shows promotion banners, each as wide as the display, with a title and an image. A tap is
 * dispatched on the promotion's view type: CATEGORY opens the product list for the promotion's
 * value, PRODUCT opens that single product's detail, and OFFER swaps in SalesFragment when the
 * offers preference is on. The activity must be a FragmentActivity, and the OFFER path casts it to
 * MainActivity.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Fragment.SalesFragment;
import com.tellenia.p12.s1252.Model.Promotion;
import com.tellenia.p12.s1252.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {
    private List<Promotion> mPromotions;
    private FragmentActivity mActivity;

    public PromotionAdapter(List<Promotion> promotions, FragmentActivity mContext) {
        mPromotions = promotions;
        this.mActivity = mContext;
    }

    @Override
    public int getCount() {
        return mPromotions.size();
    }

    @Override
    public Object getItem(int position) {
        return mPromotions.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Uses the promotion's own id as the row id.
        return mPromotions.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Promotion promotion = mPromotions.get(i);
        return getPromotion(view, promotion);
    }

    private View getPromotion(View view, final Promotion promotion) {
        PromotionViewHolder vh;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.adapter_promotion, null);
            vh = new PromotionViewHolder();
            vh.promotionImage = (ImageView) view.findViewById(R.id.adapter_promotion_image);
            vh.mPromotionTitle = (TextView) view.findViewById(R.id.adapter_promotion_title);
            view.setTag(vh);
        } else {
            vh = (PromotionViewHolder) view.getTag();
        }
        vh.mPromotionTitle.setText(promotion.getTitle());
        // Scales the image to fit inside the view while keeping its aspect ratio, with the default
        // promotion drawable shown while it loads.
        Picasso.with(mActivity).load(promotion.getImage()).placeholder(R.drawable.default_promotion).fit().centerInside().into(vh.promotionImage);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the cell width to the display width in pixels, so on a 1080-pixel display each
        // banner is 1080 pixels wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Promotion.ViewType action = promotion.getView_type();
                // A promotion with no view type does nothing when tapped.
                if (action != null) {
                    Intent i = new Intent();
                    // Reads the offers flag from the app_preferences file; when it was never
                    // stored it counts as true.
                    SharedPreferences sharedPref = mActivity.getSharedPreferences("app_preferences",
                            Context.MODE_PRIVATE);
                    if (action.equals(Promotion.ViewType.CATEGORY)) {
                        // If ProductListActivity is already in the task, the activities above it
                        // are closed and the intent is delivered to it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setClass(mActivity, ProductListActivity.class);
                        i.putExtra("category_id", promotion.getValue());
                        // TextUtils.isEmpty covers both null and "", and either falls back to the
                        // app name as the title.
                        if (!TextUtils.isEmpty(promotion.getTitle())) {
                            i.putExtra("category_title", promotion.getTitle());
                        } else {
                            i.putExtra("category_title", mActivity.getString(R.string.app_name));
                        }
                        mActivity.startActivity(i);
                    } else if (action.equals(Promotion.ViewType.PRODUCT)) {
                        i.setClass(mActivity, ProductDetailActivity.class);
                        i.putExtra("single_product", true);
                        i.putExtra("product_id", promotion.getValue());
                        mActivity.startActivity(i);
                    } else if (action.equals(Promotion.ViewType.OFFER) && sharedPref.getBoolean("offers", true)) {
                        Fragment fragment = new SalesFragment();
                        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                        // Skips the transaction once the manager is destroyed or the activity is
                        // finishing, since committing then throws an IllegalStateException.
                        if (!fragmentManager.isDestroyed() && !mActivity.isFinishing()) {
                            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                            String[] actionBarTitles = mActivity.getResources().getStringArray(R.array.nav_drawer_items);
                            // The cast requires the hosting activity to be a MainActivity. The
                            // title is taken from the third nav_drawer_items entry.
                            ActionBar bar = ((MainActivity) mActivity).getSupportActionBar();
                            if (bar != null) {
                                bar.setTitle(actionBarTitles[2]);
                            }
                        }
                    }
                }

            }
        });
        return view;
    }

    /**
     * Caches the banner's image and title views in the cell's tag.
     */
    private class PromotionViewHolder {
        ImageView promotionImage;
        TextView mPromotionTitle;
    }
}
