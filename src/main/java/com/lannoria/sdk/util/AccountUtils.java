/*
 * Keeps saved logins in preferences. Each password sits under SYMBOL plus the account, a
 * comma-terminated list of all accounts sits under ACCOUNTS, and the last one used sits under
 * RECENT_ACCOUNT. saveAccount writes all three, and replaceAccount moves a password to a new name
 * and drops the old one. The getters read the values back, passing passwords through SecretUtils
 * with the account as the second argument.
 */
package com.lannoria.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountUtils {

    public static final String RECENT_ACCOUNT = "*recent_account";
    public static final String ACCOUNTS = "*accounts";
    public static final String SYMBOL = "*";

    static PreferencesUtils utils = PreferencesUtils.getInstance();

    public static void saveAccount(final String account, final String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 保存账号和密码
            savePassword(account, password);

            // 保存账号
            String accounts = utils.getString(ACCOUNTS, "");
            // A leading comma makes every entry comma-bounded, so "bob" is not matched inside
            // "jimbob,". For stored "amy,bob," the search text is ",amy,bob,", which contains
            // ",bob,", so nothing is appended.
            if (TextUtils.isEmpty(accounts) || ("," + accounts).indexOf("," + account + ",") < 0) {
                accounts += account + ",";
                utils.saveString(ACCOUNTS, accounts);
            }

            // 最近登录的账号
            if (!utils.getString(RECENT_ACCOUNT, "").equals(account)) {
                utils.saveString(RECENT_ACCOUNT, account);
            }
        }

    }

    public static void replaceAccount(String oldAccount, String updateAccount) {
        if (!TextUtils.isEmpty(oldAccount) && !TextUtils.isEmpty(updateAccount)) {
            String password = getPassword(oldAccount);
            if (!TextUtils.isEmpty(password)) {
                // The new name is saved before the old one is deleted because the password was
                // read from the old entry; an account with no stored password is left unchanged.
                saveAccount(updateAccount, password);
                deleteAccount(oldAccount);
            }
        }
    }

    public static void deleteAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            // 删除保存的账号
            String accounts = utils.getString(ACCOUNTS, "");
            if (!TextUtils.isEmpty(accounts) || accounts.indexOf(account) > -1) {
                // Same comma trick: ",amy,bob," with account "amy" becomes ",bob,", and
                // substring(1) gives "bob,".
                accounts = ("," + accounts).replace("," + account + ",", ",").substring(1);
                utils.saveString(ACCOUNTS, accounts);
            }

            utils.remove(SYMBOL + account);
        }
    }

    /**
     * 
     * @return 历史账号
     */
    public static ArrayList<String> getAccounts() {
        ArrayList<String> accounts = null;
        String strAccounts = utils.getString(ACCOUNTS, "");
        if (!TextUtils.isEmpty(strAccounts)) {
            // Entries are appended at the end, so reversing puts the latest first. "amy,bob,"
            // splits to [amy, bob], since split drops the trailing empty part, and returns [bob,
            // amy]. When nothing is stored, the result is null, not an empty list.
            List<String> tmp = Arrays.asList(strAccounts.split(","));
            Collections.reverse(tmp);
            accounts = new ArrayList<String>(tmp);
        }

        return accounts;
    }

    /**
     * 
     * @return 最近使用的账号
     */
    public static String[] getRecentAccount() {
        String[] recentAccount = null;

        String account = utils.getString(RECENT_ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            String password = getPassword(account);
            if (!TextUtils.isEmpty(password)) {
                recentAccount = new String[] { account, password };
            }
        }

        return recentAccount;
    }

    /**
     * 只执行一次的操作 将以前版本保存的最近使用账号做兼容处理
     */
    public static void savePreviousRecentAccount() {
        // The legacy copy runs only when there is no current recent login and the flag is unset.
        // The flag is written afterwards in every case, so the copy is tried at most once.
        if (getRecentAccount() == null) {
            boolean isCompatible = utils.getBoolean(SYMBOL + "save_previous", false);
            if (!isCompatible) {
                // Reads the unprefixed keys and stores them through saveAccount only if both are
                // non-empty.
                String previousAccount = utils.getString("recent_account", "");
                String previousPassword = utils.getString("recent_password", "");
                if (!TextUtils.isEmpty(previousAccount) && !TextUtils.isEmpty(previousPassword)) {
                    saveAccount(previousAccount, previousPassword);
                }
            }
        }

        utils.saveBoolean(SYMBOL + "save_previous", true);
    }

    public static void savePassword(String account, String password) {
        // The key is SYMBOL plus the account, the same key that getPassword reads and
        // deleteAccount removes.
        utils.saveString(SYMBOL + account, SecretUtils.encrypt(password, account));
    }

    public static String getPassword(String account) {
        String password = utils.getString(SYMBOL + account, "");
        if (!TextUtils.isEmpty(password)) {
            // When nothing is stored, the method returns null rather than an empty string.
            return SecretUtils.decrypt(password, account);
        }

        return null;
    }
}
