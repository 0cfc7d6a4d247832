// Stand-in for Glide's ParcelFileDescriptorRewinder: rewindAndGet() seeks the descriptor back to its start.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;

import lombok.SneakyThrows;

public final class ParcelFileDescriptorRewinder {
    private final ParcelFileDescriptor descriptor;

    public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @SneakyThrows
    public ParcelFileDescriptor rewindAndGet() {
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}
