// 替身：欢网支付的订单查询（见 Billing）："0000" 已支付，"0003" 未支付。
package tv.huan.sdk.pay;

public class QueryBillingState {
	public static String getBillingState(String serialNum, String payKey, int type) {
		return Billing.sPaidSerials.contains(serialNum) ? "0000" : "0003";
	}
}
