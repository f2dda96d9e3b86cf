/*
 * Shows the court images for one court type, taken from the saved login, and lets the user upload,
 * delete or mark a cover image. onCreate reads the login from preferences and builds the title bar
 * and views, then loadImage fetches the image list for CourtType[select] and fills the grid
 * through MyPicAdapter. The type bar opens a popup list that changes select and reloads. The
 * upload button opens uploadHuoDDialog in flag 1 (gallery/camera) and a long press opens it in
 * flag 2 (delete/cover). Picked photos pass through onActivityResult, bmpFromFile and
 * compressBitmap into UploadTypeImageTask, whose success message to handler reloads the list.
 */
package com.privevel.mobile.hittsports.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.StadiumImgListInfo;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.ConnectionManager;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureManagerActivity extends BaseActivity implements OnClickListener{
	/**
	 * Used as an index into loginInfo.data.CourtType by loadImage, compressBitmap and the popup
	 * adapter, so it must stay within that list's size.
	 */
	private int select;//主要是记录上传图片类别下拉框选中的位置
	private LinearLayout ll_sport_type;//上传图片类别下拉框
	private TextView tv_type;//下拉框上传图片类别类型
	private ImageView iv_arrow;//下拉框的箭头
	private GridView gv_picture;//展示上传图片的GridView
	private RequestQueue mVolleyQueue;
	private ProgressHUD _pdPUD;
	/**
	 * Each request method overwrites this field with its newest request before queuing it.
	 */
	private Request<JSONObject> jsonObjRequest;
	private LoginInfo loginInfo;
	/**
	 * Replaced on every successful load; its rows back the grid and are indexed by position for
	 * delete and set-cover.
	 */
	private StadiumImgListInfo imgListInfo;
	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int  USER_REQUEST_CODE_PICK_IMAGE=0;
    private static final int  USER_REQUEST_CODE_CAMERA_IMAGE=2;
    /**
     * Screen size in pixels, used both as the decode bound in bmpFromFile and to size grid cells.
     */
    private int screenWidth;
	private int screenHeigh;
	/**
	 * Grid index of the last long-pressed picture; deleteImage and setFaceImage read it later,
	 * after the dialog closes.
	 */
	private int position;
	/**
	 * Court type id of the last list request; setFaceImage sends it with the image id so both
	 * refer to the same list.
	 */
	private String dictid;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread;
	 * UploadTypeImageTask sends what == 1 after a successful upload to reload the grid.
	 */
	private Handler handler = new Handler(){
	   @Override
	   public void handleMessage(android.os.Message msg) {
	       switch (msg.what) {	           
           case 1:
        	   loadImage();
	         break;
	       }
	   };
	};
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_picture_manager);
			// One Volley queue per activity instance serves every list, delete and cover request.
			mVolleyQueue = Volley.newRequestQueue(mContext);
		    select=0;
		    DisplayMetrics dm=new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    screenWidth=dm.widthPixels;
		    screenHeigh=dm.heightPixels;
		    // The rest of the activity dereferences loginInfo.data, so a stored "loginInfo" object
		    // with data is a precondition of this screen.
		    loginInfo = sps.getObject("loginInfo", LoginInfo.class);
			initTitle();
			initView();
			// Without a court type list nothing is requested and the grid stays empty.
			if(loginInfo.data.CourtType!=null){
				loadImage();
			}
		}
	/**
	 * Shows a progress dialog, requests the image list for CourtType[select] and sets a fresh
	 * MyPicAdapter when "result" is true; a false result leaves the old grid untouched, and a
	 * network error only shows a toast.
	 */
	private void loadImage(){
		dialogPUD = ProgressHUD.show(mContext, "", true, true, null);
		//api/Stadium/GetStadiumImgList?courttypeid={courttypeid}
		String url = String.format("https://court-service.example/%s", "api/Stadium/GetStadiumImgList?courttypeid="+loginInfo.data.CourtType.get(select).dictid);
		Log.i("urlpp",url);
		// Recorded here so a later set-cover call names the same court type as the images on
		// screen.
		dictid=loginInfo.data.CourtType.get(select).dictid;
		Builder builder = Uri.parse(url).buildUpon();
		
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
		builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}

						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							if (response.optBoolean("result")) {
								Gson gson = new Gson();
								String json = response.toString();
								imgListInfo = gson.fromJson(json,
										StadiumImgListInfo.class);
								 if (imgListInfo!=null&&imgListInfo.rows!=null) {
									// A new adapter on every load makes the grid rebuild from the
									// freshly parsed rows.
									gv_picture.setAdapter(new MyPicAdapter());
						        }
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "获取数据失败",
								Toast.LENGTH_SHORT).show();
						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
					}
				});
		// Timeout 5000 ms with one retry; with the default backoff multiplier of 1 the retry waits
		// 5000 + 5000 × 1 = 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mVolleyQueue.add(jsonObjRequest);
	}
	private void initTitle() {
			TextView tv_back1=(TextView) findViewById(R.id.tv_back1);
			tv_back1.setVisibility(View.VISIBLE);
			tv_back1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureManagerActivity.this.onBackPressed();
				}
			});
			TextView  tv_head_text_right=(TextView) findViewById(R.id.tv_head_text_right);
			tv_head_text_right.setVisibility(View.VISIBLE);
			// The right header action is the upload entry; it opens the dialog in flag 1 mode,
			// which offers gallery and camera.
			tv_head_text_right.setText("上传");
			TextView tv_title=(TextView) findViewById(R.id.tv_title);
		    tv_head_text_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击上传操作
					uploadHuoDDialog((Activity) mContext,1);
				}
			});
		    tv_title.setText("场地图片预览");
		}
	    private void initView() {
			ll_sport_type=(LinearLayout) findViewById(R.id.ll_sport_type);
			ll_sport_type.setOnClickListener(this);//上传图片类别下拉框
			tv_type=(TextView) findViewById(R.id.tv_type);//下拉框上传图片类别类型
			if(loginInfo.data.CourtType!=null){
		    tv_type.setText(loginInfo.data.CourtType.get(select).name);
			}
			iv_arrow=(ImageView) findViewById(R.id.iv_arrow);//下拉框的箭头
            gv_picture=(GridView) findViewById(R.id.gv_picture);//展示上传图片的GridView
            gv_picture.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
            gv_picture.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
                    // Stored before the dialog opens because the delete and cover actions run
                    // later and read this field, not the listener argument.
                    PictureManagerActivity.this.position=position;
                    uploadHuoDDialog((Activity) mContext,2);
					return false;
				}
			});
		    
		}
	  @Override
	  //下拉框的点击事件
	  public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sport_type:
			// The popup is built only when the list exists, since its adapter's getCount reads the
			// list size.
			if(loginInfo.data.CourtType!=null){
			typewin = showSquarePopWindowList(mContext, null,ll_sport_type,
					  new OnItemClickListener() {//点击下拉列表的Item的点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                        CheckBox iv_select = (CheckBox) view.findViewById(R.id.iv_select);
                        iv_select.setChecked(true);
                        // Set before loadImage so the request, and any later upload, uses the
                        // newly chosen type.
                        select = position;
                        if (ConnectionManager.isNetworkAvailable(PictureManagerActivity.this)) {
							loadImage();
						} else {
							Toast.makeText(mContext, "网络请求失败，请检查您的网络设置", Toast.LENGTH_LONG).show();
						}
						// Dismissing fires the OnDismissListener below, which refreshes the type
						// label.
						if (typewin != null && typewin.isShowing()) {
							typewin.dismiss();
						}
					}
				}, new OnDismissListener() {//下拉框的取消事件
					@Override
					public void onDismiss() {
                        // Runs on every dismissal, including an outside touch, so the label always
                        // matches select even when nothing new was chosen.
                        tv_type.setText(loginInfo.data.CourtType.get(select).name);
					}
				},1);
			}
			break;
		default:
			break;
		}
	}
    /**
     * Kept as a field so the item-click listener can close the popup it belongs to.
     */
    private PopupWindow typewin;
    private PopupWindowListAdapter adapter;
    //显示下拉框的列表
    public PopupWindow showSquarePopWindowList(Context mContext,
            String[] datas, View dependView,
            OnItemClickListener onitemClickListener,
            OnDismissListener onDismissListener,int pressedId) {
        View menuView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_pop_window_square, null, true);
        PopupWindow pw = new PopupWindow(menuView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
        adapter = new PopupWindowListAdapter();
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(onitemClickListener);
        // A background drawable goes with setOutsideTouchable so touches outside the window can
        // dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(dependView, 0, 1);
        return pw;
    }
  //下拉框列表的数据适配器
    class  PopupWindowListAdapter extends BaseAdapter {
    	/**
    	 * Maps a row position to its checkbox; an entry is overwritten on each getView call,
    	 * because every call inflates a new row.
    	 */
    	Map<Integer, CheckBox> map = new HashMap<Integer, CheckBox>();
		@Override
		public int getCount() {
			return loginInfo.data.CourtType.size();
		}

		@Override
		public Object getItem(int position) {
			 return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every bind inflates a new row view.
			View view  = View.inflate(mContext, R.layout.layout_picture_type, null);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			CheckBox iv_select = (CheckBox) view.findViewById(R.id.iv_select);
			map.put(position, iv_select);
			tv_type.setText(loginInfo.data.CourtType.get(position).name);
			if(position==select){
				tv_type.setTextColor(Color.parseColor("#EE7800"));
				iv_select.setChecked(true);
			}else{
				tv_type.setTextColor(Color.parseColor("#cf282624"));
				iv_select.setChecked(false);
			}
			return view;
		}
		
		public Map<Integer, CheckBox> getMap() {
			return map;
		}
	}
    //点击进行上传图片类型的操作弹窗
	 public void uploadHuoDDialog(Activity context,int flag) {
		 final Dialog dialog = new Dialog(context,R.style.CustomAlertDialog);
			Window win = dialog.getWindow();
			win.setWindowAnimations(R.style.dialogWindowAnim);
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			View v = context.getLayoutInflater().inflate(R.layout.layout_huod_upload_pic, null);
			LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
            ll_choose_from_gallery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getImageFromAlbum(USER_REQUEST_CODE_PICK_IMAGE);
				}
			});
            LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
            ll_choose_from_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                   dialog.dismiss();
                   getImageFromCamera(USER_REQUEST_CODE_CAMERA_IMAGE);
				}
			});
            View v_line = v.findViewById(R.id.v_line);
            LinearLayout ll_delete_picture = (LinearLayout) v.findViewById(R.id.ll_delete_picture);
            LinearLayout ll_set_face = (LinearLayout) v.findViewById(R.id.ll_set_face);
            View v_face_line=v.findViewById(R.id.v_face_line);
            ll_delete_picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					deleteImage();
					//删除操作
				}
			});
            ll_set_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					setFaceImage();
					//设置封面操作
				}
			});
            if(flag==1){
            	ll_choose_from_gallery.setVisibility(View.VISIBLE);
            	ll_choose_from_camera.setVisibility(View.VISIBLE);
            	v_line.setVisibility(View.VISIBLE);
            	ll_delete_picture.setVisibility(View.GONE);
            }else if(flag==2){
            	ll_choose_from_gallery.setVisibility(View.GONE);
            	ll_choose_from_camera.setVisibility(View.GONE);
            	v_line.setVisibility(View.GONE);
            	ll_delete_picture.setVisibility(View.VISIBLE);
            	ll_set_face.setVisibility(View.VISIBLE);
            	v_face_line.setVisibility(View.VISIBLE);
            }
            
			Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
			bt_cacel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(v);
			dialog.show();
		}
/**
 * 设置场地封面的操作
 */
	protected void setFaceImage() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format(
				"https://court-service.example/%s",
				"api/Stadium/SetStadiumCoverImg?stadiumid="
						+ sps.getStringPref("stadiumid")
						+"&courttypeid="+dictid				
						+"&imgid="+imgListInfo.rows.get(position).id				
						);
		Log.i("urlpp",url);
		Builder builder = Uri.parse(url).buildUpon();
		JSONObject jsonPostData = null;
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), jsonPostData,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							try {
								// The result is compared as text, so both a boolean true and the
								// string "true" in any case count as success.
								JSONObject jo = new JSONObject(json);
								if ("true".equalsIgnoreCase(jo
										.optString("result"))) {
								    Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
								    loadImage();
								} else {
//                                   操作失败
									Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "设置失败",
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * ACTION_PICK with any image MIME type; the result comes back under requestCode.
	 */
	protected void getImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
		
	}
	
	/**
	 * No output Uri is given, so the camera app returns only a small bitmap in the "data" extra,
	 * which onActivityResult handles when getData() is null.
	 */
	protected void getImageFromCamera(int requestCode) {
		Environment.getExternalStorageState();
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(getImageByCamera, requestCode);
	}

	/**
	 * Cancelled or failed results return at once. A camera thumbnail is first saved to a file and
	 * reread; a Uri from either source is resolved to a path. Either way the bitmap is scaled to
	 * the screen and handed to compressBitmap for upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode!=RESULT_OK)return ;
		Bitmap bitmap = null;
		if (requestCode == USER_REQUEST_CODE_CAMERA_IMAGE) {
			if (data != null) {
				String selectedImagePath;
				if(data.getData() == null){//拍摄得到的图片处理
					
					bitmap = (Bitmap) data.getExtras().get("data");
					// Writing the thumbnail to a file lets it take the same bmpFromFile path as
					// picked images.
					File saveImage = saveImage(bitmap);
					selectedImagePath = saveImage.getAbsolutePath();
				    bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeigh);
				}else{//返回Uri时的图片处理
					Uri uri = data.getData();
					selectedImagePath = getPath(uri);
					// A null path means neither the MediaStore lookup nor the stream copy in
					// getPath worked, so there is nothing to upload.
					if(selectedImagePath==null){//读不到的图片
						Toast.makeText(mContext, "图片上传失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeigh);
				}
				compressBitmap(bitmap);
			}
		}else if(requestCode==USER_REQUEST_CODE_PICK_IMAGE){
			if (data != null) {
				Uri uri = data.getData();
				String selectedImagePath = getPath(uri);
				if(selectedImagePath==null){//读不到的图片
					Toast.makeText(mContext, "图片上传失败!", Toast.LENGTH_SHORT).show();
					return;
				}
				bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeigh);
				compressBitmap(bitmap);
			}
		}
		
		
	}

	/**
	 * Asks the server to delete rows[position] by id and reloads the grid on a true result;
	 * failures leave the grid as it was.
	 */
	private  void deleteImage(){
		dialogPUD = ProgressHUD.show(mContext, "", true, true, null);
		//api/Stadium/DeleteStadiumImg?imgids={imgids}
		String url = String.format("https://court-service.example/%s", "api/Stadium/DeleteStadiumImg?imgids="+imgListInfo.rows.get(position).id);
		Log.i("urlpp",url);
		Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
		builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							if(response.optBoolean("result")){
								loadImage();
								//图片刷新
							}else{
//								操作失败
								Toast.makeText(mContext, "图片删除失败", Toast.LENGTH_SHORT).show();
							}
						
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "获取数据失败",
								Toast.LENGTH_SHORT).show();
						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to a millisecond-stamped file under IMAGE_PATH,
	 * then starts the upload with that path and the dictid of the type selected at this moment.
	 */
	private void compressBitmap(Bitmap bitmap) {
		try {
			String pathString = ConstantsYpy.IMAGE_PATH + "/image_compress"+ System.currentTimeMillis()+".jpg";
			FileOutputStream outputStream = new FileOutputStream(new File(pathString));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			new UploadTypeImageTask() {
				
			}.execute(pathString,loginInfo.data.CourtType.get(select).dictid);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network POST in
	 * doInBackground; the boolean result decides the toast and whether the grid is reloaded.
	 */
	private class UploadTypeImageTask extends AsyncTask<String, Void, Boolean> {

	 @Override
	   protected void onPreExecute() {
		   super.onPreExecute();
		   // Reuses a dialog that is already showing instead of stacking a second one.
		   if(dialogPUD==null||!dialogPUD.isShowing()){
		   dialogPUD = ProgressHUD.show(mContext, "", true, true, null);
		   }
		   dialogPUD.show();
	   }
	   @Override
	   protected void onPostExecute(Boolean result) {
	       super.onPostExecute(result);
	       
	       if(dialogPUD!=null){dialogPUD.dismiss();}
	       if(result){
	    	   Toast.makeText(mContext, "图片上传成功!", Toast.LENGTH_SHORT).show();
	    	   Message message = new Message();
	    	   message.what=1;
	    	   handler.sendMessage(message);
	       }else{
	    	   Toast.makeText(mContext, "图片上传失败!", Toast.LENGTH_SHORT).show();
	       }
	       
	   }
	   @Override
	   protected Boolean doInBackground(String... params) {
	       // Stays false on any exception or any status other than 200.
	       boolean b = false;
	       try {
	    	   String imagePath = params[0];
			   String courttypeid = params[1];
	    	   HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				//api/Stadium/AddStadiumCourtImg?courttypeid={courttypeid}
				 HttpPost post = new HttpPost("https://court-service.example/api/Stadium/AddStadiumCourtImg?courttypeid="+courttypeid);  
		            
		            // A single multipart part named "image" carries the file written by
		            // compressBitmap.
		            MultipartEntity multiPart = new MultipartEntity();
		            multiPart.addPart("image", new FileBody(new File(imagePath)));
		            post.setEntity(multiPart);
		            
		          //加了header做认证
		            post.setHeader("Authorization", loginInfo.data.Staff.DongAccessToken);
		            HttpResponse response = client.execute(post,localContext);
		            
		            //响应码为200,表示处理成功
		            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
		                // Both image-loader caches are cleared so the reload that follows fetches
		                // pictures again instead of showing cached copies.
		                ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
		                //打印请求结果
		                String result = EntityUtils.toString(response.getEntity());
		                System.out.println(result);
		                b = true;
		            }
	       } catch (Exception ex) {
	           ex.printStackTrace();
	       }
	       
	       return b;
	   }
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 into File_PATH/image, named by the current
	 * millisecond, creating only that last folder if missing; the File is returned even when
	 * writing fails.
	 */
	public static File saveImage(Bitmap bmp) {
		  File appDir = new File(ConstantsYpy.File_PATH,
		    "image");
		  if (!appDir.exists()) {
		   appDir.mkdir();
		  }
		  String fileName = System.currentTimeMillis() + ".jpg";
		  File file = new File(appDir, fileName);
		  try {
		   FileOutputStream fos = new FileOutputStream(file);
		   bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		   fos.flush();
		   fos.close();
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  return file;
		 }
	
	/**
	 * Returns the MediaStore DATA path when the query yields one; otherwise decodes the Uri's
	 * stream and returns the path of the copy saved by saveImage, or null if that throws.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor == null ? -1 : cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// column_index is -1 when the cursor is null or lacks the column, and the short circuit
		// then skips every cursor call.
		if (column_index >= 0 && cursor.moveToFirst()
				&& cursor.getString(column_index) != null) {
			return cursor.getString(column_index);
		}
		// A Uri with no such path (a document or cloud picker): its image is saved by saveImage.
		try {
			return saveImage(BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri))).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Decodes twice: first only the bounds, then the pixels with a sample size from the larger of
	 * the width and height ratios. Example: 4000×3000 on a 1080×1920 screen gives wratio
	 * ceil(3.70) = 4 and hratio ceil(1.56) = 2, so inSampleSize is 4 and the result is 1000×750.
	 */
	protected Bitmap bmpFromFile(File tfile, int lwidth, int lheight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this returns null and only fills outWidth and outHeight.
		Bitmap bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(),
				bmpFactoryOptions);
		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) lwidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) lheight);

		// Sampling applies only when both ratios exceed 1; a 2000×1000 image on that screen gives
		// wratio 2 and hratio 1, so it is decoded at full size.
		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(),
				bmpFactoryOptions);
		// Only the app's own saved copies are deleted, never a picked gallery photo.
		if (tfile.exists() && tfile.getAbsolutePath().startsWith(ConstantsYpy.File_PATH)) {
			// deleteOnExit only registers the file for removal when the VM exits normally; it is
			// not deleted now.
			tfile.deleteOnExit();
		}
		
		return bmp;
	}
	/**
	 * One square cell per image row; getItem returns the row, and the current cover image gets a
	 * check mark.
	 */
	class MyPicAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return imgListInfo.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return 	imgListInfo.rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = new RelativeLayout(mContext);
			// Cell side is screenWidth / 3 − 15, e.g. 1080 / 3 − 15 = 345 pixels.
			AbsListView.LayoutParams  params = new AbsListView.LayoutParams (screenWidth/3-15, screenWidth/3-15);
			layout.setLayoutParams(params);
			RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams (screenWidth/3-15, screenWidth/3-15);
			ImageView imageView = new ImageView(mContext);
			imageView.setPadding(0, 0, 0, 0);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(imgListInfo.rows.get(position).imgpath, imageView,Options.getUserBehaveOptions());	
			layout.addView(imageView);
			// A value of 1 marks the cover image; the check drawable is added with no position
			// rules, so RelativeLayout places it at the top-left corner over the picture.
			if(imgListInfo.rows.get(position).isstadiumcoverimg==1){
			ImageView checkImage = new ImageView(mContext);
			RelativeLayout.LayoutParams  checkParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
			checkImage.setImageResource(R.drawable.check_select);
			layout.addView(checkImage);
			}
			return layout;
		}
		
	}
}
