/*
 * Edits a free-text content field of up to 1000 characters and returns it to the caller. The text
 * is prefilled from the "content" extra, and a "selectType" of "query" makes the field read-only
 * and hides the submit button and counter. Both the back button and the submit button return the
 * trimmed text as "content" with RESULT_OK. A TextWatcher keeps a character counter and removes
 * input past the limit.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.utils.ToastManager;

public class ContentAddActivity extends Activity implements View.OnClickListener {
	private EditText comtent_add_text;
	private TextView comtent_add_text_num;
	private ImageButton comtent_add_break;
	private Button comtent_add_btn;
	private String content,selectType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_add_activity);
		content = getIntent().getStringExtra("content");
		selectType = getIntent().getStringExtra("selectType");
		
		initMainViews();
		comtent_add_text.addTextChangedListener(textWatcher);
		// The caller must always pass selectType, because equals is called on it directly.
		if (selectType.equals("query")) {
			comtent_add_text.setFocusable(false);
			comtent_add_btn.setVisibility(View.GONE);
			comtent_add_text_num.setVisibility(View.GONE);
		}
	}

	private void initMainViews() {
		comtent_add_break = (ImageButton) this
				.findViewById(R.id.comtent_add_break);
		comtent_add_text = (EditText) this.findViewById(R.id.comtent_add_text);
		comtent_add_text_num = (TextView) this.findViewById(R.id.comtent_add_text_num);
		comtent_add_btn = (Button) this.findViewById(R.id.comtent_add_btn);
		comtent_add_break.setOnClickListener(this);
		comtent_add_btn.setOnClickListener(this);
		
		if (content != null) {
			comtent_add_text.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read before the switch so that both buttons return the same trimmed value.
		content = comtent_add_text.getText().toString().trim();
		Intent intent = new Intent();
		switch (v.getId()) {
		// Going back still returns the text, so edits are kept without pressing submit.
		case R.id.comtent_add_break:
			// 返回
			intent.putExtra("content", content);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.comtent_add_btn:
			intent.putExtra("content", content);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		}
	}
	
	private int editStart;  
    private int editEnd;  
    /**
     * Set in onTextChanged and read in afterTextChanged, where it holds the latest full text.
     */
    private CharSequence temp;
	
	TextWatcher textWatcher = new TextWatcher() {  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
  
            temp = s;  
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
  
            editStart = comtent_add_text.getSelectionStart();  
            editEnd = comtent_add_text.getSelectionEnd();  
            // The counter shows the length before trimming, so typing the 1001st character briefly
            // shows "1001/ 1000".
            comtent_add_text_num.setText(temp.length() + "/ 1000");  
  
            if (temp.length() > 1000) {  
                ToastManager.makeText(ContentAddActivity.this,  
                        "你输入的字数已经超过了限制！", ToastManager.LENGTH_LONG).show();  
                // Removes the character just before the cursor, e.g. index 1000 when typing at the
                // end of a 1001-character text. Editing s here changes the text again and so fires
                // the watcher again.
                s.delete(editStart - 1, editEnd);  
            }  
  
        }  
    };  
	
}
