/* Stand-in for NineGridView (com.lzy.ninegrid, not served): full-screen pager of the grid's big images. */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;

/**
 * Shows the images of the IMAGE_INFO extra (a Serializable List of ImageInfo) full screen, one a
 * page, opening at CURRENT_ITEM with a zoom from that image's imageViewX / imageViewY. The big
 * images are loaded through NineGridView's loader; "n/total" shows the page; a tap closes.
 */
public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private List<ImageInfo> mImageInfo;
    private TextView mIndicator;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mImageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (mImageInfo == null || mImageInfo.isEmpty()) {
            finish();
            return;
        }
        int current = Math.max(0, Math.min(getIntent().getIntExtra(CURRENT_ITEM, 0), mImageInfo.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        root.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageInfo.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the preview at once, with no zoom back to the thumbnail;
                        // the library's own preview animates back to the tapped image before it
                        // finishes.
                        finish();
                    }
                });
                container.addView(imageView);
                NineGridView.displayImage(ImagePreviewActivity.this, imageView, mImageInfo.get(position).getBigImageUrl());
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(current, false);
        showIndicator(current);

        ImageInfo start = mImageInfo.get(current);
        ScaleAnimation zoom = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.ABSOLUTE, start.getImageViewX(),
                Animation.ABSOLUTE, start.getImageViewY());
        zoom.setDuration(250);
        pager.startAnimation(zoom);
    }

    private void showIndicator(int position) {
        mIndicator.setText((position + 1) + "/" + mImageInfo.size());
    }
}
