/* Stand-in for Banner 1.x (com.youth.banner, not served): how the banner loads its images. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one of the banner's images (an element of the list given to setImages) into its page.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
