// 替身：欢网支付的订单数据（见 Billing）。
package tv.huan.sdk.pay;

import java.util.Date;

public class BillingData {
	String mAppSerialNo, mProductName, mProductCount, mProductDescribe, mProductPrice;
	String mOrderType, mPaymentType, mProductDetailURL, mNoticeUrl, mExtension;
	String mNoticeType;
	Date mDate;

	public void setAppSerialNo(String v) { mAppSerialNo = v; }
	public void setProductName(String v) { mProductName = v; }
	public void setProductCount(String v) { mProductCount = v; }
	public void setProductDescribe(String v) { mProductDescribe = v; }
	public void setProductPrice(String v) { mProductPrice = v; }
	public void setOrderType(String v) { mOrderType = v; }
	public void setPaymentType(String v) { mPaymentType = v; }
	public void setDate(Date v) { mDate = v; }
	public void setProductDetailURL(String v) { mProductDetailURL = v; }
	public void setNoticeUrl(String v) { mNoticeUrl = v; }
	public void setExtension(String v) { mExtension = v; }
	public void setNoticeTypeByHttp() { mNoticeType = "http"; }
}
