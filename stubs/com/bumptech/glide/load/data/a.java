// Stand-in for Glide's ParcelFileDescriptorRewinder: a() seeks the descriptor back to its start.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;

import lombok.SneakyThrows;

public final class a {
    private final ParcelFileDescriptor descriptor;

    public a(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @SneakyThrows
    public ParcelFileDescriptor a() {
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}
