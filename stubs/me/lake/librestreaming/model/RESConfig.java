/* Stand-in for librestreaming (me.lake.librestreaming, not served): the settings of a streaming client. */
package me.lake.librestreaming.model;

/**
 * Settings handed to RESClient.prepare: filter and rendering mode, video size, bit rate, frame
 * rate, the camera to start with (a Camera.CameraInfo.CAMERA_FACING_* value) and how each camera's
 * image is turned (DirectionMode flags).
 */
public class RESConfig {
    /**
     * Flags for the camera image: one rotation, optionally or-ed with a flip.
     */
    public static class DirectionMode {
        public static final int FLAG_DIRECTION_FLIP_HORIZONTAL = 0x01;
        public static final int FLAG_DIRECTION_ROATATION_0 = 0x10;
        public static final int FLAG_DIRECTION_ROATATION_90 = 0x20;
        public static final int FLAG_DIRECTION_ROATATION_180 = 0x40;
        public static final int FLAG_DIRECTION_ROATATION_270 = 0x80;
    }

    private int mFilterMode;
    private int mRenderingMode;
    private Size mTargetVideoSize = new Size(1280, 720);
    private int mBitRate;
    private int mVideoFPS;
    private int mDefaultCamera;
    private int mFrontCameraDirectionMode = DirectionMode.FLAG_DIRECTION_ROATATION_0;
    private int mBackCameraDirectionMode = DirectionMode.FLAG_DIRECTION_ROATATION_0;

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setFilterMode(int filterMode) {
        mFilterMode = filterMode;
    }

    public void setRenderingMode(int renderingMode) {
        mRenderingMode = renderingMode;
    }

    public void setTargetVideoSize(Size size) {
        mTargetVideoSize = size;
    }

    public Size getTargetVideoSize() {
        return mTargetVideoSize;
    }

    /** Bits per second. */
    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
    public void setDefaultCamera(int facing) {
        mDefaultCamera = facing;
    }

    public int getDefaultCamera() {
        return mDefaultCamera;
    }

    public void setFrontCameraDirectionMode(int mode) {
        mFrontCameraDirectionMode = mode;
    }

    public void setBackCameraDirectionMode(int mode) {
        mBackCameraDirectionMode = mode;
    }
}
