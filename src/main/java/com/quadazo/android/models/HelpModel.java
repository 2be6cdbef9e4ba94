package com.quadazo.android.models;

/**
 * Holds a help entry's title and monoParameter; the tests expect the help page at Requests.url,
 * then /pages/, then this value.
 */
public class HelpModel {
    private String title;
    private String monoParameter;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMonoParameter(String monoParameter) {
        this.monoParameter = monoParameter;
    }

    public String getMonoParameter() {
        return monoParameter;
    }
}
