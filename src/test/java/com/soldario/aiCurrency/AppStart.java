/*
 * Starts the licensing screen through Robolectric's full create, start and resume path and waits
 * for its activate button. It then renders the whole window into a fixed 480 by 800 bitmap, saves
 * it as a PNG and prints the texts shown. The window is measured and laid out by hand before
 * drawing, because the bitmap has no real display behind it to size the views.
 */
package com.soldario.aiCurrency;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;

import com.soldario.aiCurrency.Activities.LicensingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start runner (README): launches the launcher activity as Android would, writes a screenshot
 * of its window to target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.device(ConnectivityManager.TYPE_WIFI);
        Activity activity = Robolectric.buildActivity(LicensingActivity.class).setup().get();
        // The activate button can appear after setup returns, so the screenshot waits for it;
        // drawing earlier could capture an unfinished screen.
        TestSupport.waitFor(() -> activity.findViewById(R.id.activate_btn) != null);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(bitmap);
        // Filled black first so that any area the window leaves transparent comes out black in the
        // PNG.
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        // The target directory must already exist; FileOutputStream does not create it and throws
        // otherwise.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png\n" + TestSupport.texts(decor));
    }
}
