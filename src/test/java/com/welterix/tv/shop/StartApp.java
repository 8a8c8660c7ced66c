/*
 * Builds the home activity with native graphics on a 960x540dp landscape xhdpi screen and waits
 * until the shop server's answers have filled the four home rows. It then prints every visible
 * non-empty text in the window and writes the drawn window as a PNG.
 */
package com.welterix.tv.shop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welterix.tv.shop.ui.module.home.Ac_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the app's launcher screen in Robolectric against the stand-in shop
 * server. Prints the texts on screen and saves target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartApp extends ShopTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("shop stand-in at " + ShopTestRunner.SERVER.baseUrl());
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.main_group);
        // The rows are filled by network answers posted to the main looper, which waitFor keeps
        // running until four are present.
        waitFor("home rows", () -> rows.getChildCount() == 4);
        Thread.sleep(1500); // Glide fetches the pictures
        // This condition is already true, so the call only runs the main looper once, delivering
        // the pictures Glide loaded during the sleep before the window is drawn.
        waitFor("pictures", () -> true);
        View window = home.getWindow().getDecorView();
        print(window);
        // The bitmap has the decor view's size; at xhdpi (density 2.0) the 960x540dp screen comes
        // to about 1920 by 1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so a target directory must already exist under
        // the working directory.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to target/home.png");
    }

    private static void print(View view) {
        // Walks the tree depth-first, in child order; an INVISIBLE or GONE view is skipped
        // together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
