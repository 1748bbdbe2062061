package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One reply to a memail (Memail.reply, MemailReplyInfo.replies).
 */
public class MemailReply implements Serializable {
}
