/* Stand-in for UMeng share (com.umeng.socialize, not served): a web page to share. */
package com.umeng.socialize.media;

/**
 * A web page share: the page's address with a title, a description and a thumbnail.
 */
public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb{" + mTitle + ", " + mUrl + ", " + mDescription + ", " + mThumb + "}";
    }
}
