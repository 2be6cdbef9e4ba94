package com.pelneto.zgallery.entities;

import android.graphics.Color;

/**
 * Colours the gallery's builder accepts for its title and background.
 */
public enum ZColor {
    WHITE(Color.WHITE);

    private final int color;

    ZColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
