/*
 * Bundles what the eye shows for one MQ type, as returned by MqMgr.getMqMeta and sent as the data
 * of the /meta answer. Columns and operations are described as MqFieldVO key and name pairs,
 * alongside the keys that may be sorted on.
 */
package kd.bos.eye.api.mq.support.vo;

import java.util.List;

/**
 * What the eye shows of an MQ type: its queue columns, operations and sortable columns.
 */
public class MqEyeMeta {
    private String mqType;
    private List<MqFieldVO> queueFields;
    private List<MqFieldVO> operations;
    /**
     * Plain keys, not MqFieldVO pairs.
     */
    private List<String> orderFields;

    public String getMqType() {
        return mqType;
    }

    public void setMqType(String mqType) {
        this.mqType = mqType;
    }

    public List<MqFieldVO> getQueueFields() {
        return queueFields;
    }

    public void setQueueFields(List<MqFieldVO> queueFields) {
        this.queueFields = queueFields;
    }

    public List<MqFieldVO> getOperations() {
        return operations;
    }

    public void setOperations(List<MqFieldVO> operations) {
        this.operations = operations;
    }

    public List<String> getOrderFields() {
        return orderFields;
    }

    public void setOrderFields(List<String> orderFields) {
        this.orderFields = orderFields;
    }
}
