/*
 * Shows Youmi banners and offer walls for the game. showAD builds the banner once, attaches it to
 * the activity's content, and later only moves or reveals it; PaySuccess hides it for good.
 * showOffer only records the points needed and opens the wall. The outcome is decided in onResume,
 * when the activity comes back and the point balance is checked and spent.
 */
package com.drarorix;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import sdk.youmi.YoumiAds;

// 有米广告：横幅和推广墙
public class YoumiView implements IAdView {

	GameActivity mGameActivity;
	View mBanner; // 横幅广告
	boolean mPaid = false; // 支付成功后不再显示广告
	boolean mOfferShowing = false; // 推广墙已打开，回到游戏时查积分
	int mOfferPoint; // 需要的积分

	YoumiView(GameActivity gameActivity) {
		mGameActivity = gameActivity;
	}

	@Override
	public void showAD(int gravity) {
		// Once PaySuccess has run, this returns at once, so the banner is never shown again.
		if (mPaid)
			return;
		// Full width and content height, placed within the content frame by the caller's gravity.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
		// The banner is created and attached only on the first call; later calls reuse the same
		// view.
		if (mBanner == null) {
			mBanner = YoumiAds.createBanner(mGameActivity);
			mGameActivity.addContentView(mBanner, lp);
		}
		mBanner.setLayoutParams(lp);
		mBanner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAD() {
		// Before the first showAD there is no banner, and this does nothing.
		if (mBanner != null)
			mBanner.setVisibility(View.GONE);
	}

	@Override
	public void showOffer(String title, int point, int maxOfferNum,
			int onceOfferMaxNum, int CenterData) {
		// A second showOffer before the next resume replaces the required points, and only one
		// result is reported.
		mOfferPoint = point;
		mOfferShowing = true;
		YoumiAds.showOfferWall(mGameActivity);
	}

	/**
	 * Purchases are not handled here: nothing is paid and no result is reported.
	 */
	@Override
	public void showPayItems(String GId, int itemId, String name,
			String description, float fprice, int CenterData) {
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
		if (mOfferShowing) {
			// 从推广墙回来，积分够则扣除并解锁
			mOfferShowing = false;
			// Example: with 10 points held and 10 needed, the result is true and the balance drops
			// to 0; with 0 held it is false and nothing is spent.
			boolean res = YoumiAds.queryPoints(mGameActivity) >= mOfferPoint;
			if (res)
				YoumiAds.spendPoints(mGameActivity, mOfferPoint);
			mGameActivity.setOfferRes(res);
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
		// The flag is set before hiding, so any later showAD returns early.
		mPaid = true;
		hideAD();
	}
}
