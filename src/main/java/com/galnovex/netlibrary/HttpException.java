/*
 * Carries a network failure as a checked exception with a library error code and, only when it is
 * built from a server answer, that answer's HTTP status, headers and body. The first constructor
 * leaves the status at 0 and headers and body null, so callers tell the two kinds apart by
 * getHttpErrorCode() being 0. Both constructors build the message with describe.
 */
package com.galnovex.netlibrary;

import java.util.List;
import java.util.Map;

/**
 * A failed request as HttpUtil and HttpManager report it: an error code of this library and, when
 * the server did answer, the HTTP status, headers and body of that answer.
 * <p>
 * Error codes: 0 unknown, 2 bad parameter, 3 no network, 4 empty result, 5 request failed,
 * 6 cancelled, 7 timeout, 101 redirect (3xx), 102 not modified (304), 103 client error (4xx),
 * 104 server error (5xx).
 */
public class HttpException extends Exception {

    /**
     * 错误码
     */
    private final int errorCode;
    /**
     * HTTP状态码, 没有响应时为0
     */
    private final int httpErrorCode;
    /**
     * 响应头, 没有响应时为null
     */
    private final Map<String, List<String>> httpHeaders;
    /**
     * 响应体, 没有响应时为null
     */
    private final String httpBody;

    /**
     * A failure without an HTTP answer; the cause may be null.
     */
    public HttpException(int errorCode, Exception cause) {
        super(describe(errorCode, 0, cause), cause);
        this.errorCode = errorCode;
        this.httpErrorCode = 0;
        this.httpHeaders = null;
        this.httpBody = null;
    }

    /**
     * The server answered with an unsuccessful status.
     */
    public HttpException(int errorCode, int httpErrorCode, Map<String, List<String>> httpHeaders, String httpBody) {
        // No cause is attached here; the status, headers and body carry the detail instead.
        super(describe(errorCode, httpErrorCode, null));
        this.errorCode = errorCode;
        this.httpErrorCode = httpErrorCode;
        this.httpHeaders = httpHeaders;
        this.httpBody = httpBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public Map<String, List<String>> getHttpHeaders() {
        return httpHeaders;
    }

    public String getHttpBody() {
        return httpBody;
    }

    /**
     * Example: errorCode 103 with status 404 gives "errorCode=103, httpErrorCode=404"; a status of
     * 0 leaves that part out, and a cause appends its toString().
     */
    private static String describe(int errorCode, int httpErrorCode, Exception cause) {
        StringBuilder sb = new StringBuilder("errorCode=").append(errorCode);
        if (httpErrorCode > 0) {
            sb.append(", httpErrorCode=").append(httpErrorCode);
        }
        if (cause != null) {
            sb.append(", cause=").append(cause);
        }
        return sb.toString();
    }
}
