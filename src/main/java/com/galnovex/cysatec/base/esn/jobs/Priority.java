/*
 * Numeric job priority levels; the jobs here pass MID (500).
 */
package com.galnovex.cysatec.base.esn.jobs;

public class Priority {
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;
}
