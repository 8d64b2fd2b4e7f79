/*
 * Holds the four string fields that name an account and its tenant, with no checks. It serves as
 * the base of PigeonSchItemVO, which adds the task fields.
 */
package kd.bos.eye.api.mq.pigeon.vo;

/**
 * An account's tenant, id, name and number.
 */
public class PigeonSimpleAccountVO {

    /**
     * Every field is null until set.
     */
    private String tenantId;
    private String accountId;
    private String accountName;
    private String accountNumber;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
