/* Stand-in for Banner 1.x (com.youth.banner, not served): banner taps. */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** The image at position was tapped; positions count from 1 (the first image is 1). */
    void OnBannerClick(int position);
}
