/*
 * Adapter from the game's pay interface to UUCunPay. Offers and item purchases pay through it, and
 * the outcome goes back to GameActivity before the method returns. Every other hook is empty, and
 * the user name is always empty.
 */
package com.drarorix;

import sdk.uucun.UUCunPay;

// UUCun商店支付
public class UUCunView implements IAdView {

	GameActivity mGameActivity;

	UUCunView(GameActivity gameActivity) {
		mGameActivity = gameActivity;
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
		// Points are passed where UUCunPay expects a price.
		mGameActivity.setOfferRes(UUCunPay.pay(mGameActivity, title, point));
	}

	@Override
	public void showPayItems(String GId, int itemId, String name,
			String description, float fprice, int CenterData) {
		boolean res = UUCunPay.pay(mGameActivity, name, fprice);
		// The item id is echoed back; the group id and order id are left empty.
		mGameActivity.setPayItemsRes(res, "", itemId, "");
	}

	@Override
	public String getUserName() {
		return "";
	}

	@Override
	public void goToLogin(boolean logout) {
	}

	@Override
	public void onResume() {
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
}
