/*
 * Keeps one IAdView per platform type number in a map and forwards the game's ad, offer, payment,
 * login and lifecycle calls to it. The constructor tries to build a view for every type from 0 to
 * ADType.SIZE-1, and a type whose constructor throws or has no case is left out of the map. Calls
 * aimed at one type do nothing when that type is absent, while hideAD, onResume, onPause,
 * onDestroy and PaySuccess visit every entry. Every forwarded call swallows any Throwable, so one
 * failing platform does not stop the others or the game.
 */
package com.drarorix;

import java.util.HashMap;
import java.util.Map;

// 广告工厂，运行时加载能够创建成功的广告
public class ADFactory {

	/**
	 * Keyed by the boxed int type; the map is raw, so each lookup casts its value back to IAdView.
	 */
	Map mAdViews;
	GameActivity mGameActivity; // 主游戏引用
	
	// 创建并初始化广告视图
	ADFactory(GameActivity gameActivity) {
		mGameActivity = gameActivity;
		mAdViews = new HashMap();
				
		// 创建广告实例
		for (int i=0; i<ADType.SIZE; i++){
			// Catching Throwable also covers Errors thrown while a view is built, which an
			// Exception catch would miss; such a type just gets no entry.
			try {
				CreateAdView(i);
			} catch (Throwable t) {}
		}	
	}
	
	
	// 获得广告
	protected void CreateAdView(int type){
		// A type already in the map is not rebuilt, so repeated calls keep the first instance.
		if (!mAdViews.containsKey(type)){
			IAdView ad = null;
			switch (type) {
			case ADType.YOUMI:
				ad = new YoumiView(mGameActivity);
				break;
			case ADType.ND:
				ad = new NdView(mGameActivity);
				break;
			case ADType.UUCUN:
				ad = new UUCunView(mGameActivity);
				break;
			case ADType.BESTTV:
				ad = new BestTVView(mGameActivity);
				break;
			case ADType.HUANWANG:
				ad = new HuanWangView(mGameActivity);
				break;	
			}
			if (ad != null){
				mAdViews.put(type, ad);
			}
		}
	}
	
	// 挑出一个广告，并显示出来
	// gravity: 显示位置
	// adType: 广告类型
	public void showAD(int gravity, int adType) 
	{
		if (mAdViews.containsKey(adType)){
			try {
				((IAdView)mAdViews.get(adType)).showAD(gravity);
			} catch (Throwable t) {}
		}
	}
	
	// 隐藏广告
	public void hideAD()
	{
		for (Object key : mAdViews.keySet()){
			try {
				((IAdView)mAdViews.get(key)).hideAD();
			} catch (Throwable t) {}
		}
	}
	
	// 显示推广墙
	// title: 标题的公共字段
	// point: 需要获得的积分
	// adType: 广告类别
	public void showOffer(String title, int point, int maxOfferNum, int onceOfferMaxNum, int adType, int CenterData)
	{
		if (mAdViews.containsKey(adType)){
			try {
				((IAdView)mAdViews.get(adType)).showOffer(title, point, maxOfferNum, onceOfferMaxNum, CenterData);
			} catch (Throwable t) {}
		}
	}
	
	
	// 显示支付页面
	// itemId: 物品编号
	// name: 物品名称
	// description： 物品描述
	// fprice: 价格
	// adType: 广告类别
	public void showPayItems(String StrGid, int itemId, String name, String description, float fprice, int CenterData, int adType)
	{
		if (mAdViews.containsKey(adType)){
			try {
				((IAdView)mAdViews.get(adType)).showPayItems(StrGid, itemId, name, description, fprice, CenterData);
			} catch (Throwable t) {}
		}
	}

	
	
	// 获得指定广告平台的用户名，不存在时返回空字符串
	public String getUserName(int adType)
	{
		// The empty string is returned when the type is absent or the view throws; a null from the
		// view is passed through unchanged.
		String res = "";
		if (mAdViews.containsKey(adType)){
			try {
				res = ((IAdView)mAdViews.get(adType)).getUserName();
			} catch (Throwable t) {}
		}
		return res;
	}

	
	// 登陆窗口
	// logout: 是否为注销
	public void goToLogin(boolean logout, int adType)
	{
		if (mAdViews.containsKey(adType)){
			try {
				((IAdView)mAdViews.get(adType)).goToLogin(logout);
			} catch (Throwable t) {}
		}
	}
	

	// 在activity的onResume时通知所有广告
	public void onResume() 
	{
		for (Object key : mAdViews.keySet()){
			try {
				((IAdView)mAdViews.get(key)).onResume();
			} catch (Throwable t) {}
		}
	}

	// 同上
	public void onPause() 
	{	
		for (Object key : mAdViews.keySet()){
			try {
				((IAdView)mAdViews.get(key)).onPause();
			} catch (Throwable t) {}
		}
	}
	
	// 程序销毁时，通知广告
	public void onDestroy() 
	{
		for (Object key : mAdViews.keySet()){
			try {
				((IAdView)mAdViews.get(key)).onDestroy();
			} catch (Throwable t) {}
		}	
	}
	
	
	// 支付成功，通知所有广告
	public void PaySuccess(){
		for (Object key : mAdViews.keySet()){
			try {
				((IAdView)mAdViews.get(key)).PaySuccess();
			} catch (Throwable t) {}
		}
	}
}
