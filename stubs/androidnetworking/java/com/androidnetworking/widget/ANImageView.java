/* Part of the stand-in for the networking library, see stubs/README.md. */
package com.androidnetworking.widget;

import android.content.Context;
import android.widget.ImageView;

/** The image view that ANImageView$1 applies results to. Holds no anonymous class: that name is taken. */
public class ANImageView extends ImageView {

    int mDefaultImageId;
    int mErrorImageId;

    public ANImageView(Context context) {
        super(context);
    }
}
