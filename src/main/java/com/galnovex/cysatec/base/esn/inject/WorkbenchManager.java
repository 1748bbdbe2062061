/*
 * Lazily created singleton through which callers reach the module that owns the workbench. That
 * module registers a WorkbenchProvider, and the manager forwards requests to open an exclusive
 * app, fetch the exclusive-app domain code and style the applet capsule. The provider lives in a
 * concurrent map keyed by the interface's class name, so one is held at a time and a new
 * registration replaces the old. Every forwarding method re-reads the provider and is skipped when
 * none is registered.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle;

import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * @desc 用于获取 工作台所在模块的实现.
 */

public class WorkbenchManager {

  private static WorkbenchManager instance = null;

  private ConcurrentHashMap<String, Object> providers;

  private WorkbenchManager() {
    providers = new ConcurrentHashMap<String, Object>();
  }

  public static WorkbenchManager getInstance() {
    if (instance == null) {
      synchronized (WorkbenchManager.class) {
        if (instance == null) {
          instance = new WorkbenchManager();
        }
      }
    }

    return instance;
  }

  public WorkbenchManager registerWorkbenchProvider(WorkbenchProvider provider) {
    registerProvider(WorkbenchProvider.class.getName(), provider);
    return this;
  }

  public WorkbenchProvider getWorkbenchProvider() {
    return (WorkbenchProvider) providers.get(WorkbenchProvider.class.getName());
  }

  /**
   * 打开专属应用
   */
  public void opneExclusiveApp(Activity baseMvpActivity, AppLight appLight, String source, OpenAppPageListener openAppPageListener) {
    // Without a provider the OpenAppPageListener receives no notification, so a caller waiting on
    // it cannot assume it will be called.
    if (getWorkbenchProvider() != null) {
      getWorkbenchProvider().opneExclusiveApp(baseMvpActivity, appLight, source, openAppPageListener);
    }
  }

  /**
   * 获取专属应用对应平台的域名标识
   */
  public void getExclusiveCode(ExecCallback<String> callback) {
    // The code arrives only through the callback, and with no provider the callback is never
    // invoked.
    if (getWorkbenchProvider() != null) {
      getWorkbenchProvider().getExclusiveCode(callback);
    }
  }

  /**
   * 设置小程序右上角胶囊
   */
  public void setAppletCapsuleStyle(Fragment fragment, AppletCapsuleStyle appletCapsuleStyle) {
    if (getWorkbenchProvider() != null) {
      getWorkbenchProvider().setAppletCapsuleStyle(fragment, appletCapsuleStyle);
    }
  }

  public interface WorkbenchProvider {
    /**
     * 打开专属APP
     */
    void opneExclusiveApp(Activity baseMvpActivity, AppLight appLight, String source, OpenAppPageListener openAppPageListener);

    /**
     * 获取专属应用对应平台的域名标识
     */
    void getExclusiveCode(ExecCallback<String> callback);

    /**
     * 设置小程序右上角胶囊
     */
    void setAppletCapsuleStyle(Fragment fragment, AppletCapsuleStyle appletCapsuleStyle);
  }

  private void registerProvider(String name, Object obj) {
    providers.put(name, obj);
  }
}
