/*
 * Routes the game's account and payment calls to NdPlatform. Offers and item purchases pay through
 * it and report the boolean to GameActivity synchronously. The user name is the platform's current
 * login, and goToLogin either signs out or starts a sign-in. Banners and lifecycle hooks do
 * nothing.
 */
package com.drarorix;

import sdk.nd.NdPlatform;

// 91平台：帐号和支付
public class NdView implements IAdView {

	GameActivity mGameActivity;

	NdView(GameActivity gameActivity) {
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
		// The number of points required is sent as the price.
		mGameActivity.setOfferRes(NdPlatform.pay(mGameActivity, title, point));
	}

	@Override
	public void showPayItems(String GId, int itemId, String name,
			String description, float fprice, int CenterData) {
		boolean res = NdPlatform.pay(mGameActivity, name, fprice);
		// The reported result always has an empty group id and order id.
		mGameActivity.setPayItemsRes(res, "", itemId, "");
	}

	@Override
	public String getUserName() {
		return NdPlatform.getLoginName();
	}

	@Override
	public void goToLogin(boolean logout) {
		// true signs out, after which getUserName gives whatever NdPlatform now reports; false
		// asks the platform to sign in.
		if (logout)
			NdPlatform.logout();
		else
			NdPlatform.login(mGameActivity);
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
