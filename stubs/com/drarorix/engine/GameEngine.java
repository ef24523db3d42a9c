// 替身：游戏的原生引擎（不在本项目里，不重建）。GameActivity 用渲染方式启动它，
// 并把推广墙和支付的结果交给它；它只记日志，并按顺序记下收到的结果。
package com.drarorix.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameEngine {
	static final String TAG = "GameEngine";
	public final int mRenderer;
	public final List<String> mResults = new ArrayList<String>();

	public GameEngine(int renderer) {
		mRenderer = renderer;
		Log.i(TAG, "engine started, renderer " + renderer);
	}

	public void setOfferRes(boolean res) {
		log("setOfferRes " + res);
	}

	public void setPayItemsRes(boolean res, String gid, int itemId, String orderId) {
		log("setPayItemsRes " + res + " " + itemId);
	}

	void log(String s) {
		Log.i(TAG, s);
		mResults.add(s);
	}
}
