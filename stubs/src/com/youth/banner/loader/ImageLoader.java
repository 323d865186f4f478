// Stand-in for youth-banner's ImageLoader: the app's loader (utils/GlideImageLoader) fills each banner ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
