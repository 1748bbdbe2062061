/*
 * Lazily created singleton that holds one IQzProvider, keyed by that interface's class name in a
 * concurrent map, and forwards its handlers to it. These cover mail, cache, IM and contact
 * handling on a switch, plus customization info. Each forwarding method looks the provider up
 * again and does nothing if none is registered. The class imposes no order among the handlers;
 * callers decide which to run and when.
 */
package com.galnovex.cysatec.base.esn.inject;

import java.util.concurrent.ConcurrentHashMap;

public class QZInjectManager {

  private static QZInjectManager instance = null;
  private ConcurrentHashMap<String, Object> providers;

  private QZInjectManager() {
    providers = new ConcurrentHashMap<String, Object>();
  }

  public static QZInjectManager getInstance() {
    if (instance == null) {
      synchronized (QZInjectManager.class) {
        if (instance == null) {
          instance = new QZInjectManager();
        }
      }
    }

    return instance;
  }

  /**
   * Chainable; registering again replaces the previous provider.
   */
  public QZInjectManager registerQzProvider(IQzProvider provider) {
    registerProvider(IQzProvider.class.getName(), provider);
    return this;
  }

  public IQzProvider getQzProvider() {
    return (IQzProvider) providers.get(IQzProvider.class.getName());

  }

  public void handleMailOnQzSwitched() {
    if (getQzProvider() != null) {
      getQzProvider().handleMailOnQzSwitched();
    }
  }

  /**
   * Passes the change type and the target id straight through; neither value is checked here.
   */
  public void handleCacheOnQzSwitched(int mqChangetype, String mqSwchQzId) {
    if (getQzProvider() != null) {
      getQzProvider().handleCacheOnQzSwitched(mqChangetype, mqSwchQzId);
    }
  }

  public void handleIMOnQzSwitched() {
    if (getQzProvider() != null) {
      getQzProvider().handleIMOnQzSwitched();
    }
  }

  public void handleContactOnQzSwitched() {
    if (getQzProvider() != null) {
      getQzProvider().handleContactOnQzSwitched();
    }
  }

  public void handleCustomizationInfo() {
    if (getQzProvider() != null) {
      getQzProvider().handleCustomizationInfo();
    }
  }

  public interface IQzProvider {
    void handleMailOnQzSwitched();

    void handleCacheOnQzSwitched(int mqChangetype, String mqSwchQzId);

    void handleIMOnQzSwitched();

    void handleContactOnQzSwitched();

    void handleCustomizationInfo();

  }

  private void registerProvider(String name, Object obj) {
    providers.put(name, obj);
  }

}
