/*
 * Shows the details of one submitted suggestion, picked by the "querySug" extra, and lets the user
 * view attachments, download annotated files and open the rating screens. Each onResume sends two
 * requests keyed by the record ID, one for the suggestion details and one for the rating state.
 * Their callbacks post the raw JSON to the shared handler as messages 1 and 3, so parsing and view
 * updates happen in handleMessage; message 2 comes from the file list adapter when a file row is
 * picked. The handler cases fill suggestEntity, fujianList, filesList, selectType, xfstatus and
 * zrstatus, which onClick and onActivityResult later read.
 */
package com.lannevio.hnxf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.hnxf.adaptr.QueryFilesAdapter;
import com.lannevio.hnxf.bean.AssessBean;
import com.lannevio.hnxf.bean.BlfsData;
import com.lannevio.hnxf.bean.FuJians;
import com.lannevio.hnxf.bean.QuerySugBean;
import com.lannevio.hnxf.bean.QuerySuggestBean;
import com.lannevio.hnxf.service.SjXfApplication;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ImageUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.MyListView;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuserSuggestActivity extends FileParentActivity implements View.OnClickListener{

	private ImageButton quser_suggest_break;
	private MyListView quser_suggest_list;
	private Button quser_suggest_assess;
	private LinearLayout quser_suggest_linear;

	private TextView quser_suggest_title;
	private TextView quser_suggest_access;
	private TextView quser_suggest_content;
	private TextView  quser_suggest_tishi;
	//评价
	private LinearLayout query_xf_layout,query_zr_layout;
	private TextView query_xf_title,query_zr_title;
	private Button query_xf_status,query_zr_status;

	private LoadDialog loadDialog;

	private QuerySugBean.QuerySug querySug;
	private QuerySuggestBean.QuerySuggestEntity suggestEntity;

	private List<FuJians> fujianList = new ArrayList<FuJians>();
	private List<BlfsData> filesList = new ArrayList<BlfsData>();

	private BlfsData.Files selectFiles;
	private String fileName,fileType;//文件名称，文件类型
	private File file;

	private QueryFilesAdapter filesAdapter;
	private String selectCode; //点击的code

	//评价时用的
	private String selectType = "selectMsg";//显示评价按钮时使用,chaxun,

	/**
	 * Rating states passed to AssessActivity; each is overwritten by case 3 only when its status
	 * is "1", "2" or "3", and otherwise keeps these defaults.
	 */
	private String xfstatus = "1",zrstatus = "0";//当前评价的状态

	/**
	 * Request codes that onActivityResult matches on to decide how to handle a returned result.
	 */
	private static final int CONTENT_WITH_DATA = 1001;
	private static final int ASSESS_WITH_DATA = 1002;
	private static final int FUJIAN_WITH_DATA = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quser_suggest_activity);

		// initSelect, initHttpDatas and onClick call getRECORDID on this without a null check, so
		// the launching intent must carry this extra.
		querySug = (QuerySugBean.QuerySug) getIntent().getExtras().getSerializable("querySug");

		query_xf_layout = (LinearLayout) findViewById(R.id.query_xf_layout);
		query_xf_title = (TextView) findViewById(R.id.query_xf_title);
		query_xf_status = (Button) findViewById(R.id.query_xf_status);
		query_zr_layout = (LinearLayout) findViewById(R.id.query_zr_layout);
		query_zr_title = (TextView) findViewById(R.id.query_zr_title);
		query_zr_status = (Button) findViewById(R.id.query_zr_status);

		// Must run before the adapter is attached, because it looks up quser_suggest_list.
		initMainViews();

		// The adapter starts on the empty filesList and is replaced in initSetDatas once details
		// arrive; it gets the handler so a picked file row can post message 2.
		filesAdapter = new QueryFilesAdapter(filesList, this,handler);
		filesAdapter.setList(filesList);
		quser_suggest_list.setAdapter(filesAdapter);
		filesAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		//获取建议详情
		initHttpDatas();
		//设置查询评价
		initSelect();
		super.onResume();
	}

	/**
	 * Posts RID to the rating query. On success the JSON goes to handler message 3; on failure it
	 * shows a toast and closes the activity. Without a network only a toast is shown, and the
	 * rating rows keep their layout defaults.
	 */
	private void initSelect() {
		if(BaseDataUtil.isUsableInternet(this)){

			Map<String, String> mapString = new HashMap<String, String>();
			mapString.put("RID", querySug.getRECORDID());
			httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.example:8080/app/LetterVisitApp/pingjia_select", mapString, new httpClientUtils.onDownListener() {

				@Override
				public void getValue(boolean isuccess, String value) {
					if(isuccess){
						handler.sendMessage(handler.obtainMessage(3, value));
					}else{
						ToastManager.makeText(QuserSuggestActivity.this, "查询评价失败，请重试", ToastManager.LENGTH_LONG).show();
						finish();
					}
				}
			});
		}else{
			ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
		}
	}


	/**
	 * Called only from handler case 1 after suggestEntity is set. The title comes from querySug
	 * and the content from the details. If the attachment list is null, the count text keeps its
	 * previous value.
	 */
	private void initSetDatas() {
		quser_suggest_title.setText(querySug.getJYLX());
		quser_suggest_content.setText(suggestEntity.getTSNR());

		//附件数据
		fujianList = suggestEntity.getFuJians();

		if(fujianList!=null)
			quser_suggest_access.setText(fujianList.size()+"");

		//文件批注集合
		filesList = suggestEntity.getBlfsdata();

		// With at least one annotated file the list is shown and the hint hidden. Otherwise the
		// list is hidden and the hint shows reply text, if any is found.
		if (filesList != null) {
			if (filesList.size() > 0) {

				quser_suggest_linear.setVisibility(View.VISIBLE);
				quser_suggest_tishi.setVisibility(View.GONE);

				filesAdapter = new QueryFilesAdapter(filesList, this,handler);
				filesAdapter.setList(filesList);
				quser_suggest_list.setAdapter(filesAdapter);
				filesAdapter.notifyDataSetChanged();

			} else {

				quser_suggest_linear.setVisibility(View.GONE);
				quser_suggest_tishi.setVisibility(View.VISIBLE);
				// Empty file list: the first Gzdata entry's HFGZNR is used. GZNR is the fallback
				// only when Gzdata is null, so an empty Gzdata list leaves the hint text
				// unchanged.
				if (suggestEntity.getGzdata() != null) {
					if (suggestEntity.getGzdata().size() > 0) {
						String gznrString = suggestEntity.getGzdata().get(0).getHFGZNR();
						if (gznrString != null) {
							quser_suggest_tishi.setText(gznrString);
						}
					}
				} else {
					if (suggestEntity.getGZNR() != null) {
						quser_suggest_tishi.setText(suggestEntity.getGZNR());
					}
				}
			}
		} else {
			// Null file list: the hint is set from Gzdata only when GZNR is null. When GZNR is
			// non-null, the hint keeps its layout text.
			quser_suggest_linear.setVisibility(View.GONE);
			quser_suggest_tishi.setVisibility(View.VISIBLE);
			if (suggestEntity.getGZNR() == null) {
				if (suggestEntity.getGzdata() != null && !suggestEntity.getGzdata().equals("")) {
					if (suggestEntity.getGzdata().size() > 0) {
						String gznrString = suggestEntity.getGzdata().get(0).getHFGZNR();
						if (gznrString != null) {
							quser_suggest_tishi.setText(gznrString);
						}
					}
				}

			}
		}

	}


	/**
	 * GET with the record ID and the logged-in user's zjhm; success posts message 1. Any exception
	 * thrown while building the request, such as a null user entity, is caught and only printed.
	 */
	private void initHttpDatas() {

		try {
			if(BaseDataUtil.isUsableInternet(this)){

				Map<String, String> mapString = new HashMap<String, String>();
				mapString.put("RID", querySug.getRECORDID());
				mapString.put("zjhm", SjXfApplication.loginUserEntity.getZjhm());
				httpClientUtils.instance().httpClientUtilsGet("http://wx.xfj.example:8080/app/LetterVisitApp/jyxxnr", mapString, new httpClientUtils.onDownListener() {

					@Override
					public void getValue(boolean isuccess, String value) {
						if(isuccess){
							handler.sendMessage(handler.obtainMessage(1, value));
						}else{
							ToastManager.makeText(QuserSuggestActivity.this, "获取详情失败", ToastManager.LENGTH_LONG).show();
						}
					}
				});
			}else{
				ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created in a field initializer, so handleMessage runs on the looper of the thread that built
	 * the activity. Every view update from network results goes through here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Only status "200" fills the screen and enables the assess button. Until then a
				// click on that button does nothing, which lets onClick use suggestEntity there
				// without a null check.
				case 1:
					try {
						String json = (String) msg.obj;
						QuerySuggestBean suggestBean = new QuerySuggestBean(json);
						if(suggestBean.getStatusCode().equals("200")){

							suggestEntity = suggestBean.getData();

							initSetDatas();
							quser_suggest_assess.setOnClickListener(QuserSuggestActivity.this);
						}else{
							ToastManager.makeText(QuserSuggestActivity.this, suggestBean.getMsg(), ToastManager.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// The adapter's bundle carries the chosen file and a message. If the file exists
				// on the server, a confirm dialog starts the loading dialog and the download. If
				// not, the message is shown in a dialog that can only be dismissed.
				case 2:
					//下载文件
					try {

						Bundle bundle=msg.getData();
						selectFiles = (BlfsData.Files) bundle.getSerializable("selectFiles");
						final String content = bundle.getString("content");

						if(selectFiles.getExists().equals("true")){

							createDialog("确定下载附件吗？", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									showLoadDialog();
									initHttpFujians(selectFiles);
									dialog.dismiss();
								}
							});

						}else{
							createDialog(content, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				//查询评价的返回结果
				case 3:

					// For each rating kind, "0", empty or unknown hides the row. "1" gives a red,
					// clickable "去评价", "2" a blue, clickable "已评价", and "3" a grey "超期未评价" with no
					// listener set here. Example: xf "1", zr "3" leaves xfstatus "1", zrstatus "3"
					// and selectType "chaxun". Null data is ignored silently, while a non-200 code
					// shows a toast and closes the screen.
					String json = (String) msg.obj;
					try {
						AssessBean assessBean = new AssessBean(json);
						if(assessBean.getData() != null){
							if(assessBean.getStatusCode().equals("200")){
								AssessBean.AssessEntity assessEntity = assessBean.getData();
								//查询评价
								if(!TextUtils.isEmpty(assessEntity.getXfbmpjzt())){
									if(assessEntity.getXfbmpjzt().equals("0")){
										query_xf_layout.setVisibility(View.GONE);

									}else if(assessEntity.getXfbmpjzt().equals("1")){
										query_xf_layout.setVisibility(View.VISIBLE);
										query_xf_status.setText("去评价");
										query_xf_status.setBackgroundResource(R.color.red);
										selectType = "chaxun";
										xfstatus = assessEntity.getXfbmpjzt();
										query_xf_status.setOnClickListener(QuserSuggestActivity.this);

									}else if(assessEntity.getXfbmpjzt().equals("2")){
										query_xf_layout.setVisibility(View.VISIBLE);
										query_xf_status.setText("已评价");
										query_xf_status.setBackgroundResource(R.color.blue);
										selectType = "chaxun";
										xfstatus = assessEntity.getXfbmpjzt();
										query_xf_status.setOnClickListener(QuserSuggestActivity.this);

									}else if(assessEntity.getXfbmpjzt().equals("3")){
										query_xf_layout.setVisibility(View.VISIBLE);
										query_xf_status.setText("超期未评价");
										query_xf_status.setBackgroundResource(R.color.hui_3);
										xfstatus = assessEntity.getXfbmpjzt();

									}else{
										query_xf_layout.setVisibility(View.GONE);
									}
								}else{
									query_xf_layout.setVisibility(View.GONE);
								}

								if(!TextUtils.isEmpty(assessEntity.getZrdwpjzt())){
									KLog.e("sss  11111111111");
									if(assessEntity.getZrdwpjzt().equals("0")){
										query_zr_layout.setVisibility(View.GONE);
									}else if(assessEntity.getZrdwpjzt().equals("1")){
										query_zr_layout.setVisibility(View.VISIBLE);
										query_zr_status.setText("去评价");
										query_zr_status.setBackgroundResource(R.color.red);
										selectType = "chaxun";
										zrstatus = assessEntity.getZrdwpjzt();
										query_zr_status.setOnClickListener(QuserSuggestActivity.this);

									}else if(assessEntity.getZrdwpjzt().equals("2")){
										query_zr_layout.setVisibility(View.VISIBLE);
										query_zr_status.setText("已评价");
										query_zr_status.setBackgroundResource(R.color.blue);
										selectType = "chaxun";
										zrstatus = assessEntity.getZrdwpjzt();
										query_zr_status.setOnClickListener(QuserSuggestActivity.this);

									}else if(assessEntity.getZrdwpjzt().equals("3")){
										query_zr_layout.setVisibility(View.VISIBLE);
										query_zr_status.setText("超期未评价");
										query_zr_status.setBackgroundResource(R.color.hui_3);
										zrstatus = assessEntity.getZrdwpjzt();

									}else{
										query_zr_layout.setVisibility(View.GONE);
									}
								}else{
									query_zr_layout.setVisibility(View.GONE);
								}

							}else{
								ToastManager.makeText(QuserSuggestActivity.this, assessBean.getMsg(), ToastManager.LENGTH_LONG).show();
								finish();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * fileType is the text after the last dot: "a.b.PDF" gives "PDF", and a name without a dot
	 * gives the whole name, since lastIndexOf returns -1. The checks below are case-sensitive, so
	 * "JPG" opens with the work-file intent.
	 */
	private void initHttpFujians(BlfsData.Files fuJians) {


		fileName = fuJians.getWjm();
		fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());

		if(BaseDataUtil.isUsableInternet(this)){

			// The target is getExternalFilesDir("image")/fileName. isInsideDir rejects names that
			// resolve outside it, such as "../x.jpg"; then the loading dialog closes and a failure
			// toast is shown.
			File imageDir = getExternalFilesDir("image");
			file = new File(imageDir,fileName);

			if(!isInsideDir(imageDir, file)){
				closeLoadDialog();
				ToastManager.makeText(this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
				return;
			}

			//文件已下载
			if(ImageUtil.isFilesFile(this, fileName)){

				closeLoadDialog();
				ToastManager.makeText(this, "文件已存在", ToastManager.LENGTH_LONG).show();

				if(fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg") ){
					Intent intent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
					startActivity(intent);
				}else{

					Intent intent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
					startActivity(intent);

				}

			}else{

				// Download parameters are the server path, a fixed fjly of "10", the stored name
				// and the real name. The callback closes the loading dialog first in both
				// outcomes, then opens the file by type on success.
				Map<String, String> mapString = new HashMap<String, String>();
				KLog.e("sss  1111111111111");
				mapString.put("filepath", fuJians.getFjLj());
				mapString.put("fjly", "10");
				mapString.put("wjm", fuJians.getWjm());
				mapString.put("fileRealName", fuJians.getFjMc());
				KLog.e("sss  "+fileName);
				httpClientUtils.instance().downFile(this,fileName, "http://203.0.113.10:8080/zfp/webroot/fileuploadservice/downloadfj/" ,mapString,new httpClientUtils.onDownListener() {
					@Override
					public void getValue(boolean isuccess, String value) {

						closeLoadDialog();
						if(isuccess){

							ToastManager.makeText(QuserSuggestActivity.this, "下载成功", ToastManager.LENGTH_LONG).show();

							if(fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg") ){
								Intent intent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(QuserSuggestActivity.this, fileName).getPath());
								startActivity(intent);
							}else{

								Intent intent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(QuserSuggestActivity.this, fileName).getPath());
								startActivity(intent);

							}

						}else{
							ToastManager.makeText(QuserSuggestActivity.this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
						}
					}
				});
			}

		}else{
			closeLoadDialog();
			ToastManager.makeText(this, "网络错误，请检查网络！", ToastManager.LENGTH_LONG).show();
		}

	}

	/**
	 * selectType takes the record's XFMDDM when querySug is present. Only the back,
	 * attachment-count and content views get listeners here; the assess button waits for case 1
	 * and the rating buttons for case 3.
	 */
	private void initMainViews() {

		if(querySug != null){
			selectType = querySug.getXFMDDM();
		}

		quser_suggest_break = (ImageButton) findViewById(R.id.quser_suggest_break);
		quser_suggest_list = (MyListView) findViewById(R.id.quser_suggest_list);
		quser_suggest_assess = (Button) findViewById(R.id.quser_suggest_assess);
		quser_suggest_title = (TextView) findViewById(R.id.quser_suggest_title);
		quser_suggest_access = (TextView) findViewById(R.id.quser_suggest_access);
		quser_suggest_tishi = (TextView) findViewById(R.id.quser_suggest_tishi);
		quser_suggest_content = (TextView) findViewById(R.id.quser_suggest_content);
		quser_suggest_linear = (LinearLayout) findViewById(R.id.quser_suggest_linear);

		quser_suggest_break.setOnClickListener(this);
		quser_suggest_access.setOnClickListener(this);
		quser_suggest_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {

			case R.id.query_xf_status :

				intent = new Intent(this,AssessActivity.class);
				intent.putExtra("selectId", querySug.getRECORDID());
				intent.putExtra("selectType", "详情");
				intent.putExtra("zrstatus", zrstatus);
				intent.putExtra("xfstatus", xfstatus);
				intent.putExtra("selectCode", querySug.getXFMDDM());
				intent.putExtra("comType", "xf");
				startActivityForResult(intent, ASSESS_WITH_DATA);
				break;

			case R.id.query_zr_status :

				intent = new Intent(this,AssessActivity.class);
				intent.putExtra("selectId", querySug.getRECORDID());
				intent.putExtra("selectType", "详情");
				intent.putExtra("zrstatus", zrstatus);
				intent.putExtra("xfstatus", xfstatus);
				intent.putExtra("selectCode", querySug.getXFMDDM());
				intent.putExtra("comType", "zr");
				startActivityForResult(intent, ASSESS_WITH_DATA);
				break;

			case R.id.quser_suggest_break :
				finish();
				break;

			case R.id.quser_suggest_content:

				// The content view is clickable before details load, so this guard prevents a null
				// dereference.
				if (suggestEntity == null) {
					break;
				}
				intent = new Intent(this,ContentAddActivity.class);
				intent.putExtra("content", suggestEntity.getTSNR());
				intent.putExtra("selectType", "query");
				startActivityForResult(intent, CONTENT_WITH_DATA);
				break;

			case R.id.quser_suggest_access:

				// The list is passed as a Serializable extra. A null or empty list gives the same
				// "no attachment" toast.
				if (fujianList != null) {
					if (fujianList.size() > 0) {
						Intent intent1 = new Intent(this, PreviewFujianActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("fujianList", (Serializable) fujianList);
						intent1.putExtras(bundle);
						startActivity(intent1);

					} else {
						ToastManager.makeText(QuserSuggestActivity.this, "该建议没有附件内容", ToastManager.LENGTH_LONG).show();
					}
				}else{
					ToastManager.makeText(QuserSuggestActivity.this, "该建议没有附件内容", ToastManager.LENGTH_LONG).show();
				}

				break;

			case R.id.quser_suggest_assess :

				intent = new Intent(this,AssessActivity.class);
				// No null check is needed: this button's listener is set only in case 1, after
				// suggestEntity is assigned.
				intent.putExtra("selectId", suggestEntity.getRED_JIANYI());
				intent.putExtra("selectType", selectType);
				intent.putExtra("selectCode", suggestEntity.getXFMDDM());
				intent.putExtra("zrstatus", zrstatus);
				intent.putExtra("xfstatus", xfstatus);
				startActivityForResult(intent, ASSESS_WITH_DATA);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {

				case CONTENT_WITH_DATA :
					quser_suggest_content.setText(data.getStringExtra("content"));
					break;

				case ASSESS_WITH_DATA :
					//进行后台刷新
					initHttpDatas();
					break;

			}
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparison. Requiring base +
	 * separator as the prefix rejects the directory itself and siblings, such as "image2" next to
	 * "image". Example: /a/image/../x becomes /a/x and fails. A null dir falls back to the working
	 * directory, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The field is cleared after dismissing, so a second call, as from both download branches,
	 * does nothing.
	 */
	private void closeLoadDialog(){
		if(loadDialog != null){
			loadDialog.dismiss();
			loadDialog = null;
		}
	}

	/**
	 * Builds a new dialog on each call and overwrites the field, so closeLoadDialog only dismisses
	 * the most recent one.
	 */
	private void showLoadDialog(){
		loadDialog = new LoadDialog(this, R.style.dialog);
		loadDialog.setView(R.layout.loading_layout);
		loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//只放行首次按下的返回键，其余按键均被拦截
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return false;
				} else {
					return true;
				}
			}
		});
		loadDialog.show();
	}
}
