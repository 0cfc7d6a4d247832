// Stand-in for Glide's ImageHeaderParser.ImageType: the image formats the header parsers tell apart.
package com.bumptech.glide.load;

public enum ImageType {
    GIF, JPEG, PNG_A, PNG, WEBP, UNKNOWN
}
