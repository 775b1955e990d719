/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is androidx-only): picks images from the device. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())...forResult(code)
 * opens PictureSelectorActivity, which lists the device's images; the activity gets the chosen
 * ones back in onActivityResult, read with obtainMultipleResult.
 */
public final class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    static final String EXTRA_SELECTED = "extra_selected_media";
    static final String EXTRA_MODE = "extra_selection_mode";
    static final String EXTRA_THEME = "extra_theme";
    static final String EXTRA_THUMB_WIDTH = "extra_thumb_width";
    static final String EXTRA_THUMB_HEIGHT = "extra_thumb_height";

    private final Activity mActivity;
    private Intent mIntent;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a picker request for the type; only PictureMimeType.ofImage() is offered. */
    public PictureSelector openGallery(int mimeType) {
        if (mimeType != PictureMimeType.ofImage()) {
            throw new IllegalArgumentException("only images can be picked: " + mimeType);
        }
        mIntent = new Intent(mActivity, PictureSelectorActivity.class);
        mIntent.putExtra(EXTRA_MODE, PictureConfig.MULTIPLE);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelector selectionMode(int mode) {
        mIntent.putExtra(EXTRA_MODE, mode);
        return this;
    }

    /** The style the picker screen uses. */
    public PictureSelector theme(int themeStyleId) {
        mIntent.putExtra(EXTRA_THEME, themeStyleId);
        return this;
    }

    /** The size (px) the picker's thumbnails are decoded at. */
    public PictureSelector glideOverride(int width, int height) {
        mIntent.putExtra(EXTRA_THUMB_WIDTH, width);
        mIntent.putExtra(EXTRA_THUMB_HEIGHT, height);
        return this;
    }

    /** Images shown as already chosen (null: none). */
    public PictureSelector selectionMedia(List<LocalMedia> selected) {
        if (selected != null) {
            mIntent.putExtra(EXTRA_SELECTED, new ArrayList<>(selected));
        }
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    /** Shows the images full screen, starting at position (NineGridView's preview). */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ArrayList<ImageInfo> infos = new ArrayList<>();
        int centreX = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
        int centreY = mActivity.getResources().getDisplayMetrics().heightPixels / 2;
        for (LocalMedia media : medias) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(media.getPath());
            info.setBigImageUrl(media.getPath());
            info.setImageViewX(centreX);
            info.setImageViewY(centreY);
            infos.add(info);
        }
        Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.IMAGE_INFO, (Serializable) infos);
        intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, position);
        mActivity.startActivity(intent);
    }

    /** The images chosen in the picker (an empty list if none came back). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return result != null ? result : new ArrayList<LocalMedia>();
    }
}
