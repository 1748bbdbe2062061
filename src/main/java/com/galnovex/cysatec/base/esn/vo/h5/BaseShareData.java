/*
 * Read-only view of a share: its type, target URL, title, content and image.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

public interface BaseShareData {

    String getShareType();

    String getUrl();

    String getTitle();

    String getContent();

    String getImgUrl();


}
