/*
 * An empty class marked Serializable, with no fields or methods of its own.
 */
package com.galnovex.cysatec.base.esn.events;

import java.io.Serializable;

public class UserInfoChangeEvent implements Serializable {
}
