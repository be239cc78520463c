/*
 * Splash screen that first looks for a crash trace saved in the app's private file "stack.trace".
 * A found trace is shown in HtmlActivity under request code 1, and the splash finishes when that
 * returns. Otherwise a crash handler is installed, SkipTask is posted to run after two seconds,
 * and a tap on the root layout triggers SkipClickListener.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class StartActivity extends Activity
{
  Handler delayHandler;
  Runnable skipTask;
  boolean finished;

  /**
   * Wraps the trace lines in <pre> with <br/> breaks and deletes the file before showing it, so
   * each report appears once. A run that shows a report installs no crash handler, since that only
   * happens in the catch.
   */
  private boolean showCrashReportIfAny()
  {
    try (BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(openFileInput("stack.trace"))))
    {
       String str = "<pre>";
       while (true)
       {
          String text = localBufferedReader.readLine();
          if (text == null)
             break;
          str = str + text + "<br/>";
       }
       str = str + "</pre>";
       deleteFile("stack.trace");
       String encodedStr = Base64Codec.encodeBase64(str);
       HtmlActivity.startHtmlActivity(this, 1,
          getApplicationContext().getResources().getString(StringIds.crashReportTitle),
          encodedStr);
       return true;
    }
    catch (Exception e)
    {
       // No saved trace: install the handler that records the next crash
       Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this,
          Thread.getDefaultUncaughtExceptionHandler()));
       return false;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 1)
      finish();
  }

  @Override
  public void onBackPressed()
  {
    if (!finished)
    {
      // Drops the pending skip task so it does not fire after the user leaves with back.
      finished = true;
      if (this.skipTask != null)
        this.delayHandler.removeCallbacks(this.skipTask);
    }
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds2.splash);
    this.finished = false;
    if (!showCrashReportIfAny())
    {
      this.delayHandler = new Handler();
      this.skipTask = new SkipTask(this);
      SkipClickListener localSplashClickListener = new SkipClickListener(this);
      ((RelativeLayout)findViewById(ViewIds.splash_root)).setOnClickListener(localSplashClickListener);
      this.delayHandler.postDelayed(this.skipTask, 2000L);
    }
  }

  @Override
  protected void onDestroy()
  {
    finishActivity(1);
    super.onDestroy();
  }
}
