// 替身: 代替 App 的接口服务器 (Global.TEST_URL), 这里无法得到真的服务器.
// 运行: java stubs/ApiServer.java [port], 只监听 127.0.0.1, 默认端口 8080.
// /api/ 下的每个请求都以 JSON 回答它收到的内容: 方法, 路径, 以及 HttpUtils 发送的 json 参数
// (GET 取自查询串, POST 取自表单), 解码后按原样放入回答.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ApiServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", ex -> {
			String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
					: new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String json = "null";
			for (String pair : form == null ? new String[0] : form.split("&")) {
				if (pair.startsWith("json=")) {
					json = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
			byte[] answer = ("{\"method\":" + quote(ex.getRequestMethod()) + ",\"path\":"
					+ quote(ex.getRequestURI().getPath()) + ",\"json\":" + json + "}")
					.getBytes(StandardCharsets.UTF_8);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " json=" + json);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("ApiServer on http://127.0.0.1:" + port + "/api/");
	}

	// JSON 字符串
	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

}
