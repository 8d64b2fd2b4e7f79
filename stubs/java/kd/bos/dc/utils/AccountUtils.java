// Stand-in for the platform's account lookup: the accounts are the "accounts" setting (JSON).
package kd.bos.dc.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import kd.bos.dc.api.model.Account;

public final class AccountUtils {
    private AccountUtils() {}

    public static Account getAccountById(String accountId) {
        List<Account> accounts = JSON.parseObject(System.getProperty("accounts", "[]"),
                new TypeReference<List<Account>>() {}, Feature.SupportNonPublicField);
        for (Account account : accounts) {
            if (account.getAccountId().equals(accountId)) {
                return account;
            }
        }
        throw new IllegalArgumentException("account not found: " + accountId);
    }
}
