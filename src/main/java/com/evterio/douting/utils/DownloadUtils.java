/*
 * Runs a music download queue that is saved to disk and handles one file at a time. A single
 * shared instance holds a pending list and a finished list, read as JSON from download.txt and
 * result.txt when it is built and written back only by writeResultToTxt. download(Music) reports
 * the item to the server, skips duplicates and files already on disk, adds the item to the queue
 * and starts it. download() starts the head of the pending list unless a request is still running.
 * The NoHttp listener moves the head to the finished list on finish, or drops it on cancel, then
 * starts the next item, and passes each event on to an optional OnDownloadEventListener. The
 * static download(url, listener) fetches one file into the album folder and leaves the queue
 * alone.
 */
package com.evterio.douting.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnDownloadEventListener;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的下载处理工具
 *
 */
public class DownloadUtils {
  /**
   * volatile so that the double-checked locking in getInstance sees a fully built object.
   */
  private static volatile DownloadUtils instance;
  private String TAG = DownloadUtils.class.getSimpleName();
  /**
   * The request now running, or the last one started. It is set to null on finish and on cancel,
   * so download() can start the next head.
   */
  private DownloadRequest mDownloadRequest;
  private OnDownloadEventListener mDownloadListener;
  private Context mContext;
  private final String DOWNLOAD = "download.txt";
  private final String RESULT = "result.txt";

  /**
   * Static, yet the constructor replaces both lists, so building a second object resets the lists
   * that every reference shares.
   */
  private static ArrayList<Music> mDownloadList = new ArrayList<>();
  private static ArrayList<Music> mResultList = new ArrayList<>();

  /**
   * Loads both lists and, if pending items were left from a previous run, starts the head at once,
   * so downloads resume as soon as the instance is built.
   */
  public DownloadUtils(Context context) {
    this.mContext = context;

    String result = FileUtils.ReadFileToString(RESULT);
    if (TextUtil.isEmpty(result)) {
      mResultList = new ArrayList<>();
    } else {
      mResultList = GsonUtils.fromJson(result, new TypeToken<List<Music>>() {
      }.getType());
    }

    // Turns a null parse result into an empty list, so later size() and add() calls need no null
    // checks.
    if (mResultList == null) {
      mResultList = new ArrayList<>();
    }

    String download = FileUtils.ReadFileToString(DOWNLOAD);
    if (TextUtil.isEmpty(download)) {
      mDownloadList = new ArrayList<>();
    } else {
      mDownloadList = GsonUtils.fromJson(download, new TypeToken<List<Music>>() {
      }.getType());
    }

    if (mDownloadList == null) {
      mDownloadList = new ArrayList<>();
    }

    if (mDownloadList.size()>0){
      download();
    }
  }

  /**
   * Only the first caller's Context is kept. Contexts passed later are ignored because the
   * instance already exists.
   */
  public static DownloadUtils getInstance(Context context) {
    if (instance==null) {
      synchronized (DownloadUtils.class) {
        if (instance==null)
          instance = new DownloadUtils(context);
      }
    }
    return instance;
  }

  /**
   * 设置下载事件回调
   */
  public void setOnDownloadEventListener(OnDownloadEventListener onDownloadEventListener) {
    this.mDownloadListener = onDownloadEventListener;
  }


  /**
   * Also starts the queue when it has items. Calling it again while a file is downloading does no
   * harm, because download() returns early while a request is unfinished.
   */
  public ArrayList<Music> getDownloadList() {
    if (mDownloadList.size()>0){
      download();
    }
    return mDownloadList;
  }

  public ArrayList<Music> getResultList() {
    return mResultList;
  }

  /**
   * Changes to either list stay in memory until this runs. An empty list is written as an empty
   * string, which the constructor reads back as an empty list.
   */
  public void writeResultToTxt() {
    if (mDownloadList.size() == 0) {
      FileUtils.WriteStringToFile("", DOWNLOAD);
    } else {
      FileUtils.WriteStringToFile(GsonUtils.toJson(mDownloadList), DOWNLOAD);
    }
    if (mResultList.size() == 0) {
      FileUtils.WriteStringToFile("", RESULT);
    } else {
      FileUtils.WriteStringToFile(GsonUtils.toJson(mResultList), RESULT);
    }
  }

  /**
   * The download-history report is sent before any checks, so it goes out even for a duplicate or
   * a file already on disk. Duplicates are found by exact path string.
   */
  public void download(Music music) {
    addDownloadHistory(music);
    for (int i = 0; i < mDownloadList.size(); i++) {
      if (mDownloadList.get(i).getPath().equals(music.getPath())) {
        Toast.makeText(mContext, "当前任务已经存在下载列表中，请等待。", Toast.LENGTH_SHORT).show();
        return;
      }
    }

    String fileName;
    try {
      // The file name is the last URL path segment. For example, ".../music/song.mp3" gives
      // "song.mp3". "default" is used if parsing throws.
      fileName = Uri.parse(music.getPath()).getLastPathSegment();
    } catch (Exception e) {
      fileName = "default";
    }

    // The path is built by plain concatenation, so the check only matches when getMusicDir() ends
    // with a separator.
    if (new File(FileUtils.getMusicDir() + fileName).exists()) {
      Toast.makeText(mContext, "当前任务已经下载完成", Toast.LENGTH_SHORT).show();
      return;
    } else {
      mDownloadList.add(music);
      Toast.makeText(mContext, music.getTitle() + "已添加到下载列表，请等待。", Toast.LENGTH_SHORT).show();
      download();
    }

  }


  /**
   * Reads the head before the busy check, so the list must not be empty. Every call in this class
   * comes after a size check or an add.
   */
  public void download() {

    Music music = mDownloadList.get(0);

    if (mDownloadRequest != null && !mDownloadRequest.isFinished()) {
      Logger.d("开始下载了，但是任务没有完成，代表正在下载");
      return;
    }

    // The file is saved in the music folder and no file name is given here.
    mDownloadRequest = new DownloadRequest(music.getPath(), RequestMethod.GET, FileUtils.getMusicDir(), true, true);

    NetworkService service = new NetworkService();
    service.download(0, mDownloadRequest, downloadListener);
  }


  /**
   * Turns the byte count into kilobytes with two decimals and fills the download_progress text
   * with the percent and that number. For example, 2048 bytes at 40 gives 40 and "2.00".
   */
  private void updateProgress(int progress, long fileCount) {
    double finished = fileCount;
    finished = finished / 1024;
    DecimalFormat decimalFormat = new DecimalFormat("###0.00");
    String message = mContext.getString(R.string.download_progress);
    message = String.format(Locale.getDefault(), message, progress, decimalFormat.format(finished));
  }

  /**
   * Download listener.
   */
  private DownloadListener downloadListener = new DownloadListener() {

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
      Logger.d("Download onStart");
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
      // Picks the first message whose exception type matches and uses download_error_un for any
      // other type. Only the message text reaches the listener, not the exception.
      Logger.e(exception);
      String message = mContext.getString(R.string.download_error);
      if (exception instanceof ServerError) {
        message = mContext.getString(R.string.download_error_server);
      } else if (exception instanceof NetworkError) {
        message = mContext.getString(R.string.download_error_network);
      } else if (exception instanceof StorageReadWriteError) {
        message = mContext.getString(R.string.download_error_storage);
      } else if (exception instanceof StorageSpaceNotEnoughError) {
        message = mContext.getString(R.string.download_error_space);
      } else if (exception instanceof TimeoutError) {
        message = mContext.getString(R.string.download_error_timeout);
      } else if (exception instanceof UnKnownHostError) {
        message = mContext.getString(R.string.download_error_un_know_host);
      } else if (exception instanceof URLError) {
        message = mContext.getString(R.string.download_error_url);
      } else {
        message = mContext.getString(R.string.download_error_un);
      }
      if (mDownloadListener != null) {
        mDownloadListener.onDownloadError(what, message);
      }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
      Logger.d("Download onProgress : " + progress);

      if (mDownloadListener != null) {
        mDownloadListener.onProgress(what, progress, fileCount, speed);
      }
    }

    @Override
    public void onFinish(int what, String filePath) {
      Logger.d("Download finish, file path: " + filePath);
      mDownloadRequest = null;


      Music music = mDownloadList.get(0);
      mResultList.add(music);
      Log.e(TAG, "已完成列表" + mResultList.size());
      mDownloadList.remove(0);
      if (mDownloadList.size() > 0) {
        download();
      }

      if (mDownloadListener != null) {
        mDownloadListener.onFinish(what, filePath);
      }

    }

    @Override
    public void onCancel(int what) {
      mDownloadList.remove(0);
      if (mDownloadListener != null) {
        mDownloadListener.onCancel(what);
      }
      mDownloadRequest = null;
      if (mDownloadList.size() > 0) {
        download();
      }
      Logger.d("Download onCancel : " + what);
    }
  };

  /**
   * The request is sent with a null listener, so its result is not handled here.
   */
  private void addDownloadHistory(Music music) {
    String url = OnairApi.downloadHistory();
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("docid", music.getNewsId());
      params.put("title", music.getTitle());
      params.put("fansId", Preferences.getUserId());
      params.put("fansName", Preferences.getNickName());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String json = params.toString();
    NetworkService service = new NetworkService();
    service.setRequestForJson(0, json, url, CacheMode.ONLY_REQUEST_NETWORK, null);
  }

  /**
   * Does not use the queue or the instance. If the file is already in the album folder, onFinish
   * is called at once, on the caller's thread, with what 0 and the full path, and no request is
   * made.
   */
  public static void download(String url, DownloadListener downloadListener) {
    DownloadRequest downloadRequest = new DownloadRequest(url, RequestMethod.GET, FileUtils.getAlbumDir(), true, true);
    String fileName;
    try {
      fileName = Uri.parse(url).getLastPathSegment();
    } catch (Exception e) {
      fileName = "default";
    }
    if (new File(FileUtils.getAlbumDir() + fileName).exists()) {
      downloadListener.onFinish(0, FileUtils.getAlbumDir() + fileName);
    } else {
      NetworkService service = new NetworkService();
      service.download(0, downloadRequest, downloadListener);
    }
  }

  /**
   * Cancels only a request that has started and not finished. Otherwise it does nothing.
   */
  public void cancel() {
    if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()) {
      mDownloadRequest.cancel();
    }
  }

}
