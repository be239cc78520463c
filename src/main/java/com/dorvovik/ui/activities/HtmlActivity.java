/*
 * Shows a titled HTML page in a WebView that fills the screen. startHtmlActivity packs a title and
 * a base64 body as extras. onCreate decodes the body and picks one of three pages: title only, a
 * charset-decoded body with an XML header, or a raw base64 load. The choice depends on a marker
 * value and the news_encoding resource. A handler registered with TradeClient under toString() is
 * removed on back press and in onDestroy.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;

public class HtmlActivity extends Activity {

	private TradeClient dataManager;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private boolean customTitleEnabled;
	
	public HtmlActivity() {
		customTitleEnabled = false;
	}
	
	public static void startHtmlActivity(Activity activity, int request,
			String title, String html) {
		Intent intent = new Intent();
		intent.setClass(activity, HtmlActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("html", html);
		activity.startActivityForResult(intent, request);
	}
	
    @Override
    public void onBackPressed(){
		// Back returns RESULT_OK to the caller instead of the default cancelled result.
		setResult(Activity.RESULT_OK);
		TradeClient.initAndGetInstance(HtmlActivity.this).removeHandler(HtmlActivity.this.toString());
		finish();
	}	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);	
			// Must precede setContentView; the result picks between the custom title views and a
			// plain window title.
			customTitleEnabled = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			WebView wv = new WebView(this);
			wv.setBackgroundColor(Color.parseColor("#e7e3de"));
			setContentView(wv);
			if(customTitleEnabled){
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,LayoutIds2.custom_title);
				titleView = (TextView) findViewById(ViewIds.title_text);
				subtitleView = (TextView) findViewById(ViewIds.subtitle_text);
				subtitleView.setVisibility(View.INVISIBLE);			
				Button refreshBtn = (Button) findViewById(ViewIds.refresh_button);
				refreshBtn.setVisibility(View.INVISIBLE);
			}
			
			dataManager = TradeClient.initAndGetInstance(this);
			dataManager.addHandler(this.toString(), new HtmlHandler(this));

	        String title = getIntent().getStringExtra("title");
			String html = getIntent().getStringExtra("html");
			String appName = getApplicationContext().getResources().getString(StringIds.app_name);
			
			if(customTitleEnabled){
				titleView.setText(appName);
				subtitleView.setText(title);
			}else{
				super.setTitle(appName+" - "+title);
			}
					
			String xmlEncoding = getResources().getString(StringIds.xml_encoding);
			String xmlHeader = "<?xml version=\"1.0\" encoding=\""+xmlEncoding+"\" ?>";
			// Stays empty if Cp1251 is unsupported, so the marker check below then fails.
			String decodedString = "";
			try {
				decodedString = new String(Base64Codec.decodeBase64(html),
						"Cp1251");
				Log.d("News Decoding", html);
			} catch (UnsupportedEncodingException e) {
			}
			// The marker means there is no body, so the page shows only the title after the XML
			// header.
			if (decodedString.compareTo("XO_NO_NEWS") == 0) {
				Log.d("Title to show: ", xmlHeader + title);
				wv
						.loadDataWithBaseURL(
								"",
								xmlHeader + title,
										"text/html", xmlEncoding, null);
			} else {
				String encoding = getResources().getString(StringIds.news_encoding);
				if (encoding.length() > 0) {
					// A Cp1251 setting reuses the decode above; any other charset decodes the
					// base64 again, and an unsupported charset shows Invalid Encoding.
					if (encoding.compareTo("Cp1251") != 0) {
						try {
							decodedString = new String(Base64Codec
									.decodeBase64(html),
									encoding);
							Log.d("News Decoding", html);
						} catch (UnsupportedEncodingException e) {
							decodedString = "Invalid Encoding";
						}
					}
					wv
							.loadDataWithBaseURL(
									"",
									xmlHeader + decodedString,
											"text/html", xmlEncoding, null);
				} else {
					// An empty news_encoding passes the still-encoded body to the WebView, which
					// decodes the base64 itself.
					wv.loadData(html, "text/html", "base64");
				}
			}
		   
		}catch(Exception ex){
			startActivity(new Intent(HtmlActivity.this, MainActivity.class));
			finish();
		}
	}
	
    @Override
    protected void onDestroy() {
        // Removes the same handler key again, which onBackPressed may already have removed.
        TradeClient.initAndGetInstance(this).removeHandler(toString());
        super.onDestroy();
    }		
}
