package com.galnovex.cysatec.base.esn.data;

/**
 * One member entry of a contacts sync payload or of an injected contacts query.
 */
public class ContactsMember {
}
