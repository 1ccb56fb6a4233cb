/*
 * Gathers the trimmed texts of the visible TextViews under a view in depth-first order, and
 * renders an activity's window into a PNG. Tests compare the text lists with what a screen should
 * show and keep the picture as a snapshot of it.
 */
package com.braridex.member;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows: the texts of its visible views, and a picture of it.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * Children are visited in child-index order, so the list keeps the order of the screen's
     * layout tree and tests can compare it with an exact expected sequence, as StartTest does for
     * the tab labels.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone ends the walk for its whole subtree, so texts inside a
        // hidden container are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are only whitespace are dropped and the others stored trimmed, so padding
            // in a label does not break equality checks.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays the activity out on a 1080x1920 screen and saves it as a PNG. */
    public static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080x1920 whatever size Robolectric gave the
        // window, so the layout fills the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent; painting white first keeps the areas no view
        // draws from coming out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
