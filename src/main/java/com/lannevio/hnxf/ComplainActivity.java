/*
 * Second step of filing a complaint: the user gathers content, contacts and attachments here
 * before moving on to a review screen. initMainViews copies the area, type and five yes/no flags
 * from the launching Intent. It then restores drafts: the content from the ACache key "tsContent",
 * the attachment count from the cached CompalinUpload.txt bean, and the contact count from
 * LinkmanInfo.txt. The contact JSON is also stored in the shared Constants.LINKMAN_FLAG_BASE. Each
 * row opens an editor for a result, and onActivityResult refreshes that row. Next passes every
 * extra, plus the content and both displayed counts, to ComplainLookActivity.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannevio.hnxf.base.Constants;
import com.lannevio.hnxf.bean.FujianUpladBean;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.utils.ACache;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;

public class ComplainActivity extends Activity implements View.OnClickListener{
	private ImageButton complain_two_break;
	private TextView complain_two_linkman;
	private TextView complain_two_content;
	private TextView complain_two_accessory;
	private Button complain_two_next;
	private String content;
	/**
	 * Request codes are given to startActivityForResult and matched in onActivityResult, so the
	 * three values must differ.
	 */
	private static final int CONTENT_WITH_DATA=1001;
	private static final int LINKMAN_WITH_DATA=1002;
	private static final int FUJIAN_WITH_DATA=1003;
	private FujianUpladBean fujianUpladBean;
	private LinkmanBean linkmanBean;
	private String areaValues,areaCode,province,city,conty,typeName,typeCode,typeValues,linkmanJson,xfjCode;
	/**
	 * These "0" defaults are replaced in initMainViews by the Intent extras, and getStringExtra
	 * returns null for any extra the caller left out.
	 */
	private String is_idea="0";
	private String is_court="0";
	private String is_walk="0";
	private String is_arbitrate="0";
	private String is_open="0";
	private ACache aCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_activity);
		aCache=ACache.get(ComplainActivity.this);
		initMainViews();
	}
	private String xfdw;
	private void initMainViews() {
		// The code below treats a null bean as no saved attachments and leaves the attachment row
		// at its layout text.
		fujianUpladBean=DataCacheUtil.getCacheData(ComplainActivity.this, "CompalinUpload.txt");
		
		xfdw=getIntent().getStringExtra("xfdw");
		xfjCode=getIntent().getStringExtra("xfjCode");
		areaValues=getIntent().getStringExtra("areaValues");
		areaCode=getIntent().getStringExtra("areaCode");
		province=getIntent().getStringExtra("province");
		city=getIntent().getStringExtra("city");
		conty=getIntent().getStringExtra("conty");
		typeName=getIntent().getStringExtra("typeName");
		typeCode=getIntent().getStringExtra("typeCode");
		typeValues=getIntent().getStringExtra("typeValues");
		is_idea=getIntent().getStringExtra("is_idea");
		is_court=getIntent().getStringExtra("is_court");
		is_walk=getIntent().getStringExtra("is_walk");
		is_arbitrate=getIntent().getStringExtra("is_arbitrate");
		is_open=getIntent().getStringExtra("is_open");
		
		complain_two_break=(ImageButton)findViewById(R.id.complain_two_break);
		complain_two_linkman=(TextView)findViewById(R.id.complain_two_linkman);
		complain_two_content=(TextView)findViewById(R.id.complain_two_content);
		complain_two_accessory=(TextView)findViewById(R.id.complain_two_accessory);
		complain_two_next=(Button)findViewById(R.id.complain_two_next);
		
		complain_two_break.setOnClickListener(this);
		complain_two_next.setOnClickListener(this);
		complain_two_linkman.setOnClickListener(this);
		complain_two_content.setOnClickListener(this);
		complain_two_accessory.setOnClickListener(this);
		
		try {
			content =aCache.getAsString("tsContent");
			if(!TextUtils.isEmpty(content)){
				complain_two_content.setText(content);
			}
			// The count is images plus files, and either list may be null. For example, 2 images
			// and a null file list show "2", while 2 images and 1 file show "3".
			if(fujianUpladBean!=null){
				if(fujianUpladBean.getSelectImgs()!=null){
					if(fujianUpladBean.getSelectFiels()!=null){
						complain_two_accessory.setText(""+ (fujianUpladBean.getSelectImgs().size()+fujianUpladBean.getSelectFiels().size()));
					}else{
						complain_two_accessory.setText(""+fujianUpladBean.getSelectImgs().size());
					}
				}else if(fujianUpladBean.getSelectFiels()!=null){
					complain_two_accessory.setText(""+fujianUpladBean.getSelectFiels().size());
				}
			}
			linkmanBean=DataCacheUtil.getCacheData(ComplainActivity.this, "LinkmanInfo.txt");
			if(linkmanBean!=null){
				complain_two_linkman.setText(""+linkmanBean.getListLinkman().size());
				linkmanJson=JSON.toJSONString(linkmanBean.getListLinkman());
				// ComplainLookActivity reads this static field and sends it as the contact JSON
				// when it submits.
				Constants.LINKMAN_FLAG_BASE=linkmanJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Both values are read again on every click, so the content editor and the Next check use
		// the text currently on screen.
		content=complain_two_content.getText().toString().trim();
		linkmanJson=complain_two_linkman.getText().toString().trim();
		switch (v.getId()) {
		case R.id.complain_two_break:
			finish();
			break;
		case R.id.complain_two_linkman:
			Intent linkmanIntent=new Intent(ComplainActivity.this,LinkmanActivity.class);
			startActivityForResult(linkmanIntent,LINKMAN_WITH_DATA);
			break;
		case R.id.complain_two_content:
			Intent contentIntent=new Intent(ComplainActivity.this,ContentAddActivity.class);
			contentIntent.putExtra("content", content);
			contentIntent.putExtra("selectType", "add");
			startActivityForResult(contentIntent,CONTENT_WITH_DATA);
			break;
		case R.id.complain_two_accessory:
			Intent accessoryIntent=new Intent(ComplainActivity.this,AccessoryAddActivity.class);
			accessoryIntent.putExtra("accessoryType", "compalin");
			startActivityForResult(accessoryIntent,FUJIAN_WITH_DATA);
			break;
		case R.id.complain_two_next:
			// The content was trimmed above, so text made only of spaces counts as empty and
			// blocks Next.
			if(content.length()==0){
				ToastManager.makeText(ComplainActivity.this,"内容不能为空", ToastManager.LENGTH_LONG).show();
			}else{
				Intent nextIntent=new Intent(ComplainActivity.this,ComplainLookActivity.class);
				nextIntent.putExtra("areaValues", areaValues);
				nextIntent.putExtra("xfdw", xfdw);
				nextIntent.putExtra("areaCode", areaCode);
				nextIntent.putExtra("province", province);
				nextIntent.putExtra("city", city);
				nextIntent.putExtra("conty", conty);
				nextIntent.putExtra("typeName", typeName);
				nextIntent.putExtra("typeCode", typeCode);
				nextIntent.putExtra("typeValues", typeValues);
				nextIntent.putExtra("is_idea", is_idea);
				nextIntent.putExtra("is_court", is_court);
				nextIntent.putExtra("is_walk", is_walk);
				nextIntent.putExtra("xfjCode", xfjCode);
				nextIntent.putExtra("is_arbitrate", is_arbitrate);
				nextIntent.putExtra("is_open", is_open);
				nextIntent.putExtra("content", content);
				// The counts are passed as the displayed strings, not recounted. The review screen
				// compares the attachment count with "0".
				nextIntent.putExtra("linkmanSize", complain_two_linkman.getText().toString());
				nextIntent.putExtra("accessSize", complain_two_accessory.getText().toString());
				startActivity(nextIntent);
				}
			
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When an editor returns anything other than RESULT_OK, every row stays as it was.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case CONTENT_WITH_DATA:
				 content=data.getStringExtra("content");
				// The content is stored under "tsContent" so initMainViews can restore it when
				// this screen opens again. ComplainLookActivity blanks it after a successful
				// submit.
				aCache.put("tsContent", content);
				 complain_two_content.setText(content);
				break;
				
			case LINKMAN_WITH_DATA:
				// No extras are read here. The list is reloaded from LinkmanInfo.txt, so the
				// contact editor has to write that file before it returns OK.
				linkmanBean=DataCacheUtil.getCacheData(ComplainActivity.this, "LinkmanInfo.txt");
				if(linkmanBean!=null){
					complain_two_linkman.setText(""+linkmanBean.getListLinkman().size());
					linkmanJson=JSON.toJSONString(linkmanBean.getListLinkman());
					Constants.LINKMAN_FLAG_BASE=linkmanJson;
				}
				break;
				
			case FUJIAN_WITH_DATA:
				// The count falls back to 0 when the attachment editor sets no "sizeNum".
				int sizeNum=data.getIntExtra("sizeNum", 0);
				complain_two_accessory.setText(""+sizeNum);
				break;
			default:
				break;
			}
		}
	}
}
