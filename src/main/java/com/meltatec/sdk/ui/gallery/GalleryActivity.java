/*
 * Lists the IDs of every image in MediaStore's external collection, turns each ID into a content
 * URI and shows the URIs in a grid through an inner adapter that reads the same list. onCreate
 * fills the list before it attaches the adapter, and nothing adds to the list afterwards. A grid
 * tap wraps the URI at that position in an OMPhotoModel, sets it as the result and closes the
 * screen. The back control goes through onBackPressed.
 */
package com.meltatec.sdk.ui.gallery;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's pictures (MediaStore), newest first. A tap returns RESULT_OK with the
 * picture as the "photo_model" extra (OMPhotoModel); back returns RESULT_CANCELED.
 */
public class GalleryActivity extends OMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled once by loadImages and never changed afterwards. Both the adapter and onItemClick
     * index it by grid position.
     */
    private final List<Uri> imageUris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_gallery"));
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);
        // Must run before the adapter is set, because the adapter reads imageUris directly and
        // notifyDataSetChanged is never called.
        loadImages();
        GridView gridView = findViewById(ResourcesUtil.getViewId(this, "gallery_grid_view"));
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(this);
    }

    private void loadImages() {
        // Only the _ID column is fetched. Sorting by DATE_ADDED descending puts the newest picture
        // at position 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows nothing and no tap can happen.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Index 0 is _ID because it is the only projected column. An ID of 42 gives the
                // collection URI with /42 appended.
                imageUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position maps one-to-one onto imageUris because getItemId and getItem use the same
        // index.
        data.putExtra("photo_model", new OMPhotoModel(imageUris.get(position)));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The root of m_item_gallery is cast to ImageView, so that layout's root must be an
            // ImageView. A recycled convertView is reused as it is.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) LayoutInflater.from(GalleryActivity.this)
                        .inflate(ResourcesUtil.getLayoutId(GalleryActivity.this, "m_item_gallery"), parent, false);
            }
            // Glide binds the request to the view, so loading into a recycled view replaces its
            // earlier request and it does not keep showing the old picture.
            Glide.with(imageView).load(imageUris.get(position)).apply(new RequestOptions().centerCrop()).into(imageView);
            return imageView;
        }
    }
}
