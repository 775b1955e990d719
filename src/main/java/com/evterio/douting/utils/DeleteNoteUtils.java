/*
 * Sends delete requests for a note or a comment. Each method builds a JSON body holding the shared
 * access token, the current time in milliseconds, the user type "fans" and the target ids. It
 * posts the body to its endpoint through a new NetworkService and passes the caller's listener on
 * for the response. A JSONException is only printed, so the body is still sent with whatever keys
 * were added before it.
 */
package com.evterio.douting.utils;

import android.util.Log;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.yanzhenjie.nohttp.rest.CacheMode;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteNoteUtils {
  /**
   * Sends both ids. The postId and releaseId strings go into the body unchanged, and null is not
   * checked here.
   */
  public static void deleteNote(String postId, String releaseId,HttpListener httpListener) {
    String url = OnairApi.noteDelete();
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("postId", postId);
      params.put("releaseId", releaseId);
      params.put("userType", "fans");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    // With this cache mode, a failed network request is reported as a failure and no cache is read.
    service.setRequestForJson(0, json, url, CacheMode.ONLY_REQUEST_NETWORK,httpListener);
  }

  /**
   * The single id arrives as postId but is sent under the key "commentId". Before the request, the
   * endpoint URL and the id are logged at error level.
   */
  public static void deleteComment(String postId,HttpListener httpListener) {
    String url = OnairApi.commentDelete();
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("commentId", postId);
      params.put("userType", "fans");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    Log.e("TAG", "OnairApi.commentDelete()"+OnairApi.commentDelete());
    Log.e("TAG", "param:commentId="+postId);
    service.setRequestForJson(0, json, url, CacheMode.ONLY_REQUEST_NETWORK,httpListener);
  }
}
