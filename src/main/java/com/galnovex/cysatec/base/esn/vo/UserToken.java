/*
 * Holds several token and session strings in public mutable fields, with serialVersionUID warnings
 * suppressed.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserToken implements Serializable {

    public String authToken;

    public String wbAt;

    public String sessionDomain;

    public String imAccessToken;

    public String yhtToken;


}
