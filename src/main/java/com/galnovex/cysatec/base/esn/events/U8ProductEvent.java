/*
 * Carries one of five CLASSTYPE tags together with product data: a U8ProductData, a list of its
 * ContentBean items to post, and a product id string. The class has only the default constructor,
 * so every field starts null and is filled through its setter. Nothing here ties the tag to the
 * fields it uses.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.data.U8ProductData;

import java.util.List;

public class U8ProductEvent {



    public enum CLASSTYPE{
        POST_PARAMS,
        GET_CONTENT,
        CELL_CHECK,
        SUBMIT_ALL,
        CANCEL,
    }

    /**
     * Null until set, and a switch on a null enum throws NullPointerException.
     */
    private CLASSTYPE calssType;
    private U8ProductData data;
    /**
     * The list reference is stored and returned as is, so the sender and receiver share one list.
     */
    private List<U8ProductData.ContentBean> postProductItemList;
    private String productid;


    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public CLASSTYPE getCalssType() {
        return calssType;
    }

    public void setCalssType(CLASSTYPE calssType) {
        this.calssType = calssType;
    }

    public U8ProductData getData() {
        return data;
    }

    public void setData(U8ProductData data) {
        this.data = data;
    }

    public List<U8ProductData.ContentBean> getPostProductItemList() {
        return postProductItemList;
    }

    public void setPostProductItemList(List<U8ProductData.ContentBean> postProductItemList) {
        this.postProductItemList = postProductItemList;
    }
}
