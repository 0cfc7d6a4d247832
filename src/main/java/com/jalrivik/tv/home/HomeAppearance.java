/*
 * Static drawing and navigation helpers for the home screen: one fires a ClickHandler built with
 * the screen and 2, one draws menu icons, and one builds a dark vertical gradient. Icon drawing
 * sends every name to MediaTypes except "futebol", which uses a packaged drawable resource that is
 * loaded once and then cached.
 */
package com.jalrivik.tv.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import unnamed.ClickHandler;
import unnamed.HomeScreen;
import unnamed.MediaTypes;

public final class HomeAppearance {
    public static void openSports(HomeScreen screen) {
        // A null view is passed, so the handler runs directly rather than from a real click.
        new ClickHandler(screen, 2).onClick(null);
    }

    public static void drawMenuIcon(View view, Canvas canvas, Paint paint, String icon,
                             int color) {
        // The color argument is only used on this path; the football drawable is drawn without it.
        if (!"futebol".equals(icon)) {
            MediaTypes.drawIcon(canvas, paint, icon, color);
            return;
        }
        // The drawable is looked up and given bounds only on first use, then kept in footballIcon,
        // so later calls draw it with the stored bounds.
        Drawable drawable = footballIcon;
        if (drawable == null) {
            Context context = view.getContext();
            drawable = context.getDrawable(context.getResources().getIdentifier(
                    "futebol", "drawable", context.getPackageName()));
            // Scale to a 48px width and center vertically.
            int targetHeight = 48 * drawable.getIntrinsicHeight()
                    / drawable.getIntrinsicWidth();
            // E.g. a 96x64 intrinsic drawable gives targetHeight 48*64/96 = 32 and top (48-32)/2 =
            // 8, so the bounds run from 0,8 to 48,40.
            int top = (48 - targetHeight) / 2;
            drawable.setBounds(0, top, 48, top + targetHeight);
            footballIcon = drawable;
        }
        drawable.draw(canvas);
    }

    public static Drawable verticalShade() {
        // Nine stops, opaque black at both ends and mostly transparent in the middle, so it
        // darkens the top and bottom of whatever it covers.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xff000000, 0xf5000000, 0xdd000000, 0x99000000, 0x22000000,
                0x99000000, 0xdd000000, 0xf5000000, 0xff000000
        });
    }

    private static Drawable footballIcon;
}
