/*
 * Runs the login screen and keeps local area data current. onCreate sets up the image loader and
 * push client, loads any cached user from LoginUser.txt, wires the views, then checks a remote
 * data version and fetches the area list. Network callbacks post their replies to the handler,
 * which parses them. Area replies get the 河南省 entry moved to the front and are cached to a file. A
 * login reply with status "200" stores the user and opens MainActivity2. The isLogin flag, set
 * from the cached user, lets message 0 skip straight to MainActivity2.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.service.SjXfApplication;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.MD5;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private String username,password;
	private Button login_button;
	private TextView login_register_btn, login_forget_btn;
	private EditText login_username, login_password;
	private LoginUserBean loginUserBean;
	private LoadDialog loadDialog;
	private boolean isLogin;
	private String clientId;
	private ImageView iv_top;
	private ImageLoader imageLoader;
	private SharedPreferences sharedPreferences;
	/**
	 * Message codes: 0 routes a cached user onward, 1 and 3 carry area JSON, and 2 carries a login
	 * reply. In codes 1 to 3, parse errors are printed and swallowed, so a bad reply leaves the
	 * screen as it was.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// isLogin is set in onCreate before message 0 is queued. Because sendMessage
					// only queues, this runs after onCreate returns.
					if (isLogin) {
						Intent intent1 = new Intent(LoginActivity.this, MainActivity2.class);
						startActivity(intent1);
						LoginActivity.this.finish();
					}
					break;
				case 1:
					try {
						String values= (String) msg.obj;
						try {
							int m=-1;
							AreasCity data1 = new AreasCity(values);
							//把交换首位置
							for(int i=0;i<data1.getAreas().size();i++)
							{
								// The loop does not break, so m ends on the last matching index.
								// Example: [A, 河南省, B] gives m=1, and the swap below yields [河南省,
								// A, B].
								if(data1.getAreas().get(i).getAreaName().equals("河南省"))
								{
									m=i;
								}
							}
							//调换首位置
							if(m!=-1) {
								AreasCity.Areas areas = data1.getAreas().get(m);
								// The remove must come before add(0, ...) so the entry is moved
								// rather than duplicated; the list size stays the same.
								data1.getAreas().remove(m);
								data1.getAreas().add(0, areas);
							}
							if(data1.getAreas()!=null) {
								// Case 1 writes AreasCity.txt while case 3 writes
								// AreasCityAll.txt, so the two area lists are cached separately.
								DataCacheUtil.setCacheData(LoginActivity.this, data1, "AreasCity.txt");
							}
							closeLoadDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						String values= (String) msg.obj;
						LoginUserBean loginBean = new LoginUserBean(values);
						if (loginBean.getStatusCode().equals("200")) {
							// password is the field read in onClick, so the cached user holds the
							// same MD5 hash that was sent as mm.
							loginBean.getContent().setMm(MD5.GetMD5Code(password));
							SjXfApplication.loginUserEntity = loginBean.getContent();
							// Caching the bean makes the next launch find loginUserEntity data in
							// LoginUser.txt and set isLogin, skipping this form.
							DataCacheUtil.setCacheData(LoginActivity.this, loginBean, "LoginUser.txt");
							Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
							startActivity(intent);
							LoginActivity.this.finish();
						} else {
							ToastManager.makeText(LoginActivity.this, loginBean.getMsg(), ToastManager.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						String values= (String) msg.obj;
						try {
							int m=-1;
							AreasCity data1 = new AreasCity(values);
							//把交换首位置
							KLog.e("sss  "+data1.getAreas().size());
							try {
								for (int i = 0; i < data1.getAreas().size(); i++) {
									if (data1.getAreas().get(i).getAreaName().equals("河南省")) {
										m = i;
									}
								}
								//调换首位置
								if (m != -1) {
									AreasCity.Areas areas = data1.getAreas().get(m);
									data1.getAreas().remove(m);
									data1.getAreas().add(0, areas);
								}
								KLog.e("sss  "+data1.getAreas().size());
								if (data1.getAreas() != null) {
									DataCacheUtil.setCacheData(LoginActivity.this, data1, "AreasCityAll.txt");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							closeLoadDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initImageLoader();
		// Push must be initialized before getClientid is asked. Note that initMainViews later
		// replaces clientId with the launching intent's "clientId" extra.
		PushManager.getInstance().initialize(LoginActivity.this.getApplicationContext());
		clientId= PushManager.getInstance().getClientid(this);
		loginUserBean = DataCacheUtil.getCacheData(LoginActivity.this, "LoginUser.txt");
		initMainViews();
		// imageLoader is assigned in initImageLoader, which therefore has to run before this call.
		imageLoader.displayImage("http://app.example:8080/public/indexlogo/indexlogo.png", iv_top);
		sharedPreferences=getSharedPreferences("ysh", Context.MODE_PRIVATE);
		// The stored version is compared with the server's in initBaseVersion. The default is used
		// only when nothing has been saved yet.
		String version=sharedPreferences.getString("versionName", "10001");
		initBaseVersion(version);
		// The area list is fetched here on every launch, and initBaseVersion may fetch it again
		// when the version differs or its request fails.
		initHttpBaseDatas();
		if (loginUserBean != null) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		handler.sendMessage(handler.obtainMessage(0));
	}
	/**
	 * Images skip disc caching, are scaled exactly, and use RGB_565 (2 bytes per pixel instead of
	 * 4). Decoded bitmaps sit in a weakly referenced memory cache that the garbage collector may
	 * clear. Any setup exception is swallowed, so imageLoader can remain unset.
	 */
	private void initImageLoader() {
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnFail(R.drawable.icon_banner3)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getBaseContext()).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new WeakMemoryCache());
			ImageLoaderConfiguration configuration = config.build();
			// Initialize ImageLoader with configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}catch (Exception e){}

	}

	/**
	 * 获取基础版本信息
	 * 若版本变化则更新基础信息
	 */
	private void initBaseVersion(final String version)
	{
		if (BaseDataUtil.isUsableInternet(LoginActivity.this)) {
			httpClientUtils.instance().httpClientUtilsGet("http://app.example:8080/app/LetterVisitApp/GetDataVersion", new httpClientUtils.onDownListener() {
				@Override
				public void getValue(boolean isSuccess, String values) {
					// The new version is saved only after a refetch has been started, so an
					// unchanged version causes no extra download.
					if(isSuccess) {
						try {
							JSONObject object = new JSONObject(values);
							if (object.has("version")) {
								String newVersion = object.getString("version");
								if(!version.equals(newVersion)) {
									initHttpBaseDatas();
									// commit writes synchronously and returns a result, which is
									// ignored here.
									sharedPreferences.edit().putString("versionName", newVersion).commit();
								}
							} else {
								ToastManager.makeText(LoginActivity.this, "获取基础数据失败，请重试!", ToastManager.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						// On failure the area list is still requested, so a version-check outage
						// does not block area data.
						initHttpBaseDatas();
						ToastManager.makeText(LoginActivity.this, "获取基础数据失败", ToastManager.LENGTH_LONG).show();
					}
				}
			});
		}
		else {
			ToastManager.makeText(LoginActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取基础数据
	 */
	private void initHttpBaseDatas()
	{
		if (BaseDataUtil.isUsableInternet(LoginActivity.this)) {
			httpClientUtils.instance().httpClientUtilsGet("http://app.example:8080/app/LetterVisitApp/getarea1", new httpClientUtils.onDownListener() {
				@Override
				public void getValue(boolean isSuccess, String values) {
					if(isSuccess) {
						// The raw body is handed to handler case 3, which does the parsing and
						// caching.
						handler.sendMessage(handler.obtainMessage(3, values));
					}
					else {
						// On failure, values holds whatever the utility reports, shown as-is in a
						// toast.
						ToastManager.makeText(LoginActivity.this, ""+values, ToastManager.LENGTH_SHORT).show();
					}
				}
			});

		}
		else {
			ToastManager.makeText(LoginActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
		}
	}

	private void initMainViews() {
		// This overwrites the push client id read in onCreate; the login request sends whichever
		// value is here.
		clientId=getIntent().getStringExtra("clientId");
		iv_top = (ImageView) findViewById(R.id.iv_top);
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_button = (Button) findViewById(R.id.login_button);
		login_register_btn = (TextView) findViewById(R.id.login_register_btn);
		login_forget_btn = (TextView) findViewById(R.id.login_forget_btn);
		login_button.setOnClickListener(this);
		login_register_btn.setOnClickListener(this);
		login_forget_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed and read on every click, even for the register and forget
		// buttons, so an all-space entry counts as empty.
		username = login_username.getText().toString().trim();
		password = login_password.getText().toString().trim();
		switch (v.getId()) {
			case R.id.login_button:
				if (BaseDataUtil.isUsableInternet(LoginActivity.this)) {
					// Checks run in order: network, then username, then password; only the first
					// failure is toasted.
					if (username.length() == 0) {
						ToastManager.makeText(LoginActivity.this, "证件号码不能为空", ToastManager.LENGTH_LONG).show();
					} else if (password.length() == 0) {
						ToastManager.makeText(LoginActivity.this, "密码不能为空", ToastManager.LENGTH_LONG).show();
					} else {
						// 登陆
						Map<String, String> params = new HashMap<String, String>();
						params.put("zjhm", username);
						// Only the MD5 hash of the trimmed password is sent, never the plain text.
						params.put("mm", MD5.GetMD5Code(password));
						params.put("type", "mobile");
						params.put("clienttype", "1");
						params.put("clientid", clientId);
						KLog.e("sss  "+clientId);
						httpClientUtils.instance().httpClientUtilsPost("http://app.example:8080/app/LetterVisitApp/Login", params, new httpClientUtils.onDownListener() {
							@Override
							public void getValue(boolean isSuccess, String values) {
								if(isSuccess) {
									// The reply is parsed in handler case 2, which decides between
									// navigating and showing the server's message.
									handler.sendMessage(handler.obtainMessage(2, values));
								}
								else {
									ToastManager.makeText(LoginActivity.this, ""+values, ToastManager.LENGTH_SHORT).show();
								}
							}
						});
					}
				} else {
					ToastManager.makeText(LoginActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
				}
				break;
			case R.id.login_register_btn:
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.login_forget_btn:
				Intent intent1 = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent1);
				break;
		}
	}


	/**
	 * Nulling the field makes repeat calls harmless and lets showLoadDialog create a fresh dialog.
	 */
	private void closeLoadDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
			loadDialog = null;
		}
	}
	private void showLoadDialog() {
		loadDialog = new LoadDialog(this, R.style.dialog);
		loadDialog.setView(R.layout.loading_layout);
		loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// A first back press returns false, so the dialog's own handling runs; repeated
				// back presses and every other key are consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return false;
				}
				return true;
			}
		});
		loadDialog.show();
	}
}
