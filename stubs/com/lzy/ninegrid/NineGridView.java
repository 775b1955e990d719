/* Stand-in for NineGridView (com.lzy.ninegrid, not served): a grid of up to nine images. */
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * Shows the first nine images of its adapter as square thumbnails: one image at two thirds of the
 * width, four in two columns, otherwise three columns. The thumbnails are loaded through the
 * loader the app sets once with setImageLoader; a tap goes to the adapter.
 */
public class NineGridView extends ViewGroup {
    private static final String TAG = "NineGridView";
    private static final int MAX_SIZE = 9;
    private static ImageLoader sImageLoader;

    private final int mSpacing;
    private int mColumns = 3;
    private int mCellSize;

    /** Loads an image URL into an ImageView (the app's image library). */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    /** Loads url into the view through the app's loader. */
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (sImageLoader == null) {
            Log.e(TAG, "no ImageLoader set: NineGridView.setImageLoader");
            return;
        }
        sImageLoader.onDisplayImage(context, imageView, url);
    }

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    /** Replaces the grid's images with the adapter's. */
    public void setAdapter(final NineGridViewClickAdapter adapter) {
        removeAllViews();
        List<ImageInfo> infos = adapter.getImageInfo();
        int count = Math.min(infos.size(), MAX_SIZE);
        mColumns = count == 1 ? 1 : count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(NineGridView.this, index);
                }
            });
            addView(imageView);
            displayImage(getContext(), imageView, infos.get(i).getThumbnailUrl());
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * mSpacing) / 3;
        mCellSize = count == 1 ? 2 * cell + mSpacing : cell;
        int rows = (count + mColumns - 1) / mColumns;
        int height = rows == 0 ? 0 : rows * mCellSize + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        int spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % mColumns) * (mCellSize + mSpacing);
            int top = getPaddingTop() + (i / mColumns) * (mCellSize + mSpacing);
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
