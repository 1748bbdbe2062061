package com.galnovex.cysatec.base.esn.vo.serialize;

import java.io.Serializable;

/**
 * Where an app opens, handed to AppModuleUtil.openApp together with the app itself.
 */
public class AppUrlData implements Serializable {
}
