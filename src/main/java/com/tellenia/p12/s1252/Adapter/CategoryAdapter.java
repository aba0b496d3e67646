/*
 * Lists categories behind a leading "view all" row, so position 0 is that extra row and position i
 * shows category i - 1. Every row starts a new screen for result with request code 1: a
 * subcategory list or a product list. categoryId decides what the view-all row sends: with -1 the
 * title is the app name, otherwise it is copied from the host activity's action bar.
 */
package com.tellenia.p12.s1252.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.CategoryListActivity;
import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Model.Category;
import com.tellenia.p12.s1252.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

  private List<Category> mCategories;
  private Activity mActivity;
  /**
   * -1 is both the default and the value the view-all row tests for.
   */
  private long categoryId = -1;

  public CategoryAdapter(List<Category> categories, Activity context, long categoryId) {
    mCategories = categories;
    mActivity = context;
    this.categoryId = categoryId;
  }

  @Override
  public int getCount() {
    // One more than the category count for the view-all row; an empty list still yields one row.
    return mCategories.size() + 1;
  }

  @Override
  public Object getItem(int i) {
    return mCategories.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    return createCategoryView(view, i);
  }

  /**
   * Helper method used by getView
   */
  private View createCategoryView(View view, int i) {
    CategoryViewHolder vh;
    if (null == view) {
      view = View.inflate(mActivity, R.layout.adapter_category, null);
      vh = new CategoryViewHolder();
      vh.categoryName = (TextView) view.findViewById(R.id.adapter_category_name);
      vh.categoryImage = (ImageView) view.findViewById(R.id.adapter_category_image);
      vh.arrowImage = (ImageView) view.findViewById(R.id.adapter_category_arrow);

      view.setTag(vh);
    } else {
      vh = (CategoryViewHolder) view.getTag();
    }
    // Positions after the first are shifted by one, e.g. position 3 binds mCategories.get(2).
    return i == 0
        ? getFirstView(view, vh)
        : getCategoryView(view, vh, mCategories.get(i - 1));
  }

  private View getFirstView(View view, CategoryViewHolder vh) {
    vh.categoryName.setText(R.string.view_all);
    Picasso.with(mActivity).load(R.drawable.category_view_all).into(vh.categoryImage);
    // The view-all row never shows the arrow; getCategoryView sets it on every bind, so recycled
    // rows show the right state.
    vh.arrowImage.setVisibility(View.GONE);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        // With a real id the host must be a CategoryListActivity for this cast, and the title is
        // added only if an action bar exists.
        if (categoryId == -1) {
          i.putExtra("category_title", mActivity.getString(R.string.app_name));
          i.putExtra("start_with_offset", false);
        } else {
          ActionBar bar = ((CategoryListActivity) mActivity).getSupportActionBar();
          if (bar != null) {
            i.putExtra("category_title", bar.getTitle());
          }
        }
        // The id is sent in both cases, including -1.
        i.putExtra("category_id", categoryId);
        i.setClass(mActivity, ProductListActivity.class);
        mActivity.startActivityForResult(i, 1);
      }
    });

    return view;
  }

  private View getCategoryView(View view, CategoryViewHolder vh, final Category category) {
    // A null or empty name shows a generic label instead.
    if (category.getName() == null || category.getName().isEmpty()) {
      vh.categoryName.setText(mActivity.getString(R.string.view_category));
    } else {
      vh.categoryName.setText(category.getName());
    }

    if (category.getImages() == null || category.getImages().isEmpty()) {
      Picasso.with(mActivity).load(R.drawable.empty_photo).into(vh.categoryImage);
    } else {
      // Loads the first image's thumbnail, showing default_product while loading and empty_photo
      // if loading fails.
      Picasso.with(mActivity).load(category.getImages().get(0).getThumb())
             .placeholder(R.drawable.default_product).error(R.drawable.empty_photo)
             .into(vh.categoryImage);
    }
    // The arrow marks categories that open another category list.
    vh.arrowImage.setVisibility(category.hasSubcategories() ? View.VISIBLE : View.GONE);

    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Intent i = new Intent();
        // The raw name is sent, even when null or empty, unlike the label shown in the row.
        i.putExtra("category_title", category.getName());
        // Categories with subcategories open another category list with the id under
        // "subcategory"; the rest open a product list under "category_id".
        if (category.hasSubcategories()) {
          i.setClass(mActivity, CategoryListActivity.class);
          i.putExtra("subcategory", category.getId());
        } else {
          i.setClass(mActivity, ProductListActivity.class);
          i.putExtra("category_id", category.getId());
        }
        mActivity.startActivityForResult(i, 1);
      }
    });

    return view;
  }

  private class CategoryViewHolder {

    ImageView categoryImage;
    TextView categoryName;
    ImageView arrowImage;
  }
}
