/*
 * Shows a product's thumbnails in a row. Tapping one loads that image's large version into the
 * main ImageView given at construction and posts a MainProductImageChangedEvent carrying its
 * position, so other subscribers can follow the change. A null image list shows no rows.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tellenia.p12.s1252.Event.MainProductImageChangedEvent;
import com.tellenia.p12.s1252.Model.ImageContainer;
import com.tellenia.p12.s1252.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductThumbAdapter extends BaseAdapter {
    private List<ImageContainer> mImageList;
    private ImageView mMainImage;
    private Context mContext;

    public ProductThumbAdapter(List<ImageContainer> images, Context context, ImageView imageView) {
        this.mImageList = images;
        this.mContext = context;
        this.mMainImage = imageView;
    }

    @Override
    public int getCount() {
        // A null image list counts as empty, so the view shows no thumbnails instead of failing.
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String thumb = mImageList.get(position).getThumb();
        return getThumb(view, thumb, position);
    }

    private View getThumb(View view, String image, final int position) {
        ThumbViewHolder vh;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_thumb_image, null);
            vh = new ThumbViewHolder();
            vh.thumbImage = (ImageView) view.findViewById(R.id.adapter_thumb_image);
            view.setTag(vh);
        } else {
            vh = (ThumbViewHolder) view.getTag();
        }
        // Shows the default product drawable while the thumbnail loads, replacing whatever image a
        // recycled view still held.
        Picasso.with(mContext).load(image).placeholder(R.drawable.default_product).into(vh.thumbImage);
        // The listener is reattached on each bind so its captured position matches the row now
        // shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the large URL at click time, from the same list the thumbnails came
                // from.
                Picasso.with(mContext).load(mImageList.get(position).getLarge()).placeholder(R.drawable.default_product).into(mMainImage);
                EventBus.getDefault().post(new MainProductImageChangedEvent(position));
            }
        });
        return view;
    }

    private class ThumbViewHolder {
        ImageView thumbImage;
    }
}
