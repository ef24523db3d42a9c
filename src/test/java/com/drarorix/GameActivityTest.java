/*
 * Runs the Bejeweled3 activity under Robolectric and drives its ADFactory through each ad and pay
 * view. It checks the outcomes the engine records in order as strings. Tests that need the network
 * start GameServer on its fixed port, and the server is stopped after each test. Background work
 * in HuanWangView and CPostData is awaited by joining their thread fields and then idling the main
 * looper. Payment and login outcomes are steered with the acceptNextPay, awardPoints and
 * giveAccount hooks.
 */
package com.drarorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drarorix.bejeweled3.Bejeweled3;
import com.drarorix.launcher.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdk.besttv.BestTVPay;
import sdk.nd.NdPlatform;
import sdk.uucun.UUCunPay;
import sdk.youmi.YoumiAds;
import server.GameServer;
import tv.huan.sdk.pay.Billing;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	ActivityController<Bejeweled3> mController;
	GameActivity mActivity;
	ADFactory mFactory;
	GameServer mServer;

	@Before
	public void start() {
		// 真机上总有 ANDROID_ID，Robolectric 里没有
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3");
		// setup() runs the activity through create, start and resume, so onCreate has built the
		// engine, the factory and CPostData.
		mController = Robolectric.buildActivity(Bejeweled3.class).setup();
		mActivity = mController.get();
		mFactory = mActivity.mADFactory;
	}

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	void resume() {
		// A pause followed by a resume is the event on which YoumiView and HuanWangView settle a
		// pending offer or purchase.
		mController.pause().resume();
	}

	// 等后台线程结束，再跑主线程上排队的消息
	void finish(Object owner, String threadField) throws Exception {
		// The thread is read by reflection from the named field; if no thread was started the join
		// is skipped.
		Field f = owner.getClass().getDeclaredField(threadField);
		f.setAccessible(true);
		Thread t = (Thread) f.get(owner);
		if (t != null)
			t.join();
		// Results and toasts that the thread posted to the main thread run only once the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String results() {
		return mActivity.mGameEngine.mResults.toString();
	}

	@Test
	public void startOpensWithEveryPlatformAndRenderer2() {
		// Bejeweled3 must have chosen renderer 2 before GameActivity.onCreate read it.
		assertEquals(2, mActivity.mGameEngine.mRenderer);
		// The factory is expected to hold views under exactly these five type keys.
		assertEquals(new HashSet<Object>(Arrays.asList(0, 2, 3, 4, 5)), mFactory.mAdViews.keySet());
	}

	@Test
	public void bannerShowsAtGravityHidesAndStaysHiddenAfterPaySuccess() {
		mFactory.showAD(Gravity.BOTTOM, ADType.YOUMI);
		View banner = ((YoumiView) mFactory.mAdViews.get(ADType.YOUMI)).mBanner;
		assertTrue(banner.isShown());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// hideAD through the factory must reach the Youmi view and hide the banner.
		mFactory.hideAD();
		assertFalse(banner.isShown());
		mFactory.showAD(Gravity.TOP, ADType.YOUMI);
		assertTrue(banner.isShown());
		mFactory.PaySuccess();
		assertFalse(banner.isShown());
		// After PaySuccess, even an explicit showAD leaves the banner hidden.
		mFactory.showAD(Gravity.TOP, ADType.YOUMI);
		assertFalse(banner.isShown());
	}

	@Test
	public void payingPlatformsAnswerFalseUntilTheTestPays() {
		int[] types = { ADType.ND, ADType.UUCUN, ADType.BESTTV };
		for (int type : types)
			mFactory.showOffer("unlock", 10, 1, 1, type, 0);
		NdPlatform.acceptNextPay();
		mFactory.showOffer("unlock", 10, 1, 1, ADType.ND, 0);
		UUCunPay.acceptNextPay();
		mFactory.showPayItems("g", 3, "gem", "", 2f, 0, ADType.UUCUN);
		BestTVPay.acceptNextPay();
		// Each acceptNextPay is consumed by the next pay on that platform only. The ND offer is
		// true, UUCun item 3 and BestTV item 4 are true, and ND item 5 is false because ND's
		// acceptance was already used.
		mFactory.showPayItems("g", 4, "gem", "", 2f, 0, ADType.BESTTV);
		mFactory.showPayItems("g", 5, "gem", "", 2f, 0, ADType.ND);
		assertEquals("[setOfferRes false, setOfferRes false, setOfferRes false, setOfferRes true, "
				+ "setPayItemsRes true 3, setPayItemsRes true 4, setPayItemsRes false 5]", results());
	}

	@Test
	public void youmiOfferAnswersByPoints() {
		mFactory.showOffer("unlock", 10, 1, 1, ADType.YOUMI, 0);
		// With 0 points the first offer resolves false on resume.
		resume();
		YoumiAds.awardPoints(10);
		mFactory.showOffer("unlock", 10, 1, 1, ADType.YOUMI, 0);
		resume();
		// The second resume reports nothing, because the offer was already settled by the first.
		resume();
		assertEquals("[setOfferRes false, setOfferRes true]", results());
		// The 10 awarded points were spent by the successful offer.
		assertEquals(0, YoumiAds.queryPoints(mActivity));
	}

	@Test
	public void ndSignsInAndOut() {
		// Without an account given, sign-in leaves the name empty.
		mFactory.goToLogin(false, ADType.ND);
		assertEquals("", mFactory.getUserName(ADType.ND));
		NdPlatform.giveAccount("player1");
		mFactory.goToLogin(false, ADType.ND);
		assertEquals("player1", mFactory.getUserName(ADType.ND));
		mFactory.goToLogin(true, ADType.ND);
		assertEquals("", mFactory.getUserName(ADType.ND));
		// The test expects an empty name for the WOOBOO type as well.
		assertEquals("", mFactory.getUserName(ADType.WOOBOO));
	}

	@Test
	public void huanPaidIsCheckedWithTheServerOnce() throws Exception {
		mServer = new GameServer(GameServer.PORT);
		HuanWangView huan = (HuanWangView) mFactory.mAdViews.get(ADType.HUANWANG);
		Billing.acceptNextPay();
		// Billing has been told to accept, so this pay succeeds and notifies the running server of
		// its serial number.
		mFactory.showOffer("unlock", 6, 1, 1, ADType.HUANWANG, 0);
		resume();
		finish(huan, "mThreadTellServer");
		// The resume made HuanWangView check the order on its thread; the server reports it paid,
		// so the success toast is shown.
		assertEquals(mActivity.getString(R.string.HUANWANG_PAYSUCCESS), ShadowToast.getTextOfLatestToast());
		resume();
		finish(huan, "mThreadTellServer");
		// A second resume is expected to add no result, so the paid order is reported only once.
		assertEquals("[setOfferRes true]", results());
	}

	@Test
	public void huanUnpaidOrServerDownAnswersFalse() throws Exception {
		HuanWangView huan = (HuanWangView) mFactory.mAdViews.get(ADType.HUANWANG);
		mFactory.showPayItems("g", 7, "gem", "", 6f, 0, ADType.HUANWANG);
		resume();
		finish(huan, "mThreadTellServer");
		// No server is running yet, so the check fails and the server-error toast appears.
		assertEquals(mActivity.getString(R.string.HUANWANG_SERVER_ERROR), ShadowToast.getTextOfLatestToast());
		mServer = new GameServer(GameServer.PORT);
		mFactory.showPayItems("g", 7, "gem", "", 6f, 0, ADType.HUANWANG);
		resume();
		finish(huan, "mThreadTellServer");
		// The server now answers, but the pay was never accepted, so the pay-fail toast appears.
		assertEquals(mActivity.getString(R.string.HUANWANG_PAYFAIL), ShadowToast.getTextOfLatestToast());
		assertEquals("[setPayItemsRes false 7, setPayItemsRes false 7]", results());
	}

	@Test
	public void dataFlushReachesTheServerWithCommonInfo() throws Exception {
		mServer = new GameServer(GameServer.PORT);
		// Both entries are buffered and sent together by a single flush.
		mActivity.mPostData.postData(CPostData.KEY_SYSTEM, "one");
		mActivity.mPostData.postData(CPostData.KEY_AD, "two");
		mActivity.mPostData.flush();
		finish(mActivity.mPostData, "mFlushThread");
		// The two entries arrive in one POST carrying the game name and version.
		assertEquals(1, mServer.mPosts.size());
		String post = mServer.mPosts.get(0);
		assertTrue(post, post.startsWith("/postdata ") && post.contains("<gamename>Gems</gamename>")
				&& post.contains("<versionname>1.0</versionname>")
				&& post.contains("<content>one</content>") && post.contains("<content>two</content>"));
	}

	@Test
	public void dataKeptWhileServerDownIsSentAfterTheNextStart() throws Exception {
		File log = new File(mActivity.getFilesDir(), "tmppostlog.xml");
		mActivity.mPostData.postData(CPostData.KEY_SYSTEM, "one");
		mActivity.mPostData.postData(CPostData.KEY_SYSTEM, "two");
		mActivity.mPostData.flush();
		finish(mActivity.mPostData, "mFlushThread");
		// With no server listening, the buffered entries are kept in tmppostlog.xml.
		assertTrue(log.exists());
		mServer = new GameServer(GameServer.PORT);
		GameActivity nextStart = Robolectric.buildActivity(Bejeweled3.class).setup().get();
		CPostData next = nextStart.mPostData;
		// The next activity start, with the server up, is expected to have consumed and deleted
		// the kept file.
		assertFalse(log.exists());
		next.postData(CPostData.KEY_SYSTEM, "three");
		next.flush();
		finish(next, "mFlushThread");
		String post = mServer.mPosts.get(0);
		// The earlier entries one and two arrive together with the new entry three.
		assertTrue(post, post.contains("<content>one</content>") && post.contains("<content>two</content>")
				&& post.contains("<content>three</content>") && post.contains("<gamename>Gems</gamename>"));
	}

	@Test
	public void xmlFileIsPostedWithCommonInfo() throws Exception {
		mServer = new GameServer(GameServer.PORT);
		FileWriter w = new FileWriter(new File(mActivity.getFilesDir(), "score.xml"));
		w.write("<score><best>42</best></score>");
		w.close();
		// The file is named relative to the activity's files directory, where it was just written.
		mActivity.mPostData.postXMLFileData("score.xml");
		finish(mActivity.mPostData, "mPostXMLFileThread");
		String post = mServer.mPosts.get(0);
		// The file's XML is sent to /postfile along with the common game name and ANDROID_ID
		// fields.
		assertTrue(post, post.startsWith("/postfile ") && post.contains("<best>42</best>")
				&& post.contains("<gamename>Gems</gamename>") && post.contains("<androidid>a1b2c3</androidid>"));
	}
}
