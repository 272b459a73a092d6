/*
 * Static helpers that keep the logged-in user's data in Prefs under four keys: user info as
 * fastjson JSON, the auth token, the city history as one joined string, and the login platform.
 * Being logged in means only that the stored token is non-empty, so clearToken alone makes
 * isLoggedIn return false.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存用户登录信息的Preference对象
 */
public class UserSessionStore {

    public static boolean sessionActive = false;

    public static void saveUserInfo(UserInfo userInfo) {
        // A null user is ignored, leaving any earlier saved info in place.
        if (null == userInfo) {
            return;
        }
        Prefs.putString("user_base_info", JSON.toJSONString(userInfo));
    }

    /**
     * Stores the saved info as given: "" clears it, so getUserInfo returns an empty UserInfo.
     */
    public static void setUserInfo(String userInfoJson) {
        Prefs.putString("user_base_info", userInfoJson);
    }

    public static void clearToken() {
        Prefs.putString("token", "");
    }

    public static UserInfo getUserInfo() {
        String savedInfo = Prefs.getString("user_base_info", "");
        // With nothing stored this returns a fresh UserInfo rather than null.
        if (TextUtils.isEmpty(savedInfo)) {
            return new UserInfo();
        }
        return JSON.parseObject(savedInfo, UserInfo.class);
    }

    public static boolean isNewUserUnpaid() {
        // Each getUserInfo call reads and parses the stored JSON again, so this check parses it up
        // to three times.
        if (getUserInfo() != null && getUserInfo().grade != null)
            return getUserInfo().grade.equals("new_notpay");
        return false;
    }

    public static void saveToken(String token) {
        Prefs.putString("token", token);
    }

    public static String getToken() {
        return Prefs.getString("token", "");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public static void addHistory(String tripcity) {
        List<String> cityList = ValueJoiner.split(Prefs.getString("history", ""));
        // Keeps at most six entries; once full, the oldest one is dropped for a new one.
        if (cityList != null) {
            if (cityList.size() < 6) {
                if (!cityList.contains(tripcity)) {
                    cityList.add(tripcity);
                }
            } else {
                if (!cityList.contains(tripcity)) {
                    cityList.remove(0);
                    cityList.add(tripcity);
                }
            }
        } else {
            cityList = new ArrayList<>();
            cityList.add(tripcity);
        }
        Prefs.putString("history", ValueJoiner.join(cityList));
    }

    public static String getHistory() {
        return Prefs.getString("history", "");
    }

    public static void savePlatform(String platform) {
        Prefs.putString("platform", platform);
    }

    public static String getPlatform() {
        return Prefs.getString("platform", "");
    }
}
