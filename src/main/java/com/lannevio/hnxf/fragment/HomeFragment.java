/*
 * A home screen fragment that shows five image buttons and a top banner, sends each button tap to
 * another screen, and loads the banner from a fixed server address with Universal Image Loader.
 * onCreateView finds the views, makes this fragment their one click listener, configures the
 * shared ImageLoader singleton, and only then starts the banner load. The complaint and suggestion
 * buttons open CitySelectActivity with a "type" extra and post a ChangeMainEventBean carrying the
 * same number on the default EventBus. The query and "my" buttons open MainActivity2 with a
 * "position" extra.
 */
package com.lannevio.hnxf.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lannevio.hnxf.CommonActivity;
import com.lannevio.hnxf.MainActivity2;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.bean.ChangeMainEventBean;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends Fragment implements View.OnClickListener{

    private View homeView;
    /**
     * All of these are assigned in onCreateView; onClick tells the taps apart by view id, not by
     * these fields.
     */
    private ImageView iv_top,complain_btn,suggest_btn,query_btn,my_btn,btn_news;
    private ImageLoader imageLoader;
    /**
     * Shared by every click; each onClick case replaces it before calling startActivity.
     */
    private Intent intent;
    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null but holds no keys.
     */
    public static HomeFragment newInstance(){
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.home_fragment_activity,container,false);
        complain_btn = (ImageView) homeView.findViewById(R.id.complain_btn);
        suggest_btn = (ImageView) homeView.findViewById(R.id.suggest_btn);
        query_btn = (ImageView) homeView.findViewById(R.id.query_btn);
        my_btn = (ImageView) homeView.findViewById(R.id.my_btn);
        iv_top = (ImageView) homeView.findViewById(R.id.iv_top);
        btn_news = (ImageView) homeView.findViewById(R.id.btn_news);
        complain_btn.setOnClickListener(this);
        suggest_btn.setOnClickListener(this);
        query_btn.setOnClickListener(this);
        my_btn.setOnClickListener(this);
        btn_news.setOnClickListener(this);
        // Must come before displayImage, because this call is what assigns imageLoader.
        initImageLoader();
        // The load runs asynchronously; if it fails, icon_banner3 from the default options set
        // below is shown instead.
        imageLoader.displayImage("http://app.visits.example:8080/public/indexlogo/indexlogo.png",iv_top);
        KLog.e("sss  创建 HomeFragment");
        return homeView;
    }

    /**
     * Builds default display options (no disc cache, exact scaling, a fallback drawable, RGB_565
     * decoding at 2 bytes per pixel instead of 4) and a configuration with a weak-reference memory
     * cache, then initialises the process-wide ImageLoader with them.
     */
    private void initImageLoader() {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.icon_banner3)
                    // 设置图片的解码类型
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Uses the host activity's base context, so getActivity() must be non-null, which it
            // is during onCreateView.
            @SuppressWarnings("deprecation")
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
                    getActivity().getBaseContext()).defaultDisplayImageOptions(options)
                    .memoryCache(new WeakMemoryCache());
            ImageLoaderConfiguration config = configBuilder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The posted event number matches the "type" extra: 1 here, 2 for suggest_btn.
            case R.id.complain_btn:
                KLog.e("sss  1111111111");
                intent = new Intent(getActivity(),CitySelectActivity.class);
                intent.putExtra("type",1);
                EventBus.getDefault().post(new ChangeMainEventBean(1));
                startActivity(intent);
                break;
            case R.id.suggest_btn:
                intent = new Intent(getActivity(),CitySelectActivity.class);
                intent.putExtra("type",2);
                EventBus.getDefault().post(new ChangeMainEventBean(2));
                startActivity(intent);
                break;
            // MainActivity2 receives the page index in "position": 3 here, 4 for my_btn;
            // MyFragment's back button sends 0.
            case R.id.query_btn:
                intent = new Intent(getActivity(),MainActivity2.class);
                intent.putExtra("position",3);
                startActivity(intent);
                break;
            case R.id.my_btn:
                intent = new Intent(getActivity(),MainActivity2.class);
                intent.putExtra("position",4);
                startActivity(intent);
                break;
            case R.id.btn_news:
                intent = new Intent(getActivity(),CommonActivity.class);
                startActivity(intent);
                break;
        }
    }
}
