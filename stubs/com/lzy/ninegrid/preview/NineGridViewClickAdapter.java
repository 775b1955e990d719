/* Stand-in for NineGridView (com.lzy.ninegrid, not served): the grid's images, a tap opens the preview. */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a NineGridView. Tapping one opens ImagePreviewActivity at it, zooming in from the
 * tapped thumbnail (images past the ninth start from the grid's centre).
 */
public class NineGridViewClickAdapter {
    private final Context mContext;
    private final List<ImageInfo> mImageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        mImageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    /** Opens the preview of the images at index; grid shows them. */
    public void onImageItemClick(NineGridView grid, int index) {
        int[] location = new int[2];
        for (int i = 0; i < mImageInfo.size(); i++) {
            View cell = i < grid.getChildCount() ? grid.getChildAt(i) : grid;
            cell.getLocationOnScreen(location);
            mImageInfo.get(i).setImageViewX(location[0] + cell.getWidth() / 2);
            mImageInfo.get(i).setImageViewY(location[1] + cell.getHeight() / 2);
        }
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, new ArrayList<>(mImageInfo));
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
