/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.selrivo.youpu.util;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {

}
