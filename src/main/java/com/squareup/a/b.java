package com.squareup.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

/** Handles {@code file:///android_asset/} URIs by opening the file from the app's assets. */
class b extends RequestHandler {
    static {
        a = "file:///android_asset/".length();
    }

    private static final int a;

    private final AssetManager b;

    public b(Context context) {
        b = context.getAssets();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        InputStream is = b.open(b(data));
        return new RequestHandler.Result(is, Picasso.LoadedFrom.DISK);
    }

    static String b(Request data) {
        return data.uri.toString().substring(a);
    }
}
