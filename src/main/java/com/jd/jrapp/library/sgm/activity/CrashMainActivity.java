/*
 * Test screen whose View-taking click handlers deliberately crash or hang the app so that crash
 * and ANR capture can be exercised. Java crashes are thrown on the main thread or on a named
 * background thread, and native crashes go through NativeCrashHandler. Cross-process cases start
 * CrashTestService with a type extra of test, java or native.
 */
package com.jd.jrapp.library.sgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.jrapp.library.sgm.R;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.crash.NativeCrashHandler;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.test.CrashTestService;

/**
 * Test screen for triggering Java crashes, native crashes and ANRs.
 */
public class CrashMainActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crash);
  }

  public void startInAnotherProcess_onClick(View view) {
    startService(new Intent(this, CrashTestService.class).putExtra("type", "test"));
  }

  public void testAnrInput_onClick(View view) {
    // Loops forever in one-second sleeps. When it is called from a click on the main thread, input
    // handling stays blocked until an ANR is raised.
    while (true)
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
      }
  }

  public void testJavaCrashInAnotherProcess_onClick(View view) {
    startService(new Intent(this, CrashTestService.class).putExtra("type", "java"));
  }

  public void testJavaCrashInAnotherThread_onClick(View view) {
    testJavaCrash(true);
  }

  public void testJavaCrashInMainThread_onClick(View view) {
    testJavaCrash(false);
  }

  public void testJavaCrashInMainThread_onClick2(View view) {
    // test is always null, so this throws a NullPointerException instead of the RuntimeException
    // used by testJavaCrash.
    test.getBytes();
  }

  public static void testJavaCrash(boolean newThread) {
    if (newThread) {
      System.out.println("xxxxxx");
      Thread t = new Thread() {
        @Override
        public void run() {
          throw new RuntimeException("test java exception");
        }
      };
      // The fixed name lets the crashing background thread be told apart from other threads.
      t.setName("xcrash_test_java_thread");
      t.start();
    } else {
      throw new RuntimeException("test java exception");
    }
  }

  public void testNativeAnrButton_onClick(View view) {
    try {
      // Blocks the calling thread for 800 seconds, long enough for an ANR without looping forever.
      Thread.sleep(800000);
    } catch (Exception e) {}
  }

  public void testNativeCrashInAnotherProcess_onClick(View view) {
    startService(new Intent(this, CrashTestService.class).putExtra("type", "native"));
  }

  public void testNativeCrashInMainThread_onClick(View view) {
    NativeCrashHandler.getInstance().testNativeCrash(false);
  }

  public void testNativeCrashInNewThreadButton(View view) {
    NativeCrashHandler.getInstance().testNativeCrash(true);
  }

  private String test = null;
}
