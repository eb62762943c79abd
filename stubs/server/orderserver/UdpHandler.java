// Stand-in for the restaurant order server: its UDP side, one switch over the handhelds' commands.
package orderserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import orderserver.State.Line;
import orderserver.State.Print;
import orderserver.State.Slip;
import orderserver.State.Table;

final class UdpHandler {
  static final int REQUESTS = 10001, HEARTBEAT = 10000, HANDHELD = 20000;

  private final OrderServer server;
  private final State state;
  final DatagramSocket requests, heartbeat;
  /** Handhelds that sent 4B or FF; pushes go to them. */
  final Set<String> known = new CopyOnWriteArraySet<>();
  private final Map<String, Integer> clients = new LinkedHashMap<>();
  private final Map<String, String> last = new HashMap<>();
  /**
   * ip|cmd|seq -> {request, reply, time}. The app sends one request at a time, so a retransmission repeats the
   * client's last request (or a locked 41); it gets the same reply. A new 4B means the app restarted its numbering.
   */
  private final Map<String, Object[]> cache = new LinkedHashMap<>() {
    protected boolean removeEldestEntry(Map.Entry<String, Object[]> e) {
      return size() > 1000;
    }
  };

  UdpHandler(OrderServer server) throws IOException {
    this.server = server;
    this.state = server.state;
    String address = server.settings.address();
    requests = new DatagramSocket(new InetSocketAddress(address, REQUESTS));
    heartbeat = new DatagramSocket(new InetSocketAddress(address, HEARTBEAT));
    new Thread(() -> serve(requests), "orderserver-udp").start();
    new Thread(() -> serve(heartbeat), "orderserver-ff").start();
  }

  private void serve(DatagramSocket socket) {
    byte[] buf = new byte[65536];
    while (!socket.isClosed()) {
      DatagramPacket p = new DatagramPacket(buf, buf.length);
      try {
        socket.receive(p);
      } catch (IOException e) {
        return;
      }
      String ip = p.getAddress().getHostAddress();
      if (socket == heartbeat) {
        known.add(ip);
        synchronized (state) {
          state.heartbeats.put(ip, new String(p.getData(), 0, p.getLength(), UTF_8));
        }
        continue;
      }
      try {
        handle(ip, new String(p.getData(), 0, p.getLength(), UTF_8));
      } catch (RuntimeException | Error e) {
        e.printStackTrace();
      }
    }
  }

  void handle(String ip, String text) {
    String[] L = text.split("\r\n");
    String[] h = L[0].split(",", -1);
    if (h.length < 4) return;
    String cmd = h[2], seq = h[3], key = ip + "|" + cmd + "|" + seq, reply;
    List<String> push = new ArrayList<>();
    synchronized (state) {
      Object[] c = cache.get(key);
      long now = System.currentTimeMillis();
      boolean resent = c != null && c[0].equals(text) && (key.equals(last.get(ip)) || cmd.equals("41"));
      if (resent && now - (long) c[2] < (cmd.equals("41") ? 600_000 : 30_000)) {
        reply = (String) c[1];
      } else {
        if (cmd.equals("4B")) cache.keySet().removeIf(k -> k.startsWith(ip + "|"));
        last.put(ip, key);
        boolean training = trn(cmd, L) < 2;
        String r = answer(training ? state.copy() : state, ip, cmd, L, push);
        int i = r.indexOf("\r\n");
        reply = frame(i < 0 ? r : r.substring(0, i), seq, i < 0 ? "" : r.substring(i + 2));
        cache.put(key, new Object[] {text, reply, now});
        if (training) push.clear();
      }
    }
    if (!server.lostReplies.contains(cmd)) send(ip, reply);
    for (String m : push) push(m);
  }

  void push(String message) {
    for (String ip : known) send(ip, message);
  }

  private void send(String ip, String message) {
    try {
      byte[] b = message.getBytes(UTF_8);
      requests.send(new DatagramPacket(b, b.length, InetAddress.getByName(ip), HANDHELD));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** "LLLL,code,no" then the further lines; LLLL is the hex length, which the app does not read. */
  static String frame(String code, String no, String rest) {
    String body = "," + code + "," + no + (rest.isEmpty() ? "" : "\r\n" + rest);
    return String.format("%04x", Math.min(0xffff, body.length() + 4)) + body;
  }

  /** The training field: 0 or 1 is training, 2 normal; commands without one count as normal. */
  private static int trn(String cmd, String[] L) {
    String[] a = f(L, 1);
    int i = switch (cmd) {
      case "40" -> 4;
      case "41", "42" -> 5;
      case "FC", "71", "F7" -> -1;
      default -> 1;
    };
    return i < 0 || i >= a.length || a[i].isEmpty() ? 2 : (int) State.num(a[i]);
  }

  private String answer(State st, String ip, String cmd, String[] L, List<String> push) {
    String[] a = f(L, 1);
    switch (cmd) {
      case "4B": {
        known.add(ip);
        Integer id = clients.computeIfAbsent(ip, k -> clients.size() + 1);
        return ok(ip, String.valueOf(id), st.meal(), String.valueOf(st.tables.size()), server.settings.address());
      }
      case "A0":
        return ok(stock(st, 0, Integer.MAX_VALUE));
      case "BE":
        return tableList(st, l(L, 2));
      case "40": {
        Table t = st.tables.get(a[0]);
        if (t == null) return err("01", "No table " + a[0]);
        if (a.length > 7 && a[7].equals("1")) {
          if (!st.slips.values().removeIf(s -> s.table.equals(t.id) && !s.paid && s.lines.isEmpty())) {
            return err("01", "Nothing to cancel");
          }
          st.left(t, false);
          return "03";
        }
        if (st.status(t) == 3) return err("02", "Table not cleared");
        return ok(st.open(t, a.length > 1 ? a[1] : "", a.length > 5 ? a[5] : "", a.length > 9 ? a[9] : "").no);
      }
      case "85": {
        Table t = st.tables.get(l(L, 2));
        if (t == null || st.status(t) != 3) return err("01", "Table not waiting to be cleared");
        t.toClear = false;
        return "03";
      }
      case "BC": {
        List<Slip> u = st.unpaid(l(L, 2));
        if (u.isEmpty()) return err("01", "No order");
        Slip s = u.get(u.size() - 1);
        return ok(s.no + "," + s.table);
      }
      case "B2": {
        Slip s = st.slip(l(L, 2));
        if (s == null) return err("01", "No slip");
        return ok(s.table, st.tables.get(s.table).meal);
      }
      case "E4": {
        Slip s = st.slip(l(L, 2));
        if (s == null) return err("01", "No slip");
        // Men only is answered as one count: the app's single-count form fills its field only from that shape.
        return ok(s.people.endsWith(";0;0") ? s.people.split(";")[0] : s.people, s.cust);
      }
      case "E3": {
        Slip s = st.slip(l(L, 2));
        if (s == null) return err("01", "No slip");
        s.people = State.people(l(L, 3));
        return ok();
      }
      case "E1": {
        Slip s = st.slip(l(L, 2));
        Table to = st.tables.get(l(L, 4));
        if (s == null || s.paid || to == null || st.status(to) == 3) return err("01", "Cannot move");
        Table from = st.tables.get(s.table);
        if (st.unpaid(to.id).isEmpty()) {
          to.opened = from.opened;
          st.setMeal(to, from.meal);
        }
        s.table = to.id;
        if (!l(L, 5).isEmpty()) s.people = State.people(l(L, 5));
        st.left(from, false);
        return ok();
      }
      case "41":
        return order(st, L, a, push);
      case "42": {
        Slip s = st.slip(a.length > 1 ? a[1] : "");
        if (s == null) return err("01", "No slip");
        List<String[]> minus = new ArrayList<>();
        for (int i = 2; i < L.length; i++) {
          String[] x = L[i].split(",", -1);
          if (x.length < 4) continue;
          if (s.line((int) State.num(x[3])) == null) return err("01", "No line " + x[3]);
          minus.add(x);
        }
        for (String[] x : minus) {
          Line m = s.line((int) State.num(x[3]));
          int old = m.qty;
          m.qty = Math.max(0, m.qty - (int) State.num(x[2]));
          for (int k = 0; x.length > 5 && k + 3 <= x[5].length(); k += 3) m.memos = without(m.memos, x[5].substring(k, k + 3));
          m.memoPrice = st.memoPrice(m.memos);
          for (Line sub : s.lines) if (sub.sub && sub.main == m.cd) sub.qty = old == 0 ? 0 : sub.qty * m.qty / old;
        }
        s.lines.removeIf(x -> x.qty <= 0);
        return ok();
      }
      case "E7": {
        Slip s = st.slip(l(L, 2));
        if (s == null || s.lines.isEmpty()) return err("01", "No order");
        List<String> r = new ArrayList<>();
        r.add(s.no + "," + s.people + "," + s.items() + "," + n(s.total()));
        for (Line x : s.lines) {
          r.add(x.cd + "," + x.arrived + "," + x.dish + "," + x.qty + "," + n(x.price) + "," + (x.sub ? 1 : 0) + ","
              + (x.memos.isEmpty() ? "" : x.memos + "|" + n(x.memoPrice)));
        }
        return ok(r);
      }
      case "EA": {
        Slip s = st.slip(l(L, 2));
        if (s == null) return err("01", "No slip");
        List<String> r = new ArrayList<>(List.of(s.no, s.table, s.people));
        for (Line x : s.lines) {
          State.Dish d = st.dishes.get(x.dish);
          r.add(x.dish + "," + (d == null ? "" : d.name().replace(',', ' ')) + "," + x.qty + "," + n(x.amount()));
        }
        String t = n(s.total());
        r.add("TOTAL," + s.items() + "," + t + ",0,0,0,0,0,0,0,0,0," + t);
        return ok(r);
      }
      case "E8": {
        if (st.slip(l(L, 2).split(",")[0]) == null) return err("01", "No slip");
        st.prints.add(new Print("E8", l(L, 2), l(L, 3), l(L, 4)));
        return ok();
      }
      case "E9": {
        Slip s = st.slip(l(L, 2));
        if (s == null || s.paid) return err("01", "No unpaid slip");
        s.paid = true;
        s.payment = new ArrayList<>(Arrays.asList(L).subList(Math.min(3, L.length), L.length));
        st.left(st.tables.get(s.table), true);
        return ok(s.no);
      }
      case "EB": {
        Slip s = st.slip(l(L, 2).split(",")[0]);
        if (s == null) return err("01", "No slip");
        st.slips.remove(s.no);
        st.left(st.tables.get(s.table), false);
        return ok();
      }
      case "EC": {
        String arg = l(L, 2);
        if (arg.endsWith(",1")) {
          Slip s = st.slip(arg.substring(0, arg.length() - 2));
          if (s == null) return err("01", "No slip");
          return ok(s.table, s.no, String.valueOf(s.items()), n(s.total()));
        }
        Slip only = st.slip(arg);
        List<String> r = new ArrayList<>();
        List<Slip> all = new ArrayList<>(st.slips.values());
        for (int i = all.size() - 1; i >= 0 && r.size() < 50; i--) {
          Slip s = all.get(i);
          if (only != null && s != only) continue;
          for (int k = s.sends; k > 0 && r.size() < 50; k--) r.add(s.table + "," + s.no + "," + k);
        }
        return r.isEmpty() ? err("01", "No slip") : ok(r);
      }
      case "BD": {
        List<String> r = new ArrayList<>();
        for (Slip s : st.unpaid(l(L, 2))) r.add(s.no);
        r.add(0, String.valueOf(r.size()));
        return ok(r);
      }
      case "AB": {
        List<String> r = new ArrayList<>();
        for (State.Call c : st.calls) {
          r.add(l(L, 2).equals("1") ? c.table() + ",1," + c.serial() + "," + c.type() + ",1"
              : c.table() + "," + c.serial() + "," + c.serial() + "," + c.type() + "," + c.time() + "," + c.date() + ",0");
        }
        return ok(r);
      }
      case "AA": {
        String[] t = f(L, 3), b = f(L, 5);
        if (l(L, 5).startsWith(",")) {
          if (!st.tables.containsKey(t[0]) || !st.callTypes.contains(b[1])) return err("01", "No table or call type");
          st.call(t[0], b[1]);
          push.add(frame("00", "AA", "1\r\n" + b[1]));
          return ok();
        }
        if (t.length > 1 && t[1].equals("1")) {
          st.calls.clear();
        } else if (!st.calls.removeIf(c -> c.table().equals(t[0]) && String.valueOf(c.serial()).equals(b[0]))) {
          return err("01", "No call");
        }
        push.add(frame("00", "AA", "0"));
        return ok();
      }
      case "C1": {
        String meal = l(L, 2);
        if (!st.meals.containsKey(meal)) return err("01", "No meal " + meal);
        List<String> ids = l(L, 3).isEmpty() ? new ArrayList<>(st.tables.keySet()) : Arrays.asList(l(L, 3).split(";"));
        for (String id : ids) if (st.tables.containsKey(id)) st.setMeal(st.tables.get(id), meal);
        return ok();
      }
      case "86": {
        Table t = st.tables.get(f(L, 2)[0]);
        return t == null || t.drink == 0 ? "00" : t.drink == 2 ? "02" : st.drinkLeft(t) > 0 ? "01" : "03";
      }
      case "87": {
        String[] x = f(L, 2);
        Table t = st.tables.get(x[0]);
        if (t == null || x.length < 4) return err("01", "No table");
        int minutes = (int) State.num(x[3]);
        switch (x[2]) {
          case "1", "4" -> {
            if (minutes > 0) t.drinkSec = minutes * 60;
            if (t.drinkSec <= 0) return err("01", "No drink time");
            t.drink = 1;
            t.drinkStart = System.currentTimeMillis();
          }
          case "2" -> t.drink = 2;
          case "3" -> {
            if (minutes <= 0) return err("01", "No drink time");
            t.drinkSec += minutes * 60;
          }
          default -> {
            return err("01", "Unknown drink type " + x[2]);
          }
        }
        return ok();
      }
      case "BF": {
        List<String> m = st.merges.get(l(L, 2));
        return m == null ? err("01", "Not merged") : ok(l(L, 2), String.join(",", m));
      }
      case "B1": {
        List<String> ids = new ArrayList<>();
        for (String id : l(L, 3).split(",")) if (!id.isEmpty()) ids.add(id);
        if (l(L, 2).equals("1")) {
          if (ids.size() < 2 || !st.tables.keySet().containsAll(ids)) return err("01", "Cannot merge");
          for (String id : ids) {
            st.merges.remove(id);
            st.merges.values().forEach(v -> v.remove(id));
          }
          st.merges.values().removeIf(List::isEmpty);
          st.merges.put(ids.get(0), new ArrayList<>(ids.subList(1, ids.size())));
        } else if (ids.isEmpty()) {
          st.merges.clear();
        } else {
          st.merges.remove(ids.get(0));
        }
        return ok();
      }
      case "4E": {
        String[] x = f(L, 2);
        return ok(stock(st, (int) State.num(x[0]), x.length > 1 ? (int) State.num(x[1]) : Integer.MAX_VALUE));
      }
      case "FC": {
        for (int i = 2; i < L.length; i++) {
          String[] x = L[i].split(",");
          if (x.length < 2) continue;
          int v = (int) State.num(x[1]);
          for (String d : x[0].equals("0") ? new ArrayList<>(st.dishes.keySet()) : List.of(x[0])) {
            if (v == 999) st.soldOut.remove(d);
            else if (st.dishes.containsKey(d)) st.soldOut.put(d, v);
          }
        }
        push.add(soldOutPush(st));
        return ok();
      }
      case "A1":
        try {
          st.load(new File(server.settings.data(), "master.xml"));
        } catch (Exception e) {
          return err("01", "master.xml: " + e.getMessage());
        }
        push.add(frame("00", "A1", ""));
        return ok();
      case "4A":
      case "4C": {
        List<String> ids = new ArrayList<>(Arrays.asList(L).subList(Math.min(3, L.length), L.length));
        st.prints.add(new Print(cmd, "", "", String.join(",", ids)));
        return ok();
      }
      case "EE": {
        String[] x = f(L, 2);
        Slip s = st.slip(x.length > 1 ? x[1] : "");
        List<Slip> u = st.unpaid(x[0]);
        if (s == null && !u.isEmpty()) s = u.get(u.size() - 1);
        if (s == null) return err("01", "No order");
        s.discount = (int) State.num(l(L, 3));
        return ok();
      }
      case "71":
      case "F7": {
        Slip s = st.slip(cmd.equals("71") ? (a.length > 2 ? a[2] : "") : (a.length > 1 ? a[1] : ""));
        Line x = s == null ? null : s.line((int) State.num(cmd.equals("71") ? l(L, 2) : a.length > 7 ? a[7] : ""));
        if (x == null) return err("01", "No line");
        x.arrived = cmd.equals("71") ? "1" : a[4];
        return ok();
      }
      case "51": {
        String[] x = f(L, 2);
        String type = x[0], card = x.length > 1 ? x[1] : "", manage = x.length > 2 ? x[2] : "";
        if (type.equals("1")) {
          if (card.isEmpty()) return err("01", "No card");
          // a locker number belongs to one card; no number takes the card off
          st.cards.entrySet().removeIf(e -> e.getValue().equals(manage) && !e.getKey().equals(card));
          if (manage.isEmpty()) st.cards.remove(card);
          else st.cards.put(card, manage);
          return ok("1," + card + ":" + manage);
        }
        if (!card.isEmpty()) {
          String m = st.cards.get(card);
          return ok("1," + card + ":" + (m == null ? "" : m) + ":" + (m == null ? "0" : "1"));
        }
        List<String> page = new ArrayList<>();
        int from = x.length > 3 ? (int) State.num(x[3]) : 0, i = 0;
        for (Map.Entry<String, String> e : st.cards.entrySet()) {
          if (i++ >= from && page.size() < 50) page.add(e.getKey() + ":" + e.getValue());
        }
        return ok(st.cards.size() + (page.isEmpty() ? "" : "," + String.join(";", page)));
      }
      default:
        return err("01", "Unknown command " + cmd);
    }
  }

  private String tableList(State st, String kind) {
    List<String> r = new ArrayList<>();
    switch (kind) {
      case "6" -> {
        for (String id : st.tables.keySet()) {
          if (!st.merges.containsKey(id) && st.merges.values().stream().noneMatch(v -> v.contains(id))) r.add(id);
        }
        return r.size() < 2 ? err("01", "No tables to merge") : ok(String.valueOf(r.size()), String.join(",", r));
      }
      case "7" -> {
        return st.merges.isEmpty() ? err("01", "No merged tables")
            : ok(String.valueOf(st.merges.size()), String.join(",", st.merges.keySet()));
      }
      case "8" -> {
        for (Table t : st.tables.values()) {
          int status = st.status(t);
          if (status == 0) continue;
          List<Slip> u = st.unpaid(t.id);
          double money = 0;
          for (Slip s : u) money += s.total();
          r.add(t.id + "," + status + "," + (u.isEmpty() ? "0" : u.get(0).no) + "," + t.opened + "," + st.people(t) + ","
              + n(money) + "," + t.meal);
        }
      }
      default -> {
        for (Table t : st.tables.values()) {
          int status = st.status(t);
          if (status == 0) continue;
          List<String> no = new ArrayList<>();
          String indiv = "0";
          for (Slip s : st.unpaid(t.id)) {
            no.add((s.lines.isEmpty() ? "T" : "") + s.no);
            if (s.indiv.equals("1")) indiv = "1";
          }
          r.add(t.id + "," + status + "," + String.join("|", no) + "," + t.meal + "," + t.drinkSec + "," + st.drinkLeft(t)
              + "," + st.people(t) + ",0," + indiv);
        }
      }
    }
    r.add(0, String.valueOf(r.size()));
    return ok(r);
  }

  /** 41: the order lines of one send, onto the ticket in the second field (the first field's table's slip when it is empty). */
  private String order(State st, String[] L, String[] a, List<String> push) {
    String ticket = a.length > 1 ? a[1] : "";
    Slip s = ticket.isEmpty() ? null : st.slip(ticket);
    if (s != null && s.paid) s = null;
    Table t = ticket.isEmpty() ? st.tables.get(a[0]) : null;
    if (t != null && st.status(t) == 3) t = null;
    if (s == null && t == null) return err("01", "No slip or table");
    List<String[]> items = new ArrayList<>();
    for (int i = a.length > 9 && a[9].equals("1") ? 3 : 2; i < L.length; i++) {
      String[] x = L[i].split(",", -1);
      if (x.length < 5) continue;
      State.Dish d = st.dishes.get(x[1]);
      if (d == null) return err("01", "No this dish " + x[1]);
      Integer left = st.soldOut.get(x[1]);
      if (left != null && State.num(x[2]) > left) return err("03", d.name() + " sold out");
      items.add(x);
    }
    if (items.isEmpty()) return err("01", "No items");
    if (s == null) {
      List<Slip> u = st.unpaid(t.id);
      s = u.isEmpty() ? st.open(t, "1", "", "") : u.get(u.size() - 1);
    }
    s.sends++;
    int main = 0;
    boolean stock = false;
    for (String[] x : items) {
      Line l = new Line();
      l.cd = ++s.lastLine;
      l.dish = x[1];
      l.qty = (int) State.num(x[2]);
      l.price = State.num(x[3]);
      l.sub = x[4].equals("1");
      l.memos = x.length > 5 ? x[5] : "";
      l.memoPrice = st.memoPrice(l.memos);
      l.send = s.sends;
      if (l.sub) l.main = main;
      else main = l.cd;
      s.lines.add(l);
      Integer left = st.soldOut.get(l.dish);
      if (left != null && left > 0) {
        st.soldOut.put(l.dish, Math.max(0, left - l.qty));
        stock = true;
      }
    }
    if (stock) push.add(soldOutPush(st));
    return ok(s.no, String.valueOf(s.sends));
  }

  private static List<String> stock(State st, int from, int count) {
    List<String> r = new ArrayList<>();
    int i = 0;
    for (Map.Entry<String, Integer> e : st.soldOut.entrySet()) {
      if (i++ >= from && r.size() < count) {
        State.Dish d = st.dishes.get(e.getKey());
        r.add((d == null ? "" : d.shop()) + "," + e.getKey() + "," + e.getValue());
      }
    }
    return r;
  }

  /** A0 push: one line clears the app's list, a second line "dish,remain;..." replaces it. */
  private static String soldOutPush(State st) {
    List<String> r = new ArrayList<>();
    for (Map.Entry<String, Integer> e : st.soldOut.entrySet()) r.add(e.getKey() + "," + e.getValue());
    return frame("00", "A0", String.join(";", r));
  }

  /** The memo codes less one occurrence of code (codes are 3 characters each). */
  private static String without(String memos, String code) {
    for (int i = 0; i + 3 <= memos.length(); i += 3) {
      if (memos.startsWith(code, i)) return memos.substring(0, i) + memos.substring(i + 3);
    }
    return memos;
  }

  private static String[] f(String[] L, int i) {
    return l(L, i).split(",", -1);
  }

  private static String l(String[] L, int i) {
    return i < L.length ? L[i] : "";
  }

  private static String ok(String... lines) {
    return ok(Arrays.asList(lines));
  }

  private static String ok(List<String> lines) {
    return lines.isEmpty() ? "00" : "00\r\n" + String.join("\r\n", lines);
  }

  private static String err(String code, String message) {
    return code + "\r\n" + message;
  }

  static String n(double d) {
    return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
  }
}
