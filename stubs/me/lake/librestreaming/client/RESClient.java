/*
 * Stand-in for librestreaming (me.lake.librestreaming, not served). Neither the camera nor the RTMP
 * push is rebuilt: the client opens no camera and sends no frames. prepare() says whether the device
 * has the configured camera; startStreaming(url) opens a TCP connection to the host:port of a
 * well-formed rtmp:// address (port 1935 when none is given) and reports through
 * RESConnectionListener whether that worked.
 */
package me.lake.librestreaming.client;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.locks.ReentrantLock;

import me.lake.librestreaming.cameraFocus.FocusStateHandler;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

/**
 * A live-streaming client: preview, push connection, filters and camera controls. Connection
 * results reach the listener on the main thread (0 = ok, -1 = failed).
 */
public class RESClient {
    private static final String TAG = "RESClient";
    private static final int DEFAULT_RTMP_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /** How long a tap-to-focus attempt takes before its result. */
    private static final int FOCUS_TIME_MS = 500;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ReentrantLock mSoftAudioLock = new ReentrantLock();
    private Size mVideoSize;
    private int mCameraFacing;
    private boolean mPreviewing;
    private boolean mAutoFocus;
    private boolean mFlashOn;
    private float mZoom;
    private BaseSoftAudioFilter mSoftAudioFilter;
    private BaseHardVideoFilter mHardVideoFilter;
    private RESConnectionListener mConnectionListener;
    private boolean mStreaming;
    private int mStreamId;
    private Socket mSocket;

    /**
     * Takes the settings. Returns false when the device has no camera facing the configured way
     * (the caller then tells the user); true otherwise.
     */
    public boolean prepare(RESConfig config) {
        mVideoSize = config.getTargetVideoSize();
        if (!hasCamera(config.getDefaultCamera())) {
            Log.e(TAG, "prepare: no camera facing " + config.getDefaultCamera());
            return false;
        }
        mCameraFacing = config.getDefaultCamera();
        return true;
    }

    private static boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public Size getVideoSize() {
        return mVideoSize;
    }

    /**
     * Turns on tap-to-focus (setFocusTouchEvent) for the preview shown in the activity.
     */
    public void setCameraAutoFocus(Activity activity) {
        mAutoFocus = true;
    }

    public void setConnectionListener(RESConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void startPreview(SurfaceTexture surfaceTexture, int width, int height) {
        mPreviewing = true;
        Log.d(TAG, "startPreview " + width + "x" + height + " (no camera frames)");
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    /**
     * Opens the push connection to rtmpUrl on a background thread; the result follows through
     * onOpenConnectionResult. Ignored while a connection is open or opening.
     */
    public void startStreaming(final String rtmpUrl) {
        final int id;
        synchronized (this) {
            if (mStreaming) {
                return;
            }
            mStreaming = true;
            id = ++mStreamId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(rtmpUrl, id);
            }
        }, "RESClient-connect").start();
    }

    private void connect(String rtmpUrl, int id) {
        Socket socket = new Socket();
        int result;
        try {
            URI uri = new URI(rtmpUrl);
            if (!"rtmp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                throw new IOException("not an rtmp:// address: " + rtmpUrl);
            }
            int port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_RTMP_PORT;
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            result = 0;
        } catch (Exception e) {
            Log.e(TAG, "connect " + rtmpUrl + " failed: " + e);
            close(socket);
            result = -1;
        }
        synchronized (this) {
            if (id != mStreamId) {
                close(socket);
                return;
            }
            if (result == 0) {
                mSocket = socket;
            } else {
                mStreaming = false;
            }
        }
        final int openResult = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onOpenConnectionResult(openResult);
                }
            }
        });
    }

    /**
     * Ends the push. When a connection was open it is closed and onCloseConnectionResult(0)
     * follows; a connection still opening is dropped without a result.
     */
    public void stopStreaming() {
        Socket socket;
        synchronized (this) {
            if (!mStreaming) {
                return;
            }
            mStreaming = false;
            mStreamId++;
            socket = mSocket;
            mSocket = null;
        }
        if (socket != null) {
            close(socket);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onCloseConnectionResult(0);
                    }
                }
            });
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e);
        }
    }

    /**
     * The address of the connected push server, or null when not connected.
     */
    public synchronized String getServerIpAddr() {
        return mSocket != null ? mSocket.getInetAddress().getHostAddress() : null;
    }

    /**
     * Ends the push and the preview, and drops the listener and any result not yet delivered.
     */
    public void destroy() {
        stopStreaming();
        stopPreview();
        mMainHandler.removeCallbacksAndMessages(null);
        mConnectionListener = null;
    }

    /**
     * Tap-to-focus at the event's point: onFocusStart(point) at once, then the result. The
     * stand-in drives no lens, so the attempt ends with onFocusFaild.
     */
    public void setFocusTouchEvent(MotionEvent event, final FocusStateHandler handler) {
        if (!mAutoFocus || handler == null) {
            return;
        }
        handler.onFocusStart(new Point((int) event.getX(), (int) event.getY()));
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.onFocusFaild();
            }
        }, FOCUS_TIME_MS);
    }

    /**
     * Zoom from 0 (none) to 1 (most), clamped.
     */
    public void setZoomByPercent(float percent) {
        mZoom = Math.max(0f, Math.min(1f, percent));
    }

    /**
     * Switches between the front and back camera when the device has the other one; zoom and
     * flash start over.
     */
    public boolean swapCamera() {
        int other = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (!hasCamera(other)) {
            return false;
        }
        mCameraFacing = other;
        mZoom = 0;
        mFlashOn = false;
        return true;
    }

    /**
     * Turns the flash on or off; only the back camera has one.
     *
     * @return whether the flash is on now
     */
    public boolean toggleFlashLight() {
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mFlashOn = !mFlashOn;
        }
        return mFlashOn;
    }

    /**
     * Sets the video filter; null removes it.
     */
    public synchronized void setHardVideoFilter(BaseHardVideoFilter filter) {
        mHardVideoFilter = filter;
    }

    public void setSoftAudioFilter(BaseSoftAudioFilter filter) {
        mSoftAudioLock.lock();
        try {
            mSoftAudioFilter = filter;
        } finally {
            mSoftAudioLock.unlock();
        }
    }

    /**
     * Locks the audio filter for changing it and returns it (null when none is set). Pair with
     * releaseSoftAudioFilter.
     */
    public BaseSoftAudioFilter acquireSoftAudioFilter() {
        mSoftAudioLock.lock();
        return mSoftAudioFilter;
    }

    public void releaseSoftAudioFilter() {
        if (mSoftAudioLock.isHeldByCurrentThread()) {
            mSoftAudioLock.unlock();
        }
    }
}
