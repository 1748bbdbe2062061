/*
 * Serializable value object for a red packet and the current user's relation to it, filled from
 * JSON with Gson, where @SerializedName maps snake_case keys such as total_amount and grab_amount.
 * Most states are raw ints with paired text fields for display, and amounts are floats. Two times
 * are Date objects, while time and create_time are longs. Only the enterprise flag is interpreted
 * here; every other field is passed through as stored.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field changes it and makes earlier serialized instances fail to
 * deserialize.
 */
public class RedPacketInfo implements Serializable {
    /**
     * 支付方式文字提示
     */
    private String paymentText;

    /**
     * 支付方式
     */
    private String payment;

    /**
     * Shared by two accessor pairs, getPayId/setPayId and getPayid/setPayid, which read and write
     * this same field.
     */
    private int payid;

    private String organization;

    private float amount;

    private int type;

    /**
     * Raw int; no accessor here turns it into a boolean, so callers read getHasTake directly.
     */
    private int hasTake; // 是否已领取

    private int count;

    /**
     * time and create_time are plain longs whose unit this class does not fix, unlike sendTime and
     * checkTime, which are Date objects.
     */
    private long time;

    private long create_time;

    /**
     * 我的红包对应的文字提示
     */
    private String mystateText;

    /**
     * 我的红包类型
     */
    private int mystate;

    /**
     * 是否被回复
     */
    @SerializedName("is_reply")
    private int isReply;

    private String message;

    @SerializedName("member_id")
    private int memberId;

    private String name;

    private String avatar;

    /**
     * 类型文字提示
     */
    private String typeText;

    /**
     * Raw int like isReply; only isEnterprise gets a boolean accessor.
     */
    @SerializedName("is_share")
    private int isShare;

    /**
     * 红包的总额
     */
    @SerializedName("total_amount")
    private float totalAmount;

    /**
     * 抢到的红包额
     */
    @SerializedName("grab_amount")
    private float grabAmount;

    private int id;

    /**
     * 企业或个人:大于0为企业
     */
    @SerializedName("is_enterprise")
    private int isEnterprise;

    /**
     * 当前圈子id
     */
    @SerializedName("qz_id")
    private int qzId;

    /**
     * style and state are passed through as raw ints with no constants defined here.
     */
    private int style;

    /**
     * Bound to the is_bind_yyax key; exposed only through getIsBindYYax/setIsBindYYax as a raw
     * int.
     */
    @SerializedName("is_bind_yyax")
    private int isBindYYax;
    /**
     * 我的领取状态提示
     */
    @SerializedName("receive_state")
    private String receiveState;

    /**
     * Date fields depend on the Gson instance's date handling to parse the send_time and
     * check_time values; this class does no conversion.
     */
    @SerializedName("send_time")
    private Date sendTime;
    @SerializedName("check_time")
    private Date checkTime;

    private int state;

    /**
     * These accessors come before the field they use; Java allows this, and the field is declared
     * just below.
     */
    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * 支付方式id
     */
    private int payment_id;

    /**
     * Same field as getPayid further down; either name can be used.
     */
    public int getPayId() {
        return payid;
    }

    public void setPayId(int payid) {
        this.payid = payid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMystate() {
        return mystate;
    }

    public void setMystate(int mystate) {
        this.mystate = mystate;
    }

    public String getMystateText() {
        return mystateText;
    }

    public void setMystateText(String mystateText) {
        this.mystateText = mystateText;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(float grabAmount) {
        this.grabAmount = grabAmount;
    }

    public int getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(int isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public String getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(String receiveState) {
        this.receiveState = receiveState;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPaymentText() {
        return paymentText;
    }

    public void setPaymentText(String paymentText) {
        this.paymentText = paymentText;
    }

    public int getPayid() {
        return payid;
    }

    public void setPayid(int payid) {
        this.payid = payid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasTake() {
        return hasTake;
    }

    public void setHasTake(int hasTake) {
        this.hasTake = hasTake;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * True for any positive isEnterprise, so 1 and 2 both mean enterprise.
     */
    public boolean isEnterprise() {
        return isEnterprise > 0;
    }

    /**
     * Writes only 1 or 0. A server value such as 3 becomes 1 after setEnterprise(isEnterprise()),
     * so getIsEnterprise changes while isEnterprise() stays true.
     */
    public void setEnterprise(boolean enterprise) {
        isEnterprise = enterprise ? 1 : 0;
    }

    public int getIsBindYYax() {
        return isBindYYax;
    }

    public void setIsBindYYax(int isBindYYax) {
        this.isBindYYax = isBindYYax;
    }
}
