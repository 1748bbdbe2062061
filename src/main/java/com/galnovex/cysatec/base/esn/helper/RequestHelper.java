/*
 * Two overloads that report whether a response object signals success. Each returns true only when
 * its error code is zero, and false when the object is null.
 */
package com.galnovex.cysatec.base.esn.helper;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.vo.BaseRespBean;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

public class RequestHelper {

    public static boolean isOK(Jmodel jmodel) {
        boolean status = false;
        if (jmodel == null) {
            return status;
        } else {
            // A missing or empty error code counts as failure. The check compares text, so "0"
            // passes but "00" or " 0" do not.
            if (TextUtils.isEmpty(jmodel.getError_code())) {
                return status;
            } else {
                if (jmodel.getError_code().equals(String.valueOf(0))) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    public static boolean isOK(BaseRespBean baseRespBean) {
        boolean status = false;
        if (baseRespBean == null) {
            return status;
        } else {
            // Here the code is numeric, so any value other than 0, including negative ones, counts
            // as failure.
            if (baseRespBean.getErrorCode() == 0) {
                return true;
            } else {
                return false;
            }

        }

    }

}
