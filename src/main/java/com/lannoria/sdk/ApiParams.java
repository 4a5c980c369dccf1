/*
 * Builds request parameter sets for login, SMS and account-update calls. Login and update sets are
 * signed: the fields gathered so far go through NetworkParameters.buildSign with KEY, the result
 * is MD5-hashed twice for login and once for update, and it is appended as sign. The SMS sets
 * carry no sign. Integer action codes become server act names through getActName, which rejects
 * unknown codes.
 */
package com.lannoria.sdk;

import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.BaseHelper;

public class ApiParams {
    public static final int RESET_PASSWORD = 2;
    public static final int MODIFY_ACCOUNT = 3;
    public static final int MODIFY_PASSWORD = 4;

    public static final String KEY = "YOUR_SIGN_KEY";
    public static final int BIND_MOBILE_NUMBER = 1;

    private static NetworkParameters getLoginParams(boolean guest, String username, String password) {

        NetworkParameters np = new NetworkParameters();

        if (guest) { // 游客登录，用设备编号加时间戳作为 platId
            String platId = LannoRiaPlatform.getInstance().getApp().getImei();
            np.add("username", "");
            np.add("pwd", "");
            np.add("guest", 1);
            np.add("platId", (platId + System.currentTimeMillis()));
        } else { // 账号登录
            np.add("username", username);
            // The password is hashed, joined with KEY, and hashed again, so the plain password
            // never enters the parameters.
            np.add("pwd", BaseHelper.md5(BaseHelper.md5(password) + KEY));
            np.add("guest", 2);
            np.add("platId", "");
        }
        // Expiry is in seconds: current epoch seconds plus 500, so 1,700,000,000 becomes
        // 1,700,000,500.
        np.add("expireTime", (System.currentTimeMillis() / 1000) + 500);

        // Called once every other field is in place; sign itself is added only afterwards.
        String signStr = np.buildSign('.', KEY);
        String sign = BaseHelper.md5(BaseHelper.md5(signStr));
        np.add("sign", sign);
        return np;
    }

    public static NetworkParameters getLoginAccountParams(String username, String password) {
        return getLoginParams(false, username, password);
    }

    public static NetworkParameters getLoginGuestParams() {
        // The guest path ignores username and password, so null is passed for both.
        return getLoginParams(true, null, null);
    }

    /**
     * The note joins game id, channel, IMEI, the literal android and the caller's note with '|',
     * for example g|c|i|android|n; a null bindingNote is appended as the text null.
     */
    public static NetworkParameters getSMSParams(int action, String bindingNote, String userId) {
        LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
        NetworkParameters np = new NetworkParameters();
        np.add("act", getActName(action));
        np.add("userId", userId);
        StringBuilder sb = new StringBuilder();
        sb.append(app.getGameId()).append('|');
        sb.append(app.getChannel()).append('|');
        sb.append(app.getImei()).append('|');
        sb.append("android").append('|');
        sb.append(bindingNote);
        np.add("note", sb.toString());
        return np;
    }

    public static NetworkParameters getUpdateParams(int action, String value) {
        NetworkParameters np = new NetworkParameters();
        // Takes the user id from the ZenUserInfo singleton, not from the caller.
        String userId = ZenUserInfo.getInstance().userId;
        np.add("userId", userId);
        np.add("act", getActName(action));
        np.add("val", value);

        String signStr = np.buildSign('.', KEY);
        // Unlike the login sign, the update sign is hashed only once.
        String sign = BaseHelper.md5(signStr);

        np.add("sign", sign);
        return np;
    }
    
    public static NetworkParameters getSMSParams(int action, String bindingNote){
        // Same as the three-argument form, using the current user id from ZenUserInfo.
        return getSMSParams(action, bindingNote, ZenUserInfo.getInstance().userId);
    }

    /**
     * Only the four public action constants map to a name; any other int, such as 0, throws
     * IllegalArgumentException.
     */
    private static String getActName(int action) {
        String actName;
        switch (action) {
            case BIND_MOBILE_NUMBER:
                actName = "BDSJ";
                break;
            case RESET_PASSWORD:
                actName = "ZHMM";
                
                break;
            case MODIFY_ACCOUNT:
                actName = "upName";
                break;
            case MODIFY_PASSWORD:
                actName = "upPwd";
                break;
            default:
                throw new IllegalArgumentException("method is invalid for service");
        }
        return actName;
    }
}
