/*
 * Shows a three-page onboarding flow before login. onCreate builds cards that each have a title, a
 * description and a drawable. It gives them a shared translucent background and white titles,
 * hides the navigation controls, sets three background drawables, applies the app font and hands
 * the pages to the base activity. Pressing the finish button opens the login screen and closes
 * this activity.
 */
package com.quadazo.android.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AhoyOnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("برنامه کلاسی", "برنامه کلاسی هر ترم خود را ببینید و از کلاس‌های کنسلی مطلع شوید", R.drawable.cap);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("دریافت نمرات", "نمرات پایان ترم خود را مشاهده کنید و برای پیشرفت برنامه ریزی کنید", R.drawable.graph);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("اخبار و آموزش", "اطلاع از آخرین اخبار و رویدادهای سفیر و مطالب آموزشی", R.drawable.newspaper_1);

        // setBackgroundColor here, like setTitleColor below, receives a color resource id.
        ahoyOnboarderCard1.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard2.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard3.setBackgroundColor(R.color.black_transparent);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);

        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white);
        }

        showNavigationControls(false);

        // Despite its name, the list holds drawable ids, three of them, matching the number of
        // pages.
        List<Integer> colors = new ArrayList<>();
        colors.add(R.drawable.image_cover_yellow);
        colors.add(R.drawable.image_cover_pink);
        colors.add(R.drawable.profile_header);

        setColorBackground(colors);
        Typeface myTypeface = Typeface.createFromAsset(
                                      this.getAssets(),
                                      "fonts/IRANYekanMobileRegular.ttf");
        setFont(myTypeface);

        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        // finish removes the tutorial from the back stack, so pressing Back on the login screen
        // does not return here.
        finish();
    }
}
