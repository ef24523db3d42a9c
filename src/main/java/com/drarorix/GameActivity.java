/*
 * Hosts the game. onCreate starts GameEngine with the renderer chosen beforehand, builds ADFactory
 * around this activity, and sets up CPostData from the manifest meta-data, the package version,
 * the device ANDROID_ID and the app name. Lifecycle events are forwarded to ADFactory. The ad and
 * pay views report offer and purchase outcomes through setOfferRes and setPayItemsRes, which pass
 * them to the engine unchanged.
 */
package com.drarorix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.drarorix.engine.GameEngine;
import com.drarorix.launcher.R;

// 游戏主Activity，承载游戏引擎、广告工厂和数据采集
public class GameActivity extends Activity {
	public static String TAG = "GameActivity";

	protected int mDefaultRenderer = 0; // 渲染方式，子类在super.onCreate前设置
	GameEngine mGameEngine; // 游戏引擎
	ADFactory mADFactory; // 广告工厂，引擎通过它显示广告和支付
	CPostData mPostData; // 数据采集

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The renderer is read only here, so changing mDefaultRenderer after onCreate does not
		// affect the running engine.
		mGameEngine = new GameEngine(mDefaultRenderer);
		mADFactory = new ADFactory(this);

		// If the package lookup fails, all three values stay null and CPostData is still built
		// with them.
		String dataUrl = null, fileUrl = null, versionName = null;
		try {
			PackageManager pm = getPackageManager();
			Bundle bundle = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The two upload URLs come from the application element's meta-data entries named
			// PostDataUrl and PostDataFileUrl.
			dataUrl = bundle.getString("PostDataUrl");
			fileUrl = bundle.getString("PostDataFileUrl");
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info", e);
		}
		mPostData = new CPostData(getFilesDir().getPath(), dataUrl, fileUrl,
				Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID),
				getString(R.string.app_name), versionName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// YoumiView settles a pending offer in its onResume, so this forwarding is what delivers
		// that offer's result to the engine.
		mADFactory.onResume();
	}

	@Override
	protected void onPause() {
		// Pause and destroy reach the factory before the activity's own handling runs; resume
		// reaches it after.
		mADFactory.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mADFactory.onDestroy();
		super.onDestroy();
	}

	// 推广墙结果，交给引擎
	public void setOfferRes(boolean res) {
		mGameEngine.setOfferRes(res);
	}

	// 支付结果，交给引擎
	public void setPayItemsRes(boolean res, String gid, int itemId,
			String orderId) {
		mGameEngine.setPayItemsRes(res, gid, itemId, orderId);
	}
}
