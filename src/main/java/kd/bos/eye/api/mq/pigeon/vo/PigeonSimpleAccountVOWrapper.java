/*
 * Associates a tenant id with that tenant's list of simple account objects; both are supplied
 * together through the constructor, can later be replaced by setters, and the list reference is
 * stored as given.
 */
package kd.bos.eye.api.mq.pigeon.vo;

import java.util.List;

public class PigeonSimpleAccountVOWrapper {

    private String tenantId;

    private List<PigeonSimpleAccountVO> accountList;

    public PigeonSimpleAccountVOWrapper(String tenantId, List<PigeonSimpleAccountVO> accountList) {
        this.tenantId = tenantId;
        this.accountList = accountList;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<PigeonSimpleAccountVO> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<PigeonSimpleAccountVO> accountList) {
        this.accountList = accountList;
    }
}
