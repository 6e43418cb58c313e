/*
 * Stand-in for the food-safety server behind HttpMagagePost.urlPath, which cannot be had: a small
 * working server on the loopback address. It answers the app's POSTs by their "invoke"
 * parameter, form-encoded or multipart. Its fixed data (enterprise types, roles, enterprises,
 * inspection items) comes from seed.json beside it; users, SMS codes, uploads, records and
 * reports live in memory, uploaded files in a temp folder. Start it alone with a port argument.
 */
package foodserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FoodServer {

	public static final String SEED = "stubs/server/foodserver/seed.json";

	private final Gson gson = new Gson();
	private final JsonObject seed;
	private final HttpServer http;
	private final File uploadDir;
	private final Random random = new Random();

	public final Map<String, String> codes = new HashMap<>();
	public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	public final List<Map<String, String>> records = new ArrayList<>();
	public final List<Map<String, String>> reports = new ArrayList<>();
	public final Map<String, File> files = new LinkedHashMap<>();

	public FoodServer(int port) throws IOException {
		try (Reader in = new FileReader(SEED)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		uploadDir = Files.createTempDirectory("foodserver").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		FoodServer server = new FoodServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Food server stand-in at " + server.url());
	}

	public String url() {
		return base() + "/TZShiPin/client/foodSafety_index.do";
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> p = new HashMap<>();
		File upload = type.startsWith("multipart/form-data")
				? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p)
				: parseForm(new String(body, StandardCharsets.UTF_8), p);
		Map<String, Object> reply;
		synchronized (this) {
			reply = answer(p.get("invoke"), p, upload);
		}
		byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Map<String, Object> answer(String invoke, Map<String, String> p, File upload) {
		switch (String.valueOf(invoke)) {
		case "getEnterpriseTypes":
			return ok(seed.get("enterpriseTypes"));
		case "getRoles":
			return ok(type(p.get("typeId")) == null ? new JsonArray() : type(p.get("typeId")).get("roles"));
		case "getEnterpriseInfo":
			for (JsonElement e : seed.getAsJsonArray("enterprises")) {
				if (e.getAsJsonObject().get("licence").getAsString().equals(p.get("licence"))) {
					return ok(e);
				}
			}
			return fail("没有找到该企业");
		case "getSMSSecurityCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("phoneNumber"), code);
			System.out.println("SMS to " + p.get("phoneNumber") + ": " + code);
			return ok(null);
		}
		case "register":
			return register(p);
		case "login":
			return login(p);
		case "modifyPassword": {
			Map<String, String> user = users.get(p.get("phoneNumber"));
			if (!checkCode(p)) {
				return fail("验证码错误");
			} else if (user == null) {
				return fail("该手机号未注册");
			}
			user.put("password", p.get("password"));
			return ok(null);
		}
		case "getItems":
			return items(p.get("enterpriseTypeId"), p.get("userType"));
		case "uploadFiles": {
			if (upload == null) {
				return fail("没有上传文件");
			}
			String fileId = "F" + (files.size() + 1);
			files.put(fileId, upload);
			Map<String, Object> r = ok(null);
			r.put("fileId", fileId);
			r.put("fileurl", base() + "/files/" + fileId);
			return r;
		}
		case "submitRecords":
			p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			records.add(p);
			return ok(null);
		case "getResultInfo":
			return resultInfo(p);
		case "submitRectification":
		case "subImportantQuestions":
			reports.add(p);
			return ok(null);
		default:
			return fail("未知的请求");
		}
	}

	private Map<String, Object> register(Map<String, String> p) {
		if (!checkCode(p)) {
			return fail("验证码错误");
		} else if (users.containsKey(p.get("phoneNumber"))) {
			return fail("该手机号已注册");
		}
		Map<String, String> user = new HashMap<>();
		user.put("id", String.valueOf(users.size() + 1));
		user.put("phoneNumber", p.get("phoneNumber"));
		user.put("password", p.get("password"));
		user.put("enterpriseNumber", p.get("enterpriseNumber"));
		user.put("enterpriseType", p.get("enterpriseType"));
		user.put("roleId", p.get("roleId"));
		users.put(p.get("phoneNumber"), user);
		return ok(null);
	}

	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> user = users.get(p.get("phoneNumber"));
		if (user == null || !user.get("password").equals(p.get("password"))) {
			return fail("手机号或密码错误");
		}
		JsonObject role = null;
		for (JsonElement r : type(user.get("enterpriseType")).getAsJsonArray("roles")) {
			if (r.getAsJsonObject().get("id").getAsString().equals(user.get("roleId"))) {
				role = r.getAsJsonObject().deepCopy();
				role.addProperty("typeId", user.get("enterpriseType"));
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("id", user.get("id"));
		result.addProperty("phoneNumber", user.get("phoneNumber"));
		result.addProperty("enterpriseNumber", user.get("enterpriseNumber"));
		JsonObject type = new JsonObject();
		type.addProperty("id", user.get("enterpriseType"));
		result.add("enterpriseType", type);
		result.add("role", role);
		return ok(result);
	}

	private Map<String, Object> items(String typeId, String userType) {
		JsonArray found = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("enterpriseTypeId").getAsString().equals(typeId)
					&& item.get("userType").getAsString().equals(userType)) {
				found.add(item);
			}
		}
		return found.size() == 0 ? fail("暂无检查项目") : ok(found);
	}

	/** Records of the role within the dates (inclusive, an empty one open), and their items that were not normal. */
	private Map<String, Object> resultInfo(Map<String, String> p) {
		String start = String.valueOf(p.getOrDefault("startTime", ""));
		String end = String.valueOf(p.getOrDefault("endTime", ""));
		List<Map<String, String>> found = new ArrayList<>();
		List<Map<String, String>> nonNormals = new ArrayList<>();
		for (Map<String, String> record : records) {
			String day = record.get("createTime").substring(0, 10);
			if (!record.get("partoiType").equals(p.get("partoiType"))
					|| (!start.isEmpty() && day.compareTo(start) < 0)
					|| (!end.isEmpty() && day.compareTo(end) > 0)) {
				continue;
			}
			found.add(record);
			for (JsonElement e : JsonParser.parseString(record.get("rItems")).getAsJsonArray()) {
				JsonObject r = e.getAsJsonObject();
				JsonObject item = item(r.get("itemId").getAsString());
				String value = r.get("itemResult").getAsString();
				boolean bad = "1".equals(item.get("pointsType").getAsString())
						? !value.equals(item.get("standard").getAsString())
						: "-".equals(item.get("subtract").getAsString()) && !value.isEmpty() && Integer.parseInt(value) != 0;
				if (bad) {
					Map<String, String> n = new HashMap<>();
					n.put("content", item.get("desc").getAsString());
					nonNormals.add(n);
				}
			}
		}
		Map<String, Object> r = ok(found);
		r.put("non_normals", nonNormals);
		return r;
	}

	private boolean checkCode(Map<String, String> p) {
		String code = codes.get(p.get("phoneNumber"));
		if (code == null || !code.equals(p.get("validateCode"))) {
			return false;
		}
		codes.remove(p.get("phoneNumber"));
		return true;
	}

	private JsonObject type(String id) {
		for (JsonElement e : seed.getAsJsonArray("enterpriseTypes")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject item(String id) {
		for (JsonElement e : seed.getAsJsonArray("items")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no item " + id);
	}

	private Map<String, Object> ok(Object result) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("responsecode", "1");
		r.put("responsemessage", "Success");
		if (result != null) {
			r.put("result", result);
		}
		return r;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("responsecode", "0");
		r.put("responsemessage", message);
		return r;
	}

	private static File parseForm(String body, Map<String, String> p) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return null;
	}

	/** Text parts go into p; the file part "uploadFile", if any, is stored in the upload folder and returned. */
	private File parseMultipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
		File file = null;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=") && name.equals("uploadFile")) {
				file = new File(uploadDir, (files.size() + 1) + "-" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				Files.write(file.toPath(), data);
			} else if (!head.contains("filename=")) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
		return file;
	}
}
