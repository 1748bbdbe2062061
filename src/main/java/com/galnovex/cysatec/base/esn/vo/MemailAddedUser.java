package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Users added to a memail after it was sent (Memail.added_user_info).
 */
public class MemailAddedUser implements Serializable {
}
