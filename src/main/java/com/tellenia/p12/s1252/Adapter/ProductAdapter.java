/*
 * Binds a list of products to reusable grid cells that show the name, first thumbnail, regular or
 * promotional price and a "last" label. Tapping a cell starts ProductDetailActivity for a result:
 * with singleProduct it sends only the product id, otherwise the category, position, offer flag
 * and total. append grows the list that was passed in. A FavoriteModifiedEvent from the bus resets
 * and reapplies favorite flags on that list, then redraws. The context must be an Activity,
 * because both the click handler and the event handler cast it to one.
 */
package com.tellenia.p12.s1252.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Event.FavoriteModifiedEvent;
import com.tellenia.p12.s1252.Fragment.HomeFragment;
import com.tellenia.p12.s1252.Model.ImageContainer;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.FavoritesUtils;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Grid adapter for product cards. It registers itself on the default EventBus when built and
 * unregisters when its list lets go of it, so the bus doesn't keep it once its screen is gone.
 */
public class ProductAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor, kept by reference, so append adds to the caller's list.
     */
    private List<Product> products;
    private Context mContext;
    private boolean singleProduct;
    /**
     * Stays 0 when the five-argument constructor is used, and is sent as product_qtty.
     */
    private int total;
    private boolean offer;
    private long categoryId;
    /**
     * Starts true, so home-grid positions are shifted unless setStartWithOffset(false) is called.
     */
    private boolean startWithOffset = true;

    /**
     * Registers on the bus straight away, so favorite events reach the adapter even before a list
     * attaches to it.
     */
    public ProductAdapter(List<Product> products, Context mContext, long categoryId, boolean offer, boolean singleProduct) {
        this.products = products;
        this.mContext = mContext;
        this.categoryId = categoryId;
        this.offer = offer;
        this.singleProduct = singleProduct;
        EventBus.getDefault().register(this);
    }

    public ProductAdapter(List<Product> products, Context mContext, long categoryId, boolean offer, boolean singleProduct, int total) {
        this(products, mContext, categoryId, offer, singleProduct);
        this.total = total;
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
        // Uses the product's own id as the row id.
        return products.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Product product = products.get(position);
        return getProductView(view, product, position);
    }

    /**
     * Reuses a recycled cell and its holder where possible, and sets every visibility in both
     * branches because a recycled cell keeps the state of the product it showed before.
     */
    private View getProductView(View view, final Product product, final int position) {
        ProductViewHolder vh;
        // A new cell is inflated only when none is recycled, and its looked-up views are cached in
        // the tag for later reuse.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_product, null);
            vh = new ProductViewHolder();
            vh.mPromotionLayout = (LinearLayout) view.findViewById(R.id.adapter_product_promotion_layout);
            vh.mPromotionBar = view.findViewById(R.id.adapter_product_promotion_bar);
            vh.mOfferLabel = (TextView) view.findViewById(R.id.adapter_product_offer_label);
            vh.mLastLabel = (TextView) view.findViewById(R.id.adapter_product_last_label);
            vh.image = (ImageView) view.findViewById(R.id.adapter_product_image);
            vh.name = (TextView) view.findViewById(R.id.adapter_product_name);

            view.setTag(vh);
        } else {
            vh = (ProductViewHolder) view.getTag();
        }
        if (product.isLast()) {
            vh.mLastLabel.setVisibility(View.VISIBLE);
        } else {
            vh.mLastLabel.setVisibility(View.GONE);
        }
        // A promotional price of 0 means there is no promotion. For example, promotional 80 with
        // price 100 shows 80 as the offer, 100 struck through, and hides the plain price view.
        if (product.getPromotionalPrice() == 0) {
            vh.mPromotionLayout.setVisibility(View.GONE);
            vh.mPromotionBar.setVisibility(View.GONE);
            vh.mOfferLabel.setVisibility(View.GONE);
            // The holder's price is re-pointed on every bind, because which TextView carries the
            // price depends on whether this product has a promotion.
            vh.price = (TextView) view.findViewById(R.id.adapter_product_price);
            view.findViewById(R.id.adapter_product_price).setVisibility(View.VISIBLE);
        } else {
            vh.mPromotionLayout.setVisibility(View.VISIBLE);
            vh.mPromotionBar.setVisibility(View.VISIBLE);
            vh.mOfferLabel.setVisibility(View.VISIBLE);
            vh.price = (TextView) view.findViewById(R.id.adapter_product_promotion_old_price);
            vh.discountPrice = (TextView) view.findViewById(R.id.adapter_product_promotion_price);
            vh.discountPrice.setText(StringUtils.formatNumber(product.getPromotionalPrice()));
            // When there is a promotion but no regular price, the old-price view is hidden rather
            // than struck through.
            if (product.getPrice() == 0) {
                vh.price.setVisibility(View.GONE);
            } else {
                vh.price.setVisibility(View.VISIBLE);
                vh.price.setPaintFlags(vh.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            view.findViewById(R.id.adapter_product_price).setVisibility(View.GONE);
        }
        // A price of 0 shows the consult text instead of a number; in the promotion case that view
        // may already be hidden.
        if (product.getPrice() != 0) {
            vh.price.setText(StringUtils.formatNumber(product.getPrice()));
        } else {
            vh.price.setText(mContext.getResources().getString(R.string.consult_label));
        }
        // Resets the image to fill its frame on every bind.
        vh.image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vh.name.setText(product.getName());
        // Loads the first image's thumbnail through Picasso, and uses the empty-photo drawable
        // when the list is null or empty.
        if (product.getImages() != null && !product.getImages().isEmpty()) {
            Picasso.with(mContext).load(product.getImages().get(0).getThumb()).into(vh.image);
        } else {
            vh.image.setImageResource(R.drawable.empty_photo);
        }
        // The listener is set again on every bind so that it captures this product and position,
        // not those of the cell's previous occupant.
        setListeners(view, product, position);
        return view;
    }

    private void setListeners(View view, final Product product, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mContext, ProductDetailActivity.class);
                // A single product is opened by id alone; otherwise the detail screen gets enough
                // context to find the product within its category or offer list.
                if (singleProduct) {
                    i.putExtra("single_product", true);
                    i.putExtra("product_id", product.getId());
                } else {
                    i.putExtra("single_product", false);
                    i.putExtra("categoryId", categoryId);
                    // With categoryId -1 and the offset on, the position sent on is shifted by
                    // the home grid's page size, as that grid starts at its second page. For
                    // example, row 2 opens as product_position 10.
                    if (categoryId == -1 && startWithOffset) {
                        i.putExtra("product_position", position + HomeFragment.ITEMS_QTTY);
                    } else {
                        i.putExtra("product_position", position);
                    }
                    i.putExtra("offers", offer);
                    // Sends total, which is 0 unless the six-argument constructor set it.
                    i.putExtra("product_qtty", total);
                }
                ((Activity) mContext).startActivityForResult(i, 1);
            }
        });

    }

    /**
     * Adds to the same list that getView reads, then notifies so the grid redraws with the new
     * rows.
     */
    public void append(List<Product> newProducts) {
        products.addAll(newProducts);
        notifyDataSetChanged();
    }

    /**
     * Pass false for grids whose positions already match the detail list, so no page offset is
     * added.
     */
    public void setStartWithOffset(boolean startWithOffset) {
        this.startWithOffset = startWithOffset;
    }

    /**
     * Called by the bus for each posted FavoriteModifiedEvent. Clearing every flag first means
     * products no longer marked as favorites end up false before FavoritesUtils.setFavorites
     * reapplies flags to this list.
     */
    public void onEvent(FavoriteModifiedEvent event) {
        for (Product product : products) {
            product.setFavorite(false);
        }
        FavoritesUtils.setFavorites(products);
        // The redraw is posted to the decor view's handler so notifyDataSetChanged runs on that
        // view's thread, whatever thread the event was posted from.
        Handler handler = ((Activity) mContext).getWindow().getDecorView().getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A list observes its adapter while it shows it: it stops when given another adapter or when
     * it leaves its window, as its screen closes, and observes again if it comes back.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Once unregistered, the adapter gets no favorite events until a list observes it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getDefault().unregister(this);
        super.finalize();
    }

    /**
     * Caches a cell's views in its tag; price and discountPrice are reassigned per bind rather
     * than fixed at inflation.
     */
    private class ProductViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView discountPrice;
        TextView mLastLabel;
        LinearLayout mPromotionLayout;
        TextView mOfferLabel;
        View mPromotionBar;
    }
}
