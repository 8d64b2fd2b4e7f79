/*
 * Mutable holder that groups a type string, one service-info object and a list of per-tenant
 * account wrappers; each getter returns exactly the reference its setter stored, with no
 * validation, and every field is null until set.
 */
package kd.bos.eye.api.mq.pigeon.vo;

import java.util.List;

public class PigeonElectorNodeVO {

    private String type;
    private PigeonServiceInfoVO serviceInfo;

    private List<PigeonSimpleAccountVOWrapper> accountInfo;

    public PigeonServiceInfoVO getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(PigeonServiceInfoVO serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public List<PigeonSimpleAccountVOWrapper> getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(List<PigeonSimpleAccountVOWrapper> accountInfo) {
        this.accountInfo = accountInfo;
    }
}
