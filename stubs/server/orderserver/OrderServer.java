// Stand-in for the restaurant order server: settings, start/stop, the in-process API and the FTP log drop.
package orderserver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Ties the UDP, HTTP and FTP listeners to one Settings and one State; the instance exists only
 * through start.
 */
public final class OrderServer {

  /** address: where UDP, HTTP and FTP listen; data: the files served to the app; uploads: what the app uploads. */
  public record Settings(String address, File data, File uploads) {
    /** System properties orderserver.address/.data/.uploads, overridden by arguments address=, data=, uploads=. */
    public static Settings of(String... args) {
      // These defaults apply when neither the system property nor an argument is given.
      String address = System.getProperty("orderserver.address", "127.0.0.1");
      String data = System.getProperty("orderserver.data", "src/main/res/raw");
      String uploads = System.getProperty("orderserver.uploads", "target/orderserver-uploads");
      // Each argument is tested against all three prefixes and later arguments win: "address=" and
      // "uploads=" are 8 characters long, "data=" is 5.
      for (String a : args) {
        if (a.startsWith("address=")) address = a.substring(8);
        if (a.startsWith("data=")) data = a.substring(5);
        if (a.startsWith("uploads=")) uploads = a.substring(8);
      }
      return new Settings(address, new File(data), new File(uploads));
    }
  }

  /**
   * The single FTP account created by startFtp; its password is kept as plain text.
   */
  public static final String FTP_USER = "FTP_USER", FTP_PASSWORD = "FTP_PASSWORD";

  public final Settings settings;
  /** Read it under synchronized (state); every request is answered under that lock. */
  public final State state = new State();
  /** Commands whose replies are lost on the way: the request is still applied, the answer is not sent. */
  public final Set<String> lostReplies = ConcurrentHashMap.newKeySet();
  /**
   * These are set one by one in start and stay null if start failed before reaching them, which
   * stop relies on.
   */
  private UdpHandler udp;
  private HttpServer http;
  private FtpServer ftp;

  private OrderServer(Settings settings) {
    this.settings = settings;
  }

  /**
   * master.xml is loaded before any listener opens, so a bad master file throws with nothing to
   * close. If UDP, HTTP or FTP fails, stop closes whatever was already opened and the exception is
   * rethrown.
   */
  public static OrderServer start(Settings settings) throws Exception {
    OrderServer s = new OrderServer(settings);
    s.state.load(new File(settings.data(), "master.xml"));
    try {
      s.udp = new UdpHandler(s);
      s.http = Http.start(s);
      s.ftp = s.startFtp();
    } catch (Exception e) {
      s.stop();
      throw e;
    }
    return s;
  }

  /**
   * Can be called after a partial start; http.stop(0) does not wait for exchanges in progress.
   */
  public void stop() {
    if (udp != null) {
      udp.requests.close();
      udp.heartbeat.close();
    }
    if (http != null) http.stop(0);
    if (ftp != null) ftp.stop();
  }

  /** A table calls staff: the call is added to the state and AA "1" is pushed. Returns "OK" or the reason. */
  public String tableCalls(String table, String type) {
    // The check and the new call happen under one lock. An empty or missing type takes the first
    // t_staffCall: with types [a, b] it becomes "a". A null or unknown table is refused.
    synchronized (state) {
      if (type == null || type.isEmpty()) type = state.callTypes.isEmpty() ? "" : state.callTypes.get(0);
      if (!state.tables.containsKey(table) || !state.callTypes.contains(type)) return "NG: no table or call type";
      state.call(table, type);
    }
    // The push is sent after the lock is released, so the UDP send never holds State.
    udp.push(UdpHandler.frame("00", "AA", "1\r\n" + type));
    return "OK";
  }

  /**
   * The FTP home is uploads/ftp, and semoor/log is created in advance so that uploads there find
   * their folder.
   */
  private FtpServer startFtp() throws FtpException {
    File home = new File(settings.uploads(), "ftp");
    new File(home, "semoor/log").mkdirs();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress(settings.address());
    listener.setPort(21);
    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    // Passive data connections are advertised on the same address as the control port.
    data.setPassiveAddress(settings.address());
    listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
    PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
    users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
    UserManager userManager = users.createUserManager();
    BaseUser user = new BaseUser();
    user.setName(FTP_USER);
    user.setPassword(FTP_PASSWORD);
    user.setHomeDirectory(home.getAbsolutePath());
    // WritePermission is the user's only authority, set on a user whose home is the absolute FTP
    // folder.
    user.setAuthorities(List.of(new WritePermission()));
    userManager.save(user);
    FtpServerFactory factory = new FtpServerFactory();
    factory.addListener("default", listener.createListener());
    factory.setUserManager(userManager);
    factory.setFtplets(new HashMap<>(Map.of("uploads", new DefaultFtplet() {
      @Override
      public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
        // Each finished upload is recorded as "ftp" plus the working directory plus the STOR
        // argument. In /semoor/log, "STOR a.txt" gives "ftp/semoor/log/a.txt".
        String dir = session.getFileSystemView().getWorkingDirectory().getAbsolutePath();
        synchronized (state) {
          state.uploads.add("ftp" + (dir.endsWith("/") ? dir : dir + "/") + request.getArgument());
        }
        return null;
      }
    })));
    FtpServer server = factory.createServer();
    server.start();
    return server;
  }

  /**
   * Starts all three listeners and prints where they listen; nothing here ever calls stop.
   */
  public static void main(String[] args) throws Exception {
    OrderServer s = start(Settings.of(args));
    System.out.println("Order-server stand-in on " + s.settings.address() + " (UDP 10001/10000, HTTP 80, FTP 21), data "
        + s.settings.data().getAbsolutePath() + ", uploads " + s.settings.uploads().getAbsolutePath());
  }
}
