package com.pelneto.zgallery;

/**
 * Called with the position of the thumbnail that was tapped.
 */
public interface OnImgClick {
    void onClick(int position);
}
