package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * One announcement of an AfficheList.
 */
public class Affiche implements Serializable {
}
