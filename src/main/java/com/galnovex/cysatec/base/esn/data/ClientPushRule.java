/*
 * Public-field holder for one polling rule: the task and qzId ids, a record type that starts at 0,
 * work days as text and as numbers, a rate in seconds, and start and end time windows.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.List;

public class ClientPushRule {
    /**
     * 任务ID
     */
    public String taskId;

    /**
     * 圈子ID
     */
    public String qzId;

    /**
     * 记录类型
     */
    public int recordType = 0;

    public List<String> workDays;
    public List<Integer> workNumberDays;
    /**
     * 轮询频率
     */
    public int rateInSecond;

    /**
     * 允许执行的时间限制
     */
    public List<TimeRange> enableTimeRanges;

    public static class TimeRange {
        public String endTime;
        public String startTime;

        public TimeRange(String start, String end) {
            this.startTime = start;
            this.endTime = end;
        }
    }

}
