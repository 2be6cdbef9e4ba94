package com.quadazo.android.models;

/**
 * Pairs a category title with its numeric id; MagazineModel keeps one list of these for each of
 * its three news lists.
 */
public class CategoryModel {
    private String title;
    private int categoryId;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
