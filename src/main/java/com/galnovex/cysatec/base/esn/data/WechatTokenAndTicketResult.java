/*
 * Holds an access token and an API ticket, each a public nested object with its value and lifetime
 * in seconds; the ticket also carries an error code and message.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * Description： 微信token和ticket
 */
public class WechatTokenAndTicketResult {

    public AccessToken accessToken;
    public ApiTicket apiTicket;

    public class AccessToken {
        public String accessToken;      // 获取到的凭证
        public int expiresIn;           // 凭证有效时间，单位：秒
    }

    public class ApiTicket {
        public String errCode;          // 错误码
        public String errMsg;           // 错误信息
        public int expiresIn;           // 凭证有效时间，单位：秒
        public String ticket;           // 票据
    }


}
