/*
 * Pairs one queue-count object with a list of service-info objects; the plain getters and setters
 * keep the references as given, and both fields stay null until they are set.
 */
package kd.bos.eye.api.mq.pigeon.vo;

import java.util.List;

public class PigeonQueueConsumerVO {

    private PigeonQueueCountVO countVO;

    private List<PigeonServiceInfoVO> serviceInfoList;

    public PigeonQueueCountVO getCountVO() {
        return countVO;
    }

    public void setCountVO(PigeonQueueCountVO countVO) {
        this.countVO = countVO;
    }

    public List<PigeonServiceInfoVO> getServiceInfoList() {
        return serviceInfoList;
    }

    public void setServiceInfoList(List<PigeonServiceInfoVO> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }
}
