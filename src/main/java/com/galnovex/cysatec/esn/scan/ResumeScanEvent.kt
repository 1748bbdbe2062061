package com.galnovex.cysatec.esn.scan

/**
 * Des: 恢复扫码事件
 */
class ResumeScanEvent
