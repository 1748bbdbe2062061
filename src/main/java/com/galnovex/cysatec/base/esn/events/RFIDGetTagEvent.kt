/*
 * Event wrapping a nullable array of tag strings, stored as given without copying.
 */
package com.galnovex.cysatec.base.esn.events

 class RFIDGetTagEvent (tag: Array<String>?){
    val tags: Array<String>?
    init{

      this.tags = tag
    }
}
