/*
 * Lists the attachments of a record, passed in as a serialized FuJians list, and opens one on tap.
 * A tap asks for confirmation through createDialog, shows a loading dialog, and calls
 * initHttpFujians. That method reduces the attachment name to a bare file name and looks for it in
 * the app's external "image" folder. If the file is there, it opens it at once; otherwise it
 * downloads it and opens it in the download callback. Images (png, jpg, jpeg) go through the
 * image-view intent, and everything else through the work-file intent. loadDialog is shared state
 * between the tap handler and every exit path of initHttpFujians.
 */
package com.lannevio.hnxf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.FujianListAdapter;
import com.lannevio.hnxf.bean.FuJians;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ImageUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.MyListView;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 预览附件页面
 */

public class PreviewFujianActivity extends ParentActivity {

    private ImageButton preview_fujian_break;
    private MyListView preview_fujian_list;
    private ArrayList<FuJians> fujianList = new ArrayList<FuJians>();
    private FujianListAdapter adapter;
    private LoadDialog loadDialog;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_fujian_activity);
        // The extras must contain a serializable "fujianList". The cast assumes the sender put an
        // ArrayList of FuJians there.
        fujianList = (ArrayList<FuJians>) getIntent().getExtras().getSerializable("fujianList");

        preview_fujian_break = (ImageButton) findViewById(R.id.preview_fujian_break);
        preview_fujian_list = (MyListView) findViewById(R.id.preview_fujian_list);

        adapter = new FujianListAdapter(fujianList);
        preview_fujian_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        preview_fujian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final FuJians fuJians = (FuJians) adapter.getItem(position);
                createDialog("确定要下载该附件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadDialog();
                        initHttpFujians(fuJians);
                        // The confirm dialog closes right away, but the loading dialog shown above
                        // stays up until initHttpFujians or its download callback calls
                        // closeLoadDialog.
                        dialog.dismiss();
                    }
                });
            }
        });

        preview_fujian_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Every branch here ends by closing the loading dialog opened by the tap handler. This happens
     * for a rejected name, an existing file, no network, and the download callback.
     */
    private void initHttpFujians(FuJians fuJians) {
        final String fileName = localFileName(fuJians.getWjm());
        // A name that ends in a separator strips down to "". A bare "." or ".." would point at a
        // directory instead of a file. None of these can be a download target.
        if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
            closeLoadDialog();
            ToastManager.makeText(this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
            return;
        }
        // The type is whatever follows the last dot. For example, "scan.tar.jpg" gives "jpg". A
        // name with no dot, such as "README", gives lastIndexOf -1, so substring(0) returns the
        // whole name. That name then opens as a work file. The comparison is case-sensitive, so
        // "PHOTO.JPG" also takes the work-file path.
        final String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        if (BaseDataUtil.isUsableInternet(this)) {
            file = new File(getExternalFilesDir("image"), fileName);
            KLog.e("sss  " + file.getAbsolutePath());
            KLog.e("sss  " + file.getPath());
            // ImageUtil.isFilesFile decides whether the download is skipped. When it reports the
            // file as present, the local copy is opened and no request is made.
            if (ImageUtil.isFilesFile(this, fileName)) {
                closeLoadDialog();
                ToastManager.makeText(this, "文件已存在", ToastManager.LENGTH_LONG).show();
                if (fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg")) {
                    Intent intent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
                    startActivity(intent);
                } else {
                    Intent intent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(this, fileName).getPath());
                    startActivity(intent);
                }
            } else {
                // The request parameters carry the server path, the stored name, and the display
                // name of the attachment, plus a fixed fjly value of "10".
                Map<String, String> mapString = new HashMap<String, String>();
                mapString.put("filepath", fuJians.getFjLj());
                mapString.put("fjly", "10");
                mapString.put("wjm", fuJians.getWjm());
                mapString.put("fileRealName", fuJians.getFjMc());
                KLog.e("sss  " + fileName);
                // The callback reads the fileName and fileType of this request, so a later pick
                // does not change the file it opens.
                httpClientUtils.instance().downFile(this, fileName, "http://203.0.113.10:8080/zfp/webroot/fileuploadservice/downloadfj/",
                        mapString, new httpClientUtils.onDownListener() {
                            @Override
                            public void getValue(boolean state, String err) {
                                closeLoadDialog();
                                if (state) {
                                    KLog.e("sss  " + ImageUtil.getImageFile(PreviewFujianActivity.this, fileName).getPath());
                                    ToastManager.makeText(PreviewFujianActivity.this, "下载成功", ToastManager.LENGTH_LONG).show();
                                    if (fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg")) {
                                        Intent intent = DataCacheUtil.getImageFileIntent(ImageUtil.getImageFile(PreviewFujianActivity.this, fileName).getPath());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(PreviewFujianActivity.this, fileName).getPath());
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastManager.makeText(PreviewFujianActivity.this, "下载失败，请重试", ToastManager.LENGTH_LONG).show();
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
     * Keeps only the text after the last '/' or '\'. For example, "a/b\c.png" has its last
     * separator at index 3, so the result is "c.png". With no separator, cut is -1 and the whole
     * name is returned.
     */
    private static String localFileName(String name) {
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    /**
     * Setting loadDialog to null makes a second call harmless. This matters because several exit
     * paths may reach it.
     */
    private void closeLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    private void showLoadDialog() {
        // A new dialog is built on each call and replaces the field. closeLoadDialog only
        // dismisses the one most recently shown.
        loadDialog = new LoadDialog(this, R.style.dialog);
        loadDialog.setView(R.layout.loading_layout);
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // only the first back press is passed on; every other key is consumed
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return false;
                } else
                    return true;
            }
        });
        loadDialog.show();
    }
}
