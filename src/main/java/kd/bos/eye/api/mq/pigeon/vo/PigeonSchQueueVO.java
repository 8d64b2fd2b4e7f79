/*
 * Holds what a pigeon schedule view shows for one business type: the fixed bizType and a list of
 * PigeonSchItemVO rows. Each row adds a task's name, interval and next run time to the account
 * fields it inherits.
 */
package kd.bos.eye.api.mq.pigeon.vo;

import java.util.List;

/**
 * One business type's scheduled items.
 */
public class PigeonSchQueueVO {

    private final String bizType;

    /**
     * Null until setItemVOList is called; the setter stores the list it is given rather than a
     * copy.
     */
    private List<PigeonSchItemVO> itemVOList;

    public PigeonSchQueueVO(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public List<PigeonSchItemVO> getItemVOList() {
        return itemVOList;
    }

    public void setItemVOList(List<PigeonSchItemVO> itemVOList) {
        this.itemVOList = itemVOList;
    }

    /**
     * A scheduled item: its account, task, interval and next run time.
     */
    public static class PigeonSchItemVO extends PigeonSimpleAccountVO {

        private String taskName;
        /**
         * Kept as a plain number, with no unit fixed in this class.
         */
        private long taskInterval;
        /**
         * Held as a ready-made string; this class neither parses nor formats it.
         */
        private String taskNextRunTime;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getTaskInterval() {
            return taskInterval;
        }

        public void setTaskInterval(long taskInterval) {
            this.taskInterval = taskInterval;
        }

        public String getTaskNextRunTime() {
            return taskNextRunTime;
        }

        public void setTaskNextRunTime(String taskNextRunTime) {
            this.taskNextRunTime = taskNextRunTime;
        }
    }
}
