/*
 * Base activity that swaps in a language-adjusted context, colors the status bar once on the first
 * start, and runs an input-method cleanup before it is destroyed. Subclasses can override
 * setStatusBar to change how the bar is colored.
 */
package com.galnovex.cysatec.base.esn;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galnovex.cysatec.base.esn.util.InputMethodUtil;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;

public abstract class BaseActivity extends FragmentActivity {

  private boolean mSetStatusBar;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The flag limits this to the first onStart of the instance, so returning to the foreground
    // does not reapply it.
    if (!mSetStatusBar) {
      setStatusBar();
      mSetStatusBar = true;
    }
  }

  @Override
  protected void onDestroy() {
    // The cleanup runs before super.onDestroy, while the activity is still intact.
    InputMethodUtil.fixInputMethodManagerLeak(this);
    super.onDestroy();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
  }

  /**
   * 设置状态栏相关
   */
  protected void setStatusBar() {

    // API 23 and up gets an opaque bar plus setLightMode(false), API 19 to 22 gets setColor with
    // 90, and below 19 nothing changes.
    if (Build.VERSION.SDK_INT >= 23) {
      StatusBarUtil.setColorNoTranslucent(this, this.getResources().getColor(R.color.main_content_bg));
      StatusBarUtil.setLightMode(this, false);
    } else if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
      StatusBarUtil.setColor(this, this.getResources().getColor(R.color.main_content_bg), 90);
    }
  }
}
