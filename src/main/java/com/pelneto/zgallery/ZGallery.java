/*
 * Collects the gallery options step by step and turns them into an intent for ZGalleryActivity.
 * with creates the builder for an activity and a picture list, and each setter stores one option
 * and returns the same builder for chaining. show packs everything as extras and starts the
 * activity. Options that are never set keep their defaults, so show can be called right after
 * with.
 */
package com.pelneto.zgallery;

import android.app.Activity;
import android.content.Intent;

import com.pelneto.zgallery.activities.ZGalleryActivity;
import com.pelneto.zgallery.entities.ImageModel;
import com.pelneto.zgallery.entities.ZColor;

import java.util.ArrayList;

/**
 * Builder that opens the full-screen gallery over the given pictures.
 */
public class ZGallery {
    private Activity activity;
    private ArrayList<ImageModel> images;
    /**
     * When setToolbarColorResId is never called, show sends -1 as toolbarColorId.
     */
    private int toolbarColorResId = -1;
    private ZColor toolbarTitleColor;
    private ZColor backgroundColor;
    private int selectedImgPosition;
    private String title;

    private ZGallery(Activity activity, ArrayList<ImageModel> images) {
        this.activity = activity;
        this.images = images;
    }

    public static ZGallery with(Activity activity, ArrayList<ImageModel> images) {
        return new ZGallery(activity, images);
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        toolbarTitleColor = color;
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        backgroundColor = color;
        return this;
    }

    public ZGallery setToolbarColorResId(int colorResId) {
        toolbarColorResId = colorResId;
        return this;
    }

    public ZGallery setSelectedImgPosition(int position) {
        selectedImgPosition = position;
        return this;
    }

    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        Intent intent = new Intent(activity, ZGalleryActivity.class);
        // The keys images, title and toolbarTitleColor are literals that the receiving side must
        // read under the same names, while the position and background keys use the activity's
        // constants.
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("toolbarColorId", toolbarColorResId);
        intent.putExtra("title", title);
        intent.putExtra("toolbarTitleColor", toolbarTitleColor);
        intent.putExtra(ZGalleryActivity.SELECTED_IMG_POSITION, selectedImgPosition);
        intent.putExtra(ZGalleryActivity.BACKGROUND_COLOR, backgroundColor);
        activity.startActivity(intent);
    }
}
