/*
 * Sets up a full-screen, title-less gallery activity and leaves the layout and the rest of the
 * view setup to subclasses. onCreate inflates the layout from getLayoutResId and wires the
 * toolbar's navigation button to the back action. It then copies the image list, toolbar color id,
 * title and title color from the launching intent into fields, and calls setupViews last. The
 * layout must contain views with the ids toolbar and toolbar_title.
 */
package com.pelneto.zgallery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelneto.zgallery.R;
import com.pelneto.zgallery.entities.ImageModel;
import com.pelneto.zgallery.entities.ZColor;

import java.util.ArrayList;

/**
 * Base class that holds common gallery items and methods
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ArrayList<ImageModel> images;
    protected int toolbarColorId;
    protected ZColor toolbarTitleColor;
    private String title;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting it afterwards
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        images = getIntent().getParcelableArrayListExtra("images");
        // Stays -1 when the launching intent has no such extra.
        toolbarColorId = getIntent().getIntExtra("toolbarColorId", -1);
        title = getIntent().getStringExtra("title");
        // Null when the extra is absent.
        toolbarTitleColor = (ZColor) getIntent().getSerializableExtra("toolbarTitleColor");

        // set up toolbar if app theme doesn't have one
        if (getSupportActionBar() == null) {
            toolbar.setVisibility(View.VISIBLE);
            // The background comes from the galleryToolbar color resource, not from
            // toolbarColorId.
            toolbar.setBackgroundColor(getResources().getColor(R.color.galleryToolbar));
            if (this.title != null) {
                toolbarTitle.setText(this.title);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // Runs after every intent field is read, so subclass setup can rely on them.
        setupViews();
    }

    protected abstract int getLayoutResId();

    protected abstract void setupViews();
}
