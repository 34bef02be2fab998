package com.squareup.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Handles {@code file:///android_asset/} URIs by opening the file from the app's assets. */
class b extends y {
    static {
        a = "file:///android_asset/".length();
    }

    private static final int a;

    private final AssetManager b;

    public b(Context context) {
        b = context.getAssets();
    }

    @Override
    public boolean a(w data) {
        Uri uri = data.d;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public y.a_2 a(w data, int networkPolicy) throws IOException {
        InputStream is = b.open(b(data));
        return new y.a_2(is, t.d.DISK);
    }

    static String b(w data) {
        return data.d.toString().substring(a);
    }
}
