package com.codemybrainsout.onboarder;

/**
 * Stand-in for the Ahoy onboarding library's page card, which is not served here: the icon, title
 * and description of one page, with the colour resources of its panel and title.
 */
public class AhoyOnboarderCard {
    final String title;
    final String description;
    final int iconId;
    int backgroundColor;
    int titleColor;

    public AhoyOnboarderCard(String title, String description, int iconId) {
        this.title = title;
        this.description = description;
        this.iconId = iconId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
