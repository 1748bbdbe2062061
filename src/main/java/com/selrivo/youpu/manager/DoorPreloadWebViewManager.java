/*
 * Empty class with no fields or methods.
 */
package com.selrivo.youpu.manager;

public class DoorPreloadWebViewManager {
}
