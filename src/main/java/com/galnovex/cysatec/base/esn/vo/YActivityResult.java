package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * An activity result passed to CordovaInjectManager.onYhrFaceRecogResult.
 */
public class YActivityResult implements Serializable {
}
