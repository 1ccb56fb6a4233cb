// Stand-in for the Umeng Share SDK (not served): an image to share, as a Bitmap or a URL or path;
// no share leaves the device, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
