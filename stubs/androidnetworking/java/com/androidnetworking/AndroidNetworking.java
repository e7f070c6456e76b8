/*
 * Stand-in for the networking library (com.androidnetworking), which no registry here serves:
 * a small working replacement with only the members this app calls. See stubs/README.md.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /** Nothing to set up: requests work without it. */
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
