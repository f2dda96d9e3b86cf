/*
 * Builds and drives the left sliding menu for a host activity. initSlidingMenu reads the cached
 * user from the "hisports" preferences, attaches a SlidingMenu to the activity, inflates the menu
 * layout and wires each row to onClick. Clicks open account, order, coupon, collection, history,
 * card and settings screens; guarded rows go to the listener's login route when no user is cached.
 * The about row asks a server for an update over a Volley queue, and if one exists a dialog offers
 * to download it through DownloadManager. initSlidingMenu must run before checkUserAuth, the
 * logout confirm or the badge methods, because they use the preferences and views it sets.
 */
package com.privevel.mobile.hittsports.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.AccountMananger;
import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.activity.MyAccountsActivity;
import com.privevel.mobile.hittsports.activity.MyCouponActivity;
import com.privevel.mobile.hittsports.activity.MyOrderActivity;
import com.privevel.mobile.hittsports.activity.UserCardActivity;
import com.privevel.mobile.hittsports.activity.UserCollectActivity;
import com.privevel.mobile.hittsports.activity.UserHistoryActivity;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.UpdateInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.engin.ContactTools;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.listener.ILeftMenuListener;
import com.privevel.mobile.hittsports.logic.DataLogic;
import com.privevel.mobile.hittsports.tool.Constants;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.File;

import org.json.JSONObject;

/**
 * The view of the drawer activity
 * 
 */
public class DrawerView implements View.OnClickListener {

	protected static final String TAG = "DrawerView";
	/**
	 * Host activity, used as the context for views, intents, preferences, toasts and system
	 * services; it is also finished on logout.
	 */
	private final Activity activity;
	/**
	 * May be null; each use checks it first, so actions that need it do nothing without a
	 * listener.
	 */
	private ILeftMenuListener menuListener;
	SlidingMenu localSlidingMenu;
	private SwitchButton night_mode_btn;
	private TextView night_mode_text;//夜间模式
	
	
	private ContactTools contactTools;
	private RequestQueue mVolleyQueue;
	private TextView user_name;
	private EventBus eventbus;
	/**
	 * Preference wrapper over the "hisports" store; it stays null until initSlidingMenu runs.
	 */
	public SharedPreferencesUtils sps;
	/**
	 * Cached signed-in user; null means logged out and makes the profile, coupon, collection and
	 * card rows route to login.
	 */
	private UserInfo userInfo = null;
	/**
	 * Set by a home click so the next close of the menu posts a single "update_stadium" event and
	 * then clears it.
	 */
	private boolean checkbutton = false;
	private TextView user_nick_name;//用户名称
	private ImageView avatar;//头像
	private ImageView iv_line;
	private Request<JSONObject> jsonObjRequest;
	/**
	 * Parsed update-check response; showUpdateDialog and its confirm button read its data, so a
	 * successful check must set it first.
	 */
	private UpdateInfo updateInfo;
	private RelativeLayout rl_exit_system;//退出系统
	private ImageView iv_msg_order;
	private TextView tv_update;

	// initialize the view
	public DrawerView(Activity activity, ILeftMenuListener menuListener) {
		this.activity = activity;
		this.menuListener = menuListener;
		contactTools = ContactTools.getContactToolsPojo();
		eventbus = EventBus.getDefault();
		// Each DrawerView creates its own request queue bound to the activity.
		mVolleyQueue = Volley.newRequestQueue(activity);
		// Registration makes onEventMainThread receive EventAction posts; its body ignores every
		// event.
		eventbus.register(this);
	}

	public void onEventMainThread(EventAction actiontag) {
	}

	public SlidingMenu initSlidingMenu() {
		sps = new SharedPreferencesUtils(activity, "hisports");
		userInfo = sps.getObject("userinfo", UserInfo.class);
		localSlidingMenu = new SlidingMenu(activity);
		// 设置滑动模式
		localSlidingMenu.setMode(SlidingMenu.LEFT);
		// 设置开启滑动的地方模式
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置阴影宽度
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置界面滑走左侧的宽度
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐变程度
		localSlidingMenu.setFadeDegree(0.35f);
		// 设置界面侧滑模式SlidingMenu.SLIDING_WINDOW完全全屏，SlidingMenu.SLIDING_CONTENT不包括Action
		// Bar
		localSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		// The menu layout must be set before initView, which finds every row inside it.
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);
		// 关闭监听
		localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// The refresh event is posted only after the slide finishes, and only once per
				// home click.
				if (checkbutton) {
					eventbus.post(new EventAction(null, "update_stadium"));
					checkbutton = false;
				}
				
			}
		});
		initView();

		return localSlidingMenu;
	}

	/**
	 * Re-reads the cached user, so a login or logout done elsewhere changes which rows demand
	 * login; needs sps from initSlidingMenu.
	 */
	public void checkUserAuth() {
		userInfo = sps.getObject("userinfo", UserInfo.class);
	}

	private void initView() {
		LinearLayout layout = (LinearLayout)localSlidingMenu
				.findViewById(R.id.ll_my_info);
		layout.setOnClickListener(this);
		localSlidingMenu.findViewById(R.id.gerenziliao_btn).setOnClickListener(this);
		night_mode_btn = (SwitchButton)localSlidingMenu.findViewById(R.id.night_mode_btn);
		night_mode_text = (TextView)localSlidingMenu.findViewById(R.id.night_mode_text);
		night_mode_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
				}else{
					night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
				}
				
			}
		});
		// The label is also set directly below, because the change listener does not fire when the
		// state is unchanged.
		night_mode_btn.setChecked(false);
		if(night_mode_btn.isChecked()){
			night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
		}else{
			night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
		}
		
		RelativeLayout home_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		RelativeLayout dingdan_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.dingdan_btn);
		dingdan_btn.setOnClickListener(this);
		RelativeLayout youhuiquan_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.youhuiquan_btn);
		youhuiquan_btn.setOnClickListener(this);
		RelativeLayout shouchang_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.shouchang_btn);
		shouchang_btn.setOnClickListener(this);
		RelativeLayout favorite_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.favorite_btn);
		favorite_btn.setOnClickListener(this);
		RelativeLayout huiyuanka_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.huiyuanka_btn);
		huiyuanka_btn.setOnClickListener(this);
		RelativeLayout chengji_btn = (RelativeLayout)localSlidingMenu.findViewById(R.id.chengji_btn);
		chengji_btn.setOnClickListener(this);
		RelativeLayout rl_about = (RelativeLayout)localSlidingMenu.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		
		iv_line = (ImageView)localSlidingMenu.findViewById(R.id.iv_line);
		RelativeLayout rl_account_shezhi = (RelativeLayout)localSlidingMenu.findViewById(R.id.rl_account_shezhi);
		rl_account_shezhi.setOnClickListener(this);
		
		rl_exit_system = (RelativeLayout)localSlidingMenu.findViewById(R.id.rl_exit_system);
		rl_exit_system.setOnClickListener(this);
		user_nick_name = (TextView)localSlidingMenu.findViewById(R.id.user_nick_name);
		avatar = (ImageView) localSlidingMenu
				.findViewById(R.id.avatar);
		// The header name comes from the stored StadiumName, not from userInfo; a null or empty
		// value shows the not-logged-in label.
		String StadiumName = sps.getStringPref("StadiumName");
		if(StadiumName == null || "".equals(StadiumName)){
			user_nick_name.setText("未登录");
		}else{			
			user_nick_name.setText(StadiumName);
		}
		// The order badge and the update label are only found here; the show and hide methods
		// toggle them later.
		iv_msg_order = (ImageView)localSlidingMenu
				.findViewById(R.id.iv_msg_order);
		
		tv_update = (TextView)localSlidingMenu.findViewById(R.id.tv_update);
	}

	@Override
	public void onClick(View v) {
		// Profile, coupon, collection and card rows need a cached user and otherwise ask the
		// listener to log in; order, history and settings open directly.
		switch (v.getId()) {
		case R.id.rl_about:
			Update();
			break;
		case R.id.ll_my_info:
		// The header block and the profile row both open the account screen with the user's id.
		case R.id.gerenziliao_btn:
			if (userInfo == null) {
				if (menuListener != null) {
					menuListener.goLogin();
				}
			} else {
				Intent intent = new Intent();
				// 传递用户id
				intent.putExtra("userid", userInfo.userid);
				intent.setClass(activity, MyAccountsActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.home_btn:
			if (menuListener != null) {
				menuListener.goHome();
				// Set only when a listener exists, so the close listener refreshes only after an
				// actual home navigation.
				checkbutton = true;
			}
			break;
		case R.id.dingdan_btn:
			activity.startActivity(new Intent(activity,MyOrderActivity.class));
			break;
		case R.id.youhuiquan_btn:
			if (userInfo == null) {
				if (menuListener != null) {
					menuListener.goLogin();
				}
			} else {
				activity.startActivity(new Intent(activity,MyCouponActivity.class));
			}
			break;
		case R.id.shouchang_btn:
			if (userInfo == null) {
				if (menuListener != null) {
					menuListener.goLogin();
				}
			} else {
				activity.startActivity(new Intent(activity,UserCollectActivity.class));
			}
			break;
		case R.id.favorite_btn:
			activity.startActivity(new Intent(activity,UserHistoryActivity.class));
			break;
		case R.id.huiyuanka_btn:
			if (userInfo == null) {
				if (menuListener != null) {
					menuListener.goLogin();
				}
			} else {
				activity.startActivity(new Intent(activity,UserCardActivity.class));
			}
			break;
		case R.id.rl_account_shezhi:
			activity.startActivity(new Intent(activity,AccountMananger.class));
			break;
		case R.id.rl_exit_system:
			exitDialog(activity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录对话框
	 */
	public void exitDialog(final Activity context) {
		// Full-width, content-height dialog with 10 px side padding and its own window animation.
		final Dialog dialog = new Dialog(context,
				R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(10, 0, 10, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// Reuses the picture-upload layout: the confirm button is shown, the gallery row hidden
		// and the title text replaced with a logout question.
		View v = context.getLayoutInflater().inflate(R.layout.layout_account_upload_pic, null);

		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_confirm.setVisibility(View.VISIBLE);
		
		TextView tv_take = (TextView)v.findViewById(R.id.tv_take);
		tv_take.setText("是否退出当前帐号？");
		
		LinearLayout ll_choose_from_gallery = (LinearLayout)v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setVisibility(View.GONE);
		
		LinearLayout ll_choose_from_camera = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exitHxAndDb();
				// The username is read before the user data is cleared and saved again at the end,
				// so it survives logout.
				String username = sps.getStringPref("username");//退出后保留用户名
				SharedPreferences sp = activity.getSharedPreferences(
						"hisports", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Clearing both the stored object and the field makes every guarded row route to
				// login again.
				sps.setObject("userinfo", null);
				editor.commit();
				userInfo = null;
				ImageLoader.getInstance().displayImage("", avatar, Options.getHeadOptions());
				activity.startActivity(new Intent(activity, LoginActivity.class));
				// The login screen starts before the host finishes; the broadcast and goHome then
				// tell other components that no user is authenticated.
				activity.finish();
				// 跳转首页
				activity.sendBroadcast(new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));
				if (menuListener != null) {
					menuListener.goHome();
				}
				
				contactTools.clearContactCache();
				sps.saveStringPref("username", username);
			}
		});

		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
		bt_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(v);
		dialog.show();
		// Outside taps do not close the dialog; the confirm and cancel buttons do.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private void exitHxAndDb() {
		// Chat logout runs through a callback whose methods are all empty, so local logout goes on
		// whether it succeeds or fails.
		AppApplication.getApp().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});

	}

	/**
	 * The badge and update methods need initView to have run, since their views are assigned
	 * there.
	 */
	public void showOrderPointMessage() {
		iv_msg_order.setVisibility(View.VISIBLE);
	}
	
	public void showUpdateText(){
		tv_update.setVisibility(View.VISIBLE);
	}
	
	public void hideOrderPointMessage() {
		iv_msg_order.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a GET carrying the app id, the current version name (empty if the lookup fails) and a
	 * user-type flag, then queues it; for version 1.2.0 the query holds curversion=1.2.0.
	 */
	public void Update(){
		String url = String.format(
				"https://api.sportsapp.example/%s",
				"api/Sys/CheckUpdate?appid=android&curversion="+getVersion()+"&bsnsUserType=2");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(
				Request.Method.GET,builder.toString() , null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null or empty response gives the same toast as a network error.
						if (response == null || TextUtils.isEmpty(response.toString())) {
							Toast.makeText(activity,
									"很抱歉，没有获取到数据",
									Toast.LENGTH_SHORT).show();
							return;
						}
						String json = response.toString();
						// A missing or false "result" counts as already current; when true, the
						// parsed result string must also equal "true" for the dialog to show.
						boolean result = response.optBoolean("result");
                        Log.d(TAG, "json:"+json);
						if(result){
							updateInfo = DataLogic
									.parseUpdateInfoLogic(json);
							if(updateInfo.result != null){
								if("true".equals(updateInfo.result)){
									showUpdateDialog();
								}
							}
						}else{
							Toast.makeText(activity,"当前已是最新版本",
									Toast.LENGTH_SHORT).show();
						}
						
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity,
								"很抱歉，没有获取到数据",
								Toast.LENGTH_SHORT).show();
					}
				});
		
		// 5000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 5000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets requests from this view be found in the queue by TAG.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	
	/**
	 * 弹出更新对话框
	 */
	public void showUpdateDialog() {
		// Cancel only dismisses; confirm starts the download from data.updatelocation, and
		// data.detail is passed as the dialog's detail text.
		final DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		dialutil.setConfirmViews(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				installUpdate(updateInfo.data.updatelocation);
				dialutil.dismissmy();
			}
		}, "已有新版本，是否立即更新？",updateInfo.data.detail);
	}
	
	private void installUpdate(String url) {
		// A null or empty URL shows a failure toast instead of downloading.
		if(url != null ){
			if(!"".equals(url)){
				 DownloadManager downloadManager = (DownloadManager) activity
			              .getSystemService(Context.DOWNLOAD_SERVICE);
			      Uri uri = Uri.parse(url);
			      DownloadManager.Request request = new DownloadManager.Request(uri);
			      // 设置允许下载的网络类型
			      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			      request.setVisibleInDownloadsUi(false);
			      // The saved file name is the last path segment: for a/b/app.apk it is app.apk.
			      String [] split = url.split("/");
			      String tagFielName=split[split.length-1];
			      
			      boolean sdCardExist = Environment.getExternalStorageState().equals(  
			                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在 
			      
			      // With mounted external storage the file goes to a public download folder,
			      // created first if absent; otherwise to an app-specific external directory named
			      // after the cache path.
			      if(sdCardExist){
			    	  File saveFile=new File(Environment.getExternalStorageDirectory(),"download");
				      if (!saveFile.exists()){
				        saveFile.mkdirs();
				      }  
				      request.setDestinationInExternalPublicDir("/download/", tagFielName);
			      }else{
					  String path = activity.getCacheDir().getAbsolutePath();
					  request.setDestinationInExternalFilesDir(activity, path, tagFielName);
			      } 
			      // The id returned by enqueue is stored as downId in the same "hisports"
			      // preferences.
			      long id = downloadManager.enqueue(request);
			   // 保存下载的id
			      SharedPreferences sp = activity.getSharedPreferences(
						"hisports", Context.MODE_PRIVATE);
			      sp.edit().putLong("downId", id).commit();
			}else{
				Toast.makeText(activity, "网络异常下载失败",Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, "网络异常下载失败",Toast.LENGTH_SHORT).show();
		}
	}
	
	//返回版本号
	public String getVersion() {
		// Returns the installed versionName, or an empty string if the lookup throws; Update puts
		// the result straight into its query.
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
