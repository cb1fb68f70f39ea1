/*
 * Hosts the app's main screen: a five-page pager whose pages are switched by a bottom radio group,
 * by EventBus events, or by a position extra on a new intent. Two of the tabs first open a city
 * picker, and a news button opens another screen. On start, users without a cached login are sent
 * to the login screen, and the server is asked for the latest version. The reply reaches the main
 * thread through handler, and if that version is newer, a dialog offers an update. Confirming
 * queues a system download whose id and target path are kept in CompleteReceiver, which checks the
 * downloaded package's signers before handing it to the installer. A second back press within two
 * seconds ends the process.
 */
package com.lannevio.hnxf;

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
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.adaptr.MainViewPagerAdapter;
import com.lannevio.hnxf.bean.ChangeMainEventBean;
import com.lannevio.hnxf.fragment.ComplainFragment;
import com.lannevio.hnxf.fragment.HomeFragment;
import com.lannevio.hnxf.fragment.MyFragment;
import com.lannevio.hnxf.fragment.QueryFragment;
import com.lannevio.hnxf.fragment.SuggestFragment;
import com.lannevio.hnxf.service.BaseDataService;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.NoSlidingViewPager;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends FragmentActivity  {
    private NoSlidingViewPager vp;
    private RadioGroup rg;
    private RadioButton rbOne, rbTwo, rbThree, rbFour, rbFive,rbNews;
    /**
     * List order is the pager index used everywhere below: 0 home, 1 complain, 2 suggest, 3 query,
     * 4 my.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Created and registered only 500 ms after initData; initDownLoadFiles writes its fields, so a
     * download can only be started after that delayed runnable has run.
     */
    private CompleteReceiver completeReceiver;
    private String appVersion;
    protected LoadDialog dialog;
    /**
     * Whatever DataCacheUtil returns for the cached login; only its null check is used in this
     * class.
     */
    private Object loginUserBean;
    /**
     * Built while the activity is constructed on the main thread, so its messages and posted
     * runnables run there; message 1 carries the raw response text passed on by initAppVersion's
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        if (object.getString("statusCode").equals("200")) {
                            // The dialog appears only when the installed version is strictly lower
                            // than the server's. The dot-separated parts are compared as integers,
                            // one after another, so "1.10" is higher than "1.9"; a missing or
                            // unparsable part counts as 0.
                            if (NumberFormatUtils.compareVersion(appVersion, object.getString("version")) < 0 && !isFinishing()) {
                                // The server's downloadurl is a path, appended to a fixed base
                                // before it is offered for download.
                                final String downloadurl = "http://app.example:8080" + object.getString("downloadurl");
                                System.out.println("------------------------" + downloadurl);
                                // The confirm listener dismisses the dialog itself, which restores
                                // window opacity through the dismiss listener, and then starts the
                                // download.
                                createDialog("发现新版本请更新!", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        MainActivity2.this.dialog.dismiss();
                                        initDownLoadFiles(downloadurl);
                                    }
                                });
                            }
                        } else {
                            ToastManager.makeText(MainActivity2.this, "获取最新版本失败，请重试", ToastManager.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        loginUserBean = DataCacheUtil.getCacheData(MainActivity2.this, "LoginUser.txt");
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initListener();
        // Checked after setup, so even without a login the version check is started and EventBus
        // registered before the activity finishes; onDestroy undoes the registrations.
        if(loginUserBean == null){
            startActivity(new Intent(MainActivity2.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        vp = (NoSlidingViewPager) findViewById(R.id.vp);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbOne = (RadioButton) findViewById(R.id.rbOne);
        rbTwo = (RadioButton) findViewById(R.id.rbTwo);
        rbThree = (RadioButton) findViewById(R.id.rbThree);
        rbFour = (RadioButton) findViewById(R.id.rbFour);
        rbFive = (RadioButton) findViewById(R.id.rbFive);
        rbNews = (RadioButton) findViewById(R.id.rbNews);
    }

    private void initData() {
        fragments.clear();
        HomeFragment homeFragment = HomeFragment.newInstance();
        ComplainFragment complainFragment = ComplainFragment.newInstance();
        SuggestFragment suggestFragment = SuggestFragment.newInstance();
        QueryFragment queryFragment = QueryFragment.newInstance();
        MyFragment myFragment = MyFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(complainFragment);
        fragments.add(suggestFragment);
        fragments.add(queryFragment);
        fragments.add(myFragment);
        vp.setScanScroll(false);
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // With five pages, a limit of five keeps every page's fragment alive instead of dropping
        // pages far from the current one.
        vp.setOffscreenPageLimit(fragments.size());
        // Receiver registration and the service start are deferred by 500 ms and run on the main
        // thread through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeReceiver = new CompleteReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                registerReceiver(completeReceiver, intentFilter);

                startService(new Intent(MainActivity2.this, BaseDataService.class));
            }
        },500);
        // appVersion must be set before initAppVersion, because the reply handler compares against
        // it and the downloaded file is named after it.
        appVersion = BaseDataUtil.getVersion(MainActivity2.this);
        KLog.e("sss  "+appVersion);
        initAppVersion();
    }

    /**
     * Receives page changes posted on EventBus, on the main thread, and applies them 200 ms later
     * without animation; the position is passed to the pager unchecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final ChangeMainEventBean changeMainEventBean) {
        KLog.e("sss  "+changeMainEventBean.getPosition());
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setCurrentItem(changeMainEventBean.getPosition(),false);
            }
        },200);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra means 0. Checking a radio button fires the group listener, which already
        // moves the pager for 0, 3 and 4; the setCurrentItem below also covers 1, 2 and any other
        // value, with animation.
        int position = intent.getIntExtra("position",0);
        KLog.e("sss  "+position);
        switch (position){
            case 0:
                rbOne.setChecked(true);
                break;
            case 1:
                rbTwo.setChecked(true);
                break;
            case 2:
                rbThree.setChecked(true);
                break;
            case 3:
                rbFour.setChecked(true);
                break;
            case 4:
                rbFive.setChecked(true);
                break;
        }
        vp.setCurrentItem(position);
    }

    /**
     * Only rbOne, rbFour and rbFive switch pages through the checked-change listener; rbTwo,
     * rbThree and rbNews use click listeners that first start another activity and change the page
     * 200 ms later.
     */
    private void initListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbOne:
                        vp.setCurrentItem(0, false);
                        break;
                    case R.id.rbFour:
                        vp.setCurrentItem(3, false);
                        break;
                    case R.id.rbFive:
                        vp.setCurrentItem(4, false);
                        break;
                }
            }
        });
        rbTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KLog.e("sss  1111111111");
                // CitySelectActivity gets type 1 from this tab and type 2 from rbThree.
                Intent intent = new Intent(MainActivity2.this, CitySelectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

                rbTwo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vp.setCurrentItem(1, false);
                    }
                }, 200);
            }
        });
        rbThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KLog.e("sss  1111111111");
                Intent intent = new Intent(MainActivity2.this, CitySelectActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                rbTwo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vp.setCurrentItem(2, false);
                    }
                }, 200);
            }
        });
        rbNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity2.this,CommonActivity.class);
                startActivity(intent);
                // rbNews has no page of its own: after CommonActivity is started, the selection
                // moves back to rbOne and page 0, so the bar never keeps rbNews as the current
                // tab.
                rbNews.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vp.setCurrentItem(0, false);
                        rbOne.setChecked(true);
                        rbNews.setChecked(false);
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before the 500 ms registration has run.
        if ( completeReceiver != null )
            unregisterReceiver(completeReceiver);
        // Drops the delayed registration if it has not run yet, so nothing registers after destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 检查服务器上的最新版本
     */
    private void initAppVersion() {
        // Without a usable connection the check is skipped and only a toast is shown; nothing
        // retries it later.
        if (BaseDataUtil.isUsableInternet(MainActivity2.this)) {
            httpClientUtils.instance().httpClientUtilsGet("http://app.example:8080/app/LetterVisitApp/getappversion/01", new httpClientUtils.onDownListener() {

                @Override
                public void getValue(boolean isSuccess, String value) {
                    System.out.println("--------------------" + value);
                    if (isSuccess) {
                        // The reply text is sent as message 1 so that parsing and the dialog run
                        // on handler's thread, the main thread.
                        handler.sendMessage(handler.obtainMessage(1, value));
                    } else {
                        ToastManager.makeText(MainActivity2.this, "获取最新版本失败，请重试", ToastManager.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ToastManager.makeText(MainActivity2.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * Dims the whole activity window to 80% opacity while the dialog is shown; the dismiss
     * listener sets it back to full. Back and outside touches cannot close it, so only the cancel
     * text or the confirm listener, which must dismiss it itself, can. Each call replaces the
     * dialog field.
     */
    protected void createDialog(String value, View.OnClickListener clickListener) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);// 设置透明度
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog2, null);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        TextView cancal = (TextView) view.findViewById(R.id.dialog_cancal);
        message.setText(value);
        dialog = new LoadDialog(this, R.style.dialog);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        confirm.setOnClickListener(clickListener);
        cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The file is named after the installed version, e.g. appVersion "1.2" gives
     * Download/app-1.2.apk. save_path must match the destination set on the request, or the
     * receiver will not find the file.
     */
    private void initDownLoadFiles(String downloadurl) {
        if (BaseDataUtil.isUsableInternet(MainActivity2.this)) {
            DownloadManager downloadManager;
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            String dir = isFolderExist("Download");
            completeReceiver.save_path = dir + "/app-" + appVersion + ".apk";
            // Deleting a leftover file of the same name first means a file found at save_path on
            // completion comes from this download, not from an earlier one.
            File f = new File(dir + "/app-" + appVersion + ".apk");
            if (f.exists()) {
                f.delete();
            }

            String url;
            // An empty URL falls back to the fixed update endpoint.
            if (!TextUtils.isEmpty(downloadurl)) {
                url = downloadurl;
            } else {
                url = "http://app.example:8080/app/LetterVisitApp/updateversionforapp";
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir("Download", "app-" + appVersion + ".apk");
            request.allowScanningByMediaScanner();
            request.setTitle("河南手机信访");
            request.setDescription("正在更新");
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // If enqueue throws, download_id keeps its previous value, so the receiver ignores
            // this attempt; the toast points the user to another way of getting the app.
            try {
                completeReceiver.download_id = downloadManager.enqueue(request);
            } catch (Exception e) {
                ToastManager.makeText(MainActivity2.this, "下载失败,建议您到官网进行扫码下载", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastManager.makeText(this, "网络连接异常", ToastManager.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the absolute path of the named public external-storage directory, first creating it
     * and any parents when it is missing or is not a directory; the path is returned either way.
     */
    private String isFolderExist(String foldername) {
        File root = Environment.getExternalStoragePublicDirectory(foldername);
        if (!root.exists() || !root.isDirectory()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }


    /**
     * Only the completion of download_id, the update queued last, acts on save_path; it returns
     * quietly if the file is not there.
     */
    class CompleteReceiver extends BroadcastReceiver {

        /**
         * save_path is set before enqueue and download_id from its result; until a download is
         * queued they stay "" and -1.
         */
        public String   save_path = "";
        public long download_id = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Completions of other downloads carry other ids and are ignored.
            if (android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) == download_id) {
                downComplete(save_path);
            }
        }

        /**
         * A missing file ends silently; a file that fails the signer check is deleted and
         * reported; otherwise the system installer is opened on it with a file Uri and the APK
         * MIME type, in a new task.
         */
        private void downComplete(String filePath) {
            File _file = new File(filePath);
            if (!_file.exists()) {
                return;
            }
            if (!hasSameSigner(_file.getAbsolutePath())) {
                _file.delete();
                ToastManager.makeText(MainActivity2.this, "下载失败,建议您到官网进行扫码下载", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
            startActivity(intent);
        }

        /**
         * True only when the archive parses, declares this app's package name, has at least one
         * signature, and its signature set equals the installed package's. Sets ignore order and
         * duplicates: archive [A, B] against installed [B, A] passes, and [A] against [A, B]
         * fails. If the installed package cannot be found, the result is false.
         */
        private boolean hasSameSigner(String archivePath) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Set by the first back press and cleared by a timer 2 s later; a second press while it is set
     * leaves the app.
     */
    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exitBy2Click rather than to the superclass handling, and every key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Example: a press at 0 s shows the toast, and another at 1.5 s finishes and ends the process;
     * if the second press comes at 2.5 s, the timer has already cleared isExit, so it only shows
     * the toast again. The reset runs on the Timer's own thread.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(MainActivity2.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
