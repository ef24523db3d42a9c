/*
 * Collects timestamped key/value records into a dom4j XML document and posts it to a server over
 * HTTP, keeping a copy on disk when the post fails. The constructor reloads a log saved by an
 * earlier failed flush and deletes that file; otherwise it starts a fresh document whose root
 * holds the device id, game name and version. postData appends records, flush sends the whole
 * document on a background thread and resets it on success, and postXMLFileData separately posts
 * another XML file from the same directory. While the volatile flag mbDocumentLock is set, new
 * records wait in mtmpListData and the next writer merges them in.
 */
package com.drarorix;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

//抓取数据
public class CPostData {
	// 收集的数据关键字
	public static String KEY_SYSTEM = "system"; // 系统信息
	public static String KEY_AD = "ad"; // 广告信息

	/**
	 * Both share the value of KEY_AD, so records posted under either key carry the same type
	 * attribute.
	 */
	public static String KEY_AD_ALIPAY = "ad"; // 广告信息
	public static String KEY_AD_NDPAY = "ad"; // 广告信息

	private URL mUrl = null;
	private URL mUrlFile = null;
	private String mFilePath = null;
	private String mAndroidID = null;
	private String mGameName = null;
	private String mVersionName = null;
	private Document mDocument = null; // 采集的数据信息
	private Thread mFlushThread = null;
	/**
	 * Set while a flush thread runs; a flush call made while it is set returns without doing
	 * anything.
	 */
	private volatile boolean mbFlushThreadActive = false;
	// mDocument写锁
	private volatile boolean mbDocumentLock = false;

	// 传送XMLFile数据
	private Thread mPostXMLFileThread = null;
	private volatile boolean mbPostXMLFileActivite = false;
	private String TMP_LOGFILE = "tmppostlog.xml";
	public String mXMLFilePath = null;

	/**
	 * One record queued while the document is busy; its time is taken when postData is called, not
	 * when it is merged.
	 */
	class SData {
		String time;
		String key;
		String value;

	};

	// 临时Post数据,mDocument写锁打开时，post消息先放在这里
	List mtmpListData;

	public CPostData(String filepath, String surl, String surl_file,
			String androidid, String gamename, String versionName) {
		if (filepath != null)
			mFilePath = filepath; // 存放log日志路径
		// When filepath is null this path begins with "null/", but the mFilePath checks in the
		// constructor and in flush keep it from being read or written.
		TMP_LOGFILE = mFilePath + "/" + TMP_LOGFILE;
		mAndroidID = androidid;
		mGameName = gamename;
		mVersionName = versionName;
		mtmpListData = new ArrayList();
		SAXReader reader = new SAXReader();
		if (mFilePath == null) {// 存放失败的log无法保存，作废
			mDocument = generateDoc();
		} else {
			// 有读写权限，则读read失败数据
			File file = new File(TMP_LOGFILE);
			// A leftover file means an earlier flush failed, so its content becomes the current
			// document and unsent records go out with the next flush. The file is deleted either
			// way, since a later failure rewrites it from the document.
			try {
				if (file != null && file.exists()) {
					mDocument = reader.read(file);
				} else {
					mDocument = generateDoc();
				}
			} catch (DocumentException e1) {
				e1.printStackTrace();
				mDocument = generateDoc();
			}
			// 再删除log文件
			if (file != null)
				file.delete();
		}

		Log.d(GameActivity.TAG, "url: " + surl);
		try {
			// A null or malformed url leaves mUrl null, which turns flush into a no-op; mUrlFile
			// gates postXMLFileData the same way.
			if (surl != null) {
				mUrl = new URL(surl);
			} else
				mUrl = null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.d(GameActivity.TAG, "urlfile: " + surl_file);
		try {
			if (surl_file != null) {
				mUrlFile = new URL(surl_file);
			} else
				mUrlFile = null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	Document generateDoc() {
		Document document = DocumentHelper.createDocument();
		// 建立根元素
		Element roots = document.addElement("rootelements");
		saveCommonInfo(roots);// 存入共同信息
		return document;
	}

	/**
	 * Adds a forpostserver child with androidid, gamename and versionname text; it is used for
	 * each new document and for each file sent by postXMLFileData.
	 */
	void saveCommonInfo(Element rootElement) {
		// 存放共同信息
		Element postServerElement = rootElement.addElement("forpostserver");
		// save anroidid
		{
			Element androididElement = postServerElement.addElement("androidid");
			androididElement.setText(mAndroidID);
		}
		// save gamename
		{
			Element gamenameElement = postServerElement.addElement("gamename");
			gamenameElement.setText(mGameName);
		}
		// save versionname
		{
			Element versionnameElement = postServerElement
					.addElement("versionname");
			versionnameElement.setText(mVersionName);
		}
	}

	/**
	 * The caller must already hold the busy flag; queued records become data elements in queue
	 * order, with the same time, type and content layout that postData writes directly.
	 */
	void moveTmpLogToDoc() {
		if (!mtmpListData.isEmpty()) {
			Log.d(GameActivity.TAG, "postData move Tmp Data to Document");
			for (int i = 0; i < mtmpListData.size(); i++) {
				SData s = (SData) mtmpListData.get(i);
				Element sE = mDocument.getRootElement().addElement("data");
				sE.addAttribute("time", s.time);
				sE.addAttribute("type", s.key);

				Element contentE = sE.addElement("content");
				contentE.setText(s.value);
			}
			mtmpListData.clear();
		}
	}

	// post data to Xml 写锁打开时先放入Tmp，待写锁关闭后再写入 mDocument
	synchronized void postData(String key, String value) {
		// flush's thread sets this flag inside a synchronized block and clears it outside, so
		// during an upload the flag stays true and records are queued instead of touching the
		// document being sent.
		if (mbDocumentLock) {
			Log.d(GameActivity.TAG, "postData save to Tmp:" + key + "," + value);
			// 保存到Tmp等待
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String strDate = format.format(date);

			SData s = new SData();
			s.time = strDate;
			s.key = key;
			s.value = value;
			mtmpListData.add(s);
		} else {
			// 保存到Document中
			mbDocumentLock = true;
			// Merging queued records first keeps the document in call order, with earlier queued
			// entries ahead of this one.
			moveTmpLogToDoc(); // 整理先前的
			// move后开始操作Doc
			Element singleElement = mDocument.getRootElement().addElement(
					"data");
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String strDate = format.format(date);
			singleElement.addAttribute("time", strDate);
			singleElement.addAttribute("type", key);

			Element contentE = singleElement.addElement("content");
			contentE.setText(value);
			mbDocumentLock = false;
		}
	}

	// 清空当前数据传送到mUrl文件
	void flush() {
		// Skipped when there is no server url or an upload is already running; the caller gets no
		// indication either way.
		if (mUrl != null && !mbFlushThreadActive) {
			mbFlushThreadActive = true;
			mFlushThread = new Thread(null, new Runnable() {
				public void run() {
					HttpURLConnection conn = null; // 显示声明，实现断掉
					// The wait and the setting of the flag happen while holding this object's
					// monitor, so no postData call can run between the check and the set.
					synchronized (CPostData.this) {
						// 等待mDocument写锁释放
						while (mbDocumentLock) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
								return;
							}
						}
						mbDocumentLock = true;
						moveTmpLogToDoc(); // 把没有完成的log先存起来，准备post
					}
					Log.d(GameActivity.TAG, "trytoPost:" + mDocument.asXML());
					boolean postServerError = false;
					try {
						conn = (HttpURLConnection) mUrl.openConnection();
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");

						Log.d(GameActivity.TAG, "flush getOutputStream start");
						OutputStream out = conn.getOutputStream();
						Log.d(GameActivity.TAG,
								"flush getOutputStream success");
						// The request body is the whole document plus a newline, encoded with the
						// platform default charset by getBytes().
						out.write((mDocument.asXML() + "\n").getBytes());

						out.flush();
						out.close();
						// Opening the input stream waits for the response, so an HTTP error status
						// surfaces as an exception here and counts as a failed post.
						InputStream in = conn.getInputStream();
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
						// 碰到post服务器错误，保存记录
						postServerError = true;
					}

					// On failure the document stays in memory and is also written to TMP_LOGFILE,
					// so unsent records survive both a retry and a restart. On success it is
					// replaced by a fresh document holding only the common info.
					if (postServerError == true) {
						Log.d(GameActivity.TAG, "Post ServerError: Save "
								+ TMP_LOGFILE + ":\n" + mDocument.asXML());
						try {
							if (mFilePath != null) {
								Writer fileWriter = new FileWriter(TMP_LOGFILE);
								XMLWriter xmlWriter = new XMLWriter(fileWriter);
								try {
									xmlWriter.write(mDocument);
								} finally {
									xmlWriter.close();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {// 正常清除
						mDocument.clearContent();
						mDocument = generateDoc();
					}
					// Released after the document is replaced, so records queued during the upload
					// go into the new document on the next postData or flush.
					mbDocumentLock = false;
					if (conn != null)
						conn.disconnect();
					Log.d(GameActivity.TAG, "flush end");
					mbFlushThreadActive = false;
				}
			}, "flushThead");
			mFlushThread.start();
		}
	}

	void postXMLFileData(String filePath) {
		// Needs a file url, a log directory and no upload already in progress; otherwise the call
		// is ignored.
		if (mUrlFile != null && !mbPostXMLFileActivite && mFilePath != null) {
			mbPostXMLFileActivite = true;
			// filePath is taken relative to the log directory, and the resolved path is stored in
			// a public field that the thread reads.
			mXMLFilePath = mFilePath + "/" + filePath;
			mPostXMLFileThread = new Thread(null, new Runnable() {
				public void run() {
					HttpURLConnection conn = null; // 显示声明，实现断掉
					try {

						SAXReader reader = new SAXReader();
						// 读取xml文件
						Document document = reader.read(new File(mXMLFilePath));

						// 修改信息
						Element roots = document.getRootElement();

						// The common info is added to the parsed tree in memory only; the file on
						// disk is not rewritten.
						saveCommonInfo(roots);// 存入共同信息

						conn = (HttpURLConnection) mUrlFile.openConnection();
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");

						Log.d(GameActivity.TAG, "postXMLFile start");
						OutputStream out = conn.getOutputStream();
						Log.d(GameActivity.TAG, document.asXML());
						out.write((document.asXML() + "\n").getBytes());

						out.flush();
						out.close();
						InputStream in = conn.getInputStream();
						in.close();
						Log.d(GameActivity.TAG, "postXMLFile end ");
					} catch (Exception e) {
						Log.d(GameActivity.TAG, "postXMLFile Error ");
						e.printStackTrace();
					}
					if (conn != null)
						conn.disconnect();
					// Cleared whether or not the post succeeded, so a failed file upload can be
					// retried at once.
					mbPostXMLFileActivite = false;
				}
			}, "postxmlfileThread");
			mPostXMLFileThread.start();
		}
	}
}
