package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Result of a face recognition handed to CordovaInjectManager's callback.
 */
public class FaceRecogResult implements Serializable {
}
