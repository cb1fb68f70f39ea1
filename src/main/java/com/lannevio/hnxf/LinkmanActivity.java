/*
 * Shows the LinkmanEntity records cached in "LinkmanInfo.txt" and keeps that cache in step with
 * adds, edits and deletes. initMainViews reloads the cache and rebuilds the adapter. The adapter
 * reports row actions back through the handler as messages 1 (preview), 2 (edit) and 3 (delete),
 * each carrying a "position" value. Adds and edits open LinkmanAddActivity for a result, and
 * onActivityResult rewrites the whole list to the cache before reloading. The position and
 * selectType fields carry the row and mode chosen in the handler over to onActivityResult.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.adaptr.LinkmanAdapter;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.view.ScrollViewToListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联名人
 */
public class LinkmanActivity extends Activity implements View.OnClickListener {
    private ImageButton linkman_break;
    private TextView linkman_add;
    private ScrollViewToListView linkman_list;
    private LinkmanAdapter adapter;
    private static final int LINKMAN_WITH_DATA = 1001;
    private LinkmanBean linkmanBean;
    private LinkmanBean.LinkmanEntity linkmanEntity;
    /**
     * Row index from the last handler message; onActivityResult uses it to remove the entry being
     * replaced.
     */
    private int position;
    private List<LinkmanBean.LinkmanEntity> listLinkman = new ArrayList<>();
    /**
     * Mode of the last launch. "update" makes onActivityResult drop the entry at position before
     * appending the returned one.
     */
    private String selectType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkman_activity);
        initMainViews();
    }

    private void initMainViews() {
        // Resetting here makes a later result count as an add unless the handler sets "update"
        // again. Android delivers onActivityResult before onResume, so an edit result still sees
        // "update".
        selectType = "";
        // When nothing is cached, the current listLinkman is kept, which is the empty list on
        // first start.
        linkmanBean = DataCacheUtil.getCacheData(this, "LinkmanInfo.txt");
        if (linkmanBean != null) {
            listLinkman =linkmanBean.getListLinkman();
        }
        linkman_break = (ImageButton) findViewById(R.id.linkman_break);
        linkman_add = (TextView) findViewById(R.id.linkman_add);
        linkman_list = (ScrollViewToListView) findViewById(R.id.linkman_list);

        linkman_break.setOnClickListener(this);
        linkman_add.setOnClickListener(this);

        // The adapter gets the handler so its rows can post messages 1 to 3 back to this activity.
        adapter = new LinkmanAdapter(listLinkman, handler);
        adapter.setList(listLinkman);
        linkman_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.linkman_break:
                // The back button and the system back key both return RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.linkman_add:
                intent = new Intent(this, LinkmanAddActivity.class);
                // An empty TYPE puts LinkmanAddActivity in add mode, where the position extra is
                // read but not used.
                intent.putExtra("TYPE", "");
                intent.putExtra("position", 0);
                startActivityForResult(intent, LINKMAN_WITH_DATA);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the cache each time the screen returns, including after a preview, which
        // was started without a result.
        initMainViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LINKMAN_WITH_DATA:
                    linkmanEntity = (LinkmanBean.LinkmanEntity) data.getExtras().getSerializable("linkmanEntity");
                    // In update mode the old entry is removed and the returned one appended, so an
                    // edited row moves to the end: editing row 0 of [A, B] gives [B, A'].
                    if (selectType != null && selectType.equals("update")) {
                        if (listLinkman!=null){
                            listLinkman.remove(position);
                        }

                    }
                    listLinkman.add(linkmanEntity);
                    linkmanBean = new LinkmanBean(listLinkman);
                    // The whole list is rewritten to the cache file, and the views are then
                    // rebuilt by reading it back.
                    DataCacheUtil.setCacheData(getApplicationContext(), linkmanBean, "LinkmanInfo.txt");
                    initMainViews();
                    break;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            // Each case reads the row index from the "position" value in the message bundle.
            Intent intent = new Intent(LinkmanActivity.this, LinkmanAddActivity.class);
            switch (msg.what) {
                case 1://预览
                    bundle = msg.getData();
                    position = bundle.getInt("position");
                    selectType = "liulan";
                    intent.putExtra("TYPE", selectType);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    break;
                case 2://修改
                    bundle = msg.getData();
                    position = bundle.getInt("position");
                    selectType = "update";
                    intent.putExtra("TYPE", selectType);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, LINKMAN_WITH_DATA);
                    break;
                case 3://删除
                    bundle = msg.getData();
                    position = bundle.getInt("position");
                    // Delete changes the list and the cache directly, with no confirmation and
                    // without opening another screen.
                    listLinkman.remove(position);
                    linkmanBean = new LinkmanBean(listLinkman);
                    DataCacheUtil.setCacheData(getApplicationContext(), linkmanBean, "LinkmanInfo.txt");
                    initMainViews();
                    break;


            }
        }
    };

}
