/*
 * Carries a request and its result string together in one message payload.
 */
package com.galnovex.cysatec.base.esn.http;

import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;

public class ReqAndRes {
    AbsRequestModel request;
    String result;
}
