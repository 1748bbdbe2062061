/*
 * Carries a page request and its answer callback together, so a handler can answer at once or keep
 * the object and answer later. Both values are set once, in the constructor, and never change.
 */
package com.galnovex.cysatec.base.esn.attachment;

/**
 * One request from the page, as a WVJBHandler receives it: the data the page sent and the
 * callback that answers the page. The callback is never null; when the page asked for no answer
 * it simply drops what it is given.
 */
public class WVJBObject {

    private final Object object;
    private final WVJBWebViewClient.WVJBResponseCallback callback;

    public WVJBObject(Object object, WVJBWebViewClient.WVJBResponseCallback callback) {
        this.object = object;
        this.callback = callback;
    }

    /**
     * The request data. Messages that come through WVJBWebViewClient always carry a JSONObject
     * here.
     */
    public Object getObject() {
        return object;
    }

    public WVJBWebViewClient.WVJBResponseCallback getCallback() {
        return callback;
    }
}
