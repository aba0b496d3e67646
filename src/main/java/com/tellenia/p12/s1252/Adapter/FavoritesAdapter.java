/*
 * Shows favorite products with name, image and either a plain or a promotional price, and opens
 * the product detail screen for result when a row is tapped. It listens on the EventBus for
 * FavoriteModifiedEvent. On each event it reloads every stored favorite, posts FavoriteEmptyEvent
 * if none remain, and queues notifyDataSetChanged on the activity window's handler. Bus
 * registration follows the list: it is made in the constructor and when an observer registers, and
 * dropped when an observer unregisters or the object is finalized. The context is cast to Activity
 * for clicks and events, so it must be one.
 */
package com.tellenia.p12.s1252.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Event.FavoriteEmptyEvent;
import com.tellenia.p12.s1252.Event.FavoriteModifiedEvent;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter implements UndoAdapter {

  /**
   * Replaced wholesale by setProducts on each event rather than edited there.
   */
  private List<FavoriteProduct> products;
  private Context mContext;

  public FavoritesAdapter(List<FavoriteProduct> products, Context context) {
    this.products = products;
    mContext = context;

    // Registers on the event bus here; it is unregistered when its list lets go of it.
    EventBus.getDefault().register(this);
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public Object getItem(int position) {
    return products.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the stored favorite's id.
    return products.get(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FavoriteProduct product = products.get(position);

    return getFavoriteView(convertView, product);
  }

  /**
   * Helper method used by getView
   */
  private View getFavoriteView(View view, FavoriteProduct product) {
    FavoriteViewHolder vh;
    if (null == view) {
      view = View.inflate(mContext, R.layout.adapter_favorite_product, null);
      vh = new FavoriteViewHolder();
      vh.productName = (TextView) view.findViewById(R.id.adapter_favorite_product_name);
      vh.image = (ImageView) view.findViewById(R.id.adapter_favorite_product_image);
      vh.mPromotionLayout = (LinearLayout) view.findViewById(R.id.adapter_favorite_promotion_layout);
      vh.mPromotionBar = view.findViewById(R.id.adapter_favorite_promotion_bar);

      view.setTag(vh);
    } else {
      vh = (FavoriteViewHolder) view.getTag();
    }
    setItemPrice(vh, view, product);
    vh.productName.setText(product.getName());
    // Only emptiness is checked, so getImage must not return null here.
    if (product.getImage().isEmpty()) {
      vh.image.setImageResource(R.drawable.empty_photo);
    } else {
      Picasso.with(mContext).load(product.getImage()).into(vh.image);
    }

    setListeners(view, product);
    return view;
  }

  private void setItemPrice(FavoriteViewHolder vh, View view, FavoriteProduct product) {
    // A promotional price of 0 means no promotion: the promotion layout and bar are hidden.
    // vh.price points at a different view in each branch.
    if (product.getPromotionalPrice() == 0) {
      vh.mPromotionLayout.setVisibility(View.GONE);
      vh.mPromotionBar.setVisibility(View.GONE);

      vh.price = (TextView) view.findViewById(R.id.adapter_favorite_price);
      view.findViewById(R.id.adapter_favorite_price).setVisibility(View.VISIBLE);

    } else {
      vh.mPromotionLayout.setVisibility(View.VISIBLE);
      vh.mPromotionBar.setVisibility(View.VISIBLE);

      vh.price = (TextView) view.findViewById(R.id.adapter_favorite_promotion_old_price);
      vh.discountPrice = (TextView) view.findViewById(R.id.adapter_favorite_promotion_price);
      vh.discountPrice.setText(StringUtils.formatNumber(product.getPromotionalPrice()));
      // Adds strike-through to the old price while keeping the other paint flags.
      vh.price.setPaintFlags(vh.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      view.findViewById(R.id.adapter_favorite_price).setVisibility(View.GONE);
      // Under a promotion a regular price of 0 hides the old price, leaving only the promotional
      // one.
      if (product.getPrice() == 0) {
        vh.price.setVisibility(View.GONE);
      } else {
        vh.price.setVisibility(View.VISIBLE);
      }
    }

    // Formats the regular price into whichever view the branch chose.
    vh.price.setText(StringUtils.formatNumber(product.getPrice()));
  }

  public void remove(int position) {
    // Deleted from storage first, then from the list, then the view is refreshed; the position
    // must be in range.
    FavoriteProduct p = products.get(position);
    p.delete();
    products.remove(position);
    notifyDataSetChanged();
  }

  /**
   * Does not notify; onEvent posts that notification after calling this.
   */
  public void setProducts(List<FavoriteProduct> products) {
    this.products = products;
  }

  private void setListeners(View view, final FavoriteProduct product) {

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(mContext, ProductDetailActivity.class);
        i.putExtra("single_product", true);
        // Sends the favorite's getItemId, not the getId used as the row id.
        i.putExtra("product_id", product.getItemId());
        ((Activity) mContext).startActivityForResult(i, 1);
      }
    });

  }

  @NonNull
  @Override
  public View getUndoView(int i, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater
          .from(mContext)
          .inflate(R.layout.undo_row, parent, false);
    }
    return view;
  }

  @NonNull
  @Override
  public View getUndoClickView(@NonNull View view) {
    return view.findViewById(R.id.undo_row_undobutton);
  }

  private class FavoriteViewHolder {

    TextView productName;
    ImageView image;
    TextView discountPrice;
    TextView price;
    LinearLayout mPromotionLayout;
    View mPromotionBar;
  }

  public void onEvent(FavoriteModifiedEvent event) {
    // Reloads all stored favorites, replacing the current list.
    setProducts(FavoriteProduct.listAll(FavoriteProduct.class));

    // Checked after the reload, so the empty event reflects storage.
    if (products.isEmpty()) {
      EventBus.getDefault().post(new FavoriteEmptyEvent());
    }

    // The refresh runs as a task posted to the decor view's handler rather than inside the event
    // callback.
    Handler handler = ((Activity) mContext).getWindow().getDecorView().getHandler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }

  /**
   * A list observes its adapter while it shows it: it stops when given another adapter or when it
   * leaves its window, as its screen closes, and observes again if it comes back.
   */
  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    super.registerDataSetObserver(observer);
    // Skipped when already registered, such as right after the constructor.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    super.unregisterDataSetObserver(observer);
    // Called on every observer removal, so no events arrive while the list is not showing this
    // adapter.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void finalize() throws Throwable {
    // A last unregister when the object is collected.
    EventBus.getDefault().unregister(this);
    super.finalize();
  }
}
