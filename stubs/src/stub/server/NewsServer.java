// Stand-in for the app's news server: columns, articles, votes, likes, comments and questions from stubs/data/news.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsServer implements HttpHandler {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] PHOTOS = {"files/p1.png", "files/p2.png", "files/p3.png"};

	final File dir;
	HttpServer http;
	ExecutorService pool;
	// splash pages getConfig hands out; reset() reloads them, a test may edit or replace them after
	public JsonArray splashPages;
	// points an event type (eType) earns, from the data file
	JsonObject eventPoints;
	int siteId, version, nextId;
	// columns by id, as getColumns hands them out; a test may edit them after reset()
	public final Map<Integer, JsonObject> columns = new LinkedHashMap<>();
	// all articles, newest question first; live counts are kept in these objects
	final List<JsonObject> articles = new ArrayList<>();
	final List<JsonObject> comments = new ArrayList<>();

	NewsServer(File dir) {
		this.dir = dir;
		reset();
	}

	public static NewsServer start(int port) {
		NewsServer s = new NewsServer(new File(System.getProperty("stubs.dir", "stubs")));
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("news server on http://localhost:" + s.port() + "/");
	}

	// reloads the data file: columns, articles, comments and splash pages as shipped
	public synchronized void reset() {
		JsonObject d;
		try (Reader r = Files.newBufferedReader(new File(dir, "data/news.json").toPath(), StandardCharsets.UTF_8)) {
			d = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		siteId = d.get("siteId").getAsInt();
		version = d.get("version").getAsInt();
		splashPages = d.getAsJsonArray("splashPages");
		eventPoints = d.getAsJsonObject("eventPoints");
		columns.clear();
		articles.clear();
		comments.clear();
		for (JsonElement e : d.getAsJsonArray("columns")) {
			JsonObject c = e.getAsJsonObject();
			columns.put(c.get("columnId").getAsInt(), c);
		}
		for (JsonElement e : d.getAsJsonArray("articles"))
			articles.add(e.getAsJsonObject());
		for (JsonObject c : columns.values())
			if (c.has("generate"))
				generate(c, c.getAsJsonObject("generate"));
		// publish times go back half an hour per article, in list order
		LocalDateTime base = LocalDateTime.of(2024, 6, 1, 8, 0);
		for (int i = 0; i < articles.size(); i++) {
			JsonObject a = articles.get(i);
			if (!a.has("publishtime"))
				a.addProperty("publishtime", base.minusMinutes(30L * i).format(TIME));
		}
		for (JsonElement e : d.getAsJsonArray("comments"))
			comments.add(e.getAsJsonObject());
		nextId = 900001;
	}

	// "count" articles named "<column name> i"; with "vote" they are vote options; with a userId they are questions, categories and 0-3 photos in turn
	void generate(JsonObject c, JsonObject g) {
		int colId = c.get("columnId").getAsInt();
		String userId = str(g, "userId");
		JsonArray cats = g.getAsJsonArray("categories");
		for (int i = 1; i <= g.get("count").getAsInt(); i++) {
			JsonObject a = new JsonObject();
			a.addProperty("fileId", colId * 1000 + i);
			a.addProperty("col", colId);
			a.addProperty("title", str(c, "columnName") + " " + i);
			a.addProperty("attAbstract", str(c, "columnName") + " " + i + "的摘要");
			a.addProperty("readCount", 10 * i);
			if (g.has("vote"))
				a.addProperty("voteCount", 0);
			if (!userId.isEmpty()) {
				a.addProperty("userId", userId);
				if (cats != null)
					a.addProperty("category", cats.get((i - 1) % cats.size()).getAsString());
				a.add("photos", GSON.toJsonTree(Arrays.copyOf(PHOTOS, (i - 1) % 4)));
				JsonObject ext = new JsonObject();
				ext.addProperty("nickName", str(g, "nickName"));
				a.add("ext", ext);
			}
			articles.add(a);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = "localhost:" + port();
		String path = ex.getRequestURI().getPath().substring(1);
		Object answer;
		synchronized (this) {
			answer = route(path, p, host);
		}
		String type = "application/json; charset=UTF-8";
		byte[] body;
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		} else if (answer != null) {
			body = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
		} else {
			body = "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void parse(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// the answer: a JsonElement, the bytes of a file, or null for 404
	Object route(String path, Map<String, String> p, String host) throws IOException {
		if (path.startsWith("files/"))
			return file(path.substring(6));
		switch (path) {
		case "getConfig":
			return config(host);
		case "getColumns": {
			int parent = num(p, "parentColumnId");
			JsonObject o = new JsonObject();
			o.addProperty("version", version);
			JsonArray list = new JsonArray();
			for (JsonObject c : columns.values())
				if (c.get("parent").getAsInt() == parent)
					list.add(column(c, host));
			o.add("columns", list);
			return o;
		}
		case "getArticles": {
			int colId = num(p, "columnId");
			JsonObject col = columns.get(colId);
			boolean rec = "1".equals(p.get("recommend"));
			if (col == null && !rec) {
				JsonObject o = new JsonObject();
				o.addProperty("version", 0);
				o.addProperty("hasMore", false);
				o.add("list", new JsonArray());
				return o;
			}
			JsonObject o = page(select(a -> rec ? a.has("recommend") && a.get("recommend").getAsBoolean() : num(a, "col") == colId),
					num(p, "lastFileId"), num(p, "count"), host);
			o.addProperty("version", col == null ? version : colVersion(colId));
			return o;
		}
		case "getArticle": {
			JsonObject a = find(num(p, "articleId"));
			if (a == null)
				return null;
			a.addProperty("readCount", num(a, "readCount") + 1);
			JsonObject o = article(a, host);
			String content = a.has("content") ? str(a, "content") : "<p>" + str(a, "attAbstract") + "</p>";
			o.addProperty("content", content.replace("src=\"files/", "src=\"http://" + host + "/files/"));
			JsonArray images = new JsonArray();
			if (a.has("images"))
				for (JsonElement e : a.getAsJsonArray("images")) {
					JsonObject img = new JsonObject();
					img.addProperty("imageUrl", url(host, str(e.getAsJsonObject(), "imageUrl")));
					img.addProperty("description", str(e.getAsJsonObject(), "description"));
					images.add(img);
				}
			o.add("images", images);
			return o;
		}
		case "voteItem": {
			int colId = num(p, "columnId");
			List<JsonObject> options = new ArrayList<>();
			for (String id : str(p, "optionIds").split(",")) {
				JsonObject a = id.trim().matches("\\d+") ? find(Integer.parseInt(id.trim())) : null;
				if (a == null || num(a, "col") != colId || !a.has("voteCount"))
					return success(false);
				options.add(a);
			}
			for (JsonObject a : options)
				a.addProperty("voteCount", num(a, "voteCount") + 1);
			return success(true);
		}
		case "getVoteCount": {
			int colId = num(p, "columnId");
			List<JsonObject> options = select(a -> num(a, "col") == colId && a.has("voteCount"));
			options.sort((x, y) -> num(y, "voteCount") - num(x, "voteCount"));
			JsonArray list = new JsonArray();
			for (JsonObject a : options) {
				JsonObject o = new JsonObject();
				o.addProperty("title", str(a, "title"));
				o.addProperty("count", num(a, "voteCount"));
				list.add(o);
			}
			return list;
		}
		case "getMyWriting": {
			String userId = p.getOrDefault("userId", "").isEmpty() ? "0" : p.get("userId");
			JsonObject o = page(select(a -> userId.equals(str(a, "userId"))), num(p, "lastArticleId"), num(p, "count"), host);
			o.addProperty("errorInfo", "");
			return o;
		}
		case "prise": {
			JsonObject a = find(num(p, "articleId"));
			if (a != null)
				a.addProperty("greatCount", num(a, "greatCount") + 1);
			return success(a != null);
		}
		case "getGreatCount": {
			JsonObject a = find(num(p, "articleId"));
			return count(a == null ? 0 : num(a, "greatCount"));
		}
		case "getCommentCount":
			return count(commentCount(num(p, "newsId")));
		case "commitComment": {
			if (str(p, "content").trim().isEmpty() || find(num(p, "newsId")) == null)
				return success(false);
			JsonObject c = new JsonObject();
			c.addProperty("newsId", num(p, "newsId"));
			c.addProperty("content", str(p, "content"));
			c.addProperty("userId", str(p, "userId"));
			comments.add(c);
			return success(true);
		}
		case "submitQuestion":
			return success(submitQuestion(p));
		case "event": {
			// a known user earns the points of the event's type
			if (str(p, "userId").isEmpty() || !eventPoints.has(str(p, "eType")))
				return success(false);
			JsonObject o = success(true);
			o.addProperty("score", str(eventPoints, str(p, "eType")));
			return o;
		}
		case "submitEvent":
			return success(true);
		case "template.zip":
			return templateZip();
		default:
			return null;
		}
	}

	JsonObject config(String host) {
		String base = "http://" + host + "/";
		JsonObject o = new JsonObject();
		o.addProperty("siteId", siteId);
		for (String k : new String[] {"columnServer", "pubServer", "commentServer", "registServer", "weatherServer",
				"androidPushServer", "adConfigServer", "shareAppAddressesUrl"})
			o.addProperty(k, base);
		o.addProperty("contentTemplate", base + "template.zip");
		JsonArray pages = new JsonArray();
		for (JsonElement e : splashPages) {
			JsonObject page = e.getAsJsonObject().deepCopy();
			page.addProperty("fileUrl", url(host, str(page, "fileUrl")));
			page.addProperty("webLinkURL", url(host, str(page, "webLinkURL")));
			pages.add(page);
		}
		o.add("splashPages", pages);
		return o;
	}

	boolean submitQuestion(Map<String, String> p) {
		int colId = num(p, "columnId");
		if (!columns.containsKey(colId) || str(p, "title").trim().isEmpty() || str(p, "content").trim().isEmpty())
			return false;
		String userId = str(p, "userId").isEmpty() ? "0" : str(p, "userId");
		JsonObject a = new JsonObject();
		a.addProperty("fileId", nextId++);
		a.addProperty("col", colId);
		a.addProperty("title", str(p, "title"));
		a.addProperty("attAbstract", str(p, "content"));
		a.addProperty("publishtime", LocalDateTime.now().format(TIME));
		a.addProperty("userId", userId);
		a.addProperty("category", str(p, "category"));
		JsonObject ext = new JsonObject();
		ext.addProperty("nickName", userId.equals("0") ? "网友" : userId);
		a.add("ext", ext);
		articles.add(0, a);
		columns.get(colId).addProperty("version", colVersion(colId) + 1);
		return true;
	}

	// the page after lastId (0 = the first), count long (0 = 20)
	JsonObject page(List<JsonObject> list, int lastId, int count, String host) {
		int start = 0;
		if (lastId != 0) {
			start = list.size();
			for (int i = 0; i < list.size(); i++)
				if (num(list.get(i), "fileId") == lastId)
					start = i + 1;
		}
		int end = Math.min(list.size(), start + (count > 0 ? count : 20));
		JsonArray arr = new JsonArray();
		for (int i = start; i < end; i++)
			arr.add(article(list.get(i), host));
		JsonObject o = new JsonObject();
		o.addProperty("hasMore", end < list.size());
		o.add("list", arr);
		return o;
	}

	JsonObject article(JsonObject a, String host) {
		int id = num(a, "fileId");
		String link = "http://" + host + "/getArticle?articleId=" + id;
		JsonObject o = new JsonObject();
		o.addProperty("fileId", id);
		o.addProperty("title", str(a, "title"));
		o.addProperty("attAbstract", str(a, "attAbstract"));
		o.addProperty("imageUrl", url(host, str(a, "imageUrl")));
		o.addProperty("publishtime", str(a, "publishtime"));
		o.addProperty("shareUrl", link);
		o.addProperty("contentUrl", link);
		o.addProperty("videoUrl", url(host, str(a, "videoUrl")));
		o.addProperty("version", colVersion(num(a, "col")));
		o.addProperty("articleType", num(a, "articleType"));
		o.addProperty("category", str(a, "category"));
		o.addProperty("readCount", num(a, "readCount"));
		o.addProperty("commentCount", commentCount(id));
		o.addProperty("greatCount", num(a, "greatCount"));
		// relative names with escaped slashes, as the app's server writes them
		StringBuilder photos = new StringBuilder("[");
		if (a.has("photos"))
			for (JsonElement e : a.getAsJsonArray("photos"))
				photos.append(photos.length() > 1 ? "," : "").append('"').append(e.getAsString().replace("/", "\\/")).append('"');
		o.addProperty("threePhotosUrl", photos.append(']').toString());
		JsonObject ext = a.has("ext") ? a.getAsJsonObject("ext").deepCopy() : new JsonObject();
		ext.addProperty("nickName", str(ext, "nickName"));
		ext.addProperty("userFace", url(host, str(ext, "userFace")));
		ext.addProperty("voteCount", String.valueOf(num(a, "voteCount")));
		if (!ext.has("detailsStyle"))
			ext.addProperty("detailsStyle", "0");
		o.addProperty("extproperty", GSON.toJson(ext));
		return o;
	}

	JsonObject column(JsonObject c, String host) {
		JsonObject parent = columns.get(c.get("parent").getAsInt());
		JsonObject o = new JsonObject();
		o.addProperty("columnId", num(c, "columnId"));
		o.addProperty("columnName", str(c, "columnName"));
		o.addProperty("columnType", num(c, "columnType"));
		o.addProperty("columnValue", str(c, "columnValue"));
		o.addProperty("columnTopNum", num(c, "columnTopNum"));
		o.addProperty("columnImgUrl", url(host, str(c, "columnImgUrl")));
		o.addProperty("fullNodeName", (parent == null ? "" : str(parent, "columnName") + "/") + str(c, "columnName"));
		o.addProperty("showcolumn", c.has("showcolumn") && c.get("showcolumn").getAsBoolean());
		return o;
	}

	byte[] file(String name) throws IOException {
		int amp = name.indexOf('&');
		if (amp >= 0)
			name = name.substring(0, amp);
		File f = new File(dir, "files/" + name);
		return name.contains("/") || name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	byte[] templateZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		File[] files = new File(dir, "template").listFiles();
		Arrays.sort(files);
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : files) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	List<JsonObject> select(Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : articles)
			if (test.test(a))
				list.add(a);
		return list;
	}

	JsonObject find(int id) {
		for (JsonObject a : articles)
			if (num(a, "fileId") == id)
				return a;
		return null;
	}

	int colVersion(int colId) {
		JsonObject c = columns.get(colId);
		return c != null && c.has("version") ? c.get("version").getAsInt() : version;
	}

	int commentCount(int newsId) {
		int n = 0;
		for (JsonObject c : comments)
			if (num(c, "newsId") == newsId)
				n++;
		return n;
	}

	static JsonObject success(boolean ok) {
		JsonObject o = new JsonObject();
		o.addProperty("success", String.valueOf(ok));
		return o;
	}

	static JsonObject count(int n) {
		JsonObject o = new JsonObject();
		o.addProperty("count", n);
		return o;
	}

	// "" stays "", "http…" stays, a relative path gets http://host/
	static String url(String host, String path) {
		return path.isEmpty() || path.startsWith("http") ? path : "http://" + host + "/" + path;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static String str(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
