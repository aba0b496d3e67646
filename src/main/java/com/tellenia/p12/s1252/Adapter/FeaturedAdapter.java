/*
 * Binds products to tiles with image, name, a "last" label and either a plain price or a promotion
 * block with offer label, bar, old price and discounted price. A regular price of 0 shows a
 * consult label instead of a number. Tapping a tile opens the product detail screen for result.
 * The holder caches only the image and name, so promotion views are looked up on every bind.
 */
package com.tellenia.p12.s1252.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturedAdapter extends BaseAdapter {

  private List<Product> mFeaturedProducts;
  private Context mContext;

  public FeaturedAdapter(List<Product> featuredProducts, Context context) {
    mFeaturedProducts = featuredProducts;
    mContext = context;
  }

  @Override
  public int getCount() {
    return mFeaturedProducts.size();
  }

  @Override
  public Object getItem(int i) {
    return mFeaturedProducts.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The product's id is the row id.
    return mFeaturedProducts.get(i).getId();
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    final Product product = mFeaturedProducts.get(i);
    return getMostViewedView(view, product);
  }

  /**
   * Helper method used by getView
   */
  private View getMostViewedView(View view, final Product product) {
    FeaturedViewHolder vh;
    if (null == view) {
      view = View.inflate(mContext, R.layout.adapter_product, null);

      vh = new FeaturedViewHolder();

      vh.productImage = (ImageView) view.findViewById(R.id.adapter_product_image);
      vh.name = (TextView) view.findViewById(R.id.adapter_product_name);
      // A fixed width of 120 pixels, set once at inflation.
      vh.name.setWidth(120);

      view.setTag(vh);
    } else {
      vh = (FeaturedViewHolder) view.getTag();
    }

    // These views are looked up on every bind rather than cached in the holder.
    LinearLayout mPromotionLayout = (LinearLayout) view.findViewById(R.id.adapter_product_promotion_layout);
    View mPromotionBar = view.findViewById(R.id.adapter_product_promotion_bar);
    TextView mOfferLabel = (TextView) view.findViewById(R.id.adapter_product_offer_label);
    TextView mLastLabel = (TextView) view.findViewById(R.id.adapter_product_last_label);
    // The labels and promotion layout are set on every bind, each branch undoing the other's, so
    // a recycled row shows its new product.
    if (product.isLast()) {
      mLastLabel.setVisibility(View.VISIBLE);
    } else {
      mLastLabel.setVisibility(View.GONE);
    }

    // A promotional price of 0 means no promotion, hiding the whole promotion block.
    if (product.getPromotionalPrice() == 0) {
      mPromotionLayout.setVisibility(View.GONE);
      mPromotionBar.setVisibility(View.GONE);
      mOfferLabel.setVisibility(View.GONE);
      vh.price = (TextView) view.findViewById(R.id.adapter_product_price);
      vh.price.setVisibility(View.VISIBLE);
    } else {
      mPromotionLayout.setVisibility(View.VISIBLE);
      mPromotionBar.setVisibility(View.VISIBLE);
      mOfferLabel.setVisibility(View.VISIBLE);

      vh.price = (TextView) view.findViewById(R.id.adapter_product_promotion_old_price);
      vh.discountPrice = (TextView) view.findViewById(R.id.adapter_product_promotion_price);
      vh.discountPrice.setText(StringUtils.formatNumber(product.getPromotionalPrice()));
      // Under a promotion a regular price of 0 hides the old price; strike-through is added only
      // when it shows.
      if (product.getPrice() == 0) {
        vh.price.setVisibility(View.GONE);
      } else {
        vh.price.setVisibility(View.VISIBLE);
        vh.price.setPaintFlags(vh.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      // The plain price view is hidden so only the promotion block shows prices.
      view.findViewById(R.id.adapter_product_price).setVisibility(View.GONE);
    }

    // With promotion 0 and price 0, the visible plain price view reads the consult label; with a
    // promotion and price 0, that text goes into the hidden old-price view.
    if (product.getPrice() != 0) {
      vh.price.setText(StringUtils.formatNumber(product.getPrice()));
    } else {
      vh.price.setText(mContext.getResources().getString(R.string.consult_label));
    }

    if (product.getImages() == null || product.getImages().isEmpty()) {
      vh.productImage.setImageResource(R.drawable.empty_photo);
    } else {
      // Loads the first image's thumbnail, with no placeholder or error drawable.
      Picasso.with(mContext).load(product.getImages().get(0).getThumb()).into(vh.productImage);
    }
    vh.name.setText(product.getName());

    // Set again on every bind so a recycled tile opens the product it now shows; the context must
    // be an Activity.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(mContext, ProductDetailActivity.class);
        i.putExtra("single_product", true);
        i.putExtra("product_id", product.getId());
        ((Activity) mContext).startActivityForResult(i, 1);
      }
    });

    return view;
  }

  /**
   * price and discountPrice are not set at inflation; each bind reassigns them.
   */
  private class FeaturedViewHolder {

    ImageView productImage;
    TextView price;
    TextView discountPrice;
    TextView name;
  }

}
