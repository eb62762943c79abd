// Stand-in for the restaurant order server: its HTTP side (update files, APK, ss_api.php, image upload, table calls).
package orderserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import orderserver.State.Slip;

/**
 * Static helpers only: start binds the HTTP side of an OrderServer, and every route reads its
 * settings and its shared State.
 */
final class Http {
  /** Sent with every update, with each file of the data folder's view/. */
  static final List<String> UPDATE_FILES = List.of("ini.xml", "master.xml");

  /**
   * Listens on port 80 at the configured address; a backlog of 0 lets the system pick its default.
   */
  static HttpServer start(OrderServer s) throws IOException {
    HttpServer h = HttpServer.create(new InetSocketAddress(s.settings.address(), 80), 0);
    // Every request, whatever its path, goes through handle; the finally closes the exchange, so a
    // request whose handling threw gets its connection closed without a response.
    h.createContext("/", ex -> {
      try {
        handle(s, ex);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        ex.close();
      }
    });
    // Worker threads are daemon threads, so on their own they do not keep the JVM running.
    h.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "orderserver-http");
      t.setDaemon(true);
      return t;
    }));
    h.start();
    return h;
  }

  /**
   * Query pairs are split on '&'; a pair without '=' or with an empty name is skipped, and a
   * repeated name keeps its last value. Only the value is URL-decoded: "table=5&call=a%20b" gives
   * table "5" and call "a b".
   */
  private static void handle(OrderServer s, HttpExchange ex) throws Exception {
    String path = ex.getRequestURI().getPath();
    Map<String, String> q = new HashMap<>();
    String query = ex.getRequestURI().getRawQuery();
    if (query != null) {
      for (String p : query.split("&")) {
        int i = p.indexOf('=');
        if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), UTF_8));
      }
    }
    byte[] body;
    int code = 200;
    // The same update.php path answers two requests: with an apk parameter it gives the package
    // record, otherwise the file list.
    if (path.equals("/semoor/update.php")) {
      body = (q.containsKey("apk") ? apkXml(s, q) : updateXml(s)).getBytes(UTF_8);
    } else if (path.equals("/webctrl/ss_api.php")) {
      body = ssApi(s.state, q).getBytes(UTF_8);
    } else if (path.equals("/semoor/upload.php")) {
      body = upload(s, ex).getBytes(UTF_8);
    } else if (path.equals("/standin/call")) {
      // A missing table parameter passes null, which tableCalls answers with "NG: no table or call
      // type".
      body = s.tableCalls(q.get("table"), q.get("call")).getBytes(UTF_8);
    } else {
      // "/semoor/1/" is 10 characters long, so "/semoor/1/view/a.xml" is looked up as "view/a.xml"
      // under the data folder; any other path, or a file not found, gives 404.
      body = path.startsWith("/semoor/1/") ? file(s, path.substring(10)) : null;
      if (body == null) {
        code = 404;
        body = ("Not found: " + path).getBytes(UTF_8);
      }
    }
    // The length comes from the byte array already built; for an empty file it is 0, which
    // HttpServer treats as a chunked body of unknown length.
    ex.sendResponseHeaders(code, body.length);
    ex.getResponseBody().write(body);
  }

  /** A file of the data folder; semoor.xml is given this server's own address. */
  private static byte[] file(OrderServer s, String name) throws IOException {
    // Both paths are made canonical so that ".." and links are resolved before the check. A name
    // such as "../x" then resolves outside the data folder and fails the prefix test.
    File dir = s.settings.data().getCanonicalFile(), f = new File(dir, name).getCanonicalFile();
    if (!f.isFile() || !f.getPath().startsWith(dir.getPath() + File.separator)) return null;
    if (!f.getName().equals("semoor.xml")) return Files.readAllBytes(f.toPath());
    // The address goes into a replaceAll replacement, where '$' and '\' would otherwise be read as
    // group references.
    String address = Matcher.quoteReplacement(s.settings.address());
    return Files.readString(f.toPath(), UTF_8)
        .replaceAll("serverAddress=\"[^\"]*\"", "serverAddress=\"" + address + "\"")
        .replaceAll("url=\"http://[^/\"]*", "url=\"http://" + address)
        .getBytes(UTF_8);
  }

  /**
   * The file list is UPDATE_FILES plus every entry of view/, and names that are not plain files
   * are skipped. The version and time both come from the newest lastModified among the listed
   * files. With none, they show the epoch in the local time zone.
   */
  private static String updateXml(OrderServer s) {
    StringBuilder files = new StringBuilder();
    long modified = 0;
    List<String> names = new ArrayList<>(UPDATE_FILES);
    // File.list gives null when view/ is missing or is not a directory, which is read here as no
    // entries.
    String[] view = new File(s.settings.data(), "view").list();
    for (String name : view == null ? new String[0] : view) names.add("view/" + name);
    for (String name : names) {
      File f = new File(s.settings.data(), name);
      if (!f.isFile()) continue;
      modified = Math.max(modified, f.lastModified());
      files.append("  <file file=\"").append(name).append("\"/>\n");
    }
    Date d = new Date(modified);
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update version=\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(d)
        + "\" time=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d) + "\" basePath=\"http://"
        + s.settings.address() + "/semoor/1/\">\n" + files + "</update>\n";
  }

  /**
   * The newest package in the data folder, a file named <name>_<flownumber>.apk, served as /semoor/1/<file>;
   * with none, a record without one, so nothing is offered.
   */
  private static String apkXml(OrderServer s, Map<String, String> q) {
    String apk = "";
    long newest = -1;
    File[] files = s.settings.data().listFiles();
    for (File f : files == null ? new File[0] : files) {
      // At most 18 digits keeps Long.parseLong from overflowing. With a_12.apk and b_9.apk, 12
      // wins; on equal numbers the first file listed is kept, because the comparison is strict.
      Matcher m = Pattern.compile(".*_(\\d{1,18})\\.apk").matcher(f.getName());
      if (f.isFile() && m.matches() && Long.parseLong(m.group(1)) > newest) {
        newest = Long.parseLong(m.group(1));
        apk = " pathfile=\"/semoor/1/" + f.getName() + "\" flownumber=\"" + newest + "\" msg=\"package " + newest + "\"";
      }
    }
    // The tertype echoes the request's value and defaults to "semoorstaff"; apk is empty when no
    // package matched.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update tertype=\"" + q.getOrDefault("tertype", "semoorstaff") + "\"" + apk + "/>\n";
  }

  private static String ssApi(State st, Map<String, String> q) {
    // Answered under the State lock, like every other reader and writer of State.
    synchronized (st) {
      switch (q.getOrDefault("cmd", "")) {
        case "get_self_mode":
          return st.selfMode ? "selfmma" : "normal";
        case "set_self_mode":
          String mode = q.getOrDefault("mode", "");
          // Only the two exact mode names are accepted; anything else leaves selfMode unchanged.
          if (!mode.equals("selfmma") && !mode.equals("normal")) return "NG: mode selfmma or normal";
          st.selfMode = mode.equals("selfmma");
          return "OK";
        case "ReprintOpenReceipt":
          String table = q.getOrDefault("table_cd", "");
          // Slips are kept in insertion order, so get(0) is the table's oldest unpaid slip; it is
          // recorded as a Print and not printed here.
          List<Slip> u = st.unpaid(table);
          if (u.isEmpty()) return "NG: no open slip on table " + table;
          st.prints.add(new State.Print("ReprintOpenReceipt", u.get(0).no, "", table));
          return "OK: slip " + u.get(0).no + " of table " + table + " reprinted";
        default:
          return "NG: unknown cmd";
      }
    }
  }

  /** multipart/form-data POST with a file part named "file"; it is stored as uploads/images/<its file name>. */
  private static String upload(OrderServer s, HttpExchange ex) throws IOException {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    // The boundary may be quoted or bare, and it ends at a quote or a semicolon.
    Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
    if (!ex.getRequestMethod().equals("POST") || !b.find()) return "NG: POST multipart/form-data expected";
    // ISO-8859-1 maps each byte to one char and back again, so the binary file content survives
    // the round trip through String.
    String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
    // String.split takes a regex, hence Pattern.quote. Each piece is one part: headers, a blank
    // line, then the content.
    for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
      int end = part.indexOf("\r\n\r\n");
      if (end < 0) continue;
      Matcher m = Pattern.compile("name=\"file\"[^\r\n]*?filename=\"([^\"]*)\"").matcher(part.substring(0, end));
      if (!m.find()) continue;
      // Only the last path component of the client's file name is kept; a file with the same name
      // is overwritten.
      String name = new File(m.group(1)).getName();
      if (name.isEmpty()) return "NG: no file name";
      File dir = new File(s.settings.uploads(), "images");
      dir.mkdirs();
      // Content starts after the blank line (the 4 bytes CRLF CRLF), and the trailing CRLF before
      // the next boundary is dropped.
      Files.write(new File(dir, name).toPath(), part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1));
      synchronized (s.state) {
        s.state.uploads.add("images/" + name);
      }
      // Only the first part named "file" is stored; later ones are ignored.
      return "OK";
    }
    return "NG: no file part";
  }
}
