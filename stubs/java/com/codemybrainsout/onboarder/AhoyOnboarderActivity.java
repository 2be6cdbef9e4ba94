/*
 * Builds the onboarding screen in code, with a ViewPager of card pages and previous, next and
 * finish buttons along the bottom. onCreate must run before setOnboardPages or
 * showNavigationControls, because it creates the pager and buttons they use. After that, each page
 * change calls updateButtons, which shows finish only on the last page, or whenever no pages are
 * set. finish hands control to the subclass's onFinishButtonPressed.
 */
package com.codemybrainsout.onboarder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the Ahoy onboarding library's activity, which is not served here: the cards as
 * swipeable pages, each on its background, with previous and next buttons that can be hidden and a
 * finish button on the last page that calls onFinishButtonPressed. Its views are built in code.
 */
public abstract class AhoyOnboarderActivity extends AppCompatActivity {
    private ViewPager pager;
    private Button previous, next, finish;
    private List<AhoyOnboarderCard> pages;
    private List<Integer> backgrounds;
    private Typeface font;
    private boolean navigationControls = true;

    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager);
        LinearLayout buttons = new LinearLayout(this);
        previous = button("قبلی");
        next = button("بعدی");
        finish = button("شروع");
        buttons.addView(previous);
        buttons.addView(next);
        buttons.addView(finish);
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        setContentView(root);
    }

    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        return button;
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        boolean last = pages == null || position == pages.size() - 1;
        previous.setVisibility(navigationControls && position > 0 ? View.VISIBLE : View.GONE);
        next.setVisibility(navigationControls && !last ? View.VISIBLE : View.GONE);
        finish.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void showNavigationControls(boolean show) {
        navigationControls = show;
        updateButtons();
    }

    /**
     * One background resource (colour or drawable) per page, in page order.
     */
    public void setColorBackground(List<Integer> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public void setOnboardPages(final List<AhoyOnboarderCard> pages) {
        this.pages = pages;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = page(pages.get(position), position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateButtons();
    }

    private View page(AhoyOnboarderCard card, int position) {
        FrameLayout page = new FrameLayout(this);
        if (backgrounds != null && position < backgrounds.size()) {
            page.setBackgroundResource(backgrounds.get(position));
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(48, 48, 48, 48);
        if (card.backgroundColor != 0) {
            panel.setBackgroundColor(ContextCompat.getColor(this, card.backgroundColor));
        }
        ImageView icon = new ImageView(this);
        icon.setImageResource(card.iconId);
        panel.addView(icon);
        TextView title = text(card.title, 22);
        if (card.titleColor != 0) {
            title.setTextColor(ContextCompat.getColor(this, card.titleColor));
        }
        panel.addView(title);
        panel.addView(text(card.description, 16));
        page.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return page;
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        if (font != null) {
            view.setTypeface(font);
        }
        return view;
    }
}
