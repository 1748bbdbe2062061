/*
 * Maps a card detail response through Gson: an error code and message, a list of items under
 * item_list, and per item the card fields plus a user_info block with invoice data and an info
 * list of line entries. The classes hold fields only and define no methods.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Description： 微信卡券: 获取详情
 */
public class WechatCardDetailResult implements Serializable {
    private int errcode;
    private String errmsg;

    @SerializedName("item_list")
    private List<WechatCardDetailResult.ItemList> itemist;
    /**
     * Has no serialized name, so under Gson's default naming it maps a srcSource key; being
     * public, callers can also set it directly.
     */
    public String srcSource;

    public class ItemList implements Serializable {
        private String type;    // 卡券类型
        @SerializedName(value = "card_id")
        private String cardId;  // 卡券id
        private String detail;  // 卡券自定义code
        private String openid;  // 用户openid
        private String payee;   // 卡券商户信息

        @SerializedName(value = "user_info")
        private WechatCardDetailResult.ItemList.UserInfo userInfo;


        public class UserInfo implements Serializable {
            @SerializedName(value = "order_id")
            private String orderId;         // 订单ID

            @SerializedName(value = "reimburse_status")
            private String reimburseStatus; // 核销状态

            @SerializedName(value = "billing_no")
            private String billingNo;       // 发票代码

            @SerializedName(value = "billing_code")
            private String billingCode;     // 发票号码

            @SerializedName(value = "fee_without_tax")
            private int fee_withoutTax;     // 票面不含税金

            private int tax;                // 税额

            private int fee;                // 金额

            @SerializedName(value = "billing_time")
            private long billingTime;       // 开票时间

            /**
             * Here the JSON key is checkCode while the field is check_code, the reverse of the
             * other mappings.
             */
            @SerializedName(value = "checkCode")
            private String check_code;      // 校验码


            private String detail;          // 发票信息，用于拼接发票名称

            /**
             * Each entry is one line with name, unit, quantity and tax-included amount.
             */
            private List<WechatCardDetailResult.ItemList.UserInfo.Info> info;
            public class Info implements Serializable {

                /*发票名称*/
                private String name;

                /*发票单位*/
                private String unit;

                /*开票数量*/
                private int num;

                /*含税金额*/
                private int price;
            }

            @SerializedName(value = "pdf_url")
            private String pdfUrl;


            private String title;
        }
    }
}
