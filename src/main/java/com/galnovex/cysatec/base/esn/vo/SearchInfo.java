package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One result of a search (NewSearchInfoData.list).
 */
public class SearchInfo implements Serializable {
}
