package com.galnovex.netlibrary;

/**
 * GET<br/>
 * POST<br/>
 * PUT<br/>
 * DELETE<br/>
 */
public enum HttpRequestMethod {
    /**
     * Only GET, DELETE and HEAD build the URL from params; POST, PUT and PATCH put them in the
     * body.
     */
    GET, POST, DELETE, PUT, PATCH, HEAD
}
