// 替身：欢网帐号（见 Billing）。没有登录的帐号，欢网ID为空字符串。
package tv.huan.sdk.pay;

import android.content.Context;

public class UserAccount {
	String mHuanID = "";

	public static UserAccount getUserAccountInfo(Context context, int type) {
		return new UserAccount();
	}

	public String getHuanID() {
		return mHuanID;
	}
}
