/*
 * Builds a product screen from a Product handed in by setProduct, or restored from saved state as
 * JSON. onCreateView binds the views, fills them from the product, wires the buttons and then
 * requests the variants asynchronously; the request's callback adds the variant rows and enables
 * add to cart. The favourite state is read from and written to stored FavoriteProduct rows keyed
 * by the product id, and every toggle posts bus events. A RESULT_OK from the add-to-cart screen is
 * passed on as this activity's own result.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellenia.p12.s1252.Activity.AddToCartActivity;
import com.tellenia.p12.s1252.Activity.ProductContactFormActivity;
import com.tellenia.p12.s1252.Adapter.ProductThumbAdapter;
import com.tellenia.p12.s1252.Adapter.ProductVariantAdapter;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Event.FavoriteModifiedEvent;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.Model.ImageContainer;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One product: images with thumbnails, name, price, description, variants, favourite toggle, add to
 * cart (or consult, for products without price) and share. The product must be set with setProduct
 * before the view is created.
 */
public class ProductDetailFragment extends TrackerFragment {

    /**
     * Because the fragment itself starts the activity for this code, the support library hands the
     * result to this fragment's onActivityResult.
     */
    private static final int ADD_TO_CART_REQUEST_CODE = 1;
    private static final String STATE_PRODUCT = "product";

    /**
     * Shared by the views, the click listeners and the network callback; it must be non-null by
     * onCreateView.
     */
    private Product mProduct;
    /**
     * Tracks whether a stored favourite row exists for this product id; loadProduct reads it, and
     * toggleFavorite flips it.
     */
    private boolean mFavorite;

    private ImageView mMainImage;
    private ImageButton mFavoriteButton;
    private HorizontalScrollView mThumbsScroll;
    private LinearLayout mThumbsLayout;
    private TextView mNameText;
    private TextView mPriceText;
    private TextView mOldPriceText;
    private TextView mDescriptionText;
    private TextView mVariantsTitle;
    private LinearLayout mVariantsLayout;
    private ProgressBar mVariantsSpinner;
    private Button mAddToCartButton;
    private Button mConsultButton;
    private Button mShareButton;

    public void setProduct(Product product) {
        mProduct = product;
    }

    public Product getProduct() {
        return mProduct;
    }

    /**
     * A fragment the FragmentManager restores after the activity is recreated was never given its
     * product, so the product is kept in the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A product already given through setProduct wins, and only a fragment without one reads
        // the saved JSON.
        if (mProduct == null && savedInstanceState != null) {
            mProduct = new Gson().fromJson(savedInstanceState.getString(STATE_PRODUCT), Product.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The product goes through a Gson round trip, so every field needed later must survive
        // JSON serialization.
        outState.putString(STATE_PRODUCT, new Gson().toJson(mProduct));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // The order matters: the views must be bound before they are filled, and the variant
        // request comes last because its callback writes to those views.
        loadUiItems(view);
        loadProduct();
        loadListeners();
        loadVariants();
        return view;
    }

    private void loadUiItems(View view) {
        mMainImage = (ImageView) view.findViewById(R.id.fragment_product_detail_main_image);
        mFavoriteButton = (ImageButton) view.findViewById(R.id.fragment_product_detail_favorite_button);
        mThumbsScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_product_detail_thumbs_scroll);
        mThumbsLayout = (LinearLayout) view.findViewById(R.id.fragment_product_detail_thumbs_layout);
        mNameText = (TextView) view.findViewById(R.id.fragment_product_detail_name);
        mPriceText = (TextView) view.findViewById(R.id.fragment_product_detail_price);
        mOldPriceText = (TextView) view.findViewById(R.id.fragment_product_detail_old_price);
        mDescriptionText = (TextView) view.findViewById(R.id.fragment_product_detail_description);
        mVariantsTitle = (TextView) view.findViewById(R.id.fragment_product_detail_variants_title);
        mVariantsLayout = (LinearLayout) view.findViewById(R.id.fragment_product_detail_variants_layout);
        mVariantsSpinner = (ProgressBar) view.findViewById(R.id.fragment_product_detail_variants_spinner);
        mAddToCartButton = (Button) view.findViewById(R.id.fragment_product_detail_add_to_cart_button);
        mConsultButton = (Button) view.findViewById(R.id.fragment_product_detail_consult_button);
        mShareButton = (Button) view.findViewById(R.id.fragment_product_detail_share_button);
    }

    /**
     * Fills the views from mProduct. A price of 0 makes it a "consult" product: the consult label
     * and button replace the price and the add-to-cart button.
     */
    private void loadProduct() {
        mNameText.setText(mProduct.getName());
        mDescriptionText.setText(mProduct.getDescription());

        // With a price of 100 and a promotional price of 0, only 100 is shown, formatted. With 100
        // and 80, 80 is the main price and 100 is struck through. With a price of 0, the consult
        // label is shown whatever the promotional price.
        if (mProduct.getPrice() == 0) {
            mPriceText.setText(getResources().getString(R.string.consult_label));
            mOldPriceText.setVisibility(View.GONE);
            mAddToCartButton.setVisibility(View.GONE);
            mConsultButton.setVisibility(View.VISIBLE);
        } else {
            if (mProduct.getPromotionalPrice() == 0) {
                mPriceText.setText(StringUtils.formatNumber(mProduct.getPrice()));
                mOldPriceText.setVisibility(View.GONE);
            } else {
                mPriceText.setText(StringUtils.formatNumber(mProduct.getPromotionalPrice()));
                mOldPriceText.setText(StringUtils.formatNumber(mProduct.getPrice()));
                // The strike-through flag is ORed in so the TextView's other paint flags are kept.
                mOldPriceText.setPaintFlags(mOldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mOldPriceText.setVisibility(View.VISIBLE);
            }
            mAddToCartButton.setVisibility(View.VISIBLE);
            mConsultButton.setVisibility(View.GONE);
        }

        List<ImageContainer> images = mProduct.getImages();
        // With a null or empty image list, a placeholder drawable is shown and the thumbnail strip
        // is hidden.
        if (images == null || images.isEmpty()) {
            mMainImage.setImageResource(R.drawable.empty_photo);
            mThumbsScroll.setVisibility(View.GONE);
        } else {
            // Picasso loads the first image's large URL asynchronously and shows the placeholder
            // until it arrives.
            Picasso.with(getActivity()).load(images.get(0).getLarge())
                    .placeholder(R.drawable.default_product).into(mMainImage);
            // The adapter only creates the views; they are added to a plain LinearLayout.
            ProductThumbAdapter thumbAdapter = new ProductThumbAdapter(images, getActivity(), mMainImage);
            // Every thumbnail view is built up front with no recycling and no parent, one per
            // image.
            for (int i = 0; i < thumbAdapter.getCount(); i++) {
                mThumbsLayout.addView(thumbAdapter.getView(i, null, null));
            }
            mThumbsScroll.setVisibility(View.VISIBLE);
        }

        // The product is a favourite when at least one stored row has this item id.
        mFavorite = !FavoriteProduct.find(FavoriteProduct.class, "item_id = ?",
                String.valueOf(mProduct.getId())).isEmpty();
        // The flag is copied into the product so anyone reading it through getProduct sees the
        // stored state.
        mProduct.setFavorite(mFavorite);
        setFavoriteImage();
    }

    private void loadListeners() {
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        mAddToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getVariants holds the list loaded by loadVariants. It is wrapped in an ArrayList
                // so the extra goes through putExtra's Serializable overload.
                Intent i = new Intent();
                i.setClass(getActivity(), AddToCartActivity.class);
                // getId is a boxed Long; longValue unboxes it for the long extra.
                i.putExtra(AddToCartActivity.PRODUCT_ID, mProduct.getId().longValue());
                i.putExtra(AddToCartActivity.PRODUCT_NAME, mProduct.getName());
                i.putExtra(AddToCartActivity.PRODUCT_IMAGE, getLargeImage());
                i.putExtra(AddToCartActivity.PRODUCT_VARIANTS,
                        new ArrayList<ProductVariant>(mProduct.getVariants()));
                startActivityForResult(i, ADD_TO_CART_REQUEST_CODE);
            }
        });

        mConsultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), ProductContactFormActivity.class);
                i.putExtra(ProductContactFormActivity.PRODUCT_ID, mProduct.getId().longValue());
                startActivity(i);
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is only the URL that StringUtils builds from the product id, sent
                // through the system chooser.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, StringUtils.getShareUrl(mProduct.getId()));
                startActivity(Intent.createChooser(send,
                        getResources().getString(R.string.catalog_product_detail_share_chooser)));
            }
        });
    }

    /**
     * Variants arrive separately; add to cart stays disabled until they do, since the cart screen
     * needs them.
     */
    private void loadVariants() {
        mVariantsSpinner.setVisibility(View.VISIBLE);
        // The request runs asynchronously, so the callback may arrive after the user has left the
        // screen.
        ImpulsoApplication.REST_PRODUCT_SERVICE.getVariants(mProduct.getId(), new Callback<List<ProductVariant>>() {
            @Override
            public void success(List<ProductVariant> variants, Response response) {
                // If the fragment is no longer attached, the response is dropped, since its views
                // and resources can no longer be used.
                if (isAdded()) {
                    mVariantsSpinner.setVisibility(View.GONE);
                    // A null or empty list leaves add to cart as it was and adds no variant rows,
                    // and the product keeps its previous variants.
                    if (variants != null && !variants.isEmpty()) {
                        mProduct.setVariants(variants);
                        showVariants(variants);
                        mAddToCartButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (isAdded()) {
                    mVariantsSpinner.setVisibility(View.GONE);
                }
                // This logging runs even when the fragment has been detached.
                Log.d("Impulso", "error requesting variants from product: " + mProduct.getId());
            }
        });
    }

    /**
     * One row per variant attribute; the last row's divider is hidden.
     */
    private void showVariants(List<ProductVariant> variants) {
        // Without variant attributes, no rows or title are shown, although add to cart has still
        // been enabled.
        List<String> attributes = mProduct.getVariantAttributes();
        if (attributes != null && !attributes.isEmpty()) {
            ProductVariantAdapter variantAdapter = new ProductVariantAdapter(getActivity(), variants, mProduct);
            for (int i = 0; i < variantAdapter.getCount(); i++) {
                // Passing the layout as the parent lets the inflated rows take their layout params
                // from it.
                mVariantsLayout.addView(variantAdapter.getView(i, null, mVariantsLayout));
            }
            variantAdapter.hideDivider();
            mVariantsTitle.setVisibility(View.VISIBLE);
        }
    }

    private void toggleFavorite() {
        // deleteAll removes every stored row with this item id, so duplicates go too. The badge
        // event carries -1 here and 1 when a favourite is added.
        if (mFavorite) {
            FavoriteProduct.deleteAll(FavoriteProduct.class, "item_id = ?",
                    String.valueOf(mProduct.getId()));
            EventBus.getDefault().post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.FAVORITE));
        } else {
            List<ImageContainer> images = mProduct.getImages();
            // A product without images is stored with an empty string as its thumbnail.
            String image = (images == null || images.isEmpty()) ? "" : images.get(0).getThumb();
            new FavoriteProduct(mProduct.getName(), image, mProduct.getPrice(),
                    mProduct.getPromotionalPrice(), mProduct.getId()).save();
            EventBus.getDefault().post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.FAVORITE));
        }
        // The flag flips only after the store and the badge are updated, and the product and icon
        // are then brought in line with it.
        mFavorite = !mFavorite;
        mProduct.setFavorite(mFavorite);
        setFavoriteImage();
        // This event is posted on both paths, after the badge event.
        EventBus.getDefault().post(new FavoriteModifiedEvent());
    }

    private void setFavoriteImage() {
        // The icon always mirrors mFavorite, so it must be refreshed after every change to it.
        mFavoriteButton.setImageResource(mFavorite
                ? R.drawable.product_detail_favorite_on : R.drawable.product_detail_favorite_off);
    }

    private String getLargeImage() {
        List<ImageContainer> images = mProduct.getImages();
        // AddToCartActivity receives an empty string when the product has no images.
        return (images == null || images.isEmpty()) ? "" : images.get(0).getLarge();
    }

    /**
     * AddToCartActivity answers RESULT_OK when the user chose "go to cart": the detail screen
     * passes it on and closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The getActivity check skips a result that arrives while the fragment is detached.
        if (requestCode == ADD_TO_CART_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && getActivity() != null) {
            // RESULT_OK is passed on with an empty intent to whatever started this activity.
            // ProductListActivity, for one, also closes on RESULT_OK, so the chain unwinds.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.catalog_screen_product_detail_fragment);
    }
}
