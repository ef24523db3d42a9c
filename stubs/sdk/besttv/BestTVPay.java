// 替身：百视通电视支付SDK（不是真的SDK，只有 BestTVView 调用的成员）。
// 支付默认不成功，只有测试自己调用 acceptNextPay() 后下一次才成功。
package sdk.besttv;

import android.content.Context;
import android.util.Log;

public class BestTVPay {
	static boolean sPayNext = false;

	public static void acceptNextPay() {
		sPayNext = true;
	}

	public static boolean pay(Context context, String product, float price) {
		boolean paid = sPayNext;
		sPayNext = false;
		Log.d("BestTVPay", "pay " + product + " " + price + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
