/*
 * Response holder with a scheduleTaskExit flag and the ClientPushRule entries.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.List;

public class ClinetPushResut {
    public boolean scheduleTaskExit;
    public List<ClientPushRule> data;
}
