/*
 * Builds and parses the line-oriented text messages this terminal exchanges with its server. Each
 * net_ sender assembles a request and passes it to the shared Mod_Init.socketclient together with
 * a four-digit sequence number and a callback listener. A request's first line holds a leading
 * separator, the client ID, a two-character command code and the sequence number, usually followed
 * by the device MAC address. Most requests then carry a staff-or-manager line with the training
 * mode, and a command-specific body. The parsing helpers split a reply on CRLF into lines and on
 * Mod_Init.SplitChar into fields. SetSocketDataEnd takes a finished reply, records the last server
 * operator and forwards notifications to whichever screen is open.
 */
package galronor.common;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Interface.OnSocketRetListener;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.model.OrderData;

/**
 * All members are static except net_255. The class keeps no fields of its own; counters, staff,
 * table and socket state are read from and written to Mod_Init, Mod_Common and related holders.
 */
public class Mod_Socket {
  // Sequence number runs from 1 to 9999 and then wraps back to 1
  public static String getorderNumber() {
    // The increment runs before the range check. So 9999 is followed by 1, never by 0 or 10000,
    // and a counter starting at 0 yields 1 on its first call. Example: SocketNo 9999 becomes
    // 10000, is reset to 1, and is formatted by addZeroForNumL with width 4.
    Mod_Init.SocketNo++;
    if (Mod_Init.SocketNo > 9999) {
      Mod_Init.SocketNo = 1;
    }
    return Mod_Common.addZeroForNumL(Mod_Common.ToString(Mod_Init.SocketNo), 4);
  }
  
  /**
   * Same wrap rule as getorderNumber, but on the separate SocketNo41 counter. Here it is called
   * only from net_41, so order sends are numbered independently of every other command.
   */
  public static String getorderNumber41() {
    Mod_Init.SocketNo41++;
    if (Mod_Init.SocketNo41 > 9999) {
      Mod_Init.SocketNo41 = 1;
    }
    return Mod_Common.addZeroForNumL(Mod_Common.ToString(Mod_Init.SocketNo41), 4);
  }
  
  /**
   * Non-cancel shortcut: only a status of 00 passes.
   */
  public static Boolean chkSocketData(String str) {
    return chkSocketData(str, false);
  }
  
  /**
   * Reads the status from field 1 of the first reply line. In normal mode only "00" passes. In
   * cancel mode only "03" passes, so a 00 reply to a cancel counts as a failure. Example: if that
   * field is "03", the result is true with isCancelOrder set and false without it.
   */
  public static Boolean chkSocketData(String str, boolean isCancelOrder) {
    if (GetSocketArr(str) == null) {
      // Null or empty replies are logged and rejected before any field is read.
      Mod_File.WriteLog("chkSocketData!Error--1", "NULL");
      return false;
    } 
    if (GetSocketArr(str).length > 0) {
      String[] packet = GetSocketArr(str)[0].split(Mod_Init.SplitChar);
      // A first line with fewer than two fields skips the status test and falls through to the
      // logged failure below.
      if (packet.length > 1) {
        String ret = packet[1];
        if (isCancelOrder) {
          if (ret.equals("03"))
            return true; 
          return false;
        } 
        if (ret.equals("00"))
          return true; 
      } 
    } 
    // Reached when a normal-mode status is not 00 or the line has too few fields. The cancel
    // branch always returns earlier and does not log.
    Mod_File.WriteLog("chkSocketData!Error--2", GetSocketArr(str)[0]);
    return false;
  }
  
  /**
   * Returns Mod_Common.ToInt of the first line's status field. It returns 1 when the reply is null
   * or empty, or when that line has no second field.
   */
  public static int getSocketDataRet(String str) {
    if (GetSocketArr(str) == null)
      return 1; 
    if (GetSocketArr(str).length > 0) {
      String[] packet = GetSocketArr(str)[0].split(Mod_Init.SplitChar);
      if (packet.length > 1)
        return Mod_Common.ToInt(packet[1]); 
    } 
    return 1;
  }
  
  /**
   * Returns the whole array of reply lines only when the status field is exactly 00. A null or
   * empty reply, a short first line or any other status all give null, so callers test one value
   * for both absence and failure.
   */
  public static String[] GetSocketArrToRight(String socketdata) {
    if (GetSocketArr(socketdata) == null)
      return null; 
    if (GetSocketArr(socketdata).length > 0) {
      String[] packet = GetSocketArr(socketdata)[0].split(Mod_Init.SplitChar);
      if (packet.length > 1) {
        String ret = packet[1];
        if (ret.equals("00"))
          return GetSocketArr(socketdata); 
      } 
    } 
    return null;
  }
  
  /**
   * Base splitter behind every parser here. It trims surrounding whitespace and then splits on
   * CRLF. Null and "" give null. A whitespace-only reply trims to "" and yields a one-element
   * array holding "". Trailing empty lines disappear because String.split drops trailing empty
   * strings.
   */
  public static String[] GetSocketArr(String socketdata) {
    if (socketdata == null)
      return null; 
    if (socketdata.equals(""))
      return null; 
    String str = socketdata.trim();
    return str.split("\r\n");
  }
  
  /**
   * Returns the lines after the first CRLF, dropping the header line. Unlike GetSocketArr it does
   * not trim first.
   */
  public static String[] GetSocketDataArr(String socketdata) {
    if (socketdata == null)
      return null; 
    if (socketdata.equals(""))
      return null; 
    int tmpi = socketdata.indexOf("\r\n");
    String tmptxt = socketdata.substring(tmpi + 2);
    return tmptxt.split("\r\n");
  }
  
  /**
   * Field 2 of the first line. SetSocketDataEnd dispatches on this value.
   */
  public static String GetSocketDataNo(String socketdata) {
    return GetSocketData(socketdata, 2);
  }
  
  /**
   * Field 1 of the first line, the same field chkSocketData treats as the status.
   */
  public static String GetSocketheadNo(String socketdata) {
    return GetSocketData(socketdata, 1);
  }
  
  /**
   * Returns the third reply line, or "" when there is no reply or fewer than three lines.
   */
  public static String GetSocketE9OrderID(String socketdata) {
    if (GetSocketArr(socketdata) == null)
      return ""; 
    if (GetSocketArr(socketdata).length > 2)
      return GetSocketArr(socketdata)[2]; 
    return "";
  }
  
  /**
   * Shared field reader: returns field i of the first line. It returns "" when the reply is null
   * or empty, or when the line has i or fewer fields. SplitChar is given to String.split, so it is
   * interpreted as a regular expression.
   */
  private static String GetSocketData(String socketdata, int i) {
    if (GetSocketArr(socketdata) == null)
      return ""; 
    if (GetSocketArr(socketdata).length > 0) {
      String str1 = GetSocketArr(socketdata)[0];
      String[] str2 = str1.split(Mod_Init.SplitChar);
      if (str2.length > i)
        return str2[i]; 
    } 
    return "";
  }
  
  /**
   * Generic sender: the caller supplies the command code Number and the body sData. A fixed third
   * line "1" is placed before the body.
   */
  public static void net_4AC(Context p, String Number, String sData, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + Number + Mod_Init.SplitChar;
    // The number is drawn before the header is built, so the value written into the text is the
    // same one handed to JoinStr as its own argument.
    String socketNo = getorderNumber();
    hd = hd + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + "1" + "\r\n";
    hd = hd + sData;
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * Body is the value of Mod_Init.getMacAddr1(), placed right after the staff line with no
   * trailing CRLF.
   */
  public static void net_4B(Context p, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "4B" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + Mod_Init.getMacAddr1();
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * Header carries no MAC address, and the second line uses the manager instead of the staff
   * member.
   */
  public static void net_4E(Context p, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "4E" + Mod_Init.SplitChar;
    sData = sData + socketNo + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    // Paging line: the offset is page number times page size, followed by the page size. Example:
    // page 2 with 20 per page sends 40 and then 20.
    sData = sData + Mod_Common.ToString(Mod_Init.UnderStock_PageNo * Mod_Init.UnderStock_CountPerPage) + Mod_Init.SplitChar + 
      Mod_Common.ToString(Mod_Init.UnderStock_CountPerPage) + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Body is the current table, as returned by getNowTable, ending with CRLF.
   */
  public static void net_85(Context p, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "85" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Mod_Common.getNowTable() + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Everything after the header is one line. It holds shop ID, quantity, the current HH_MM_SS
   * time, staff and training mode, then cost price, a literal 1, a literal 0, an empty field and
   * the memo.
   */
  public static void net_40(Context p, String ShopID, String iQuantity, String iCostPrice, String Memo, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "40" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + ShopID + Mod_Init.SplitChar + iQuantity + Mod_Init.SplitChar + Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + Mod_Init.SplitChar;
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + Mod_Init.SplitChar;
    sData = sData + iCostPrice + Mod_Init.SplitChar + "1" + Mod_Init.SplitChar + "0" + Mod_Init.SplitChar + Mod_Init.SplitChar + Memo + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Uses the same command code and leading fields as net_40. After the cost price, the fields are
   * joined with literal commas rather than SplitChar and read 0,1,0. No memo field is sent.
   */
  public static void net_40_Cancel(Context p, String ShopID, String iQuantity, String iCostPrice, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "40" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + ShopID + Mod_Init.SplitChar + iQuantity + Mod_Init.SplitChar + Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + Mod_Init.SplitChar;
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + Mod_Init.SplitChar;
    sData = sData + iCostPrice + ",";
    sData = sData + "0,1,0" + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Overloaded by the four-argument net_87 further down. Both use command 87, but this one sends
   * table, slip, drink type and drink minutes as one comma-joined line.
   */
  public static void net_87(Context p, String tableId, String slip, String drinkType, String drinkMinutes, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "87" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + tableId + "," + slip + "," + drinkType + "," + drinkMinutes + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Forwards with an empty value for the extra field x.
   */
  public static void net_41(Context p, String ticketId, String tableId, String manNum, String customersType, OnSocketRetListener socketListener) {
    net_41(p, ticketId, tableId, manNum, customersType, "", socketListener);
  }
  
  /**
   * Sends the pending order. The header line is followed by one field line: table, ticket, guest
   * count, send time, staff, training mode, customer type, a literal 0, x, locker flag and the
   * separate-pay selection. The order body from Order.getOrderString comes after that.
   */
  public static void net_41(Context p, String ticketId, String tableId, String manNum, String customersType, String x, OnSocketRetListener socketListener) {
    String head = "" + Mod_Init.SplitChar;
    head = head + Mod_Init.getClientID() + Mod_Init.SplitChar;
    head = head + "41" + Mod_Init.SplitChar;
    String socketNo = "";
    // While bol_LocakOrder is set, the previous 41 number is reused so a repeated send carries the
    // same number. Otherwise a new number is drawn and stored in sendSocketNo41 for later reuse.
    if (Mod_Init.bol_LocakOrder) {
      socketNo = Mod_Init.sendSocketNo41;
    } else {
      socketNo = getorderNumber41();
      Mod_Init.sendSocketNo41 = socketNo;
    } 
    // The send time is refreshed on every unlocked send. A locked send keeps the earlier time
    // unless none has been recorded yet.
    if (!Mod_Init.bol_LocakOrder || Mod_Init.send41time.equals(""))
      Mod_Init.send41time = Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS); 
    head = head + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    head = head + tableId;
    head = head + Mod_Init.SplitChar + ticketId + Mod_Init.SplitChar + manNum;
    head = head + Mod_Init.SplitChar + Mod_Init.send41time + Mod_Init.SplitChar + Mod_Init.nowStaff;
    head = head + Mod_Init.SplitChar + Mod_Common.TrainingMode + Mod_Init.SplitChar + customersType;
    head = head + Mod_Init.SplitChar + "0" + Mod_Init.SplitChar + x + Mod_Init.SplitChar;
    // With the locker setting equal to 1, the flag is 1 and an extra line of eight zero fields
    // follows. Any other value sends flag 0 and no extra line.
    if (Xml_Ini.iniLocker_Flg == 1) {
      head = head + "1";
      head = head + Mod_Init.SplitChar + Mod_Common.mSepratePaySelectId;
      head = head + "\r\n0,0,0,0,0,0,0,0";
    } else {
      head = head + "0";
      head = head + Mod_Init.SplitChar + Mod_Common.mSepratePaySelectId;
    } 
    // The order text is appended right after the last field, with no separator or CRLF added here.
    head = head + Order.getOrderString();
    // This JoinStr overload also receives the sending-order text from string resources.
    Mod_Init.socketclient.JoinStr(head, socketNo, p, socketListener, Mod_Common.gContext.getString(R.string.fn_sendingorder));
  }
  
  /**
   * The second line begins with a separator, so its first field is empty. The fields that follow
   * are the order ID, menu name, current time, staff and training mode.
   */
  public static void net_42(Context p, String orderID, String handlemenuno, String handlemenuname, String Points, String OrderDate, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "42" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.SplitChar + orderID + Mod_Init.SplitChar + handlemenuname;
    sData = sData + Mod_Init.SplitChar + Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + Mod_Init.SplitChar + Mod_Init.nowStaff;
    sData = sData + Mod_Init.SplitChar + Mod_Common.TrainingMode + Mod_Init.SplitChar + Points + OrderDate;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener, Mod_Common.gContext.getString(R.string.fn_SendingMinusOrder));
  }
  
  /**
   * The body's first line holds the table, ticket, guest counts, a full date-time, the manager,
   * the training mode and the customer type. The second line describes the scanned dish.
   */
  public static void net_45(Context p, String BarCode, String Points, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "45" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.getNowTable() + ",";
    sData = sData + Mod_Common.TicketID + ",";
    // With iman equal to 1 only the men count is sent. Above 1, men, women and children are joined
    // with semicolons. At 0 or below the guest field is left empty.
    if (Xml_Ini.iman == 1) {
      sData = sData + Mod_Common.nowMan;
    } else if (Xml_Ini.iman > 1) {
      sData = sData + Mod_Common.nowMan + ";" + Mod_Common.nowWoman + ";" + Mod_Common.nowChild;
    } 
    sData = sData + "," + Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS);
    sData = sData + "," + Mod_Common.nowManager;
    sData = sData + "," + Mod_Common.TrainingMode;
    sData = sData + "," + Mod_Common.getNowCustomersType();
    sData = sData + "\r\n";
    // Shop ID and price come from the master dish looked up by barcode. The line ends with a
    // literal 0 and a trailing comma.
    t_dish obj = Mod_Master.getDish(BarCode);
    sData = sData + obj.getShop_id() + "," + BarCode + "," + Points + "," + obj.getPrice() + "," + "0" + ",";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Header has no MAC. The integer Points and TableKind are turned into text by string
   * concatenation, with Points placed before the order ID and menu number.
   */
  public static void net_51(Context p, String orderID, String menuno, int Points, int TableKind, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "51" + Mod_Init.SplitChar + socketNo + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Points + Mod_Init.SplitChar;
    sData = sData + orderID + Mod_Init.SplitChar + menuno + Mod_Init.SplitChar + TableKind;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * A literal 2 stands where the other commands put TrainingMode, and nothing follows it.
   */
  public static void net_A1(Context p, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "A1" + Mod_Init.SplitChar + socketNo + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + "2";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * A blank second line separates the header from the caller's data.
   */
  public static void net_FC(Context p, String datastr, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "FC" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + "\r\n";
    sData = sData + datastr;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  public static void net_D8(Context p, String DiscountKind, OnSocketRetListener socketListener) {}
  
  /**
   * Same layout as net_4AC but with code BC fixed and without the "1" line before the content.
   */
  public static void net_BC(Context p, String mContent, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "BC" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + mContent;
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * Header has no MAC. Content and date-time go on separate lines, and the date-time has no
   * trailing CRLF.
   */
  public static void net_B1(Context p, String content, String datetime, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "B1" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + content + "\r\n";
    hd = hd + datetime;
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * Header has no MAC. Table and slip share a line; the count follows alone.
   */
  public static void net_EE(Context p, String tableId, String slip, String count, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "EE" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + tableId + Mod_Init.SplitChar + slip + "\r\n";
    hd = hd + count;
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * Sends BE with the default message "4".
   */
  public static void net_BE(Context p, OnSocketRetListener socketListener) {
    net_BE(p, "4", socketListener);
  }
  
  public static void net_BE(Context p, String msg, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "BE" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar;
    sData = sData + Mod_Common.TrainingMode + "\r\n";
    sData = sData + msg;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Same layout as net_BC with code BF.
   */
  public static void net_BF(Context p, String content, OnSocketRetListener socketListener) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "BF" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + content;
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener);
  }
  
  /**
   * The table status line is followed by the shared Mod_Common.udtTableAll text, so that value
   * must be prepared before calling.
   */
  public static void net_C1(Context p, String tablestatus, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "C1" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + tablestatus + "\r\n";
    sData = sData + Mod_Common.udtTableAll;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Sends only the header and the staff and training-mode line, with no body.
   */
  public static void net_A0(Context p, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "A0" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar;
    sData = sData + Mod_Common.TrainingMode;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Forwards with no display message and the special flag off.
   */
  public static void net_AA(Context p, String STR, OnSocketRetListener socketListener) {
    net_AA(p, STR, socketListener, "", false);
  }
  
  /**
   * Sends a staff-call request. After the staff line come the operating mode, the table with a 0
   * or 1 flag, the ticket ID and the first part of STR. ShowMsg and bol_Spe_MS are passed straight
   * to JoinStr.
   */
  public static void net_AA(Context p, String STR, OnSocketRetListener socketListener, String ShowMsg, boolean bol_Spe_MS) {
    String hd = "" + Mod_Init.SplitChar;
    hd = hd + Mod_Init.getClientID() + Mod_Init.SplitChar;
    hd = hd + "AA" + Mod_Init.SplitChar;
    String socketNo = getorderNumber();
    hd = hd + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    hd = hd + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    hd = hd + Mod_Common.ToString(Mod_Common.opMode) + "\r\n";
    hd = hd + Mod_Common.getNowTable() + Mod_Init.SplitChar;
    String mstr = "0";
    // STR is split on "-". The flag becomes 1 only for exactly two parts whose second part is "1",
    // and the first part is always sent. Examples: "12-1" sends flag 1 and body 12; "12-2" and
    // "12" send flag 0 and body 12.
    String[] mPara = STR.split("-");
    if (mPara.length == 2 && 
      mPara[1].equals("1"))
      mstr = mPara[1]; 
    hd = hd + mstr + "\r\n";
    hd = hd + Mod_Common.TicketID + "\r\n";
    hd = hd + mPara[0];
    Mod_Init.socketclient.JoinStr(hd, socketNo, p, socketListener, ShowMsg, bol_Spe_MS);
  }
  
  /**
   * Body is the current TicketID.
   */
  public static void net_E6(Context p, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E6" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Mod_Common.TicketID;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Forwards with bollast false.
   */
  public static void net_E7(Context p, String RecordNo, String bColliteBack, OnSocketRetListener socketListener) {
    net_E7(p, RecordNo, bColliteBack, socketListener, false);
  }
  
  /**
   * When bollast is set, an extra field 1 follows the training mode on the staff line. Otherwise
   * the line holds the training mode alone; both branches overwrite the initial value.
   */
  public static void net_E7(Context p, String RecordNo, String bColliteBack, OnSocketRetListener socketListener, boolean bollast) {
    String socketNo = getorderNumber();
    String trainmode = Mod_Common.ToString(Mod_Common.TrainingMode);
    if (bollast) {
      trainmode = Mod_Common.ToString(Mod_Common.TrainingMode) + Mod_Init.SplitChar + "1";
    } else {
      trainmode = Mod_Common.ToString(Mod_Common.TrainingMode);
    } 
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E7" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + trainmode + "\r\n";
    sData = sData + RecordNo + "\r\n";
    sData = sData + bColliteBack;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * No staff line is sent. The body is one line with a literal 1, price, record number,
   * RecordNatural, another literal 1 and record type, followed by Points.
   */
  public static void net_71(Context p, String Price, String RecordNo, String RecordNatural, String RecordType, String Points, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "71" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + "1" + Mod_Init.SplitChar;
    sData = sData + Price + Mod_Init.SplitChar;
    sData = sData + RecordNo + Mod_Init.SplitChar;
    sData = sData + RecordNatural + Mod_Init.SplitChar;
    sData = sData + "1" + Mod_Init.SplitChar;
    sData = sData + RecordType + "\r\n";
    sData = sData + Points;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Builds one comma-joined line from the table code and the order line's slip, item, count and
   * line codes. The arrived status, a literal 1, an empty field and the minutes value are placed
   * between and after those codes.
   */
  public static void net_UpdateStatus_F7(Context p, String arrivedStatus, int minutes, String tableCode, OrderData orderLine, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "F7" + Mod_Init.SplitChar;
    sData = sData + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + tableCode + ",";
    sData = sData + orderLine.slip_cd + ",";
    sData = sData + orderLine.sPItemId + ",";
    sData = sData + orderLine.artNewNum + ",";
    sData = sData + arrivedStatus + ",";
    sData = sData + "1,";
    sData = sData + ",";
    sData = sData + orderLine.line_cd + ",";
    sData = sData + minutes + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Order ID and status go on separate lines; the status has no trailing CRLF.
   */
  public static void net_E9(Context p, String orderID, String status, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E9" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + orderID + "\r\n";
    sData = sData + status;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Manager-signed request whose body is the dish number alone.
   */
  public static void net_EA(Context p, String DishNo, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "EA" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + DishNo;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Manager-signed request whose body is the order ID string alone.
   */
  public static void net_EB(Context p, String OrderIDStr, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "EB" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + OrderIDStr;
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Status report sent over UDP to serverPort2 rather than through JoinStr, so no listener is
   * involved. It still draws a number from the shared counter. It carries version, MAC, power
   * state and battery percent, table, mode, OS release, last server operator, ticket, terminal
   * type and app version, meal and drink flags, and the table-clear wait.
   */
  public static void net_FF() {
    String socketNo = getorderNumber();
    String sData = "" + Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "FF" + Mod_Init.SplitChar;
    sData = sData + socketNo + Mod_Init.SplitChar;
    sData = sData + Xml_Local.getVersion() + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.ToString(Mod_Power.ACLineStatus) + Mod_Init.SplitChar + Mod_Power.getPercent() + "\r\n";
    sData = sData + Mod_Common.getNowTable() + Mod_Init.SplitChar + Mod_Common.opMode;
    sData = sData + Mod_Init.SplitChar + Build.VERSION.RELEASE + "\r\n";
    sData = sData + Mod_Init.sLastServerOprator + "\r\n";
    sData = sData + Mod_Common.TicketID + "\r\n";
    sData = sData + Mod_Init.TerminalType2 + "," + Mod_Init.AppVersion + "\r\n";
    sData = sData + Mod_Common.getIniMeal() + "," + Mod_CommonSpe.int_NowDrinkBool + "," + Mod_Init.int_ClearTableWait;
    // Prepends a length header: the word count of "0001" plus the message, converted to
    // hexadecimal and formatted with addZeroForNumL at width 4.
    sData = Mod_Common.addZeroForNumL(Integer.toHexString(Mod_Common.getWordCount("0001" + sData)), 4) + sData;
    Mod_Init.socketclient.SendUDP(sData, Mod_Init.socketclient.serverPort2);
  }
  
  /**
   * Forwards with blast false.
   */
  public static void net_AB(boolean bCallBack, Context p, OnSocketRetListener socketListener) {
    net_AB(bCallBack, false, p, socketListener);
  }
  
  /**
   * The cancel-customer field is 1 only when blast is set and iniStaffCall_cstm_flg is 2; every
   * other case sends 0.
   */
  public static void net_AB(boolean bCallBack, boolean blast, Context p, OnSocketRetListener socketListener) {
    String canslecustomer = "0";
    if (blast)
      if (Xml_Ini.iniStaffCall_cstm_flg == 2)
        canslecustomer = "1";  
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "AB" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + canslecustomer + "\r\n";
    Mod_File.WriteLog("Mod_Socket--net_AB:" + socketNo);
    // The non-blast path uses the plain JoinStr. The blast path passes an empty message and the
    // inverse of bCallBack to the overload that takes those two extra arguments.
    if (!blast) {
      Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
    } else {
      Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener, "", !bCallBack);
    } 
  }
  
  /**
   * Manager-signed request whose body is the slip followed by CRLF.
   */
  public static void net_E4(Context p, String slip, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E4" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + slip + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Slip, old table, new table and customers each take their own CRLF-terminated line, in that
   * order.
   */
  public static void net_E1(Context p, String slip, String oldTableId, String newTableId, String customers, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E1" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + slip + "\r\n";
    sData = sData + oldTableId + "\r\n";
    sData = sData + newTableId + "\r\n";
    sData = sData + customers + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Slip and customers each take their own line.
   */
  public static void net_E3(Context p, String slip, String customers, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E3" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + slip + "\r\n";
    sData = sData + customers + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Table and slip share one comma-joined line.
   */
  public static void net_86(Context p, String tableId, String slip, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "86" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + tableId + "," + slip + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Second command-87 sender. This body is the message, real money and card values joined by
   * commas.
   */
  public static void net_87(Context p, String Msg, String sRealMoney, String sCard, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "87" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Msg + "," + sRealMoney + "," + sCard + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * The following senders share the same shape: manager and training-mode line, then one
   * caller-supplied line ending with CRLF.
   */
  public static void net_B2(Context p, String mContent, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "B2" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + mContent + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  public static void net_BA(Context p, String Msg, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "BA" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Msg + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  public static void net_BD(Context p, String Msg, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "BD" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Msg + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  public static void net_EC(Context p, String Msg, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "EC" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + Msg + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  /**
   * Order ID, print method and stations each take their own CRLF-terminated line.
   */
  public static void net_E8(Context p, String sOrderid, String printMethod, String
      stations, OnSocketRetListener socketListener) {
    String socketNo = getorderNumber();
    String sData = Mod_Init.SplitChar;
    sData = sData + Mod_Init.getClientID() + Mod_Init.SplitChar;
    sData = sData + "E8" + Mod_Init.SplitChar + socketNo + "," + Mod_Common.getLocalMacAddress() + "\r\n";
    sData = sData + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
    sData = sData + sOrderid + "\r\n";
    sData = sData + printMethod + "\r\n";
    sData = sData + stations + "\r\n";
    Mod_Init.socketclient.JoinStr(sData, socketNo, p, socketListener);
  }
  
  // Sends the data as a UDP broadcast, then restores the previous server address and port
  public void net_255(String data) {
    // The shared client's address and port are saved so they can be put back after the send.
    InetAddress old_serverAddress = Mod_Init.socketclient.serverAddress;
    int old_serverPort = Mod_Init.socketclient.serverPort1;
    try {
      // If getByName throws, neither field is assigned, and the send below goes to the previous
      // address and port.
      Mod_Init.socketclient.serverAddress = InetAddress.getByName("255.255.255.255");
      Mod_Init.socketclient.serverPort1 = 11111;
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } 
    Mod_Init.socketclient.SendUDP(data);
    // Restoring both fields keeps later sends through the shared client aimed at the configured
    // server.
    Mod_Init.socketclient.serverAddress = old_serverAddress;
    Mod_Init.socketclient.serverPort1 = old_serverPort;
  }
  
  /**
   * Processes a finished reply in two phases. First it updates sLastServerOprator from the first
   * line. Then it acts on the command code; C1 and E9 stop after the first phase. A null argument
   * fails at trim, while blank input does nothing.
   */
  public static void SetSocketDataEnd(String socketdata) {
    String tmp = socketdata.trim();
    if (!tmp.equals("")) {
      Mod_File.WriteLog("SetSocketDataEnd" + socketdata);
      String DataNo = GetSocketDataNo(socketdata.trim());
      String[] packets = GetSocketArr(socketdata);
      // A fourth comma field longer than six characters becomes the last server operator, except
      // in AC replies. Example: first-line fields a,b,c,SRV12345 set it to SRV12345, while a
      // fourth field of SRV1 leaves it unchanged.
      if (packets.length > 0) {
        String[] packet = packets[0].split(",");
        if (packet.length >= 4 && 
          packet[3].length() > 6 && !DataNo.equals("AC"))
          Mod_Init.sLastServerOprator = packet[3]; 
      } 
      // A1 replies then override that value with the fifth comma field if present, otherwise the
      // fourth, without the length check.
      if (DataNo.equals("A1")) {
        String[] x = GetSocketArr(socketdata)[0].split(",");
        if (x.length > 4) {
          Mod_Init.sLastServerOprator = x[4];
        } else if (x.length > 3) {
          Mod_Init.sLastServerOprator = x[3];
        } 
      } 
      if (!DataNo.equals("C1") && !DataNo.equals("E9")) {
        // An 81 notice is handled only when all of these hold: the XML check passes, the reply has
        // exactly three lines, opMode is not 1 and the third line matches the current table.
        if (DataNo.equals("81")) {
          if (!Mod_CommonSpe.chkNowXmlFile())
            return; 
          if (GetSocketArr(socketdata).length != 3)
            return; 
          if (Mod_Common.opMode == 1)
            return; 
          if (!Mod_Common.getNowTable().equals(GetSocketArr(socketdata)[2]))
            return; 
          String[] mdata = GetSocketArr(socketdata);
          int mNum = Mod_Common.ToInt(mdata[1]);
          // The drink flag follows the sign of the second line, and it is set before the 0 to 1000
          // range check. So an out-of-range value still updates the flag but shows no message.
          if (mNum > 0) {
            if (!Mod_CommonSpe.NowDrinkBool)
              Mod_CommonSpe.NowDrinkBool = true; 
          } else if (Mod_CommonSpe.NowDrinkBool) {
            Mod_CommonSpe.NowDrinkBool = false;
          } 
          if (mNum < 0 || mNum > 1000)
            return; 
          // A value of exactly "0" shows the fixed message. Any other in-range value is
          // substituted for {time} in the second message, and both messages are given 3000 as
          // their display argument.
          if (GetSocketArr(socketdata)[1].equals("0")) {
            String msg = Mod_Common.NLSTR("FormMain/receiveAsyncCallback810");
            Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), msg, "3000");
            return;
          } 
          String msg2 = Mod_Common.NLSTR("FormMain/receiveAsyncCallback81");
          String msg22 = msg2.replace("{time}", GetSocketArr(socketdata)[1]);
          Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), msg22, "3000");
          return;
        } 
        // F0 wraps another message. All lines after the first are joined back with CRLF, given a
        // new first line of length and 00, and fed back into this method. That makes the inner
        // command code field 2 and the status 00.
        if (DataNo.equals("F0")) {
          String mSft = "";
          if (GetSocketArr(socketdata).length > 0) {
            for (int i = 1; i < GetSocketArr(socketdata).length; i++)
              mSft = mSft + GetSocketArr(socketdata)[i] + "\r\n"; 
            if (mSft.length() >= 2) {
              if (mSft.substring(0, 2).equals("AA")) {
                // The length field is the rebuilt text's length plus 8, formatted by ToString with
                // width 4. Example: "AB" and "CD" rebuild to eight characters, giving 16. When the
                // text starts with AA, its fourth character is also appended at the end.
                mSft = Mod_Common.ToString(mSft.length() + 8, 4) + "," + "00" + "," + mSft + mSft.substring(3, 4);
              } else {
                mSft = Mod_Common.ToString(mSft.length() + 8, 4) + "," + "00" + "," + mSft;
              } 
              SetSocketDataEnd(mSft);
            } 
          } 
        } else if (DataNo.equals("AA")) {
          if (GetSocketArr(socketdata).length < 2)
            return; 
          // The second line is the call state. Only 0, 1 and 2 are passed on to a screen.
          String mtxt = GetSocketArr(socketdata)[1];
          Mod_File.WriteLog("呼叫管理 通信数据：" + socketdata);
          String psMusicName = "1";
          // State 1 plays the staffcall sound named by the third line, defaulting to 1, unless the
          // guest-number call screen is open. It then waits 1500 ms; other states wait 200 ms.
          // Both sleeps block the calling thread.
          if (mtxt.equals("1")) {
            if (GetSocketArr(socketdata).length >= 3)
              psMusicName = GetSocketArr(socketdata)[2]; 
            if (Mod_Init.g_FormStaffCallManageGuestNo == null)
              Mod_SoundPool.play("staffcall_" + psMusicName); 
            try {
              Thread.sleep(1500L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            } 
          } else {
            try {
              Thread.sleep(200L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            } 
          } 
          if (mtxt.equals("1") || mtxt.equals("0") || mtxt.equals("2")) {
            // The first open call screen wins, checked in this order: manage, guest number, Ex,
            // Ex19. All but the first also close the advertise screen and zero the main timer
            // interval. With none open, the main screen gets message 12.
            if (Mod_Init.g_FormStaffCallManage != null && !Mod_Init.g_FormStaffCallManage.isFinishing()) {
              Mod_Init.g_FormStaffCallManage.sendMsg(Mod_Common.ToInt(mtxt));
              Mod_File.WriteLog("呼叫管理画面: 呼叫内容：" + mtxt);
            } else if (Mod_Init.g_FormStaffCallManageGuestNo != null && !Mod_Init.g_FormStaffCallManageGuestNo.isFinishing()) {
              if (Mod_Init.g_FormAdvertise != null)
                Mod_Common.finish(Mod_Init.g_FormAdvertise); 
              Mod_Init.g_FormMain.Timer_Interval = 0L;
              Mod_File.WriteLog("呼叫管理画面: 呼叫内容-：" + mtxt);
              Mod_Init.g_FormStaffCallManageGuestNo.sendMsg(Mod_Common.ToInt(mtxt));
            } else if (Mod_Init.g_FormStaffCallManageEx != null && !Mod_Init.g_FormStaffCallManageEx.isFinishing()) {
              if (Mod_Init.g_FormAdvertise != null)
                Mod_Common.finish(Mod_Init.g_FormAdvertise); 
              Mod_Init.g_FormMain.Timer_Interval = 0L;
              Mod_File.WriteLog("呼叫管理画面: 呼叫内容-：" + mtxt);
              Mod_Init.g_FormStaffCallManageEx.sendMsg(Mod_Common.ToInt(mtxt));
            } else if (Mod_Init.g_FormStaffCallManageEx19 != null && !Mod_Init.g_FormStaffCallManageEx19.isFinishing()) {
              if (Mod_Init.g_FormAdvertise != null)
                Mod_Common.finish(Mod_Init.g_FormAdvertise); 
              Mod_Init.g_FormMain.Timer_Interval = 0L;
              Mod_File.WriteLog("呼叫管理画面: 呼叫内容--：" + mtxt);
              Mod_Init.g_FormStaffCallManageEx19.sendMsg(Mod_Common.ToInt(mtxt));
            } else {
              Mod_Init.g_FormMain.sendMsg(12);
              Mod_File.WriteLog("主画面：重新发一次AB信息 获取数据");
            } 
          } 
        } else if (DataNo.equals("A0")) {
          // A one-line A0 reply clears the under-stock list, and a two-line reply sets remaining
          // counts from the lines. Longer replies change neither, but the dish-select screen is
          // still told to refresh if it is active.
          if (GetSocketArr(socketdata).length == 1) {
            Mod_Init.understock.clear();
          } else if (GetSocketArr(socketdata).length == 2) {
            Mod_Common.setRemainBySemicolon(GetSocketArr(socketdata));
          } 
          if (Mod_Common.chkActivity(Mod_Init.g_FormDishSelect))
            Mod_Init.g_FormDishSelect.sendMsg(1); 
        } else if (DataNo.equals("A1")) {
          // A1 replies send message 7 to the main screen after the operator update above.
          Mod_Init.g_FormMain.sendMsg(7);
        } 
      } 
    } 
  }
  
  public static void StopSocketThread() {}
}
