/*
 * A user-profile fragment that sends taps to account screens, logs out, and checks the server for
 * a newer app version, then downloads and opens it. A tap on the version row runs an HTTP GET, and
 * the handler compares the returned version with appVersion. If the server's is newer, it shows a
 * confirm dialog whose button queues the APK with the system DownloadManager. The download id and
 * target path are stored in a CompleteReceiver, registered 500 ms after the view is built and
 * unregistered in onDestroy. When that download finishes, the receiver opens the file with the
 * package installer, but only if its package name and signatures match the running app.
 */
package com.lannevio.hnxf.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.hnxf.LoginActivity;
import com.lannevio.hnxf.MainActivity2;
import com.lannevio.hnxf.MyMessageActivity;
import com.lannevio.hnxf.MyPasswordActivity;
import com.lannevio.hnxf.MyPhoneActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.service.BaseDataService;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements    View.OnClickListener{


    private View complainView;

    private Intent intent;
    private ImageButton my_break;
    private TextView myuser_message,myuser_finish_code;
    private TextView myuser_phone;
    private TextView myuser_password;
    private TextView myuser_finish;
    private Button myuser_exit;
    private LinearLayout ll_myuser_finish;
    /**
     * Installed version from BaseDataUtil.getVersion, read again on every update tap; compared
     * with the server's version and also used in the downloaded APK's file name.
     */
    private String appVersion;

    public static MyFragment newInstance(){
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        complainView = inflater.inflate(R.layout.my_fragment_activity,container,false);
        ll_myuser_finish = (LinearLayout) complainView.findViewById(R.id.ll_myuser_finish);
        my_break = (ImageButton) complainView.findViewById(R.id.my_break);
        myuser_message = (TextView) complainView.findViewById(R.id.myuser_message);
        myuser_finish_code = (TextView) complainView.findViewById(R.id.myuser_finish_code);
        myuser_phone = (TextView) complainView.findViewById(R.id.myuser_phone);
        myuser_password = (TextView) complainView.findViewById(R.id.myuser_password);
        myuser_finish = (TextView) complainView.findViewById(R.id.myuser_finish);
        myuser_exit = (Button) complainView.findViewById(R.id.myuser_exit);
        my_break.setOnClickListener(this);
        myuser_message.setOnClickListener(this);
        myuser_phone.setOnClickListener(this);
        myuser_password.setOnClickListener(this);
        myuser_exit.setOnClickListener(this);
        ll_myuser_finish.setOnClickListener(this);
        // initDownLoadFiles writes into completeReceiver, so it relies on this runnable having
        // run; until then the field is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeReceiver = new CompleteReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered on the activity rather than the fragment, so onDestroy must
                // unregister it from the activity too.
                getActivity().registerReceiver(completeReceiver, intentFilter);
                getActivity().startService(new Intent(getActivity(), BaseDataService.class));
            }
        },500);
        appVersion = BaseDataUtil.getVersion(getActivity());
        return complainView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_break:
                intent = new Intent(getActivity(), MainActivity2.class);
                intent.putExtra("position",0);
                startActivity(intent);
                break;
            case R.id.myuser_message:
                intent = new Intent(getActivity(),MyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.myuser_phone:
                intent = new Intent(getActivity(),MyPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.myuser_password:
                intent = new Intent(getActivity(),MyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myuser_finish:
                appVersion = BaseDataUtil.getVersion(getActivity());
                // Marks this check as user-requested, so the handler shows the "already latest"
                // toast rather than staying silent.
                isUpdata = true;
                initAppVersion();
                break;
            case R.id.myuser_exit:
                // Logout deletes the cached login file, then finishes the host activity after
                // opening LoginActivity, so Back does not return to this screen.
                DataCacheUtil.deleFileInfo(getActivity(),"LoginUser.txt");
                ToastManager.makeText(getActivity(), "退出成功", ToastManager.LENGTH_LONG).show();
                intent = new Intent(getActivity(),
                        LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread creating the
     * fragment. The HTTP callback hands its reply here as what 1 with the response string in obj,
     * and all view updates happen in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        // The reply must be JSON with "statusCode", "version" and "downloadurl";
                        // any missing key throws JSONException, which is only printed.
                        JSONObject object = new JSONObject((String)msg.obj);
                        if(object.getString("statusCode").equals("200")){
                            // The server's version is shown in the label whether or not an update
                            // is needed.
                            myuser_finish_code.setText(object.getString("version"));
                            // The dot-separated parts are compared as integers, one after another,
                            // and a missing or unparsable part counts as 0. For example, installed
                            // "1.10" against server "1.9" gives 10 > 9, so no update prompt is shown.
                            if(NumberFormatUtils.compareVersion(appVersion, object.getString("version")) >= 0){
                                if(isUpdata){
                                    ToastManager.makeText(getActivity(), "当前已是最新版本", ToastManager.LENGTH_LONG).show();
                                }
                                // Reset after every up-to-date result, so a later check shows the
                                // toast only if another tap sets the flag again.
                                isUpdata = false;
                                return;
                            }
                            // The server sends a path, which is joined to the same host the
                            // version request used.
                            final String downloadurl = "http://app.visits.example:8080"+object.getString("downloadurl");
                            createDialog("发现新版本是否更新？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Dismissing first also runs the dismiss listener, which
                                    // restores the window alpha to 1.
                                    dialog.dismiss();
                                    initDownLoadFiles(downloadurl);
                                }
                            });
                        }else {
                            ToastManager.makeText(getActivity(), "获取最新版本失败，请重试", ToastManager.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Set only by a tap on ll_myuser_finish and cleared in the handler once the installed version
     * is found to be current.
     */
    private boolean isUpdata;
    private void initAppVersion() {
        if(BaseDataUtil.isUsableInternet(getActivity())){
            httpClientUtils.instance().httpClientUtilsGet("http://app.visits.example:8080/app/LetterVisitApp/getappversion/01", new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean successState,String message) {
                    if(successState){
                        // The string is passed on unparsed; parsing and any UI change happen on
                        // the handler's thread.
                        handler.sendMessage(handler.obtainMessage(1, message));
                    }else {
                        ToastManager.makeText(getActivity(), "获取最新版本失败，请重试", ToastManager.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            ToastManager.makeText(getActivity(), "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }


    private CompleteReceiver completeReceiver;

    /**
     * Enqueues the APK download and records its target path and id in completeReceiver, which acts
     * on them when the download completes.
     */
    private void initDownLoadFiles(String downloadurl) {
        if(BaseDataUtil.isUsableInternet(getActivity())){
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // Creates the public "Download" folder if needed and returns its absolute path. This
            // is the same folder setDestinationInExternalPublicDir writes to below, so save_path
            // points at the real output; e.g. appVersion "1.2" gives ".../Download/app-1.2.apk".
            // The name comes from the installed version, not the new one.
            String path = isFolderExist("Download");
            completeReceiver.save_path = path +"/app-"+appVersion+".apk";
            File f = new File(path +"/app-"+appVersion+".apk");
            // Removes a file left at this path by an earlier download, so save_path refers only to
            // the new one.
            if (f.exists()) {
                f.delete();
            }
            String downloadurl_e = downloadurl;
            if(TextUtils.isEmpty(downloadurl)){
                downloadurl_e = "http://app.visits.example:8080/app/LetterVisitApp/updateversionforapp";
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadurl_e));
            request.setDestinationInExternalPublicDir("Download","app-"+appVersion+".apk");
            request.allowScanningByMediaScanner();
            request.setTitle("河南手机信访");
            request.setDescription("正在更新");
            // Keeps the system notification visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            try {
                // The returned id is what the receiver matches broadcasts against; if enqueue
                // throws, download_id keeps its previous value.
                completeReceiver.download_id = downloadManager.enqueue(request);
            } catch (Exception e) {
                ToastManager.makeText(getActivity(), "下载失败,建议您到官网进行扫码下载", Toast.LENGTH_SHORT).show();
            }

        }else {
            ToastManager.makeText(getActivity(), "网络连接异常", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE arrives for every finished download, not just this one. Only the
     * one whose id is download_id, the update queued last, acts on save_path.
     */
    class CompleteReceiver extends BroadcastReceiver{
        /**
         * Both stay at these initial values until the first successful enqueue and are overwritten
         * by each new one.
         */
        public String save_path = "";
        public long download_id = -1;
        public void onReceive(Context context, Intent intent) {

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == download_id) {
                downComplete(save_path);
            }
        }
        /*下载完成后，打开安装下载好的apk*/
        private void downComplete(String path) {
            File _file = new File(path);
            // A file that fails the signature check is deleted instead of being left in the
            // Download folder.
            if (!isSignedAsThisApp(path)) {
                if (_file.exists()) {
                    _file.delete();
                }
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
            // This is the enclosing fragment's startActivity, which is why the receiver is an
            // inner class rather than a static one.
            startActivity(intent);
        }

        /**
         * Reads the archive's signatures without installing it. Returns false when there is no
         * activity, the archive can't be parsed, it has no signatures, its package name differs,
         * or the installed package info can't be read. Signatures are compared as sets, so order
         * and duplicates don't matter: installed {A} and archive {A} pass, while archive {A, B}
         * fails.
         */
        private boolean isSignedAsThisApp(String path) {
            Context context = getActivity();
            if (context == null) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(installed.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
    /**
     * 判断本地是否具有该路径，有直接返回该路径的字符串，没有自动创建
     */
    private String isFolderExist(String name) {
        File folder = Environment.getExternalStoragePublicDirectory(name);
        if (!folder.exists() || !folder.isDirectory())
            folder.mkdirs();
        // The path is returned whether or not mkdirs succeeded.
        return folder.getAbsolutePath();
    }

    protected TextView message;
    protected TextView confirm;
    protected TextView cancal;
    protected LoadDialog dialog;
    /**
     * Dims the host window to alpha 0.8 while the dialog is open; the dismiss listener sets it
     * back to 1. Each call replaces the message, confirm, cancal and dialog fields. The caller's
     * confirm listener must dismiss the dialog itself, as the handler's listener does.
     */
    protected void createDialog(String str, View.OnClickListener confirmListener) {
        final WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.8f;
        getActivity().getWindow().setAttributes(layoutParams);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.layout_dialog, null);// 得到加载view
        message = (TextView) v.findViewById(R.id.dialog_message);// 提示文字
        confirm = (TextView) v.findViewById(R.id.dialog_confirm);
        cancal = (TextView) v.findViewById(R.id.dialog_cancal);
        message.setText(str);
        // 创建自定义样式dialog
        dialog = new LoadDialog(getActivity(), R.style.dialog);
        dialog.setView(v);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs at dismiss time, so the fragment must still be attached for getActivity()
                // to be non-null.
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });
        confirm.setOnClickListener(confirmListener);
        cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in the delayed runnable in onCreateView. Within its
        // 500 ms the runnable has not run yet: it is dropped and there is nothing to unregister.
        handler.removeCallbacksAndMessages(null);
        if (completeReceiver != null) {
            getActivity().unregisterReceiver(completeReceiver);
        }
    }
}
