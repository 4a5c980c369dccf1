/*
 * Tests the accounts and passwords AccountUtils saves, ZenContext's per-folder preferences, and
 * the signed parameters ApiParams builds; the account tests set BaseHelper's context first.
 */
package com.lannoria.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.sdk.ApiParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class AccountRulesTest {

    @Test
    public void accountsAreSavedReplacedAndDeletedWithTheirPasswords() {
        BaseHelper.setContext(RuntimeEnvironment.getApplication());
        AccountUtils.saveAccount("alice", "pw1");
        AccountUtils.saveAccount("bob", "pw2");
        // Saving alice again replaces pw1 with pw3 and makes alice the recent account, so the list
        // reads bob, alice.
        AccountUtils.saveAccount("alice", "pw3");
        assertEquals(Arrays.asList("bob", "alice"), AccountUtils.getAccounts());
        assertArrayEquals(new String[] { "alice", "pw3" }, AccountUtils.getRecentAccount());
        // stored encrypted with the account as key, read back as it was
        String stored = PreferencesUtils.getInstance().getString("*bob", "");
        assertNotEquals("pw2", stored);
        assertEquals("pw2", SecretUtils.decrypt(stored, "bob"));
        assertNull(SecretUtils.decrypt(stored, "alice"));

        // Renaming keeps the password pw3 and the recent slot, and the old name keeps no password.
        AccountUtils.replaceAccount("alice", "alice2");
        assertEquals(Arrays.asList("alice2", "bob"), AccountUtils.getAccounts());
        assertArrayEquals(new String[] { "alice2", "pw3" }, AccountUtils.getRecentAccount());
        assertNull(AccountUtils.getPassword("alice"));

        AccountUtils.deleteAccount("bob");
        assertEquals(Arrays.asList("alice2"), AccountUtils.getAccounts());
        assertNull(AccountUtils.getPassword("bob"));
    }

    @Test
    public void anAccountNamePartOfAnotherIsKeptApart() {
        BaseHelper.setContext(RuntimeEnvironment.getApplication());
        // bob is a substring of jimbob, so deleting bob must not touch jimbob.
        AccountUtils.saveAccount("jimbob", "pw1");
        AccountUtils.saveAccount("bob", "pw2");
        assertEquals(Arrays.asList("bob", "jimbob"), AccountUtils.getAccounts());
        AccountUtils.deleteAccount("bob");
        assertEquals(Arrays.asList("jimbob"), AccountUtils.getAccounts());
    }

    @Test
    public void preferencesOfTheSameNameInTwoFoldersStayApart() throws Exception {
        java.io.File one = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "one");
        java.io.File two = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "two");
        com.lannoria.sdk.ZenContext context = new com.lannoria.sdk.ZenContext();
        // Both folders use the preference name p, and each commit goes to its own folder's
        // shared_prefs/p.xml.
        context.getSharedPreferences(one.getPath(), "p").edit().putString("k", "1").commit();
        context.getSharedPreferences(two.getPath(), "p").edit().putString("k", "2").commit();
        assertEquals("1", context.getSharedPreferences(one.getPath(), "p").getString("k", null));
        assertTrue(new java.io.File(two, "shared_prefs/p.xml").exists());
    }

    @Test
    public void loginAndUpdateParamsAreSigned() throws Exception {
        NetworkParameters np = ApiParams.getLoginAccountParams("alice", "pw");
        // pwd is the md5 of md5(password) followed by KEY.
        String pwd = BaseHelper.md5(BaseHelper.md5("pw") + ApiParams.KEY);
        assertEquals(pwd, np.getValue("pwd"));
        assertEquals("2", np.getValue("guest"));
        // The sign joins account, pwd, guest, an empty field, expireTime and KEY with dots, as
        // alice.pwd.2..expireTime.KEY, and hashes it twice.
        String signed = "alice." + pwd + ".2.." + np.getValue("expireTime") + "." + ApiParams.KEY;
        assertEquals(BaseHelper.md5(BaseHelper.md5(signed)), np.getValue("sign"));

        ZenUserInfo.getInstance().setUserInfo(new JSONObject().put("userId", "42"));
        np = ApiParams.getUpdateParams(ApiParams.MODIFY_ACCOUNT, "alice2");
        assertEquals("upName", np.getValue("act"));
        // Update params are signed once over userId 42, act upName, the value alice2 and KEY.
        assertEquals(BaseHelper.md5("42.upName.alice2." + ApiParams.KEY), np.getValue("sign"));
        // Cleared so later tests start with no user.
        ZenUserInfo.getInstance().clear();
    }
}
