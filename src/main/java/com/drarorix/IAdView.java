package com.drarorix;

// 广告接口
public interface IAdView {
	// 挑出一个广告，并显示出来
	// gravity: 显示位置
	public void showAD (int gravity);
	
	// 隐藏广告
	public void hideAD();
	
	// 显示推广墙
	// title: 标题的公共字段
	// point: 需要获得的积分
	void showOffer(String title, int point, int maxOfferNum, int onceOfferMaxNum, int CenterData);
	
	// 显示支付页面
	// itemId: 物品编号
	// name: 物品名称
	// description： 物品描述
	// fprice: 价格
	void showPayItems(String StrGid, int itemId, String name, String description, float fprice, int CenterData);
	
	// 获得广告平台的用户名
	public String getUserName();
	
	// 登陆窗口
	// logout: 是否为注销
	public void goToLogin(boolean logout);
	
	public void onResume();
	
	public void onPause();
	
	public void onDestroy();
	
	public void PaySuccess();
}
