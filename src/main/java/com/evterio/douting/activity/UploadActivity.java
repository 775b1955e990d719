/*
 * Lets the user write text, attach gallery images and publish them as either a comment on a parent
 * post or a new post under that parent. Tapping the add view reads the text, shows a progress
 * dialog and calls uploadImageList, which starts one upload per selected image. Each finished
 * upload, whether it succeeded, failed or found no file, increments uploadCount, and the one that
 * brings it to MAXUPLOAD sends the text and the collected image URLs through addComment or
 * addNote. A location lookup starts in onCreate and, if it finishes in time, adds place fields to
 * notes. Unsent text survives leaving the screen through the static tempContent.
 */
package com.evterio.douting.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evterio.douting.R;
import com.evterio.douting.adapter.UploadImageAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.LocaltionUtil;
import com.evterio.douting.utils.PermissionReq;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.WebpConvertUtils;
import com.evterio.douting.view.CustomProgress;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for grid item taps, the adapter's add-more button, and the back and
 * add views.
 */
public class UploadActivity extends BaseActivity implements OnItemClickListener, UploadImageAdapter.addMoreListener, View.OnClickListener {
    private static String TAG = "UploadActivity";
    /**
     * The three keys below name the Intent extras read in onCreate: the parent id, its title, and
     * whether a comment or a note is created.
     */
    public static String PARENTID = "PARENTID";
    public static String TITLE = "TITLE";
	public static String TYPE = "TYPE";
    private ImageView mBack;
    private TextView mAdd,mLocation;
    private EditText mEditView;
    private RecyclerView mRecy;
    private UploadImageAdapter mAdapter;
    private List<LocalMedia> mPhotoList;
    /**
     * Receives the server URLs of uploaded images, appended in the order upload responses arrive;
     * both publish methods copy it into their images array.
     */
    private ArrayList<String> mUploadList=new ArrayList<>();
    /**
     * Passed as both width and height to glideOverride when the gallery opens.
     */
    private int photoWidth = 200;
    private String parentId,createType,title,content;
	/**
	 * Static, so a draft saved by onBackPressedSupport outlives this instance and is restored by
	 * the next onCreate; a server reply to a publish request resets it to empty.
	 */
	private static String tempContent = "";
    private CustomProgress dialog;
	/**
	 * MAXUPLOAD is the number of images in the current batch and uploadCount the number already
	 * finished; the upload callbacks compare the two to decide when to publish.
	 */
	private int MAXUPLOAD = 0;
	private int uploadCount = 0;
	/**
	 * Last location delivered by the locator; it stays null until then, and addNote adds place
	 * fields only when it is set.
	 */
	private AMapLocation result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        parentId = getIntent().getStringExtra(PARENTID);
		createType = getIntent().getStringExtra(TYPE);
        title = getIntent().getStringExtra(TITLE);
        // When checkServiceAlive returns false, the method returns before any view is found or
        // listener set.
        if (!checkServiceAlive()) {
            return;
        }
        mBack =  findViewById(R.id.back);    //后退
        mAdd = findViewById(R.id.add);   //添加选中的内容
		mLocation = findViewById(R.id.location);
        mEditView = findViewById(R.id.edit);
        mRecy= findViewById(R.id.recy);
        mRecy.setLayoutManager(new GridLayoutManager(this, 3));
        mRecy.setHasFixedSize(true);
        //设置边距
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // 3dp is converted to pixels for this screen, e.g. 6px at density 2; since every side of
        // every cell gets it, neighbouring cells end up twice that apart.
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
        mAdapter = new UploadImageAdapter(this, this);
        mRecy.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mAdd.setOnClickListener(this);
		relayoutEditView();
		//获取位置
		getCurrentLocation();
		// Restores a draft saved by an earlier back press and puts the cursor after its last
		// character.
		if (!TextUtil.isEmpty(tempContent)) {
			mEditView.setText(tempContent);
			mEditView.setSelection(tempContent.length());
		}
    }

	/**
	 * 重新布局输入框大小
	 *
	 */
	private void relayoutEditView() {
		//整个的屏幕高
		int screenViewHeight = ScreenUtils.getScreenHeight();
		//图片的大小
		int photoViewHeight = (ScreenUtils.getScreenWidth() / 3 - 5 * 2) * 2 / 3;
		//输入框的高度
		int editViewHeight = screenViewHeight - ScreenUtils.dp2px(120) - photoViewHeight * 3 - ScreenUtils.dp2px(40);
		// Sizes the text box to the height left after the other rows, counting three rows of image
		// cells. For a 1080x1920 screen at density 3: (1080/3 - 10) * 2 / 3 = 233, then 1920 - 360
		// - 3 * 233 - 120 = 741 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				editViewHeight);
		mEditView.setLayoutParams(layoutParams);
	}
    /**
     * 上传图片
     */
    private void uploadImageList() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
			// MAXUPLOAD is set and uploadCount reset before any upload starts, because the
			// callbacks, and the missing-file branch that runs inside this loop, compare against
			// them.
			MAXUPLOAD = mPhotoList.size();
			uploadCount = 0;//默认为0
			for (int i = 0; i < MAXUPLOAD; i++) {
				String fileNameString = mPhotoList.get(i).getPath();
				// A WebP file is converted to JPEG first; if conversion returns an empty path, the
				// original file is uploaded instead.
				if (WebpConvertUtils.isWebPFile(fileNameString)) {
					String jpgString = WebpConvertUtils.converWebpFile2Jpeg(fileNameString);
					if (!TextUtils.isEmpty(jpgString)) {
						uploadImage(jpgString);
					} else {
						uploadImage(fileNameString);
					}
				} else {
					uploadImage(fileNameString);
				}
			}
        } else if (mUploadList.size() > 0 || !TextUtils.isEmpty(content)) {//判断是否为空
			//文本发布到服务器
			if (createType.equals("comment")) {
				addComment(content);
			} else {
				addNote(content);
			}
        }
    }

	/**
	 * 上传图片
	 */
	private void uploadImage(String fileNameString) {
		File file = new File(fileNameString);
		if (file.exists()) {
			// Each upload is its own POST carrying the company, app and user ids plus the file's
			// name.
			Request<String> request = NoHttp.createStringRequest(OnairApi.DOWNLOADURL, RequestMethod.POST);
			request.add("companyId", OnairApi.COMPANYID);
			request.add("appCode", OnairApi.APPCODE);
			request.add("userId", OnairApi.USERID);
			request.add("fileName", file.getName());
			NetworkService networkService = new NetworkService();
			networkService.upload(request, file, new HttpListener<String>() {
				@Override
				public void onSucceed(int what, final Response<String> response) {
					Log.e(TAG, "结果 " + response.get().toString());
					try {
						JSONObject json = new JSONObject(response.get().toString());
						// Only a reply whose message equals "upload success" contributes a URL;
						// any other reply, or a body that fails to parse, is dropped silently.
						if (json.getString("message").equals("upload success")) {
							//上传成功
							String fileNameString = json.getString("url");
							mUploadList.add(fileNameString);
						}
					} catch (Exception e) {

					}
					// The count goes up after the try block, so a malformed reply still counts as
					// finished; without that the batch would never reach MAXUPLOAD and nothing
					// would be published.
					uploadCount++;
					// Whichever completion makes the counts equal sends the post. With three
					// images, the third reply to arrive triggers it even if the other two failed,
					// and the post then holds only the URLs that succeeded.
					if (uploadCount == MAXUPLOAD && (mUploadList.size() > 0 || !TextUtils.isEmpty(content)) ) {
						//文本发布到服务器
						if (createType.equals("comment")) {
							addComment(content);
						} else {
							addNote(content);
						}
					}
				}

				@Override
				public void onFailed(int what, Response<String> response) {
					//上传失败
					uploadCount++;
					if (uploadCount == MAXUPLOAD && (mUploadList.size() > 0 || !TextUtils.isEmpty(content))) {
						//文本发布到服务器
						if (createType.equals("comment")) {
							addComment(content);
						} else {
							addNote(content);
						}
					}
				}
			});

		} else {
			//文件不存在
			ToastUtils.show("文件不存在");
			// A missing file counts at once on the calling thread; if every selected file is
			// missing, the post is sent from inside the loop in uploadImageList.
			uploadCount++;
			if (uploadCount == MAXUPLOAD && (mUploadList.size() > 0 || !TextUtils.isEmpty(content))) {
				//文本发布到服务器
				if (createType.equals("comment")) {
					addComment(content);
				} else {
					addNote(content);
				}
			}
		}
	}
    /**
     * Builds the comment request: parentId fills the sid, pid and beCommentedId fields, title
     * names the commented item, and the author fields come from Preferences. The JSON is then sent
     * to the commentAdd endpoint.
     */
    private void addComment(String editString) {
        JSONObject commentJson = new JSONObject();
        try {
            commentJson.put("accessToken", OnairApi.accessToken);
            commentJson.put("timeStamp", System.currentTimeMillis());
            commentJson.put("userType", "fans");
            commentJson.put("sid", parentId);
            commentJson.put("stype", "post");
            commentJson.put("pid", parentId);//返回给服务器的参数格式
            commentJson.put("ptype", "post");//返回给服务器的参数格式

            commentJson.put("beCommentedId", parentId);//返回给服务器的参数格式
            commentJson.put("beCommentedName", title);
            commentJson.put("content", editString);
            JSONArray imageJson = new JSONArray();
            for (int i = 0; i < mUploadList.size(); i++) {
                String imageUrl = mUploadList.get(i);
                imageJson.put(imageUrl);
            }
            commentJson.put("images", imageJson);
            commentJson.put("doCommentId", Preferences.getUserId());//返回给服务器的参数格式
            commentJson.put("doCommentName", Preferences.getNickName());//返回给服务器的参数格式
            commentJson.put("doCommentPortrait", Preferences.getHeadpic());//返回给服务器的参数格式
            commentJson.put("commentType", "post");//评论类型的type

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = commentJson.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.commentAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "添加评论 " + response.get().toString());
                        try {
                            JSONObject json = new JSONObject(response.get().toString());
                            // A muted-user message and the success message each map to a string
                            // resource, and any other message is shown as sent; in all three cases
                            // the draft is cleared and the activity finishes.
                            if (json.getString("message").equals("用户被禁言")) {
                                ToastUtils.ShowCenterToast(UploadActivity.this, getString(R.string.add_error_toast));
                            } else if (json.getString("message").equals("处理成功")) {
                                ToastUtils.ShowCenterToast(UploadActivity.this, getString(R.string.add_finish_toast));
                            } else {
                                ToastUtils.ShowCenterToast(UploadActivity.this, json.getString("message"));
                            }
                            content = "";
                            // Clearing the static draft keeps the text of a finished publish from
                            // coming back on the next visit.
                            tempContent = "";
                            // mUploadList is cleared only when a photo list exists, i.e. after the
                            // gallery returned a result.
                            if (mPhotoList != null) {
                                mUploadList.clear();
                                mPhotoList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mEditView.setText("");
							if (dialog != null) {
								dialog.dismiss();
							}
                            finish();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.show("发布失败");
                    }
                });

    }

    /**
     * Same flow as addComment but for a post: parentId goes into a one-item parents array, and
     * province, city and county are added only when a location has arrived.
     */
    private void addNote(String editString) {
        JSONObject noteJson = new JSONObject();
        try {
            noteJson.put("accessToken", OnairApi.accessToken);
            noteJson.put("timeStamp", System.currentTimeMillis());
            noteJson.put("userType", "fans");
            noteJson.put("content", editString);
            noteJson.put("type", "anchorPost");//返回给服务器的参数格式
            noteJson.put("releaseId", Preferences.getUserId());//返回给服务器的参数格式
            noteJson.put("releaseName", Preferences.getNickName());//返回给服务器的参数格式
            noteJson.put("releasePortrait", Preferences.getHeadpic());//返回给服务器的参数格式
            noteJson.put("commentType", "anchorPostByApp");//评论类型的type
			//位置信息
			if (result != null) {
				noteJson.put("province", result.getProvince());
				noteJson.put("city", result.getCity());
				noteJson.put("county", result.getDistrict());
			}
            JSONArray paJson = new JSONArray();
            paJson.put(parentId);
            noteJson.put("parents", paJson);
            JSONArray imageJson = new JSONArray();
            for (int i = 0; i < mUploadList.size(); i++) {
                String imageUrl = mUploadList.get(i);
                imageJson.put(imageUrl);
            }
            noteJson.put("images", imageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = noteJson.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.noteAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "创建帖子 " + response.get().toString());
                        try {
                            JSONObject json = new JSONObject(response.get().toString());
                            if (json.getString("message").equals("用户被禁言")) {
                                ToastUtils.ShowCenterToast(UploadActivity.this, getString(R.string.add_error_toast));
                            } else if (json.getString("message").equals("处理成功")) {
                                ToastUtils.ShowCenterToast(UploadActivity.this, getString(R.string.add_finish_toast));
                            } else {
                                ToastUtils.ShowCenterToast(UploadActivity.this, json.getString("message"));
                            }
                            content = "";
                            tempContent = "";
                            if (mPhotoList != null) {
                                mUploadList.clear();
                                mPhotoList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mEditView.setText("");
							if (dialog != null) {
								dialog.dismiss();
							}
                            finish();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.show("发布失败");
                    }
                });

    }
	/**
	 * 返回前保存未发送的内容
	 */
	@Override
	public void onBackPressedSupport() {
		// Keeps the text typed so far in the static draft before the normal back handling closes
		// the screen.
		tempContent = mEditView.getText().toString();
		super.onBackPressedSupport();
	}
	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		// 设置横向动画
		return new DefaultHorizontalAnimator();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the earlier selection stays in place.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The gallery was opened with the current list preselected, so this result is
                    // the whole new selection and replaces the old list rather than adding to it.
                    mPhotoList = PictureSelector.obtainMultipleResult(data);
                    mAdapter.setData(mPhotoList);
                    mAdapter.notifyDataSetChanged();
                    Log.e(TAG, "onActivityResult:" + mPhotoList.size());
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
        // Opens a full-screen preview of the selected images, starting at the tapped one.
        PictureSelector.create(this).externalPicturePreview(position, mPhotoList);
    }

    @Override
    public void onAddButtonClick() {
        // Opens an image-only gallery with the current images preselected; the choice comes back
        // in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.pictureSelect)
                .glideOverride(photoWidth, photoWidth)
                .selectionMedia(mPhotoList).forResult(PictureConfig.CHOOSE_REQUEST);
    }
	/**
	 * 获取当前位置
	 */
	private void getCurrentLocation() {
		// Asks for coarse location and wifi-state permission; the locator starts only once they
		// are granted, otherwise a toast is shown and result stays null.
		PermissionReq.with(this).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE).result(new PermissionReq.Result() {
			@Override
			public void onGranted() {
				LocaltionUtil locationUtil = new LocaltionUtil(UploadActivity.this);
				locationUtil.startLocation(new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						// The locator reports through message codes: 0 when it starts, 1 with the
						// result in obj, and 2 when it stops; only code 1 changes any state.
						switch (msg.what) {
							case 0: // 定位开始
								Log.d(TAG, "开始定位");
								break;
							case 1: // 定位完成
								result = (AMapLocation) msg.obj;
								// The fallback text is shown both when no location arrived and
								// when it carries neither a city nor a district.
								if (result == null) {
									mLocation.setText("无法获取您的位置信息");
								} else {
									String city = result.getCity();
									String area = result.getDistrict();
									if (TextUtil.isEmpty(city) && TextUtil.isEmpty(area)) {
										mLocation.setText("无法获取您的位置信息");
									} else {
										mLocation.setText(city + " " + area);
									}
								}
								Log.e(TAG, "定位结果：" + result);
								break;
							case 2: // 定位停止
								Log.d(TAG, "定位停止");
								break;
						}
					}
				});
			}

			@Override
			public void onDenied() {
				ToastUtils.show(R.string.no_permission_location);
			}
		}).request();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://后退按钮
                onBackPressed();
                break;
            case R.id.add:
				// Empty text blocks publishing even when images are selected, so the publish
				// methods never receive empty content from this path.
				content = mEditView.getText().toString();
				if (TextUtil.isEmpty(content)) {
					ToastUtils.show("请填编辑内容");
				} else {
					// The dialog stays up until a publish reply or failure in addComment or
					// addNote dismisses it.
					dialog = CustomProgress.show(this, "请稍后...", false, null);
					uploadImageList();
				}
                break;
        }
    }
}
