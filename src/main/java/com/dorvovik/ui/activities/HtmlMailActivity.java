/*
 * Shows a titled base64 HTML body, taken from the title and html extras, in a WebView with a close
 * button along the bottom. The layout is built in code rather than inflated. The button's clicks
 * go to an HtmlMailCloseListener made in the constructor. The body is decoded with the
 * mail_encoding charset and prefixed with an XML header, or passed raw to the WebView when that
 * resource is empty. A handler registered with TradeClient under toString() is removed on back
 * press and in onDestroy.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;

public class HtmlMailActivity extends Activity{
	
	private TradeClient dataManager;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private boolean customTitleEnabled;
	
	/**
	 * Created in the constructor, so it exists before onCreate attaches it to the close button.
	 */
	protected OnClickListener buttonClickListener;
	
	public HtmlMailActivity() {
		customTitleEnabled = false;
		buttonClickListener = new HtmlMailCloseListener(this);
	}
	
    @Override
    public void onBackPressed(){
		// Back returns RESULT_OK instead of the default cancelled result.
		setResult(Activity.RESULT_OK);
		TradeClient.initAndGetInstance(HtmlMailActivity.this).removeHandler(HtmlMailActivity.this.toString());
		finish();
	}	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);	
			// Must precede setContentView; the result picks between the custom title views and a
			// plain window title.
			customTitleEnabled = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			RelativeLayout rlmail = new RelativeLayout(this);
			// Fixed ids 0, 1 and 2 identify the container, WebView and button, since there is no
			// layout file to assign them.
			rlmail.setId(0);
			WebView wv = new WebView(this);
			wv.setId(1);
			wv.setBackgroundColor(Color.parseColor("#e7e3de"));
			// The WebView fills the container, and the button, added after it, is drawn over its
			// bottom edge.
			wv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));		
			rlmail.addView(wv);
			Button closeSettingsButton = new Button(this);
			closeSettingsButton.setText(StringIds.close);
			closeSettingsButton.setId(2);
			closeSettingsButton.setOnClickListener(buttonClickListener);
			closeSettingsButton.setBackgroundResource(DrawableIds.button_background);
			closeSettingsButton.setTextColor(Color.parseColor("#FFFFFF"));
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Keeps the button 20 pixels from each side and 10 from the bottom.
			buttonLayoutParams.setMargins(20,0,20,10);
			closeSettingsButton.setLayoutParams(buttonLayoutParams);
			rlmail.addView(closeSettingsButton);
			setContentView(rlmail);
			if(customTitleEnabled){
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,LayoutIds2.custom_title);
				titleView = (TextView) findViewById(ViewIds.title_text);
				subtitleView = (TextView) findViewById(ViewIds.subtitle_text);
				subtitleView.setVisibility(View.INVISIBLE);			
				Button refreshBtn = (Button) findViewById(ViewIds.refresh_button);
				refreshBtn.setVisibility(View.INVISIBLE);
			}
			
			dataManager = TradeClient.initAndGetInstance(this);
			dataManager.addHandler(this.toString(), new HtmlMailHandler(this));

	        String title = getIntent().getStringExtra("title");
			String html = getIntent().getStringExtra("html");
			String appName = getApplicationContext().getResources().getString(StringIds.app_name);
			
			if(customTitleEnabled){
				titleView.setText(appName);
				subtitleView.setText(title);
			}else{
				super.setTitle(appName+" - "+title);
			}
			String encoding = getResources().getString(StringIds.mail_encoding);
			if (encoding.length() > 0) {
				// Stays as this text when the configured charset is unsupported, so the page shows
				// it in place of the body.
				String decodedString = "Invalid Encoding";
				try {
					decodedString = new String(Base64Codec
							.decodeBase64(html),
							encoding);
					Log.d("", "");
				} catch (UnsupportedEncodingException e) {
				}
				String xmlEncoding = getResources().getString(StringIds.xml_encoding);
				String xmlHeader = "<?xml version=\"1.0\" encoding=\"" + xmlEncoding + "\" ?>";
				wv.loadDataWithBaseURL("", xmlHeader + decodedString, "text/html", xmlEncoding, null);
			} else {
				// An empty mail_encoding passes the still-encoded body to the WebView, which
				// decodes the base64 itself.
				wv.loadData(html, "text/html", "base64");
			}
		   
		}catch(Exception ex){
			startActivity(new Intent(HtmlMailActivity.this, MainActivity.class));
			finish();
		}
	}
	
    @Override
    protected void onDestroy() {
        // Removes the handler key again, which onBackPressed may already have removed.
        TradeClient.initAndGetInstance(this).removeHandler(toString());
        super.onDestroy();
    }		
}
