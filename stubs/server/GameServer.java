// 替身：游戏服务器（不是真的服务器）。在本机 127.0.0.1 上监听清单里 URL 的端口：
// /huan/recall 记下支付替身通知的已付流水号；/huan/tell?action=A1014 只对已付的流水号
// 回答 {"iRet":"0"}，否则 {"iRet":"1"}；/postdata 和 /postfile 收下 POST 的数据并打印。
// 启动：java -cp target/classes server.GameServer [端口]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer implements HttpHandler {
	public static final int PORT = 18080;
	final HttpServer mServer;
	final Set<String> mPaidSerials = Collections.synchronizedSet(new HashSet<String>());
	// 收到的数据，每条为 "路径 内容"
	public final List<String> mPosts = Collections.synchronizedList(new ArrayList<String>());

	public GameServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		String answer = "";
		int status = 200;
		if (path.equals("/huan/recall") && query.containsKey("appSerialNo")) {
			mPaidSerials.add(query.get("appSerialNo"));
			answer = "success";
		} else if (path.equals("/huan/tell") && "A1014".equals(query.get("action"))) {
			boolean paid = mPaidSerials.contains(query.get("sSerialNum"));
			answer = "{\"iRet\":\"" + (paid ? "0" : "1") + "\"}";
		} else if ((path.equals("/postdata") || path.equals("/postfile"))
				&& ex.getRequestMethod().equals("POST")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			System.out.println(path + ":\n" + body.toString("UTF-8"));
			mPosts.add(path + " " + body.toString("UTF-8"));
		} else {
			status = 404;
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + answer);
		byte[] out = answer.getBytes("UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new GameServer(port);
		System.out.println("game server stand-in on 127.0.0.1:" + port);
	}
}
