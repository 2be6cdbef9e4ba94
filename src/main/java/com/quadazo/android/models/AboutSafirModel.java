/*
 * Holds the about screen's title, description, image and picture list. The gallery is typed as
 * ArrayList<ImageModel>, the exact type ZGallery.with takes, so it can be handed to the gallery as
 * it is.
 */
package com.quadazo.android.models;

import com.pelneto.zgallery.entities.ImageModel;
import java.util.ArrayList;

public class AboutSafirModel {
    private String title;
    private String description;
    private String image;
    private ArrayList<ImageModel> gallery;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setGallery(ArrayList<ImageModel> gallery) {
        this.gallery = gallery;
    }

    public ArrayList<ImageModel> getGallery() {
        return gallery;
    }
}
