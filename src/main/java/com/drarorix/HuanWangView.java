/*
 * Implements IAdView as a payment channel only; the ad, login, pause, destroy and PaySuccess
 * methods do nothing. showOffer and showPayItems store the purchase kind, item id, integer price
 * and a new serial number, then pass a billing request to the tv.huan Billing API with a JSON
 * extension that carries the user id and the price. When the activity resumes after a purchase was
 * started, TellMyServer queries the server URL read from the manifest metadata about that
 * purchase. It then reports success or failure to GameActivity through the handler, with a toast.
 * GetServerRes checks the billing state through the library instead.
 */
package com.drarorix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.drarorix.launcher.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.sdk.pay.Billing;
import tv.huan.sdk.pay.BillingData;
import tv.huan.sdk.pay.QueryBillingState;
import tv.huan.sdk.pay.UserAccount;

public class HuanWangView implements IAdView {

	/**
	 * Selects which GameActivity callback gets a result: setOfferRes for offers, or setPayItemsRes
	 * with the remembered item id for items.
	 */
	interface PAYTYPE {
		int PAYOFFER = 0;
		int PAYITEMS = 1;
	};

	String LogTag = "==Huan Wang Pay==";
	String serialNum;
	String payKey = "YOUR_HUAN_PAY_KEY";
	Timer timer;
	TimerTask task;
	int mPayType = PAYTYPE.PAYOFFER;
	int mLastPayItem_itemId;
	int mLastPrice;
	/**
	 * Filled from the metadata keys HuanWangPayRecallUrl and HuanWangPayTellServerUrl; they stay
	 * empty only if the package lookup throws.
	 */
	String mHuanWangRecallUrl = "";
	String mHuanWangTellServerUrl = "";
	/**
	 * Set when a purchase starts and cleared on the next onResume, so the server is queried once
	 * per purchase, after the billing screen hands control back to the activity.
	 */
	boolean mStartPay = false;
	/**
	 * Bound to the looper of the thread that constructs this view; result handling and toasts both
	 * run there.
	 */
	private Handler mHandler = new Handler();
	GameActivity mGameActivity;
	Thread mThreadTellServer;
	private String mServerResult = null;

	HuanWangView(GameActivity gameActivity) {
		timer = new Timer();
		mGameActivity = gameActivity;

		try {
			ApplicationInfo ai = mGameActivity.getPackageManager()
					.getApplicationInfo(mGameActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			{
				mHuanWangRecallUrl = bundle.getString("HuanWangPayRecallUrl");
			}
			{
				mHuanWangTellServerUrl = bundle
						.getString("HuanWangPayTellServerUrl");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	void StartTimerTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				GetServerRes();
			}
		};
		// Runs GetServerRes once, 100 ms later, on the Timer's own thread rather than the
		// handler's thread.
		timer.schedule(task, 100);
	}

	void GetServerRes() {
		String Res = QueryBillingState.getBillingState(serialNum, payKey, 0);
		Log.d(LogTag, Res);
		// Any result other than the string 0000 reports failure for the current purchase kind;
		// this first branch differs from the last only in its log line.
		if (Res.equalsIgnoreCase("0002") || Res.equalsIgnoreCase("0003")) {
			Log.d(LogTag, "Waiting for Res");
			// 失败
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(false);
			} else {
				mGameActivity
						.setPayItemsRes(false, "", mLastPayItem_itemId, "");
			}
		} else if (Res.equalsIgnoreCase("0000")) {
			// 成功
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(true);
			} else {
				mGameActivity.setPayItemsRes(true, "", mLastPayItem_itemId, "");
			}
		} else { 
			// 失败
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(false);
			} else {
				mGameActivity
						.setPayItemsRes(false, "", mLastPayItem_itemId, "");
			}
		}
	}

	/**
	 * A timestamp to the second followed by a random number in 0..999 with no zero padding, so the
	 * result is 15 to 17 characters long.
	 */
	public static String getSerialNum() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String strDate = format.format(date);
		Random rand = new SecureRandom();
		return strDate + String.valueOf(rand.nextInt(1000));
	}

	@Override
	public void showAD(int gravity) {
	}

	@Override
	public void hideAD() {
	}

	@Override
	public void showOffer(String title, int point, int maxOfferNum,
			int onceOfferMaxNum, int CenterData) {
		mStartPay = true;
		mPayType = PAYTYPE.PAYOFFER;
		// The offer's point value is used directly as the price, both in the request and in the
		// later server query.
		mLastPrice = point;
		serialNum = getSerialNum();
		Log.d(LogTag, "SerialNum:" + serialNum);
		Billing b = Billing.getInstance(mGameActivity, payKey);

		BillingData bd = new BillingData();
		// 设置请求参数
		// 设置应用流水号serialNum
		bd.setAppSerialNo(serialNum);
		// 设置商品名称
		bd.setProductName(title);
		// 设置购买商品的数量
		bd.setProductCount("1");

		// 设置商品描述
		bd.setProductDescribe("");
		// 设置商品价钱
		bd.setProductPrice(String.valueOf(point));
		// 设置货币类型，这里选用rmb
		bd.setOrderType("rmb");
		// 设置支付渠道
		bd.setPaymentType("00");
		// 设置订单生成时间
		bd.setDate(new Date());
		// 设置购买商品的相关网址
		bd.setProductDetailURL("http://www.baidu.com");
		// 设置支付结果回调地址
		bd.setNoticeUrl(mHuanWangRecallUrl);

		// 此处传游戏所需要的额外的数据，如用户名
		JSONObject exdata = new JSONObject();
		// The extension becomes {"hid": user id, "point": points}; a JSONException only drops the
		// fields not yet added.
		try {
			exdata.put("hid", getUserName());
			exdata.put("point", point);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String BillExtension = exdata.toString();
		Log.d(LogTag, "BillExtension:" + BillExtension);

		// 设置交易扩展属性
		bd.setExtension(BillExtension);

		// 返回的通知方式：通过http回调返回
		bd.setNoticeTypeByHttp();
		
		b.huanTVPay(bd);
	}

	@Override
	public void showPayItems(String GId, int itemId, String name,
			String description, float fprice, int CenterData) {
		mStartPay = true;
		mPayType = PAYTYPE.PAYITEMS;
		mLastPayItem_itemId = itemId;
		serialNum = getSerialNum();
		Log.d(LogTag, "SerialNum:" + serialNum);
		Billing b = Billing.getInstance(mGameActivity, payKey);
		BillingData bd = new BillingData();
		// 设置请求参数
		// 设置应用流水号serialNum
		bd.setAppSerialNo(serialNum);
		// 设置商品名称
		bd.setProductName(name);
		// 设置购买商品的数量
		bd.setProductCount("1");

		// 设置商品描述
		bd.setProductDescribe("");
		// 设置商品价钱
		mLastPrice = (int) fprice;
		// The float price was truncated toward zero, so 9.99 becomes 9, and that integer is sent
		// here, in the extension and in the server query.
		bd.setProductPrice(String.valueOf(mLastPrice));
		// 设置货币类型，这里选用rmb
		bd.setOrderType("rmb");
		// 设置支付渠道
		bd.setPaymentType("00");
		// 设置订单生成时间
		bd.setDate(new Date());

		// 设置购买商品的相关网址
		bd.setProductDetailURL("http://www.baidu.com");

		bd.setNoticeUrl(mHuanWangRecallUrl);

		// 此处传游戏所需要的额外的数据，如用户名、物品、价格
		JSONObject exdata = new JSONObject();
		try {
			exdata.put("hid", getUserName());
			exdata.put("item", itemId);
			exdata.put("pc", mLastPrice);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String BillExtension = exdata.toString();
		Log.d(LogTag, "BillExtension:" + BillExtension);

		// 设置交易扩展属性
		bd.setExtension(BillExtension);

		// 返回的通知方式：通过http回调返回
		bd.setNoticeTypeByHttp();
		
		b.huanTVPay(bd);
	}

	@Override
	public String getUserName() {
		// Fetches the account from the billing library on every call; showOffer, showPayItems and
		// makeTellMyServerUrl each call it.
		UserAccount userAccount = UserAccount.getUserAccountInfo(mGameActivity, 0);
		return userAccount.getHuanID();
	}

	@Override
	public void goToLogin(boolean logout) {
	}

	@Override
	public void onResume() {
		Log.d(LogTag, "**RESUME**");
		if (mStartPay) {
			mStartPay = false;
			// 开线程向服务器询问支付状态
			TellMyServer();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void PaySuccess() {
	}

	/**
	 * Example: with base URL S, user u1, price 9 and serial N, the result is
	 * S?action=A1014&strUsername=u1&iPrice=9&sSerialNum=N.
	 */
	public String makeTellMyServerUrl() {
		String res = mHuanWangTellServerUrl;

		/*
		 * 发送询问的url格式如下： 服务器地址?action=A1014&strUsername=用户名&
		 * iPrice=价格&sSerialNum=流水号字符串
		 */
		res += "?action=A1014";
		// 用户名
		res += "&strUsername=" + getUserName();
		// 价格
		res += "&iPrice=" + mLastPrice;
		// 序列号
		res += "&sSerialNum=" + serialNum;
		return res;
	}

	public void ShowMessage(final String s) {
		// 显示提示信息
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(mGameActivity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void TellMyServer() {
		// The HTTP request runs on this new thread, and the response is handed to the handler,
		// which parses and reports it.
		mThreadTellServer = new Thread(null, new Runnable() {
			@Override
			public void run() {
				String request = makeTellMyServerUrl();
				Log.i(LogTag, "Server request:" + request);
				mServerResult = HttpEngine.getStringWith(request);
				Log.i(LogTag, "Server returned:" + mServerResult);
				mHandler.post(new Runnable() {
					public void run() {
						// A null response is treated as a server error. A body that is not JSON or
						// lacks iRet leaves res null and counts as a failed purchase, and only an
						// iRet of 0 counts as success.
						if (mServerResult != null) {
							String res = null;
							try {
								res = (new JSONObject(mServerResult))
										.getString("iRet");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if ("0".equalsIgnoreCase(res)) {
								// 购买成功
								ShowMessage(mGameActivity
										.getString(R.string.HUANWANG_PAYSUCCESS));
								// 成功
								if (mPayType == PAYTYPE.PAYOFFER) {
									mGameActivity.setOfferRes(true);
								} else {
									mGameActivity.setPayItemsRes(true, "",
											mLastPayItem_itemId, "");
								}
							} else {
								// 购买失败
								ShowMessage(mGameActivity
										.getString(R.string.HUANWANG_PAYFAIL));
								// 失败
								if (mPayType == PAYTYPE.PAYOFFER) {
									mGameActivity.setOfferRes(false);
								} else {
									mGameActivity.setPayItemsRes(false, "",
											mLastPayItem_itemId, "");
								}
							}
						} else {
							// 服务器错误
							ShowMessage(mGameActivity
									.getString(R.string.HUANWANG_SERVER_ERROR));
							// 失败
							if (mPayType == PAYTYPE.PAYOFFER) {
								mGameActivity.setOfferRes(false);
							} else {
								mGameActivity.setPayItemsRes(false, "",
										mLastPayItem_itemId, "");
							}
						}
					}
				});
			}// end of run
		}, "tellmyserver");

		mThreadTellServer.start();
	}
}
