/*
 * Carries a scanned code's content, an int format and a callBack string, plus an optional code, a
 * Type tag and an ICallback to run afterwards. The three-argument constructor fills content,
 * format and callBack, and the other values come through setters. IScanQRCodeCallback lets code
 * handle such an event together with a typed ICallback.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.interfaces.ICallback;

/**
 * Scan QR code event.
 */
public class ScanQRCodeEvent {

  private String content;

  private int format;

  private String callBack;

  private String code;

  /**
   * Defaults to Unknown, so an event whose setType is never called still reports a non-null type.
   */
  private Type type = Type.Unknown;

  private ICallback afterCallback;

  public enum Type {
    Unknown, NormalResult, NormalNoResult
  }

  public ScanQRCodeEvent() {

  }

  public ScanQRCodeEvent(String content, int format, String callBack) {
    this.content = content;
    // format has no setter, so an event built with the no-argument constructor keeps format 0.
    this.format = format;
    this.callBack = callBack;
  }


  public enum AfterAction {
    RestartPreview
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  public int getFormat() {
    return format;
  }

  public String getCallBack() {
    return callBack;
  }

  public void setCallBack(String callBack) {
    this.callBack = callBack;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public ICallback getAfterCallback() {
    return afterCallback;
  }

  public void setAfterCallback(ICallback afterCallback) {
    this.afterCallback = afterCallback;
  }

  public interface IScanQRCodeCallback<T> {
    public void onScanQRCodeEvent(ScanQRCodeEvent event, ICallback<T> callback);
  }

}
