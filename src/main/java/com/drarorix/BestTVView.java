/*
 * Connects the game's ad and pay interface to BestTVPay. Offers and item purchases call
 * BestTVPay.pay and hand its boolean back to GameActivity within the same call. Banners, login and
 * lifecycle hooks do nothing.
 */
package com.drarorix;

import sdk.besttv.BestTVPay;

// 百视通电视支付
public class BestTVView implements IAdView {

	GameActivity mGameActivity;

	BestTVView(GameActivity gameActivity) {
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
		// The offer's point count is passed as the price, widened from int to float.
		mGameActivity.setOfferRes(BestTVPay.pay(mGameActivity, title, point));
	}

	@Override
	public void showPayItems(String GId, int itemId, String name,
			String description, float fprice, int CenterData) {
		boolean res = BestTVPay.pay(mGameActivity, name, fprice);
		// Only the item id is carried back; the group id and order id are reported as empty
		// strings.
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
