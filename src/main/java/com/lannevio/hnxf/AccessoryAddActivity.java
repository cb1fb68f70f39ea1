/*
 * Lets a user attach up to five images or documents to a complaint or a suggestion, uploading each
 * one as soon as it is picked. A picked album image, camera photo or document comes back through
 * onActivityResult, is resolved to a local path and is posted by initUploadFiles. The success
 * callback appends it to selectImgs or selectFiels according to selectType and rebuilds that
 * grid's adapter. Both lists are loaded from a cache file when the screen opens and written back
 * when the user leaves, and the cache file is chosen by the "accessoryType" extra. The screen
 * returns the combined attachment count to its caller.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.hnxf.adaptr.AccessoryFileAdapter;
import com.lannevio.hnxf.adaptr.AccessoryImageAdapter;
import com.lannevio.hnxf.bean.BaseUpload;
import com.lannevio.hnxf.bean.FujianUpladBean;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.bean.UploadBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ImageUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.CameraDialog;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.MyGridView;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the back button and the two "add" labels all share one
 * onClick dispatcher.
 */
public class AccessoryAddActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the album picker, camera and document
     * chooser results apart.
     */
    private static final int IMAGE_SELECT_CODE = 1001;
    private static final int PHOTO_WITH_CAMERA = 1002;
    private static final int FILE_SELECT_CODE = 1003;
    /**
     * zongUpload is rebuilt from selectImgs then selectFiels before each save, so removals made
     * through the handler are reflected in what gets cached.
     */
    private List<UploadBean> zongUpload = new ArrayList<>();//fj总集合
    private List<SelectImg> selectImgs = new ArrayList<>();//img值
    private List<SelectImg> selectFiels = new ArrayList<>();//文件值
    private CameraDialog dialog;
    private ImageButton accessory_add_break;
    private TextView accessory_add_image, accessory_add_document;
    /**
     * Camera output target: set in camera() and read back in the PHOTO_WITH_CAMERA result, so it
     * must survive between the two calls.
     */
    private File file;
    /**
     * Index of the most recently removed list entry, written only by the handler.
     */
    private int position;
    private AccessoryImageAdapter imageAdapter;
    private AccessoryFileAdapter fileAdapter;
    private LoadDialog loadDialog;
    private MyGridView accessory_add_photo_list, accessory_add_document_list;
    /**
     * When accessoryType equals this value the complaint cache file is used; any other value
     * selects the suggestion cache file.
     */
    private String typeName = "compalin";
    private String accessoryType = null;//确定是投诉还是建议
    /**
     * Either "image" or "file"; it is set when the user starts a pick and is read later in the
     * upload callback to choose the target list.
     */
    private String selectType;//选择的是图片还是文件进行上传
    private FujianUpladBean fujianUpladBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessory_add_activity);
        // The views must be built before initDialog, and initMainView may already fill both grids
        // from the cache.
        initMainView();
        initDialog();
    }
    private void initMainView() {
        accessoryType = getIntent().getStringExtra("accessoryType");
        // A null extra would throw here; the same comparison decides the cache file on save, so
        // read and write always use the same file.
        if (accessoryType.equals(typeName)) {
            //投诉
            fujianUpladBean = DataCacheUtil.getCacheData(AccessoryAddActivity.this, "CompalinUpload.txt");

        } else {
            //建议
            fujianUpladBean = DataCacheUtil.getCacheData(AccessoryAddActivity.this, "SuggestUpload.txt");

        }
        accessory_add_break = (ImageButton) findViewById(R.id.accessory_add_break);
        accessory_add_image = (TextView) findViewById(R.id.accessory_add_image);
        accessory_add_document = (TextView) findViewById(R.id.accessory_add_document);
        accessory_add_photo_list = (MyGridView) findViewById(R.id.accessory_add_photo_list);
        accessory_add_document_list = (MyGridView) findViewById(R.id.accessory_add_document_list);
        accessory_add_break.setOnClickListener(this);
        accessory_add_image.setOnClickListener(this);
        accessory_add_document.setOnClickListener(this);
        //图片查看
        accessory_add_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击列表图片进行大图预览
                Intent intent = new Intent(AccessoryAddActivity.this,
                        FileLookImageActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the whole image list goes to the preview screen
                // along with the tapped index.
                bundle.putSerializable("list_image", (Serializable) selectImgs);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        accessory_add_document_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //文件查看
                SelectImg bean = (SelectImg) fileAdapter.getItem(position);
                // The id was set to the server file name at upload time, and ImageUtil maps it
                // back to a local file that an external viewer intent then opens.
                Intent intent = DataCacheUtil.getWorkFileIntent(ImageUtil.getImageFile(AccessoryAddActivity.this, bean.getId()).getPath());
                startActivity(intent);
            }
        });
        //初始化数据
        if (fujianUpladBean != null) {
            selectImgs = fujianUpladBean.getSelectImgs();
            selectFiels = fujianUpladBean.getSelectFiels();
            initDataAdapter();
        }
    }

    //列表数据
    private void initDataAdapter() {
        fileAdapter = new AccessoryFileAdapter(selectFiels, handler);
        fileAdapter.setList(selectFiels);
        accessory_add_document_list.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
        imageAdapter = new AccessoryImageAdapter(selectImgs, handler);
        imageAdapter.setList(selectImgs);
        accessory_add_photo_list.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        KLog.e("sss  " + selectImgs.size());
        KLog.e("sss  " + selectFiels.size());
        KLog.e("sss  " + zongUpload.size());
        // Clearing first discards the entries that upload callbacks appended, so the rebuilt list
        // never holds duplicates or removed items.
        zongUpload.clear();
        if (selectImgs != null && selectImgs.size() > 0) {
            for (SelectImg str : selectImgs) {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setFileName(str.getFileName());
                uploadBean.setFileRealName(str.getFileRealName());
                zongUpload.add(uploadBean);
            }
        }
        if (selectFiels != null && selectFiels.size() > 0) {
            for (SelectImg str : selectFiels) {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setFileName(str.getFileName());
                uploadBean.setFileRealName(str.getFileRealName());
                zongUpload.add(uploadBean);
            }
        }
        KLog.e("sss  " + zongUpload.size());
        // The cached bean keeps the flat zongUpload list plus both typed lists, so initMainView
        // can restore both grids on the next visit.
        fujianUpladBean = new FujianUpladBean(zongUpload, selectImgs, selectFiels);
        if (accessoryType.equals(typeName)) {
            //投诉
            DataCacheUtil.setCacheData(AccessoryAddActivity.this, fujianUpladBean, "CompalinUpload.txt");

        } else {
            //建议
            DataCacheUtil.setCacheData(AccessoryAddActivity.this, fujianUpladBean, "SuggestUpload.txt");

        }
        Intent intent = new Intent();
        // The caller receives the combined count of images and files, not the size of zongUpload.
        intent.putExtra("sizeNum", selectImgs.size() + selectFiels.size());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The combined attachment count, with null lists counted as 0; the add buttons refuse
        // further picks when it equals 5.
        int num = 0;
        if(selectImgs != null){
            num = selectImgs.size();
        }
        num += (selectFiels != null) ? selectFiels.size() : 0;
        switch (v.getId()) {
            // Same save-and-finish sequence as onBackPressed: rebuild zongUpload, cache the bean,
            // return sizeNum.
            case R.id.accessory_add_break:
                KLog.e("sss  " + selectImgs.size());
                KLog.e("sss  " + selectFiels.size());
                KLog.e("sss  " + zongUpload.size());
                zongUpload.clear();
                if (selectImgs != null && selectImgs.size() > 0) {
                    for (SelectImg str : selectImgs) {
                        UploadBean uploadBean = new UploadBean();
                        uploadBean.setFileName(str.getFileName());
                        uploadBean.setFileRealName(str.getFileRealName());
                        zongUpload.add(uploadBean);
                    }
                }
                if (selectFiels != null && selectFiels.size() > 0) {
                    for (SelectImg str : selectFiels) {
                        UploadBean uploadBean = new UploadBean();
                        uploadBean.setFileName(str.getFileName());
                        uploadBean.setFileRealName(str.getFileRealName());
                        zongUpload.add(uploadBean);
                    }
                }
                KLog.e("sss  " + zongUpload.size());
                fujianUpladBean = new FujianUpladBean(zongUpload, selectImgs, selectFiels);
                if (accessoryType.equals(typeName)) {
                    //投诉
                    DataCacheUtil.setCacheData(AccessoryAddActivity.this, fujianUpladBean, "CompalinUpload.txt");

                } else {
                    //建议
                    DataCacheUtil.setCacheData(AccessoryAddActivity.this, fujianUpladBean, "SuggestUpload.txt");

                }
                Intent intent = new Intent();
                intent.putExtra("sizeNum", selectImgs.size() + selectFiels.size());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.accessory_add_image:
                if (num == 5) {
                    Toast.makeText(AccessoryAddActivity.this, "最多可以上传5个文件", Toast.LENGTH_SHORT).show();
                } else {
                    // selectType must be set before the picker opens, because the asynchronous
                    // upload callback reads it to choose the list.
                    selectType = "image";
                    dialog.show();
                }
                break;
            case R.id.accessory_add_document:
                if (num == 5) {
                    Toast.makeText(AccessoryAddActivity.this, "最多可以上传5个文件", Toast.LENGTH_SHORT).show();
                } else {
                    selectType = "file";
                    showFileChooser();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored entirely, so nothing is added.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case IMAGE_SELECT_CODE:
                    //相册图片
                    try {
                        // The album picker returns an array of paths, and only the first one is
                        // uploaded per pick.
                        if (data.hasExtra("all_path")) {
                            String[] allPath = data.getStringArrayExtra("all_path");
                            if (allPath.length > 0) {
                                String path = allPath[0];
                                initUploadFiles(path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case FILE_SELECT_CODE:
                    //文件
                    Uri url = data.getData();
                    // getRealFilePath resolves the Uri to a filesystem path and starts the upload
                    // itself, or shows a failure toast.
                    getRealFilePath(this, url);
                    break;
                case PHOTO_WITH_CAMERA:
                    //相机
                    try {
                        // When ImageUtil reports the sdcard as unusable, the result is dropped
                        // without uploading.
                        if (!ImageUtil.isSdcardUse()) {
                            if (data != null) {
                                Uri uri = data.getData();
                            }
                            break;
                        }
                        String img_path = "";
                        if (file != null) {
                            img_path = file.getPath();
                        }
                        if (!"".equals(img_path) && img_path != null) {
                            // A camera file with content is compressed and its new path is
                            // uploaded; an empty file means the capture produced nothing, so it is
                            // deleted and the user is asked to retry.
                            if (file != null && file.length() > 0) {
                                file = ImageUtil.compressFile(this, file, null);
                                img_path = file.getPath();
                            } else {
                                file.delete();
                                Toast.makeText(this, "获取失败，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            // Reached only when file was null: the compressed result is checked,
                            // then the image is inserted into MediaStore and its path is read back
                            // through ImageUtil.
                            File photo1 = ImageUtil.compressFile(this, file, null);
                            if (photo1 == null) {
                                Toast.makeText(this, "获取失败，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Uri uriTest = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), null, null));
                            img_path = ImageUtil.showImgAndgetpath(this, uriTest, null, null);
                        }
                        initUploadFiles(img_path);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //对获取到的文件进行上传
    private void initUploadFiles(final String path) {

        // Without a usable network, nothing is posted and the pick is lost with only a toast.
        if (BaseDataUtil.isUsableInternet(this)) {
            showLoadDialog();
            Map<String, String> param = new HashMap<>();
            Map<String, File> files = new HashMap<>();
            File file = new File(path);
            // The file is sent as a multipart part named "filepath"; no other form fields are
            // sent.
            files.put("filepath", file);
            httpClientUtils.instance().httpClientUtilsPostToFile("http://upload.example:8080/app/LetterVisitApp/fileuploadforapp", param, files, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean isSuccess, String result) {
                    // The dialog is closed first on every outcome, including failure and
                    // exceptions, so it never stays on screen.
                    closeLoadDialog();
                    try {
                        if (isSuccess) {
                            BaseUpload upload = new BaseUpload(result);
                            // Only status code "200" counts as success; any other code, a failed
                            // request or a parse exception all show the same failure toast.
                            if (upload.getStatusCode().equals("200")) {
                                //存储成功获取回调
                                if (selectType.equals("image")) {
                                    zongUpload.add(upload.getData());
                                    SelectImg imgNmae = new SelectImg();
                                    // The id and the fileName both take the server file name,
                                    // while sdcardPath keeps the local path the upload was read
                                    // from.
                                    imgNmae.setId(upload.getData().getFileName());
                                    imgNmae.setFileName(upload.getData().getFileName());
                                    imgNmae.setFileRealName(upload.getData().getFileRealName());
                                    imgNmae.setSdcardPath(path);
                                    selectImgs.add(imgNmae);
                                    // The adapter is recreated instead of only notified, which
                                    // resets the grid on the updated list.
                                    imageAdapter = new AccessoryImageAdapter(selectImgs, handler);
                                    imageAdapter.setList(selectImgs);
                                    accessory_add_photo_list.setAdapter(imageAdapter);
                                    imageAdapter.notifyDataSetChanged();

                                } else {
                                    zongUpload.add(upload.getData());
                                    SelectImg fileName = new SelectImg();
                                    fileName.setId(upload.getData().getFileName());
                                    fileName.setFileName(upload.getData().getFileName());
                                    fileName.setFileRealName(upload.getData().getFileRealName());
                                    fileName.setSdcardPath(path);
                                    selectFiels.add(fileName);
                                    if (path != null) {
                                        fileAdapter = new AccessoryFileAdapter(selectFiels, handler);
                                        fileAdapter.setList(selectFiels);
                                        accessory_add_document_list.setAdapter(fileAdapter);
                                        fileAdapter.notifyDataSetChanged();
                                    }
                                }
                                ToastManager.makeText(AccessoryAddActivity.this, "上传成功", ToastManager.LENGTH_LONG).show();

                            } else {
                                ToastManager.makeText(AccessoryAddActivity.this, "上传失败", ToastManager.LENGTH_LONG).show();

                            }
                        } else {
                            ToastManager.makeText(AccessoryAddActivity.this, "上传失败", ToastManager.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        ToastManager.makeText(AccessoryAddActivity.this, "上传失败", ToastManager.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves a picker Uri to a path. A null or file scheme uses the Uri path directly, and a
     * content Uri is queried for the MediaStore DATA column. Any other scheme, or a missing column
     * or row, leaves path null.
     */
    public void getRealFilePath(Context context, Uri uri) {
        if (null == uri) {
            return;
        }
        final String scheme = uri.getScheme();
        String path = null;
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or column was found.
                cursor.close();
            }
        }
        if (path == null) {
            Toast.makeText(this, "获取失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        initUploadFiles(path);
    }

    private void initDialog() {
        // The CameraDialog routes its album and camera buttons to albumImage and camera; other
        // view ids are ignored.
        dialog = new CameraDialog(AccessoryAddActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iss_album:
                        albumImage();
                        break;
                    case R.id.iss_camera:
                        camera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //dialog点击跳转调用
    private void albumImage() {
        Intent i = new Intent(AccessoryAddActivity.this, SelectImgActivity.class);
        // The "count" extra is passed to SelectImgActivity as 0.
        i.putExtra("count", 0);
        startActivityForResult(i, IMAGE_SELECT_CODE);
        dialog.dismiss();
    }

    //dialog拍照
    private void camera() {
        // The photo is written to a randomly named .jpg under the app's external files "image"
        // directory, and the path is kept in the file field for the result.
        file = new File(getExternalFilesDir("image"), ImageUtil.getRandomString() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uriFile = Uri.fromFile(file);
        // The Uri goes through EXTRA_OUTPUT, so the camera writes to file instead of returning
        // image data in the result intent.
        cameraIntent.putExtra("orientation", 0);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        startActivityForResult(cameraIntent, PHOTO_WITH_CAMERA);
        dialog.dismiss();
    }

    private void showFileChooser() {
        Intent intentfile = new Intent(
                Intent.ACTION_GET_CONTENT);
        intentfile.setType("*/*");
        intentfile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/plain",
                "application/pdf"});
        // CATEGORY_OPENABLE asks only for Uris that can be opened as streams.
        intentfile.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intentfile, "请选择一个要上传的文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {

            // Shown when no app can handle the chooser intent.
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }


    private void closeLoadDialog() {
        // Nulling the field makes repeated calls harmless.
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    //列表删除移除handler机制
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                // Message 1 removes an image and message 2 removes a document, each at the index
                // in the "position" data. Both then rebuild both adapters so positions stay
                // aligned with the lists.
                case 1:
                    bundle = msg.getData();
                    position = bundle.getInt("position");
                    selectImgs.remove(position);
                    initDataAdapter();
                    break;
                case 2:
                    bundle = msg.getData();
                    position = bundle.getInt("position");
                    selectFiels.remove(position);
                    initDataAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    //加载dialog
    private void showLoadDialog() {
        loadDialog = new LoadDialog(this, R.style.dialog);
        loadDialog.setView(R.layout.loading_layout);
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A first back press returns false, so the dialog handles it as usual; every other
                // key and any repeated back press is consumed and does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return false;
                }
                return true;
            }
        });
        loadDialog.show();
    }
}
