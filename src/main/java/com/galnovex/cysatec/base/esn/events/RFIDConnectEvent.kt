/*
 * Event carrying one read-only flag for the RFID connection state.
 */
package com.galnovex.cysatec.base.esn.events

 class RFIDConnectEvent  (val isConnected: Boolean)
