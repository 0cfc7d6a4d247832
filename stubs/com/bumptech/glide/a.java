// Stand-in for Glide's generated entry point (GlideApp): request managers under readable names.
package com.bumptech.glide;

import android.content.Context;

import unnamed.ImageRequests;

public final class a {
    public static ImageRequests d(Context context) {
        return new ImageRequests(Glide.get(context), context);
    }
}
