/*
 * Binds cart items to list rows, each showing name, variants, quantity, image and either one price
 * or a promotion block with a struck-through old price and a discounted price. Tapping a row opens
 * the product detail screen for that item's product. The row's delete button passes the item's
 * current index to the owning cart fragment. It implements UndoAdapter so a swipe-dismiss list can
 * show an undo row with its button. The list passed in is held by reference, so remove and
 * removeAll change the caller's list before notifying the view.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends BaseAdapter implements UndoAdapter {

  /**
   * The caller's list, not a copy; remove and removeAll mutate it in place.
   */
  private List<CartItem> cartItems;
  private Context mContext;
  private CartFragment cartFragment;

  public CartAdapter(List<CartItem> items,
                     Context context,
                     CartFragment cartFragment) {
    mContext = context;
    cartItems = items;
    this.cartFragment = cartFragment;
  }

  @Override
  public int getCount() {
    return cartItems.size();
  }

  @Override
  public Object getItem(int position) {
    return cartItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the stored cart item's id, so it stays the same when positions shift after a
    // removal.
    return cartItems.get(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final CartItem item = cartItems.get(position);
    return getCartItemView(convertView, item);
  }

  /**
   * Helper method used by getView
   */
  private View getCartItemView(View view, final CartItem item) {
    CartItemViewHolder vh;
    // With no recycled view, the layout is inflated once and its subviews are cached in a holder
    // stored as the tag; recycled views reuse that holder and skip these lookups.
    if (null == view) {
      view = View.inflate(mContext, R.layout.adapter_cart_item, null);
      vh = new CartItemViewHolder();
      vh.mProductName = (TextView) view.findViewById(R.id.adapter_cart_item_product_name);
      vh.mImage = (ImageView) view.findViewById(R.id.adapter_cart_item_product_image);
      vh.mQuantity = (TextView) view.findViewById(R.id.adapter_cart_item_quantity);
      vh.mVariantList = (TextView) view.findViewById(R.id.adapter_cart_item_variant_list);
      vh.mPromotionLayout = (LinearLayout) view.findViewById(R.id.adapter_cart_item_promotion_layout);
      vh.mDeleteItemButton = (ImageButton) view.findViewById(R.id.adapter_cart_item_delete_button);

      view.setTag(vh);
    } else {
      vh = (CartItemViewHolder) view.getTag();
    }
    // Both listeners are set again on every bind, replacing the old ones, so a recycled row acts
    // on the item it now shows.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(mContext, ProductDetailActivity.class);
        i.putExtra("single_product", true);
        i.putExtra("product_id", item.getProductId());
        mContext.startActivity(i);
      }
    });
    // indexOf runs at click time, not bind time, so it gives the item's position after any earlier
    // deletions.
    vh.mDeleteItemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same path as a swipe: deletes the stored item, posts a cart badge change of -1, and
        // either shows the empty screen and drops the alarms or recomputes the coupon and totals.
        cartFragment.removeElement(new int[]{cartItems.indexOf(item)});
      }
    });

    setItemPrice(vh, view, item);
    vh.mVariantList.setText(item.getVariants());
    // The localized label, a colon and the count; with quantity 3 the text ends in ": 3".
    vh.mQuantity.setText(mContext.getResources().getString(R.string.quantity)
                         + ": "
                         + item.getQtty());
    vh.mProductName.setText(item.getName());

    // A null or empty image falls back to the bundled placeholder; otherwise Picasso loads it into
    // the view.
    if (item.getImage() == null || item.getImage().isEmpty()) {
      vh.mImage.setImageResource(R.drawable.empty_photo);
    } else {
      Picasso.with(mContext).load(item.getImage()).into(vh.mImage);
    }

    return view;
  }

  private void setItemPrice(CartItemViewHolder vh, View view, final CartItem item) {
    // A promotional price of 0 means no promotion. mPrice points at a different TextView in each
    // branch, so it is looked up on every bind.
    if (item.getPromotionalPrice() == 0) {
      vh.mPromotionLayout.setVisibility(View.GONE);
      vh.mPrice = (TextView) view.findViewById(R.id.adapter_cart_item_price);
      vh.mPrice.setVisibility(View.VISIBLE);
    } else {
      vh.mPromotionLayout.setVisibility(View.VISIBLE);
      vh.mPrice = (TextView) view.findViewById(R.id.adapter_cart_item_promotion_old_price);
      vh.mDiscountPrice = (TextView) view.findViewById(R.id.adapter_cart_item_promotion_price);
      vh.mDiscountPrice.setText(StringUtils.formatNumber(item.getPromotionalPrice()));
      // ORs in the strike-through flag, keeping the paint's other flags.
      vh.mPrice.setPaintFlags(vh.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      // The plain price view is hidden so only the promotion block shows prices.
      view.findViewById(R.id.adapter_cart_item_price).setVisibility(View.GONE);

      // if it is offert don't show previous price
      if (item.getPrice() == 0) {
        vh.mPrice.setVisibility(View.GONE);
      } else {
        vh.mPrice.setVisibility(View.VISIBLE);
      }
    }

    // Whichever view the branch chose gets the regular price, even when that view was just hidden
    // because the price is 0.
    vh.mPrice.setText(StringUtils.formatNumber(item.getPrice()));
  }

  /**
   * Called by CartFragment.removeElement, for a swipe-dismiss or the row's delete button; it posts no
   * badge event and does not update the fragment, which removeElement does.
   */
  public void remove(int position) {
    // The stored item is deleted before the list entry is dropped; the position must be in range
    // or get throws.
    CartItem i = cartItems.get(position);
    i.delete();
    cartItems.remove(position);
    notifyDataSetChanged();
  }

  public void removeAll() {
    // Removing the list's own elements empties it; unlike remove, nothing is deleted from storage.
    cartItems.removeAll(cartItems);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public View getUndoView(int i, View convertView, ViewGroup parent) {
    View view = convertView;
    // The undo row is inflated against the parent but not attached, and a recycled one is reused
    // as is.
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
    // The view whose click the swipe library treats as undo.
    return view.findViewById(R.id.undo_row_undobutton);
  }

  /**
   * mPrice and mDiscountPrice are not set at inflation; setItemPrice reassigns them on each bind.
   */
  private class CartItemViewHolder {

    TextView mProductName;
    ImageView mImage;
    TextView mVariantList;
    TextView mQuantity;
    TextView mDiscountPrice;
    TextView mPrice;
    LinearLayout mPromotionLayout;
    ImageButton mDeleteItemButton;
  }
}
