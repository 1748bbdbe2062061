package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One member of a Tag (Tag.memeberList).
 */
public class TagMemeber implements Serializable {
}
