package com.garvalio.pirates.wallpapers;

/** Told which photo of the index was tapped. */
public interface PhotoClickListener {
    void openPhoto(int position);
}
