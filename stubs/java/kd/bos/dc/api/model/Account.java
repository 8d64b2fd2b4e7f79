// Stand-in for the platform's account (data center) model.
package kd.bos.dc.api.model;

public class Account {
    private String accountId;
    private String accountName;
    private String accountNumber;
    private String tenantId;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getTenantId() {
        return tenantId;
    }
}
