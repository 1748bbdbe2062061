/*
 * Which side of the device a camera faces: back or front.
 */
package com.galnovex.cysatec.zxing.camera.open;

public enum CameraFacing {
  BACK, FRONT
}
