package com.dalrivan.yztianxia.widget;

/**
 * Draws a loaded image as a circle (used for avatars); the drawing is Universal Image Loader's
 * circle displayer.
 */
public class CircleBitmapDisplayer extends
        com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    /**
     * Uses the library's no-argument constructor and its default circle drawing.
     */
    public CircleBitmapDisplayer() {
        super();
    }
}
