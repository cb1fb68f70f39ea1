/*
 * Lets the user pick photos from the device's albums and returns their file paths to the caller.
 * onCreate reads how many pictures the caller already holds (count), clears a shared LRU cache,
 * configures the global ImageLoader with a disk cache on external storage, and then fills the grid
 * with the first album that PhotoUpAlbumHelper reports. Grid taps toggle selection through
 * SelectImgAdapter, and the confirm label shows the running total against a maximum of 1. The
 * album label opens a half-screen popup for switching albums. The confirm label and the back key
 * both finish with RESULT_OK and the paths in the "all_path" extra.
 */
package com.lannevio.hnxf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lannevio.hnxf.adaptr.AlbumAdapter;
import com.lannevio.hnxf.adaptr.SelectImgAdapter;
import com.lannevio.hnxf.bean.AlbumImg;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.PhotoUpAlbumHelper;
import com.lannevio.hnxf.utils.SingtonMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: SelectImgActivity
 * @Description: 从本地相册获取照片
 */
public class SelectImgActivity extends ParentActivity {
    /**
     * @Description: 确定
     */
    private TextView image_ok;
    /**
     * @Description: 返回
     */
    private ImageButton activity_select_break;
    /**
     * @Description: 选择专辑
     */
    private TextView image_Album;
    /**
     * @Description: 底部栏
     */
    private RelativeLayout image_layout;
    /**
     * Rebuilt on every popup open, and backed by the same albunList.
     */
    private AlbumAdapter albumAdapter;
    ContentResolver cr;
    /**
     * Images the caller already has, from the "count" extra (0 if absent); it is added to the
     * selection size before each limit check and label update.
     */
    private int count = 0;
    /**
     * Holds the popup from the latest openAlbum call; the album click handler dismisses this
     * field, so it must be the popup currently shown.
     */
    private PopupWindow window;
    /**
     * @Description: 选中的图片
     */
    private ArrayList<SelectImg> selected;

    /**
     * Albums delivered by PhotoUpAlbumHelper; each entry's selected flag marks the album the grid
     * is showing, and the popup adapter reads this same list.
     */
    private List<AlbumImg> albunList = new ArrayList<AlbumImg>();


    private SelectImgAdapter adapter;
    /**
     * The total shown after the slash in the confirm label; init sets it to 1.
     */
    private int number;
    private GridView gridGallery;
    private ImageLoader imageLoader;

    /**
     * Paths returned to the caller; the array is set only when confirm is tapped with at least one
     * selection, so otherwise the extra carries null.
     */
    private String[] allPath = null;

    HashMap<String, String> thumbnailList = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imgselect);
        count = getIntent().getIntExtra("count", 0);
        cr = getContentResolver();
        // Clears the map of the shared LRU cache from SingtonMode before a new pick begins.
        SingtonMode.newSingtonMode().getMyLruCache().clearMap();
        // The loader must be set up before init, because the grid adapter and the scroll listener
        // are built around it.
        initImageLoader();
        init();
    }

    private void initImageLoader() {
        // Any exception during setup is caught and ignored; if it is thrown before getInstance
        // runs, imageLoader is still null when init builds the adapter.
        try {
            // The cache folder name starts with a dot, which Unix-style file listings treat as
            // hidden.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

            // Images are decoded to exactly the target size in RGB_565, at two bytes per pixel
            // instead of four for ARGB_8888, and are kept on disk.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The disk cache has no size limit, and the weak memory cache lets the garbage
            // collector reclaim bitmaps when memory runs low.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions).discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    /**
     * @Description: 初始化
     */
    private void init() {
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        activity_select_break = (ImageButton) findViewById(R.id.activity_select_break);
        image_layout = (RelativeLayout) findViewById(R.id.image_layout);
        gridGallery.setFastScrollEnabled(true);
        adapter = new SelectImgAdapter(getApplicationContext(), imageLoader);
        // The two true flags pause image loading both while the grid is dragged and while it is
        // flung; loading resumes when scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gridGallery.setOnScrollListener(listener);
        gridGallery.setAdapter(adapter);
        image_ok = (TextView) findViewById(R.id.image_ok);
        image_Album = (TextView) findViewById(R.id.image_Album);
        // Before any tap the label shows only the caller's count over the total; for example, a
        // count of 0 shows 0/1.
        image_ok.setText("确定" + count + "/" + 1);
        number = 1;
        // The confirm and album labels share one listener that branches on the view id.
        image_ok.setOnClickListener(mOkClickListener);
        image_Album.setOnClickListener(mOkClickListener);
        gridGallery.setOnItemClickListener(mItemMulClickListener);
        activity_select_break.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //获取本地已存在的专辑
        PhotoUpAlbumHelper.instance(this).getPhotoAlbum(false, new PhotoUpAlbumHelper.GetAlbumList() {
            @Override
            public void getAlbumList(List<AlbumImg> albunList2) {
                // albunList is cleared and refilled in place rather than replaced, so a repeated
                // callback does not duplicate albums and the popup adapter sees the same list
                // object.
                albunList.clear();
                albunList.addAll(albunList2);
                // The first album is marked selected and its images go to the grid, matching the
                // highlight the popup shows later.
                albunList.get(0).setSeleted(true);
                adapter.addAll(albunList.get(0).getImageList());
            }
        });

    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_ok:// 确定
                    selected = adapter.getSelected();
                    // With nothing selected, allPath keeps its earlier value, null unless it was
                    // set before, and that value is sent back.
                    if (selected.size()!=0){
                        allPath = new String[selected.size()];
                        // Paths follow the adapter's selection order; for example, two selections
                        // give an array of length 2.
                        for (int i = 0; i < allPath.length; i++) {
                            allPath[i] = selected.get(i).getSdcardPath();
                        }
                    }
                    Intent data = new Intent().putExtra("all_path", allPath);
                    // The result code is RESULT_OK even when the path array is null, so the caller
                    // has to check the extra itself.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case R.id.image_Album:// 相册
                    openAlbum();
                    break;
                default:
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            selected = adapter.getSelected();
            int size = selected.size();
            // The size passed to the limit check includes the caller's images: with count 0 and
            // nothing chosen, changeSelection receives 0.
            size = size + count;
            boolean flag = adapter.changeSelection(v, size, position);
            // changeSelection returns false when it refuses the tap; the label then stays as it
            // was, and a toast says only one image can be uploaded at a time.
            if (flag) {
                // The selection is read again after the change so the label reflects it; for
                // example, count 0 plus one pick shows 1/1.
                selected = adapter.getSelected();
                size = selected.size();
                size = size + count;
                image_ok.setText("确定" + size + "/" + number);
            } else {
                Toast.makeText(SelectImgActivity.this, "对不起,一次只能上传一张图片", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * @Description: 打开相册
     */
    private void openAlbum() {
        // A new popup and a new album adapter are made on every open, so the selected flags in
        // albunList are what carry the highlighted album from one open to the next.
        window = new PopupWindow(SelectImgActivity.this);
        // 获取屏幕的高宽
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels; the popup takes half of it, and it also sets the vertical
        // offset below.
        int height = wm.getDefaultDisplay().getHeight();
        // 初始化相册的view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_album, null);
        ListView albumList = (ListView) view.findViewById(R.id.imgAlbumList);
        albumAdapter = new AlbumAdapter(SelectImgActivity.this);
        albumAdapter.setList(albunList);
        albumList.setAdapter(albumAdapter);
        // 专辑列表的点击事件
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 处理选中状态
                for (AlbumImg album : albunList) {
                    // All flags are cleared first, so exactly one album ends up marked selected.
                    album.setSeleted(false);
                }
                AlbumImg albumImg = albunList.get(position);
                albumImg.setSeleted(true);
                albumAdapter.notifyDataSetChanged();
                // 显示选择的专辑图片
                adapter.addAll(albunList.get(position).getImageList());
                window.dismiss();
            }
        });
        window.setContentView(view);
        // 设置宽
        window.setWidth(LayoutParams.MATCH_PARENT);
        // 设置高
        window.setHeight(height / 2);
        // 点击空白处时，隐藏掉pop窗口
        window.setFocusable(true);
        // The activity window is dimmed to 80% opacity while the popup shows; the dismiss listener
        // sets it back to 1, so every way of closing the popup undoes the dim.
        LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        // 点击外面关闭窗口
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // getLocationInWindow puts the top edge of the bottom bar in location[1]; with BOTTOM
        // gravity the y offset counts up from the bottom, so height minus seat puts the popup's
        // bottom at the bar's top. For example, height 1920 and a bar top of 1800 give an offset
        // of 120.
        int[] location = new int[2];
        image_layout.getLocationInWindow(location);
        int seat = location[1];
        window.showAtLocation(image_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height - seat);
    }

    /**
     * @Description: 获取本地照片
     */
    private ArrayList<SelectImg> getGalleryPhotos() {
        // Lists every image in external media storage sorted by _ID; a query error is printed, and
        // whatever was collected so far is returned.
        ArrayList<SelectImg> galleryList = new ArrayList<SelectImg>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;
            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    orderBy);
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    SelectImg item = new SelectImg();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int id = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                    item.setSdcardPath(imagecursor.getString(dataColumnIndex));
                    item.setThumbPath(thumbnailList.get(id));
                    galleryList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reversing the ascending _ID order puts the most recently added images first; for
        // example, IDs 5, 9, 12 come out as 12, 9, 5.
        Collections.reverse(galleryList);
        return galleryList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the same all_path extra with RESULT_OK as confirm does, and that extra is
        // null unless confirm already filled it; every key makes the method return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent().putExtra("all_path", allPath);
            setResult(RESULT_OK, data);
            finish();
        }
        return false;
    }

}
