// 替身：有米广告SDK（不是真的SDK，只有 YoumiView 调用的成员）。
// 横幅是一块纯色的占位视图；推广墙只记日志；积分为0，只有测试自己调用 awardPoints 才增加。
package sdk.youmi;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class YoumiAds {
	static int sPoints = 0;

	public static View createBanner(Context context) {
		TextView banner = new TextView(context);
		banner.setText("AD");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(0xFF1565C0);
		banner.setGravity(Gravity.CENTER);
		banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		return banner;
	}

	public static void showOfferWall(Context context) {
		Log.d("YoumiAds", "offer wall opened, points " + sPoints);
	}

	public static int queryPoints(Context context) {
		return sPoints;
	}

	public static void spendPoints(Context context, int points) {
		sPoints -= points;
	}

	public static void awardPoints(int points) {
		sPoints += points;
	}
}
