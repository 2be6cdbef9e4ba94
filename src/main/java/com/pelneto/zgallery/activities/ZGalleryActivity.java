/*
 * Builds the gallery screen from the launching intent. setupViews colours the root and the toolbar
 * title when colours were passed, makes the thumbnail list a horizontal strip and attaches an
 * adapter whose tap callback goes to showImage. It then shows the picture at the requested
 * position, which is 0 by default. showImage is the one place that keeps the large image, the
 * adapter's selection and the strip's scroll in step.
 */
package com.pelneto.zgallery.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelneto.zgallery.OnImgClick;
import com.pelneto.zgallery.R;
import com.pelneto.zgallery.adapters.HorizontalListAdapters;
import com.pelneto.zgallery.entities.ZColor;

/**
 * Shows the selected picture large above a strip of thumbnails; a thumbnail tap shows its picture.
 */
public class ZGalleryActivity extends BaseActivity {
    public static final String SELECTED_IMG_POSITION = "selectedImgPosition";
    public static final String BACKGROUND_COLOR = "backgroundColor";

    private ImageView selectedImage;
    private RecyclerView thumbnails;
    private HorizontalListAdapters adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.z_activity_gallery;
    }

    @Override
    protected void setupViews() {
        // A null extra means no background colour was chosen, so the layout's own background
        // stays.
        ZColor backgroundColor = (ZColor) getIntent().getSerializableExtra(BACKGROUND_COLOR);
        if (backgroundColor != null) {
            findViewById(R.id.gallery_root).setBackgroundColor(backgroundColor.getColor());
        }
        if (toolbarTitleColor != null) {
            toolbarTitle.setTextColor(toolbarTitleColor.getColor());
        }
        selectedImage = (ImageView) findViewById(R.id.selected_image);
        thumbnails = (RecyclerView) findViewById(R.id.thumbnails);
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HorizontalListAdapters(this, images, new OnImgClick() {
            @Override
            public void onClick(int position) {
                showImage(position);
            }
        });
        thumbnails.setAdapter(adapter);
        // This must run after setAdapter, because showImage calls into adapter. The position must
        // index an existing picture, since nothing here checks its range.
        showImage(getIntent().getIntExtra(SELECTED_IMG_POSITION, 0));
    }

    private void showImage(int position) {
        Glide.with(this).load(images.get(position).getUrl()).into(selectedImage);
        adapter.setSelectedItem(position);
        thumbnails.scrollToPosition(position);
    }
}
