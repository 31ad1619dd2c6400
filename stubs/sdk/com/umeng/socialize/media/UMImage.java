// Stand-in for Umeng social share (com.umeng.socialize.media): a share thumbnail (resource id).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
