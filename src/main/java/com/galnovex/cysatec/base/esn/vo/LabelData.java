package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One tag of a Labels list (tag_list).
 */
public class LabelData implements Serializable {
}
