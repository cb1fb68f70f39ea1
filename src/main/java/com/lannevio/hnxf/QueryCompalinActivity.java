/*
 * Shows the details of one complaint chosen on a previous screen, lets the user open its content,
 * co-signers and attachments, download its processing files, and rate the handling units. onResume
 * sends two requests: the detail request posts message 1 to the handler, and the evaluation-status
 * request posts message 3. Message 1 stores complainEntity and fills the views. Message 3 shows or
 * hides the two rating buttons and records their states in xfstatus and zrstatus, which are passed
 * to AssessActivity. The file list adapter is given the same handler and can post message 2, which
 * asks the user whether to download the chosen file.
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
import com.lannevio.hnxf.bean.QueryComBean;
import com.lannevio.hnxf.bean.QueryComplainBean;
import com.lannevio.hnxf.service.SjXfApplication;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ImageUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.ScrollViewToListView;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryCompalinActivity extends FileParentActivity implements View.OnClickListener {

    /**
     * Request code for the content screen. A RESULT_OK reply copies its "content" extra into the
     * content view.
     */
    private static final int CONTENT_WITH_DATA = 1001;
    /**
     * Request code for either rating screen. A RESULT_OK reply reloads the complaint detail.
     */
    private static final int ASSESS_WITH_DATA = 1002;

    private TextView tvXinFangDanWei;
    private LinearLayout quser_complain_linear;
    private TextView quser_complain_tishi;
    private TextView complain_look_area;
    private TextView complain_look_type;
    private TextView complain_look_yijian;
    private TextView complain_look_souli;
    private TextView complain_look_fuyi;
    private TextView complain_look_zhongcai;
    private TextView complain_look_open;
    private TextView complain_look_content;
    private TextView complain_look_linkman;
    private TextView complain_look_fujian;
    private ScrollViewToListView query_compalin_new;
    private ScrollViewToListView query_compalin_before;
    private Button query_compalin_else;
    private ImageButton query_compalin_break;
    private QueryFilesAdapter liciAdapter;
    private QueryFilesAdapter benciAdapter;
    private Button query_zr_status;
    private LinearLayout query_zr_layout;
    private LinearLayout query_xf_layout;
    private Button query_xf_status;

    /**
     * Filled only by handler message 1 when the detail reply has status "200". It stays null until
     * then, so the content-click branch checks it before use.
     */
    private QueryComplainBean.QueryComplainEntity complainEntity; //一级投诉对象
    private QueryComBean.QueryCom queryCom;
    /**
     * Replaced by the entity's attachment list in initSetDatas, so it may become null. The
     * attachment-click branch checks for that.
     */
    private List<FuJians> fujianList = new ArrayList<>();    //附件列表
    /**
     * Backs the adapter on the new-files list. initSetDatas reassigns it to the entity's list and
     * then builds a new adapter, so the adapter never keeps pointing at the old, empty list.
     */
    private List<BlfsData> filesList = new ArrayList<>();
    private List<BlfsData> benciList = new ArrayList<>();
    private List<BlfsData> liciList = new ArrayList<>();
    /**
     * Set in onCreate and never cleared in this class, so it refers to the most recently created
     * instance.
     */
    public static QueryCompalinActivity instance = null;
    private LoadDialog loadDialog;
    private String selectType = "selectMsg";

    private File file;

    private String fileName;
    private String fileType;
    private BlfsData.Files selectFiles;
    /**
     * Rating state of the petition department, sent to AssessActivity as "xfstatus". It starts at
     * "1" and is overwritten by message 3 when the server reports state "1", "2" or "3".
     */
    private String xfstatus = "1";
    /**
     * Rating state of the responsible unit, sent as "zrstatus". It starts at "0" and is updated
     * the same way from the zrdwpjzt field.
     */
    private String zrstatus = "0";


    /**
     * The intent must carry extras holding a serialized "queryCom". Its record id keys every
     * request here, and the adapter is attached before any data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.query_compalin_activity);
        // getExtras() is dereferenced directly, so starting this activity without extras throws
        // here.
        queryCom = (QueryComBean.QueryCom) getIntent().getExtras().getSerializable("queryCom");
        initMainViews(); //控件初始化
        initViewadater();
    }

    /**
     * Asks the server for the evaluation state of this record. A successful reply is handed to
     * handler message 3. A failed request shows a toast and closes the screen, because the rating
     * buttons cannot be shown without that state.
     */
    private void initSelect() {
        if (BaseDataUtil.isUsableInternet(this)) {
            Map<String, String> mapString = new HashMap<>();
            mapString.put("RID", queryCom.getRECORDID());
            httpClientUtils.instance().httpClientUtilsPost("http://visit-service.example:8080/app/LetterVisitApp/pingjia_select",
                    mapString, new httpClientUtils.onDownListener() {
                        @Override
                        public void getValue(boolean isSuccess, String value) {
                            if (isSuccess) {
                                handler.sendMessage(handler.obtainMessage(3, value));
                            } else {
                                ToastManager.makeText(QueryCompalinActivity.this, "查询评价失败，请重试", ToastManager.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
        } else {
            ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * Both requests run on every resume, so the detail and the rating states are refreshed
     * whenever the user returns from the content, rating or other screens.
     */
    @Override
    protected void onResume() {
        initHttpDatas();
        initSelect();
        super.onResume();
    }

    /**
     * Builds a new adapter around whatever list filesList refers to at the moment. It is called
     * once at start with the empty list and again from initSetDatas after the list has been
     * replaced.
     */
    private void initViewadater() {
        benciAdapter = new QueryFilesAdapter(filesList, this, handler);
        benciAdapter.setList(filesList);
        query_compalin_new.setAdapter(benciAdapter);
        benciAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the loaded complainEntity into the views and must only run after message 1 has set
     * it. Missing yes/no fields show "否". When no processing files exist, the hint text shows a
     * follow-up message instead.
     */
    private void initSetDatas() {
        tvXinFangDanWei.setText(complainEntity.getSfd_xfj());
        complain_look_area.setText(complainEntity.getSFD());
        complain_look_type.setText(complainEntity.getWTLB());
        if (complainEntity.getSFFH() != null) {
            complain_look_yijian.setText(complainEntity.getSFFH());
        } else {
            complain_look_yijian.setText("否");
        }
        if (complainEntity.getFYSFSL() != null) {
            complain_look_souli.setText(complainEntity.getFYSFSL());
        } else {
            complain_look_souli.setText("否");
        }
        if (complainEntity.getSFFY() != null) {
            complain_look_fuyi.setText(complainEntity.getSFFY());
        } else {
            complain_look_fuyi.setText("否");
        }
        if (complainEntity.getSFZC() != null) {
            complain_look_zhongcai.setText(complainEntity.getSFZC());
        } else {
            complain_look_zhongcai.setText("否");
        }
        if (complainEntity.getSFGK() != null) {
            complain_look_open.setText(complainEntity.getSFGK());
        } else {
            complain_look_open.setText("否");
        }
        complain_look_content.setText(complainEntity.getNeirong());
        complain_look_linkman.setText(complainEntity.getLXRS());
        // The attachment count is only written when the list exists. With a null list the view
        // keeps its previous text.
        fujianList = complainEntity.getFuJians();
        if (fujianList != null) {
            complain_look_fujian.setText(fujianList.size() + "");
        }
        // Three cases are handled. A non-empty list shows the file list. An empty list shows the
        // hint and prefers GZNR, falling back to the first gzdata entry's HFGZNR. A null list also
        // shows the hint but tries gzdata first and uses GZNR only when gzdata is null.
        filesList = complainEntity.getBlfsdata();
        if (filesList != null) {
            if (filesList.size() > 0) {
                quser_complain_linear.setVisibility(View.VISIBLE);
                quser_complain_tishi.setVisibility(View.GONE);
                initViewadater();
            } else {
                quser_complain_linear.setVisibility(View.GONE);
                quser_complain_tishi.setVisibility(View.VISIBLE);
                if (complainEntity.getGZNR() != null) {
                    quser_complain_tishi.setText(complainEntity.getGZNR());
                } else {
                    // Only the first follow-up entry is used. For example, with two entries only
                    // index 0's HFGZNR is displayed.
                    if (complainEntity.getGzdata() != null) {
                        if (complainEntity.getGzdata().size() > 0) {
                            String gznrString = complainEntity.getGzdata().get(0).getHFGZNR();
                            if (gznrString != null) {
                                quser_complain_tishi.setText(gznrString);
                            }
                        }
                    }
                }
            }
        } else {
            quser_complain_linear.setVisibility(View.GONE);
            quser_complain_tishi.setVisibility(View.VISIBLE);
            if (complainEntity.getGzdata() != null) {
                if (complainEntity.getGzdata().size() > 0) {
                    String gznrString = complainEntity.getGzdata().get(0).getHFGZNR();
                    if (gznrString != null) {
                        quser_complain_tishi.setText(gznrString);
                    }
                }
            } else {
                if (complainEntity.getGZNR() != null) {
                    quser_complain_tishi.setText(complainEntity.getGZNR());
                }
            }

        }
    }

    /**
     * 获取一级投诉详情
     * */
    private void initHttpDatas() {
        if (BaseDataUtil.isUsableInternet(this)) {
            Map<String, String> mapString = new HashMap<String, String>();
            mapString.put("RID", queryCom.getRECORDID());
            mapString.put("BLQK", queryCom.getBLQK());
            mapString.put("zjhm", SjXfApplication.loginUserEntity.getZjhm());
            httpClientUtils.instance().httpClientUtilsGet("http://visit-service.example:8080/app/LetterVisitApp/tsxxnr",
                    mapString, new httpClientUtils.onDownListener() {
                        @Override
                        public void getValue(boolean isSuccess, String value) {
                            if (isSuccess) {
                                handler.sendMessage(handler.obtainMessage(1, value));
                            } else {
                                ToastManager.makeText(QueryCompalinActivity.this, "获取详情失败", ToastManager.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }


    /**
     * Opens a processing file, downloading it first when it is not already stored. The caller
     * shows the loading dialog before this runs, so every exit path here closes it: the early
     * return, the already-present branch, the no-network branch and the download callback.
     */
    private void initHttpFujians(BlfsData.Files fuJians) {

        fileName = fuJians.getWjm();

        // The server-supplied file name is used as a path under the app's "image" directory. It is
        // rejected unless it resolves inside that directory, so a name such as "../x.pdf" is
        // refused before any file is created.
        if (fileName == null || !isInsideImageDir(fileName)) {
            closeLoadDialog();
            ToastManager.makeText(this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
            return;
        }

        // The type is the text after the last dot. "report.pdf" gives "pdf". A name without a dot
        // gives the whole name, because lastIndexOf returns -1 and the substring starts at 0.
        fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        if (BaseDataUtil.isUsableInternet(this)) {
            file = new File(getExternalFilesDir("image"), fileName);
            // A file already present is opened without contacting the server.
            if (ImageUtil.isFilesFile(this, fileName)) {
                closeLoadDialog();
                ToastManager.makeText(this, "文件已存在", ToastManager.LENGTH_LONG).show();
                // The comparison is case-sensitive. "a.JPG" gives "JPG", which is not matched, so
                // it is opened with the generic document intent rather than the image intent.
                if (fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg")) {
                    Intent imageIntent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
                    startActivity(imageIntent);
                } else {
                    Intent workIntent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
                    startActivity(workIntent);
                }
            } else {
                Map<String, String> mapString = new HashMap<>();
                // The path, the stored name and the real display name all come from the selected
                // file record. fjly is always sent as "10".
                mapString.put("filepath", fuJians.getFjLj());
                mapString.put("fjly", "10");
                mapString.put("wjm", fuJians.getWjm());
                mapString.put("fileRealName", fuJians.getFjMc());
                KLog.e("sss  " + fileName);
                // The file is saved under fileName, and the callback reopens it by that same name.
                // fileName and fileType are fields, so starting a second download before the first
                // finishes would change what the first callback opens.
                httpClientUtils.instance().downFile(this, fileName, "http://203.0.113.10:8080/zfp/webroot/fileuploadservice/downloadfj/",
                        mapString, new httpClientUtils.onDownListener() {
                            @Override
                            public void getValue(boolean isSuccess, String value) {
                                closeLoadDialog();
                                if (isSuccess) {
                                    ToastManager.makeText(QueryCompalinActivity.this, "下载成功", ToastManager.LENGTH_LONG).show();
                                    if (fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg")) {
                                        Intent imageIntent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(QueryCompalinActivity.this, fileName).getPath());
                                        startActivity(imageIntent);
                                    } else {
                                        Intent workIntent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(QueryCompalinActivity.this, fileName).getPath());
                                        startActivity(workIntent);
                                    }
                                } else {
                                    ToastManager.makeText(QueryCompalinActivity.this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else {
            closeLoadDialog();
            ToastManager.makeText(this, "网络错误，请检查网络！", ToastManager.LENGTH_LONG).show();
        }

    }

    /**
     * Looks up every view and registers the click listener for the static controls. The two rating
     * buttons get their listener later, from message 3, and only for states "1" and "2".
     */
    private void initMainViews() {
        tvXinFangDanWei = (TextView) findViewById(R.id.tv_xinfang_danwei);
        quser_complain_tishi = (TextView) findViewById(R.id.quser_complain_tishi);
        quser_complain_linear = (LinearLayout) findViewById(R.id.quser_complain_linear);
        query_compalin_break = (ImageButton) findViewById(R.id.query_compalin_break);
        complain_look_area = (TextView) findViewById(R.id.complain_look_area);
        complain_look_type = (TextView) findViewById(R.id.complain_look_type);
        complain_look_yijian = (TextView) findViewById(R.id.complain_look_yijian);
        complain_look_souli = (TextView) findViewById(R.id.complain_look_souli);
        complain_look_fuyi = (TextView) findViewById(R.id.complain_look_fuyi);
        complain_look_zhongcai = (TextView) findViewById(R.id.complain_look_zhongcai);
        complain_look_open = (TextView) findViewById(R.id.complain_look_open);
        complain_look_content = (TextView) findViewById(R.id.complain_look_contest);
        complain_look_linkman = (TextView) findViewById(R.id.complain_look_linkman);
        complain_look_fujian = (TextView) findViewById(R.id.complain_look_fujian);
        query_compalin_new = (ScrollViewToListView) findViewById(R.id.query_compalin_new);
        query_compalin_before = (ScrollViewToListView) findViewById(R.id.query_compalin_before);
        query_compalin_else = (Button) findViewById(R.id.query_compalin_else);
        query_zr_status = (Button) findViewById(R.id.query_zr_status);
        query_zr_layout = (LinearLayout) findViewById(R.id.query_zr_layout);
        query_xf_status = (Button) findViewById(R.id.query_xf_status);
        query_xf_layout = (LinearLayout) findViewById(R.id.query_xf_layout);
        query_compalin_break.setOnClickListener(this);
        complain_look_content.setOnClickListener(this);
        complain_look_linkman.setOnClickListener(this);
        complain_look_fujian.setOnClickListener(this);
        query_compalin_else.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The rating cases are reachable only after message 3 has attached this
     * listener to those buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complain_look_linkman:
                /*
                * 查看联名人信息
                * */
                if (complain_look_linkman.getText().toString().trim().equals("0")) {
                    ToastManager.makeText(this, "该投诉没有联名人信息", ToastManager.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, PreviewLinmanActivity.class);
                    intent.putExtra("selectType", "query");
                    intent.putExtra("recordid", complainEntity.getRID());
                    startActivity(intent);
                }
                break;
            case R.id.complain_look_fujian:
                /*
                * 查看附件
                * */
                if (fujianList != null) {
                    if (fujianList.size() > 0) {
                        Intent intent = new Intent(this, PreviewFujianActivity.class);
                        Bundle bundle = new Bundle();
                        // The list is passed as a Serializable extra. The cast assumes the
                        // concrete list returned by the entity is serializable.
                        bundle.putSerializable("fujianList", (Serializable) fujianList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastManager.makeText(this, "该投诉没有附件内容", ToastManager.LENGTH_LONG).show();
                    }
                } else {
                    ToastManager.makeText(this, "该投诉没有附件内容", ToastManager.LENGTH_LONG).show();
                }
                break;
            // The case label is the content view's layout id. The content field is bound to
            // complain_look_contest in initMainViews.
            case R.id.complain_look_contest:
                /*
                * 查看内容
                * */
                if (complainEntity == null) {
                    break;
                }
                Intent intent = new Intent(this, ContentAddActivity.class);
                intent.putExtra("content", complainEntity.getNeirong());
                intent.putExtra("selectType", "query");
                // ContentAddActivity is opened in "query" mode with the current text. Its result
                // is handled under CONTENT_WITH_DATA.
                startActivityForResult(intent, CONTENT_WITH_DATA);
                break;
            case R.id.query_compalin_break:
                finish();
                break;
            // Both rating cases send the same extras and differ only in "comType" ("xf" or "zr").
            // This lets AssessActivity know which unit is being rated while it sees both current
            // states.
            case R.id.query_xf_status:
                Intent intent1 = new Intent(this, AssessActivity.class);
                intent1.putExtra("selectId", queryCom.getRECORDID());
                intent1.putExtra("selectType", "详情");
                intent1.putExtra("zrstatus", zrstatus);
                intent1.putExtra("xfstatus", xfstatus);
                intent1.putExtra("selectCode", queryCom.getXFMDDM()); //信访部门代码
                intent1.putExtra("comType", "xf");
                startActivityForResult(intent1, ASSESS_WITH_DATA);
                break;

            case R.id.query_zr_status:
                Intent intent2 = new Intent(this, AssessActivity.class);
                intent2.putExtra("selectId", queryCom.getRECORDID());
                intent2.putExtra("selectType", "详情");
                intent2.putExtra("zrstatus", zrstatus);
                intent2.putExtra("xfstatus", xfstatus);
                intent2.putExtra("selectCode", queryCom.getXFMDDM()); //信访部门代码
                intent2.putExtra("comType", "zr");
                startActivityForResult(intent2, ASSESS_WITH_DATA);
                break;
            case R.id.query_compalin_else:
                Intent intent3 = new Intent(this, QueryElseActivity.class);
                intent3.putExtra("selectId", queryCom.getRECORDID());
                startActivity(intent3);
                break;
        }
    }

    /**
     * Replies other than RESULT_OK are ignored, so cancelling either screen leaves the view
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTENT_WITH_DATA:
                    // Shows the text returned by the content screen. complainEntity itself is not
                    // updated, so the next detail reload replaces this text.
                    complain_look_content.setText(data.getStringExtra("content"));
                    break;
                case ASSESS_WITH_DATA:
                    initHttpDatas();
                    break;
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity
     * and all view updates below run there. Message 1 carries the detail JSON, message 2 carries a
     * bundle from the file adapter, and message 3 carries the evaluation JSON.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    QueryComplainBean queryComplainBean = new QueryComplainBean(json);
                    // Only status "200" replaces complainEntity. Any other status shows the server
                    // message and keeps the old data.
                    if (queryComplainBean.getStatusCode().equals("200")) {
                        complainEntity = queryComplainBean.getData();
                        initSetDatas();
                    } else {
                        ToastManager.makeText(QueryCompalinActivity.this, queryComplainBean.getMsg(), ToastManager.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    selectFiles = (BlfsData.Files) bundle.getSerializable("selectFiles");
                    final String content = bundle.getString("content");
                    // Files marked as existing get a confirmation dialog that starts the download.
                    // For any other value, the adapter's "content" text is shown in a dialog that
                    // only closes.
                    if (selectFiles.getExists().equals("true")) {
                        createDialog("确定下载附件吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //下载附件
                                showLoadDialog();
                                initHttpFujians(selectFiles);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        createDialog(content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case 3:
                    String value = (String) msg.obj;
                    // Any parse or null error in the reply is caught and only printed, so the
                    // rating buttons stay as they were.
                    try {
                        AssessBean assessBean = new AssessBean(value);
                        // A reply without data is ignored silently. A reply with data but a status
                        // other than "200" shows the message and closes the screen.
                        if (assessBean.getData() != null) {
                            if (assessBean.getStatusCode().equals("200")) {
                                AssessBean.AssessEntity assessEntity = assessBean.getData();
                                if (!TextUtils.isEmpty(assessEntity.getXfbmpjzt())) {
                                    // The state is mapped to the button as follows. "0" hides it.
                                    // "1" shows a red "去评价". "2" shows a blue "已评价". "3" shows a
                                    // grey "超期未评价" and attaches no click listener, so that button
                                    // does nothing. Any other value hides it.
                                    if (assessEntity.getXfbmpjzt().equals("0")) {
                                        query_xf_layout.setVisibility(View.GONE);
                                    } else if (assessEntity.getXfbmpjzt().equals("1")) {
                                        query_xf_layout.setVisibility(View.VISIBLE);
                                        query_xf_status.setText("去评价");
                                        query_xf_status.setBackgroundResource(R.color.red);
                                        selectType = "chaxun";
                                        xfstatus = assessEntity.getXfbmpjzt();
                                        query_xf_status.setOnClickListener(QueryCompalinActivity.this);
                                    } else if (assessEntity.getXfbmpjzt().equals("2")) {
                                        query_xf_layout.setVisibility(View.VISIBLE);
                                        query_xf_status.setText("已评价");
                                        query_xf_status.setBackgroundResource(R.color.blue);
                                        selectType = "chaxun";
                                        xfstatus = assessEntity.getXfbmpjzt();
                                        query_xf_status.setOnClickListener(QueryCompalinActivity.this);
                                    } else if (assessEntity.getXfbmpjzt().equals("3")) {
                                        query_xf_layout.setVisibility(View.VISIBLE);
                                        query_xf_status.setText("超期未评价");
                                        query_xf_status.setBackgroundResource(R.color.hui_3);
                                        xfstatus = assessEntity.getXfbmpjzt();
                                    } else {
                                        query_xf_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    query_xf_layout.setVisibility(View.GONE);
                                }

                                // The responsible-unit state uses the same mapping as the
                                // department state above, driving query_zr_layout and zrstatus.
                                if (!TextUtils.isEmpty(assessEntity.getZrdwpjzt())) {
                                    KLog.e("sss  " + "11111111111");
                                    if (assessEntity.getZrdwpjzt().equals("0")) {
                                        query_zr_layout.setVisibility(View.GONE);
                                    } else if (assessEntity.getZrdwpjzt().equals("1")) {
                                        query_zr_layout.setVisibility(View.VISIBLE);
                                        query_zr_status.setText("去评价");
                                        query_zr_status.setBackgroundResource(R.color.red);
                                        selectType = "chaxun";
                                        zrstatus = assessEntity.getZrdwpjzt();
                                        query_zr_status.setOnClickListener(QueryCompalinActivity.this);
                                    } else if (assessEntity.getZrdwpjzt().equals("2")) {
                                        query_zr_layout.setVisibility(View.VISIBLE);
                                        query_zr_status.setText("已评价");
                                        query_zr_status.setBackgroundResource(R.color.blue);
                                        selectType = "chaxun";
                                        zrstatus = assessEntity.getZrdwpjzt();
                                        query_zr_status.setOnClickListener(QueryCompalinActivity.this);
                                    } else if (assessEntity.getZrdwpjzt().equals("3")) {
                                        query_zr_layout.setVisibility(View.VISIBLE);
                                        query_zr_status.setText("超期未评价");
                                        query_zr_status.setBackgroundResource(R.color.hui_3);
                                        zrstatus = assessEntity.getZrdwpjzt();
                                    } else {
                                        query_zr_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    query_zr_layout.setVisibility(View.GONE);
                                }
                            } else {
                                ToastManager.makeText(QueryCompalinActivity.this, assessBean.getMsg(), ToastManager.LENGTH_LONG).show();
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
     * The check compares canonical paths, so ".." segments and symbolic links are resolved before
     * the prefix test. For a base of /data/app/files/image and the name "a.jpg", the target
     * /data/app/files/image/a.jpg starts with "/data/app/files/image/" and passes. The trailing
     * separator stops a sibling such as "image2" from matching. When external storage is
     * unavailable, the current directory is used as the base.
     */
    private boolean isInsideImageDir(String name) {
        File base = getExternalFilesDir("image");
        try {
            File dir = base != null ? base : new File(".");
            File target = base != null ? new File(base, name) : new File(name);
            String basePath = dir.getCanonicalPath();
            return target.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Nulling the field makes a second call a no-op. This matters because several paths in
     * initHttpFujians may each try to close the dialog.
     */
    private void closeLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    /**
     * A new dialog is created on each call and replaces the field. The key listener passes only
     * the first, non-repeated Back press on to the dialog's own handling and consumes every other
     * key, including held-down Back repeats.
     */
    private void showLoadDialog() {
        loadDialog = new LoadDialog(this, R.style.dialog);
        loadDialog.setView(R.layout.loading_layout);
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return false;
                }
                return true;
            }
        });
        loadDialog.show();
    }

}
