// Stand-in for Glide's generated entry point (GlideApp): request managers under readable names.
package com.bumptech.glide;

import android.content.Context;

import unnamed.ImageRequests;

public final class GlideApp {
    public static ImageRequests with(Context context) {
        return new ImageRequests(Glide.get(context), context);
    }
}
