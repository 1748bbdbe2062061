package com.galnovex.cysatec.base.esn.data;

/**
 *  launch首屏，点击进入main界面，通知消散的事件。
 */
public class MainSplashDissolveEvent {

}
