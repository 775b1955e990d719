/* Stand-in for Banner 1.x (com.youth.banner, not served): banner styles. */
package com.youth.banner;

public class BannerConfig {
    /** A row of dots at the bottom, the current image's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
}
