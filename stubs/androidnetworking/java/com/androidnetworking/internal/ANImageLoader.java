/* Part of the stand-in for the networking library, see stubs/README.md. */
package com.androidnetworking.internal;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

/** The image-loading types that widget/ANImageView$1 uses. */
public class ANImageLoader {

    public interface ImageListener {

        void onResponse(ImageContainer response, boolean isImmediate);

        void onError(ANError error);
    }

    public static class ImageContainer {

        private final Bitmap bitmap;

        public ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
