package com.androidnetworking.widget;

import com.androidnetworking.error.ANError;
import com.androidnetworking.internal.ANImageLoader;

/**
 * Applies an image load result to an ANImageView. The layout-pass flag is fixed when the listener
 * is created.
 */
class ANImageView$1 implements ANImageLoader.ImageListener {

    private ANImageView imageView;
    private boolean isInLayoutPass;

    ANImageView$1(ANImageView imageView, boolean isInLayoutPass) {
        this.imageView = imageView;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onError(ANError error) {
        // If the loading of bitmap failed, show the error image.
        if (imageView.mErrorImageId != 0) {
            imageView.setImageResource(imageView.mErrorImageId);
        }
    }

    @Override
    public void onResponse(final ANImageLoader.ImageContainer response, boolean isImmediate) {
        // An immediate response delivered during a layout pass is applied later
        // by posting it back to the view.
        if (isImmediate && isInLayoutPass) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // Passing false makes the posted call apply the result instead of posting it
                    // again.
                    onResponse(response, false);
                }
            });
            return;
        }
        // A null bitmap with no default image id leaves the current image in place.
        if (response.getBitmap() != null) {
            imageView.setImageBitmap(response.getBitmap());
        } else if (imageView.mDefaultImageId != 0) {
            imageView.setImageResource(imageView.mDefaultImageId);
        }
    }
}
