/*
 * Contract for a page indicator: total and current level, an animated level change returning a
 * boolean, scroll-driven updates from scrollX and page width, plus view-style position, visibility
 * and width accessors.
 */
package com.vivo.newfeaturedemo.v7;

public interface PageIndicator {

    public abstract void setTotalLevel(int level);

    public abstract void setLevel(int level);

    public abstract boolean setLevel(int level, int animDuration);

    public abstract boolean isIndicatorScrolling();

    public void updateIndicator(int scrollX, int pageWidth);

    public abstract void setTranslationY(float translationY);

    public abstract float getTranslationY();

    public abstract void setX(float x);

    public abstract void setVisibility(int visibility);

    public abstract int getMeasuredWidth();
}
