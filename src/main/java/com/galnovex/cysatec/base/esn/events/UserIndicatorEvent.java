/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.galnovex.cysatec.base.esn.events;

public class UserIndicatorEvent {
}
