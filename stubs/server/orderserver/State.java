// Stand-in for the restaurant order server: the one state every answer of the stand-in is computed from.
package orderserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class State implements Serializable {

  public static class Table implements Serializable {
    public final String id, name;
    public String meal = "";
    /** Paid and waiting to be cleared (status 3) until an 85 clears it. */
    public boolean toClear;
    public String opened = "";
    /** Buffet length in seconds; drink 0 not started, 1 running since drinkStart, 2 stopped. */
    public int drinkSec, drink;
    public long drinkStart;

    Table(String id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  public static class Slip implements Serializable {
    public final String no, created;
    public String table, people, cust, indiv;
    public boolean paid;
    public int sends, lastLine, discount;
    public List<String> payment = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();

    Slip(String no, String table) {
      this.no = no;
      this.table = table;
      this.created = now("HH:mm");
    }

    public Line line(int cd) {
      for (Line l : lines) if (l.cd == cd) return l;
      return null;
    }

    public int items() {
      int n = 0;
      for (Line l : lines) if (!l.sub) n += l.qty;
      return n;
    }

    public double total() {
      double t = 0;
      for (Line l : lines) t += l.amount();
      return t;
    }
  }

  public static class Line implements Serializable {
    /** main: line_cd of the main line a sub line belongs to; send: the 41 that brought it. */
    public int cd, qty, send, main;
    public String dish, memos = "", arrived = "0";
    public double price, memoPrice;
    public boolean sub;

    public double amount() {
      return qty * price + memoPrice;
    }
  }

  public record Call(int serial, String table, String type, String time, String date) implements Serializable {}

  /** A print the server was asked for: E8 (ticket, type, stations), 4A/4C (report ids), ReprintOpenReceipt. */
  public record Print(String cmd, String ticket, String type, String detail) implements Serializable {}

  public record Dish(String shop, String name) implements Serializable {}

  public final Map<String, Table> tables = new LinkedHashMap<>();
  public final Map<String, Slip> slips = new LinkedHashMap<>();
  public final List<Call> calls = new ArrayList<>();
  /** dishId -> remain: 0 or less unavailable, more than 0 the count left. */
  public final Map<String, Integer> soldOut = new LinkedHashMap<>();
  /** card no -> manage no. */
  public final Map<String, String> cards = new LinkedHashMap<>();
  /** anchor table -> the tables merged with it. */
  public final Map<String, List<String>> merges = new LinkedHashMap<>();
  public final List<Print> prints = new ArrayList<>();
  public final List<String> uploads = new ArrayList<>();
  /** handheld address -> its last FF heartbeat. */
  public final Map<String, String> heartbeats = new LinkedHashMap<>();
  public boolean selfMode;

  public final Map<String, Dish> dishes = new LinkedHashMap<>();
  public final Map<String, Double> memoPrices = new HashMap<>();
  /** meal id -> buffet minutes (t_meal@drink_minutes, read by the stand-in only). */
  public final Map<String, Integer> meals = new LinkedHashMap<>();
  public final List<String> callTypes = new ArrayList<>();
  int nextSlip = 1, nextCall = 1;

  /** Reads the master records the answers need; table states survive a reload. */
  void load(File master) throws Exception {
    dishes.clear();
    memoPrices.clear();
    meals.clear();
    callTypes.clear();
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(master).getDocumentElement();
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element e)) continue;
      String id = e.getAttribute("id");
      switch (e.getTagName()) {
        case "t_table" -> tables.putIfAbsent(id, new Table(id, e.getAttribute("name")));
        case "t_dish" -> dishes.put(id, new Dish(e.getAttribute("shop_id"), e.getAttribute("l1")));
        case "t_memo" -> memoPrices.put(id, num(e.getAttribute("price")));
        case "t_meal" -> meals.put(id, (int) num(e.getAttribute("drink_minutes")));
        case "t_staffCall" -> callTypes.add(id);
        default -> { }
      }
    }
    for (Table t : tables.values()) {
      if (!meals.containsKey(t.meal)) setMeal(t, meal());
    }
  }

  /** The current meal pattern: the first t_meal. */
  public String meal() {
    return meals.isEmpty() ? "" : meals.keySet().iterator().next();
  }

  void setMeal(Table t, String meal) {
    t.meal = meal;
    if (t.drink != 1) t.drinkSec = meals.getOrDefault(meal, 0) * 60;
  }

  /** Finds a slip by id; a leading "T" and leading zeros are ignored. */
  public Slip slip(String id) {
    if (id == null) return null;
    id = id.trim();
    if (id.startsWith("T")) id = id.substring(1);
    return slips.get(id.replaceFirst("^0+(?=.)", ""));
  }

  public List<Slip> unpaid(String table) {
    List<Slip> r = new ArrayList<>();
    for (Slip s : slips.values()) if (s.table.equals(table) && !s.paid) r.add(s);
    return r;
  }

  /** 0 free, 1 in use, 3 paid and waiting to be cleared. */
  public int status(Table t) {
    return !unpaid(t.id).isEmpty() ? 1 : t.toClear ? 3 : 0;
  }

  Slip open(Table t, String people, String cust, String indiv) {
    if (unpaid(t.id).isEmpty()) t.opened = now("HH:mm");
    Slip s = new Slip(String.valueOf(nextSlip++), t.id);
    s.people = people(people);
    s.cust = cust.isEmpty() ? "0" : cust;
    s.indiv = indiv.isEmpty() ? "0" : indiv;
    slips.put(s.no, s);
    return s;
  }

  /** After a slip is paid, deleted or moved away: a table with no unpaid slip stops its buffet. */
  void left(Table t, boolean paid) {
    if (t == null || !unpaid(t.id).isEmpty()) return;
    t.toClear = paid;
    t.drink = 0;
  }

  public int people(Table t) {
    int n = 0;
    for (Slip s : unpaid(t.id)) for (String p : s.people.split(";")) n += (int) num(p);
    return n;
  }

  /** Buffet minutes left, 0 when not running. */
  public int drinkLeft(Table t) {
    if (t.drink != 1) return 0;
    long left = t.drinkSec - (System.currentTimeMillis() - t.drinkStart) / 1000;
    return left <= 0 ? 0 : (int) ((left + 59) / 60);
  }

  double memoPrice(String memos) {
    double p = 0;
    for (int i = 0; i + 3 <= memos.length(); i += 3) p += memoPrices.getOrDefault(memos.substring(i, i + 3), 0.0);
    return p;
  }

  void call(String table, String type) {
    calls.add(new Call(nextCall++, table, type, now("HH:mm"), now("yyyy-MM-dd")));
  }

  State copy() {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      new ObjectOutputStream(b).writeObject(this);
      return (State) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** People as "men;women;children". */
  static String people(String p) {
    String[] a = p.split(";");
    int[] n = new int[3];
    for (int i = 0; i < 3 && i < a.length; i++) n[i] = (int) num(a[i]);
    return n[0] + ";" + n[1] + ";" + n[2];
  }

  static double num(String s) {
    try {
      return Double.parseDouble(s.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  static String now(String format) {
    return new SimpleDateFormat(format).format(new Date());
  }
}
