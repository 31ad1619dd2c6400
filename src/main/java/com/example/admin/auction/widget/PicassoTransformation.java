package com.example.admin.auction.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

/**
 * Scales a picture to the width of the cell that shows it, keeping its aspect ratio. Before the
 * cell is laid out, the width is the screen width shared by the given number of columns.
 */
public class PicassoTransformation implements Transformation {

    private final View view;
    private final int columns;

    public PicassoTransformation(View view, int columns) {
        this.view = view;
        this.columns = columns;
    }

    private int targetWidth() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels / columns;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = targetWidth();
        if (width == source.getWidth()) {
            return source;
        }
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "width" + targetWidth();
    }
}
