// 替身：UUCun商店支付SDK（不是真的SDK，只有 UUCunView 调用的成员）。
// 支付默认不成功，只有测试自己调用 acceptNextPay() 后下一次才成功。
package sdk.uucun;

import android.content.Context;
import android.util.Log;

public class UUCunPay {
	static boolean sPayNext = false;

	public static void acceptNextPay() {
		sPayNext = true;
	}

	public static boolean pay(Context context, String product, float price) {
		boolean paid = sPayNext;
		sPayNext = false;
		Log.d("UUCunPay", "pay " + product + " " + price + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
