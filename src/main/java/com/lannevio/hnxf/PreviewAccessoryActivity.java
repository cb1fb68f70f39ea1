/*
 * Shows the attachments picked for a pending complaint or suggestion in read-only form, as one
 * grid of images and one grid of other files. The selectType extra chooses which cached upload
 * record DataCacheUtil reads. The record's image list and file list feed the two adapters. Without
 * a cached record, both grids show empty lists. The back button only finishes the activity.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.AccessoryLookAdapter;
import com.lannevio.hnxf.adaptr.AccessoryLookFileAdapter;
import com.lannevio.hnxf.bean.FujianUpladBean;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.view.MyGridView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 预览附件页面
 */

public class PreviewAccessoryActivity extends Activity {

    private ImageButton preview_accessory_break;
    private MyGridView preview_accessory_image, preview_accessory_files;
    private String selectType;

    private AccessoryLookAdapter imageAdapter;
    /**
     * Starts as an empty list so the image adapter always gets a list, even when no cached record
     * exists. fileList on the next lines plays the same role for files.
     */
    private List<SelectImg> imageList = new ArrayList<SelectImg>();
    private AccessoryLookFileAdapter fileAdapter;
    private List<SelectImg> fileList = new ArrayList<SelectImg>();
    private FujianUpladBean fujianUpladBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_accessory_activity);
        selectType = getIntent().getStringExtra("selectType");
        KLog.e("sss  " + selectType);
        // Only the exact string "complain" reads the complaint cache. Any other value reads the
        // suggestion cache. The extra must be present, because equals is called on it directly.
        if (selectType.equals("complain")) {
            fujianUpladBean = DataCacheUtil.getCacheData(this, "CompalinUpload.txt");
        } else {
            fujianUpladBean = DataCacheUtil.getCacheData(this, "SuggestUpload.txt");
        }
        if (fujianUpladBean != null) {
            KLog.e("sss  11111111  " + fujianUpladBean.toString());
            KLog.e("sss  " + fujianUpladBean.getSelectFiels().size());
            KLog.e("sss  " + fujianUpladBean.getSelectImgs().size());
            KLog.e("sss  " + fujianUpladBean.getZongList().size());
        }

        preview_accessory_break = (ImageButton) findViewById(R.id.preview_accessory_break);
        preview_accessory_image = (MyGridView) findViewById(R.id.preview_accessory_image);
        preview_accessory_files = (MyGridView) findViewById(R.id.preview_accessory_files);

        // When the cache read returns null, imageList and fileList keep their empty initial lists.
        // The grids below are then bound to nothing.
        if (fujianUpladBean != null) {
            imageList = fujianUpladBean.getSelectImgs();
            fileList = fujianUpladBean.getSelectFiels();
        }

        // The same list goes both to the constructor and to setList. The adapter ends up holding
        // the record's own list instance, not a copy made here.
        imageAdapter = new AccessoryLookAdapter(imageList);
        imageAdapter.setList(imageList);
        preview_accessory_image.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

        fileAdapter = new AccessoryLookFileAdapter(fileList);
        fileAdapter.setList(fileList);
        preview_accessory_files.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();

        preview_accessory_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
