package com.jalrivik.tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test (README: mvn -B test -Dtest=AppStartRun): the stub server runs,
 * MainActivity starts as Android starts it on a 1920x1080 TV without an activation, and the first
 * screen's texts are printed and drawn to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppStartRun {
    @Test public void start() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.settled(activity));
        print(activity.root);
        Bitmap bitmap = Bitmap.createBitmap(activity.root.getWidth(), activity.root.getHeight(), Bitmap.Config.ARGB_8888);
        activity.root.draw(new Canvas(bitmap));
        File file = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem da tela: " + file.getAbsolutePath());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
