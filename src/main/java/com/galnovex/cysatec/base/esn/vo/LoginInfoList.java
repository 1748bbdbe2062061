/*
 * Wraps one login response: the user's LoginInfo, NC user data, a string list for select mode,
 * account-protection info and a protocol-agreement flag, all held as plain fields behind getters
 * and setters.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginInfoList implements Serializable {
    private NCUserInfo nc;// 用于判断nc
    private ArrayList<String> select;// 用于判断选择模式
    private LoginInfo user;//用户详细信息
    private AccountProtectInfo accountProtected;//帐号保护信息
    private int protocol;//是否同意协议

    public NCUserInfo getNc() {
        return nc;
    }

    public void setNc(NCUserInfo nc) {
        this.nc = nc;
    }

    public ArrayList<String> getSelect() {
        return select;
    }

    public void setSelect(ArrayList<String> select) {
        this.select = select;
    }

    public LoginInfo getUser() {
        return user;
    }

    public void setUser(LoginInfo user) {
        this.user = user;
    }

    public AccountProtectInfo getAccountProtected() {
        return accountProtected;
    }
    
    public void setAccountProtected(AccountProtectInfo accountProtected) {
        this.accountProtected = accountProtected;
    }
    /**
     * 是否同意协议
     * false:未同意
     * true：同意
     */
    public boolean hasAgreeProtocol() {
        // Only exactly 1 counts as agreed; the default 0 and any other value read false. This flag
        // is independent of LoginInfo's own protocol field.
        return protocol == 1;
    }
    
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
