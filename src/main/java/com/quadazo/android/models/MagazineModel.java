package com.quadazo.android.models;

import java.util.List;

/**
 * Holds the magazine screen's whole payload: top slides as MagazineHeader, bottom slides as
 * HomepageFooter, and three news lists. Each news list comes with a category id, a title and a
 * list of CategoryModel entries, and the members that share a first, second or third prefix belong
 * together. Every member is set and read on its own, and nothing checks that a list's id matches
 * any entry of its category list. Requests keeps one instance in a static field.
 */
public class MagazineModel {
    /**
     * The int ids are 0 until set, so a 0 cannot be told apart from an id that was never filled
     * in.
     */
    private int firsListCategoryId;
    private int secondListCategoryId;
    private int thirdListCategoryId;
    private String firsListTitle;
    private String secondListTitle;
    private String thirdListTitle;
    /**
     * The list fields stay null until set, so a reader that iterates them must check for null
     * first.
     */
    private List<CategoryModel> firstListCategory;
    private List<CategoryModel> secondListCategory;
    private List<CategoryModel> thirdListCategory;
    /**
     * Top slides use MagazineHeader, which adds category, publish date and video fields, while
     * bottom slides reuse the home page's HomepageFooter.
     */
    private List<MagazineHeader> topSlides;
    private List<HomepageFooter> bottomSlides;
    /**
     * firstList goes with firsListCategoryId, firsListTitle and firstListCategory; the getters
     * keep that spelling, so callers must use the names exactly as written.
     */
    private List<NewsModel> firstList;
    private List<NewsModel> secondList;
    private List<NewsModel> thirdList;

    public void setFirsListCategoryId(int firsListCategoryId) {
        this.firsListCategoryId = firsListCategoryId;
    }

    public int getFirsListCategoryId() {
        return firsListCategoryId;
    }

    public void setSecondListCategoryId(int secondListCategoryId) {
        this.secondListCategoryId = secondListCategoryId;
    }

    public int getSecondListCategoryId() {
        return secondListCategoryId;
    }

    public void setThirdListCategoryId(int thirdListCategoryId) {
        this.thirdListCategoryId = thirdListCategoryId;
    }

    public int getThirdListCategoryId() {
        return thirdListCategoryId;
    }

    public void setFirsListTitle(String firsListTitle) {
        this.firsListTitle = firsListTitle;
    }

    public String getFirsListTitle() {
        return firsListTitle;
    }

    public void setSecondListTitle(String secondListTitle) {
        this.secondListTitle = secondListTitle;
    }

    public String getSecondListTitle() {
        return secondListTitle;
    }

    public void setThirdListTitle(String thirdListTitle) {
        this.thirdListTitle = thirdListTitle;
    }

    public String getThirdListTitle() {
        return thirdListTitle;
    }

    public void setFirstListCategory(List<CategoryModel> firstListCategory) {
        this.firstListCategory = firstListCategory;
    }

    public List<CategoryModel> getFirstListCategory() {
        return firstListCategory;
    }

    public void setSecondListCategory(List<CategoryModel> secondListCategory) {
        this.secondListCategory = secondListCategory;
    }

    public List<CategoryModel> getSecondListCategory() {
        return secondListCategory;
    }

    public void setThirdListCategory(List<CategoryModel> thirdListCategory) {
        this.thirdListCategory = thirdListCategory;
    }

    public List<CategoryModel> getThirdListCategory() {
        return thirdListCategory;
    }

    public void setTopSlides(List<MagazineHeader> topSlides) {
        this.topSlides = topSlides;
    }

    public List<MagazineHeader> getTopSlides() {
        return topSlides;
    }

    public void setBottomSlides(List<HomepageFooter> bottomSlides) {
        this.bottomSlides = bottomSlides;
    }

    public List<HomepageFooter> getBottomSlides() {
        return bottomSlides;
    }

    public void setFirstList(List<NewsModel> firstList) {
        this.firstList = firstList;
    }

    public List<NewsModel> getFirstList() {
        return firstList;
    }

    public void setSecondList(List<NewsModel> secondList) {
        this.secondList = secondList;
    }

    public List<NewsModel> getSecondList() {
        return secondList;
    }

    public void setThirdList(List<NewsModel> thirdList) {
        this.thirdList = thirdList;
    }

    public List<NewsModel> getThirdList() {
        return thirdList;
    }
}
