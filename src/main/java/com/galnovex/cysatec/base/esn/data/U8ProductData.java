package com.galnovex.cysatec.base.esn.data;

/**
 * Product information returned by the page for a U8 product query.
 */
public class U8ProductData {

    /**
     * One product item of the content, as sent back to the page for a cell check.
     */
    public static class ContentBean {
    }
}
