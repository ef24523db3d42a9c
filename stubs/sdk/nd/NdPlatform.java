// 替身：91平台SDK（不是真的SDK，只有 NdView 调用的成员）。
// 支付默认不成功，只有测试自己调用 acceptNextPay() 后下一次才成功；
// 登录只登入测试自己用 giveAccount 给的帐号。
package sdk.nd;

import android.content.Context;
import android.util.Log;

public class NdPlatform {
	static boolean sPayNext = false;
	static String sAccount = null;
	static String sLoginName = "";

	public static void acceptNextPay() {
		sPayNext = true;
	}

	public static boolean pay(Context context, String product, float price) {
		boolean paid = sPayNext;
		sPayNext = false;
		Log.d("NdPlatform", "pay " + product + " " + price + (paid ? " paid" : " unpaid"));
		return paid;
	}

	public static void giveAccount(String name) {
		sAccount = name;
	}

	public static void login(Context context) {
		if (sAccount != null)
			sLoginName = sAccount;
	}

	public static void logout() {
		sLoginName = "";
	}

	public static String getLoginName() {
		return sLoginName;
	}
}
