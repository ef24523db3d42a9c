// 替身：欢网电视支付SDK（不是真的SDK，只有 HuanWangView 调用的成员）。
// 支付默认不成功；只有测试自己调用 acceptNextPay() 后，下一次支付才成功，
// 并把流水号通知到订单的 noticeUrl（游戏服务器）。
package tv.huan.sdk.pay;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class Billing {
	static boolean sPayNext = false;
	static final Set<String> sPaidSerials = new HashSet<String>();

	public static Billing getInstance(Context context, String payKey) {
		return new Billing();
	}

	public static void acceptNextPay() {
		sPayNext = true;
	}

	public void huanTVPay(BillingData data) {
		boolean paid = sPayNext;
		sPayNext = false;
		Log.d("Billing", "pay " + data.mAppSerialNo + " " + data.mProductPrice
				+ (paid ? " paid" : " unpaid"));
		if (!paid)
			return;
		sPaidSerials.add(data.mAppSerialNo);
		try {
			new URL(data.mNoticeUrl + "?appSerialNo="
					+ URLEncoder.encode(data.mAppSerialNo, "UTF-8")).openStream().close();
		} catch (IOException e) {
			Log.e("Billing", "notice failed", e);
		}
	}
}
