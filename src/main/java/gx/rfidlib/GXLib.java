/*
 * Drives a UHF RFID reader module over an Android serial port by turning each UHFManager call into
 * a synchronous command sent through one GClient, with the command's return code deciding success.
 * Tag data comes back asynchronously. Before an inventory or single read, the handler installer
 * for the current rfidProtocol (0 for 6C, 1 for GB, 2 for 6B, 3 for GJB, per the branch comments)
 * replaces the client's tag callbacks, and those callbacks push String arrays into a shared queue.
 * A continuous inventory leaves rows in the queue for readTagFromBuffer. A single read sends a
 * one-shot inventory, waits on singleLock until the end callback sets singleOver or two seconds
 * pass, then takes the first queued row. Protocol, read mode, fast-TID flag and filter are only
 * read when the next inventory or read starts, and powerOn opens the link and resets the protocol
 * to 0.
 */
package gx.rfidlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.dal.HandlerTag6bLog;
import com.gg.reader.api.dal.HandlerTag6bOver;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.dal.HandlerTagGJbLog;
import com.gg.reader.api.dal.HandlerTagGJbOver;
import com.gg.reader.api.dal.HandlerTagGbLog;
import com.gg.reader.api.dal.HandlerTagGbOver;
import com.gg.reader.api.protocol.gx.Hybrid6bParam;
import com.gg.reader.api.protocol.gx.HybridEpcParam;
import com.gg.reader.api.protocol.gx.LogBase6bInfo;
import com.gg.reader.api.protocol.gx.LogBase6bOver;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.LogBaseGJbInfo;
import com.gg.reader.api.protocol.gx.LogBaseGJbOver;
import com.gg.reader.api.protocol.gx.LogBaseGbInfo;
import com.gg.reader.api.protocol.gx.LogBaseGbOver;
import com.gg.reader.api.protocol.gx.MsgAppGetBaseVersion;
import com.gg.reader.api.protocol.gx.MsgBaseDestroyEpc;
import com.gg.reader.api.protocol.gx.MsgBaseDestroyGJb;
import com.gg.reader.api.protocol.gx.MsgBaseDestroyGb;
import com.gg.reader.api.protocol.gx.MsgBaseGetAutoDormancy;
import com.gg.reader.api.protocol.gx.MsgBaseGetBaseband;
import com.gg.reader.api.protocol.gx.MsgBaseGetFreqRange;
import com.gg.reader.api.protocol.gx.MsgBaseGetFrequency;
import com.gg.reader.api.protocol.gx.MsgBaseGetPower;
import com.gg.reader.api.protocol.gx.MsgBaseInventory6b;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryGJb;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryGb;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryHybrid;
import com.gg.reader.api.protocol.gx.MsgBaseLock6b;
import com.gg.reader.api.protocol.gx.MsgBaseLock6bGet;
import com.gg.reader.api.protocol.gx.MsgBaseLockEpc;
import com.gg.reader.api.protocol.gx.MsgBaseLockGJb;
import com.gg.reader.api.protocol.gx.MsgBaseLockGb;
import com.gg.reader.api.protocol.gx.MsgBaseSetAutoDormancy;
import com.gg.reader.api.protocol.gx.MsgBaseSetBaseband;
import com.gg.reader.api.protocol.gx.MsgBaseSetFreqRange;
import com.gg.reader.api.protocol.gx.MsgBaseSetFrequency;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.protocol.gx.MsgBaseWrite6b;
import com.gg.reader.api.protocol.gx.MsgBaseWriteEpc;
import com.gg.reader.api.protocol.gx.MsgBaseWriteGJb;
import com.gg.reader.api.protocol.gx.MsgBaseWriteGb;
import com.gg.reader.api.protocol.gx.Param6bReadUserdata;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;
import com.gg.reader.api.protocol.gx.ParamEpcReadEpc;
import com.gg.reader.api.protocol.gx.ParamEpcReadReserved;
import com.gg.reader.api.protocol.gx.ParamEpcReadTid;
import com.gg.reader.api.protocol.gx.ParamEpcReadUserdata;
import com.gg.reader.api.protocol.gx.ParamFastId;
import com.gg.reader.api.protocol.gx.ParamGbReadUserdata;
import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.uhf.base.UHFManager;
import com.uhf.base.UHFModuleType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * android系统实现方式，使用android串口读写
 */
public class GXLib extends UHFManager {

    /**
     * Single link to the module: powerOn opens its serial port, every command goes through its
     * sendSynMsg, and the tag handlers installed on it feed queue.
     */
    private final GClient client = new GClient();                      //GClient和阅读器数据交互都在此

    /**
     * Selects which extra memory each inventory row carries, and its meaning depends on
     * rfidProtocol: for 6C values 0 to 5 produce rows, for 6B, GB and GJB only 0 to 2 do. It is
     * written by readTagModeSet and read both when the command is built and inside the tag
     * callbacks.
     */
    private int readTagMode = 0;                                       //读卡模式

    /**
     * Set by setFasTidMode, where any value above 0 turns it on. In a 6C inventory it adds a
     * ParamFastId to the command and makes the callback emit TID, EPC, RSSI rows whatever
     * readTagMode says.
     */
    private boolean fasTidMode = false;                                //快速读取TID模式,默认关闭

    /**
     * Null means no filter. It is set or cleared by filterSet and attached by startInventoryTag to
     * 6C, GJB and GB inventories, but not 6B ones; single reads build their own filter instead.
     */
    private ParamEpcFilter readFilter;                                 //读过滤器(用于标签盘存)
    /**
     * Read parameters that readTagModeSet prepares for 6C only and that startInventoryTag attaches
     * according to readTagMode; each keeps its last value until readTagModeSet replaces it.
     */
    private ParamEpcReadTid readTid;
    private ParamEpcReadReserved readReserved;
    private ParamEpcReadUserdata readUserdata;

    /**
     * Chooses which handler set and which inventory command are used: 0 for 6C, 1 for GB, 2 for 6B
     * and 3 for GJB, as the branch comments mark them. setRFIDProtocolStandard rejects values
     * outside 0 to 3, and powerOn resets it to 0.
     */
    private int rfidProtocol = 0;                                      //rfid协议标准,GXLib库默认是19-6C
    /**
     * Monitor shared by single reads and the end-of-inventory callbacks: the reading thread waits
     * on it, and the callback sets singleOver and notifies while holding it.
     */
    private final Object[] singleLock = new Object[0];                 //单次读写锁

    /**
     * Volatile so the reading thread sees the callback's write even where the flag is read at the
     * loop head. Each single read clears it after sending its command, and the Over handlers that
     * callSingleTagEvent installs set it.
     */
    private volatile boolean singleOver;

    /**
     * Waits on singleLock, which the caller holds, until a single read's end handler sets
     * singleOver or 2000 ms have passed; a wake-up before either waits again.
     */
    private void waitSingleOver() throws InterruptedException {
        // The deadline is fixed once, so repeated wake-ups cannot stretch the total wait past 2000
        // ms.
        long deadline = System.currentTimeMillis() + 2000;
        long remaining = 2000;
        while (!singleOver && remaining > 0) {
            singleLock.wait(remaining);        //最大等待时间
            // If a wake-up comes at 500 ms with singleOver still false, remaining becomes about
            // 1500 and the loop waits only for that rest. Once remaining reaches 0 or below the
            // loop ends even without the end event, and the caller then polls whatever has been
            // queued.
            remaining = deadline - System.currentTimeMillis();
        }
    }

    /**
     * Each element is one tag record. Inventories push three-element rows of [extra data,
     * identifier, RSSI], single reads push one-element rows, and the mixed 6B/6C inventory pushes
     * four-element rows tagged "6C" or "6B". Handler threads offer while the caller polls, hence
     * the concurrent queue.
     */
    private ConcurrentLinkedQueue<String[]> queue;              //用于从事件中取出标签数据

    /**
     * The no-argument form leaves UHFManager.con as it is and only creates the queue.
     */
    public GXLib() {
        queue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Stores the application context in the static field shared through UHFManager, so a null
     * Context throws here.
     */
    public GXLib(Context con) {
        UHFManager.con = con.getApplicationContext();
        queue = new ConcurrentLinkedQueue<>();
    }

    //上电
    @Override
    public boolean powerOn() {
        // Both steps run whatever the first returns, so the serial port is opened even if the base
        // power-up reports failure.
        boolean zkres = super.powerOn();
        // The baud rate travels inside the connection string after the port name taken from
        // mKeyInfo, here 115200.
        boolean jbres = client.openAndroidSerial(mKeyInfo.getSerialPortName() + ":115200", 0);

        // These debug handlers write every sent and received frame, and each CRC error, to the log
        // at error level.
        client.debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String s) {
                Log.e("send", s);
            }

            @Override
            public void receiveDebugLog(String s) {
                Log.e("receive", s);
            }

            @Override
            public void crcErrorLog(String s) {
                Log.e("crcError", s);
            }
        };
        //固定数据初始化
        rfidProtocol = 0;

        // Non-short-circuit & of two values already computed; true only when both the base
        // power-up and the serial open succeeded.
        return zkres & jbres;
    }

    //下电
    @Override
    public boolean powerOff() {
        // Using & instead of && makes client.close() run even when super.powerOff() returns false,
        // so the serial link is released in either case.
        return super.powerOff() & client.close();
    }

    //事件包括正常标签数据
    private void callTagEvent() {
        // Installs only the handlers of the current protocol. Handlers of other protocols left on
        // the client by earlier calls stay in place, and a value outside 0 to 3 installs none.
        // Rows are pushed only for records whose result is 0.
        if (rfidProtocol == 0) {                                 //19-6C
            client.onTagEpcLog = new HandlerTagEpcLog() {
                @Override
                public void log(String readerName, LogBaseEpcInfo info) {
                    // Records with a non-zero result are dropped without a row, so a failed tag
                    // read leaves nothing in the queue.
                    if (info.getResult() == 0) {

                        // Checked before readTagMode, so with fast TID on, every 6C row is TID,
                        // EPC, RSSI even when readTagMode is 0.
                        if (fasTidMode) {
                            //TID,EPC,RSSI
                            String[] epcData = {info.getTid(), info.getEpc(), String.valueOf(info.getRssi())};

                            queue.offer(epcData);
                            return;
                        }
                        // readTagMode is read when each record arrives, not when the handler was
                        // created, so changing it during an inventory changes the shape of later
                        // rows; values above 5 push nothing.
                        switch (readTagMode) {
                            case 0://EPC

                                //null,EPC,RSSI
                                String[] epcData = {null, info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(epcData);
                                break;
                            case 1://TID,EPC

                                //TID,EPC,RSSI
                                String[] tidData = {info.getTid(), info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(tidData);
                                break;
                            case 2://UserData

                                //UserData,EPC,RSSI
                                String[] udData = {info.getUserdata(), info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(udData);
                                break;
                            case 3://TID,UserData

                                //TID+UserData,EPC,RSSI
                                String[] tdData = {info.getTid() + info.getUserdata(), info.getEpc(), String.valueOf(info.getRssi())};

                                // For mode 3 the first slot is the TID and the user data joined
                                // with no separator, so the caller must split it using the TID
                                // length set in readTagModeSet.
                                queue.offer(tdData);
                                break;
                            case 4://TID,Reserved

                                //TID+Reserved,EPC,RSSI
                                String[] trData = {info.getTid() + info.getReserved(), info.getEpc(), String.valueOf(info.getRssi())};

                                // Mode 4 joins the TID and the reserved data in the same way, TID
                                // first.
                                queue.offer(trData);
                                break;
                            case 5://Reserved

                                //Reserved,EPC,RSSI
                                String[] rrData = {info.getReserved(), info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(rrData);
                                break;
                        }
                    }
                }
            };

            // This end-of-inventory callback only logs; unlike the single-read version it leaves
            // singleOver untouched.
            client.onTagEpcOver = new HandlerTagEpcOver() {
                @Override
                public void log(String readerName, LogBaseEpcOver logBaseEpcOver) {
                    Log.e("LogBaseEpcOver", "LogBaseEpcOver");
                }
            };
        } else if (rfidProtocol == 2) {//6B
            // For 6B the tag is identified by its TID, so the TID takes the identifier slot and
            // the user data, when read, takes the first slot.
            client.onTag6bLog = new HandlerTag6bLog() {
                @Override
                public void log(String readerName, LogBase6bInfo log6bInfo) {
                    if (log6bInfo.getResult() == 0) {
                        switch (readTagMode) {
                            // For 6B, modes above 2 push nothing.
                            case 0://TID
                                //null, TID, RSSI
                                String[] udData = {null, log6bInfo.getTid(), String.valueOf(log6bInfo.getRssi())};

                                queue.offer(udData);
                                break;
                            case 1://TID, UserData
                                //UserData, TID, RSSI
                                String[] epcData = {log6bInfo.getUserdata(), log6bInfo.getTid(), String.valueOf(log6bInfo.getRssi())};

                                queue.offer(epcData);
                                break;
                            case 2://UserData
                                //UserData, null, RSSI
                                String[] tdData = {log6bInfo.getUserdata(), null, String.valueOf(log6bInfo.getRssi())};

                                // Mode 2 leaves the identifier slot null, so such a row cannot be
                                // tied to a TID.
                                queue.offer(tdData);
                                break;
                        }
                    }
                }
            };
            client.onTag6bOver = new HandlerTag6bOver() {
                @Override
                public void log(String readerName, LogBase6bOver logBase6bOver) {
                    Log.e("LogBase6bOver", "LogBase6bOver");
                }
            };
        } else if (rfidProtocol == 3) {//国军标
            client.onTagGJbOver = new HandlerTagGJbOver() {
                @Override
                public void log(String s, LogBaseGJbOver logBaseGJbOver) {
                    Log.e("LogBaseGJbOver", "LogBaseGJbOver");
                }
            };

            client.onTagGJbLog = new HandlerTagGJbLog() {
                @Override
                public void log(String readerName, LogBaseGJbInfo info) {
                    if (info.getResult() == 0) {

                        // GJB rows follow the 6C layout for modes 0 to 2 only; modes 3 and above
                        // push nothing for this protocol.
                        switch (readTagMode) {
                            case 0://EPC

                                //null,EPC,RSSI
                                String[] epcData = {null, info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(epcData);
                                break;
                            case 1://TID,EPC

                                //TID,EPC,RSSI
                                String[] tidData = {info.getTid(), info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(tidData);
                                break;
                            case 2://UserData

                                //UserData,EPC,RSSI
                                String[] udData = {info.getUserdata(), info.getEpc(), String.valueOf(info.getRssi())};

                                queue.offer(udData);
                                break;
                        }
                    }
                }
            };
        } else if (rfidProtocol == 1) {
            client.onTagGbLog = new HandlerTagGbLog() {
                @Override
                public void log(String s, LogBaseGbInfo logBaseGbInfo) {
                    if (logBaseGbInfo.getResult() == 0) {

                        // GB has no fast-TID branch; its rows depend on readTagMode alone, and
                        // modes above 2 push nothing.
                        switch (readTagMode) {
                            case 0://EPC

                                //null,EPC,RSSI
                                String[] epcData = {null, logBaseGbInfo.getEpc(), String.valueOf(logBaseGbInfo.getRssi())};

                                queue.offer(epcData);
                                break;
                            case 1://TID,EPC

                                //TID,EPC,RSSI
                            String[] tidData = {logBaseGbInfo.getTid(), logBaseGbInfo.getEpc(), String.valueOf(logBaseGbInfo.getRssi())};

                            queue.offer(tidData);
                            break;
                            case 2://UserData

                                //UserData,EPC,RSSI
                                String[] udData = {logBaseGbInfo.getUserdata(), logBaseGbInfo.getEpc(), String.valueOf(logBaseGbInfo.getRssi())};

                                queue.offer(udData);
                                break;
                        }
                    }
                }
            };
            client.onTagGbOver = new HandlerTagGbOver() {
                @Override
                public void log(String readerName, LogBaseGbOver logBaseGbOver) {
                    Log.e("LogBaseGbOver", "LogBaseGbOver");
                }
            };
        }

    }

    /**
     * 单次读写事件
     *
     * @param readArea 0保留区/密码区，1EPC区，2TID区，3用户区
     */
    private void callSingleTagEvent(int readArea) {
        // readArea is captured by the handlers, so every row pushed is a one-element array holding
        // only the requested area. The Over handlers release the waiting reader through
        // singleLock.
        if (rfidProtocol == 0) {                                        //19-6C
            client.onTagEpcLog = new HandlerTagEpcLog() {
                @Override
                public void log(String readerName, LogBaseEpcInfo info) {
                    // Area values other than 0 to 3 match no case, so nothing is queued and the
                    // read returns null after the end event.
                    if (info.getResult() == 0) {
                        switch (readArea) {
                            case 0://Reserved

                                //Reserved
                                String[] rData = {info.getReserved()};

                                queue.offer(rData);
                                break;
                            case 1://EPC

                                //EPC
                                String[] epcData = {info.getEpcData()};

                                // Area 1 takes getEpcData, not the getEpc the inventory handlers
                                // use; readTag pairs this area with the ParamEpcReadEpc it
                                // attaches.
                                queue.offer(epcData);
                                break;
                            case 2://TID

                                //TID
                                String[] tidData = {info.getTid()};

                                queue.offer(tidData);
                                break;
                            case 3:
                                //UserData
                                String[] udData = {info.getUserdata()};

                                queue.offer(udData);
                                break;
                        }
                    }
                }
            };
            client.onTagEpcOver = new HandlerTagEpcOver() {
                @Override
                public void log(String readerName, LogBaseEpcOver logBaseEpcOver) {
                    Log.e("LogBaseEpcOver", "LogBaseEpcOver");

                    // notify runs while holding the monitor, as Java requires. Because singleOver
                    // is set first, a reader that has not yet started waiting sees the flag and
                    // skips the wait.
                    synchronized (singleLock) {
                        singleOver = true;
                        singleLock.notify();
                    }
                }
            };
        } else if (rfidProtocol == 2) {//6B
            client.onTag6bLog = new HandlerTag6bLog() {
                @Override
                public void log(String readerName, LogBase6bInfo log6bInfo) {
                    if (log6bInfo.getResult() == 0) {
                        // 6B has only two outcomes: area 0 gives the TID and any other value the
                        // user data, matching how readTag6B picks the command area.
                        if (readArea == 0) {

                            //TID
                            String[] udData = {log6bInfo.getTid()};

                            queue.offer(udData);
                        } else {

                            //UserData
                            String[] udData = {log6bInfo.getUserdata()};

                            queue.offer(udData);
                        }
                    }
                }
            };
            client.onTag6bOver = new HandlerTag6bOver() {
                @Override
                public void log(String readerName, LogBase6bOver logBase6bOver) {
                    Log.e("LogBase6bOver", "LogBase6bOver");

                    synchronized (singleLock) {
                        singleOver = true;
                        singleLock.notify();
                    }
                }
            };
        } else if (rfidProtocol == 3) {//国军标
            // GJB areas here are 0 TID, 1 EPC and 2 user data, which is also how readTagGJB
            // chooses its read parameters; other areas queue nothing.
            client.onTagGJbLog = new HandlerTagGJbLog() {
                @Override
                public void log(String readerName, LogBaseGJbInfo info) {
                    if (info.getResult() == 0) {
                        switch (readArea) {
                            case 0://TID

                                //TID
                                String[] rData = {info.getTid()};

                                queue.offer(rData);
                                break;
                            case 1://EPC

                                //EPC
                                String[] epcData = {info.getEpc()};

                                queue.offer(epcData);
                                break;
                            case 2://UserData

                                //UserData
                                String[] udData = {info.getUserdata()};

                                queue.offer(udData);
                                break;
                        }
                    }
                }
            };
            client.onTagGJbOver = new HandlerTagGJbOver() {
                @Override
                public void log(String readerName, LogBaseGJbOver logBaseGJbOver) {
                    Log.e("LogBaseGJbOver", "LogBaseGJbOver");

                    synchronized (singleLock) {
                        singleOver = true;
                        singleLock.notify();
                    }
                }
            };
        } else if (rfidProtocol == 1) {//国标
            client.onTagGbLog = new HandlerTagGbLog() {
                @Override
                public void log(String readerName, LogBaseGbInfo info) {
                    if (info.getResult() == 0) {
                        // GB sends every area from 2 upward to user data through default, matching
                        // readTagGB, where areas 2 to 7 select a user-data block.
                        switch (readArea) {
                            case 0://TID

                                //TID
                                String[] rData = {info.getTid()};

                                queue.offer(rData);
                                break;
                            case 1://EPC

                                //EPC
                                String[] epcData = {info.getEpc()};

                                queue.offer(epcData);
                                break;
                            default://UserData

                                //UserData
                                String[] udData = {info.getUserdata()};

                                queue.offer(udData);
                                break;
                        }
                    }
                }
            };
            client.onTagGbOver = new HandlerTagGbOver() {
                @Override
                public void log(String readerName, LogBaseGbOver logBaseGbOver) {
                    Log.e("LogBaseGbOver", "LogBaseGbOver");

                    synchronized (singleLock) {
                        singleOver = true;
                        singleLock.notify();
                    }
                }
            };
        }
    }

    /**
     * Sets only the 6C and 6B log handlers and no Over handlers, so any Over handlers installed
     * earlier remain. Rows have four slots with the protocol tag first, and 6B rows carry an empty
     * string, not null, in the EPC slot.
     */
    public void call6BAnd6CTagEvent() {
        client.onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readerName, LogBaseEpcInfo info) {
                if (info.getResult() == 0) {
                    //6C,TID,EPC,UserData
                    String[] tidData = {"6C", info.getTid(), info.getEpc(), info.getUserdata()};

                    queue.offer(tidData);
                }
            }
        };
        client.onTag6bLog = new HandlerTag6bLog() {
            @Override
            public void log(String readerName, LogBase6bInfo log6bInfo) {
                if (log6bInfo.getResult() == 0) {
                    //6B,TID,EPC,UserData
                    String[] udData = {"6B", log6bInfo.getTid(), "", log6bInfo.getUserdata()};

                    queue.offer(udData);
                }
            }
        };
    }

    /**
     * 获取模块发射功率
     *
     * @return 功率dBm为单位
     */
    @Override
    public int powerGet() {
        // A failed command gives -1; on success only entry 1 of the returned power table is
        // reported.
        MsgBaseGetPower cmd = new MsgBaseGetPower();
        client.sendSynMsg(cmd);

        if (cmd.getRtCode() != 0) {
            return -1;
        }

        Hashtable<Integer, Integer> power = cmd.getDicPower();
        return power.get(1);
    }

    /**
     * 设置模块发射功率
     *
     * @param mWPower 功率dBm为单位
     * @return 是否设置成功
     */
    @Override
    public boolean powerSet(int mWPower) {
        MsgBaseSetPower cmd = new MsgBaseSetPower();

        Hashtable<Integer, Integer> hashtable = new Hashtable<>();
        // Only entry 1 of the power table is sent, the same entry powerGet reads back.
        hashtable.put(1, mWPower);
        cmd.setDicPower(hashtable);
        client.sendSynMsg(cmd);

        return cmd.getRtCode() == 0;
    }

    /**
     * 设置频段
     *
     * @param RegionMode 类型(0--中国频段,1--国家频段,2--欧洲频段)
     * @return 是否设置成功
     */
    @Override
    public boolean frequencyModeSet(int RegionMode) {
        MsgBaseSetFreqRange cmd = new MsgBaseSetFreqRange();


        // Region codes and module indexes differ: 0 sends index 1, 1 sends 0, 2 sends 4 and 3
        // sends 3. Any other value sends the command with no index set, and the result is still
        // judged by the return code.
        switch (RegionMode) {
            case 0:

                cmd.setFreqRangeIndex(1);
                break;
            case 1:

                cmd.setFreqRangeIndex(0);
                break;
            case 2:

                cmd.setFreqRangeIndex(4);
                break;
            case 3:

                cmd.setFreqRangeIndex(3);
                break;

        }
        client.sendSynMsg(cmd);

        return cmd.getRtCode() == 0;
    }

    /**
     * 获取频段
     *
     * @return 类型(0--中国频段,1--国家频段,2--欧洲频段)
     */
    @Override
    public int frequencyModeGet() {
        MsgBaseGetFreqRange cmd = new MsgBaseGetFreqRange();

        client.sendSynMsg(cmd);

        // Read before the return code is checked, but used only when the command succeeded.
        int index = cmd.getFreqRangeIndex();

        if (cmd.getRtCode() == 0) {
            // Reverses the mapping of frequencyModeSet: index 0 gives 1, 1 gives 0 and 4 gives 2.
            // Any other index falls through to the raw value, so index 3, which
            // frequencyModeSet(3) sends, comes back as 3.
            switch (index) {
                case 0:

                    return 1;
                case 1:

                    return 0;
                case 4:

                    return 2;
            }
        } else {
            return -1;
        }

        return index;

    }

    /**
     * Has no separate fixed-frequency query; it answers with the region from frequencyModeGet.
     */
    @Override
    public int frequencyModeGetNotFixedFreq() {
        return frequencyModeGet();
    }

    /**
     * 开始标签数据盘存
     *
     * @return 是否设置成功
     */
    @Override
    public boolean startInventoryTag() {

        // Clearing first drops rows left by an earlier inventory or read. Installing the handlers
        // before the command is sent means the first tag reports already find them.
        queue.clear();
        this.callTagEvent();

        // Each branch sends one continuous inventory (mode 1) on antenna mask 1 and returns as
        // soon as the module acknowledges it; tags then arrive through the handlers until
        // stopInventory.
        if (rfidProtocol == 0) {                //Gen2

            MsgBaseInventoryEpc cmd = new MsgBaseInventoryEpc();

            cmd.setAntennaEnable(1L);           //1个天线

            cmd.setInventoryMode(1);            //连续盘存

            // The parameters attached are the ones readTagModeSet last stored; mode 0 adds none,
            // so only the EPC comes back.
            switch (readTagMode) {
                case 1://TID
                    cmd.setReadTid(readTid);
                    break;
                case 2://Userdata
                    cmd.setReadUserdata(readUserdata);
                    break;
                case 3://TID and Userdata
                    cmd.setReadTid(readTid);
                    cmd.setReadUserdata(readUserdata);
                    break;
                case 4://TID and Reserved
                    cmd.setReadTid(readTid);
                    cmd.setReadReserved(readReserved);
                    break;
                case 5://Reserved
                    cmd.setReadReserved(readReserved);
                    break;
            }
            //指定快速获取TID
            if (fasTidMode) {
                // ParamFastId(1, 0) is added on top of whatever the readTagMode branch attached.
                cmd.setParamFastId(new ParamFastId(1, 0));
            }

            if (readFilter != null) {
                //有filter指令
                cmd.setFilter(readFilter);
            }

            client.sendSynMsg(cmd);

            return cmd.getRtCode() == 0;
        } else if (rfidProtocol == 2) {                //6B
            MsgBaseInventory6b cmd = new MsgBaseInventory6b();

            cmd.setAntennaEnable(1L);           //1个天线

            cmd.setInventoryMode(1);            //连续盘存

            // 6B uses fixed user-data reads of 24 from address 0; the address and length given to
            // readTagModeSet are not used for 6B.
            if (readTagMode == 0) {                //仅盘TID
                cmd.setArea(0);
            } else if (readTagMode == 1) {        //盘UserData，TID
                cmd.setArea(1);
                cmd.setReadUserdata(new Param6bReadUserdata(0, 24));
            } else if (readTagMode == 2) {        //仅盘UserData
                cmd.setArea(2);
                cmd.setReadUserdata(new Param6bReadUserdata(0, 24));
            }

            client.sendSynMsg(cmd);

            return cmd.getRtCode() == 0;
        } else if (rfidProtocol == 3) {                //GJB

            MsgBaseInventoryGJb cmd = new MsgBaseInventoryGJb();

            cmd.setAntennaEnable(1L);           //1个天线

            cmd.setInventoryMode(1);            //连续盘存

            // GJB ignores readTagModeSet's parameters and uses fixed reads: the TID as 6 from
            // address 0, the user data as 12 from address 0.
            switch (readTagMode) {
                case 1://TID
                    cmd.setReadTid(new ParamEpcReadTid(0, 6));
                    break;
                case 2://Userdata
                    cmd.setReadUserdata(new ParamEpcReadUserdata(0, 12));
                    break;
            }

            if (readFilter != null) {
                //有filter指令
                cmd.setFilter(readFilter);
            }

            client.sendSynMsg(cmd);

            return cmd.getRtCode() == 0;
        } else if (rfidProtocol == 1) {                 //GB

            MsgBaseInventoryGb cmd = new MsgBaseInventoryGb();

            cmd.setAntennaEnable(1L);           //1个天线

            cmd.setInventoryMode(1);        //连续盘存

            // GB reads the TID as 6 from address 0. For user data it uses ParamGbReadUserdata(0,
            // 0, 6), in the block, start, length order that readTagGB also uses.
            switch (readTagMode) {
                case 1://TID
                    cmd.setReadTid(new ParamEpcReadTid(0, 6));
                    break;
                case 2://Userdata
                    ParamGbReadUserdata data = new ParamGbReadUserdata(0, 0, 6);
                    cmd.setReadUserdata(data);
                    break;
            }

            if (readFilter != null) {
                //有filter指令
                cmd.setFilter(readFilter);
            }

            client.sendSynMsg(cmd);

            return cmd.getRtCode() == 0;
        }

        // Reached only when rfidProtocol lies outside 0 to 3, which setRFIDProtocolStandard does
        // not allow.
        return false;
    }

    /**
     * 停止标签盘存
     *
     * @return 是否成功
     */
    @Override
    public boolean stopInventory() {
        // A single stop command ends whichever continuous inventory is running; rows already
        // queued stay for readTagFromBuffer to drain.
        MsgBaseStop cmd = new MsgBaseStop();
        client.sendSynMsg(cmd);

        return cmd.getRtCode() == 0;
    }

    /**
     * 盘存6B和6C标签
     *
     * @return 是否设置成功
     */
    @Override
    public boolean inventoryISO6BAnd6CTag(boolean EPC_TID, int EPC_AddressID, int EPC_Star_Address) {
        // Drops earlier rows; rows from this inventory have the four-slot layout of
        // call6BAnd6CTagEvent, not the three-slot layout of startInventoryTag.
        queue.clear();
        this.call6BAnd6CTagEvent();

        MsgBaseInventoryHybrid cmd = new MsgBaseInventoryHybrid();

        cmd.setAntennaEnable(1L);           //1个天线

        cmd.setInventoryMode(1);            //连续盘存

        HybridEpcParam epcParam = new HybridEpcParam();
        // 6C tags always have their TID read as 6 words from address 0; readFilter, readTagMode
        // and fasTidMode play no part here.
        epcParam.setReadTid(new ParamEpcReadTid(0, 6));

        // EPC_TID switches on user-data reads for both tag types. EPC_AddressID is passed as the
        // start and EPC_Star_Address as the length, in the same argument order readTagModeSet
        // uses.
        if (EPC_TID) {
            epcParam.setReadUserdata(new ParamEpcReadUserdata(EPC_AddressID, EPC_Star_Address));
        }

        cmd.setHybridEpcParam(epcParam);

        Hybrid6bParam bParam = new Hybrid6bParam();
        // The 6B part uses area 0, the value startInventoryTag sends for a TID-only 6B inventory,
        // and adds the user-data read only when EPC_TID is true.
        bParam.setArea(0);

        if (EPC_TID) {
            bParam.setReadUserdata(new Param6bReadUserdata(EPC_AddressID, EPC_Star_Address));
        }

        cmd.setHybrid6bParam(bParam);

        client.sendSynMsg(cmd);

        return cmd.getRtCode() == 0;
    }

    /**
     * 从读缓冲区中获取数据
     *
     * @return 如果存在标签数据，返回非空数据（String）;
     * 如果不存在标签数据，返回空(null)。
     */
    @Override
    public String[] readTagFromBuffer() {

            // Non-blocking: returns null at once when nothing is queued, so callers poll
            // repeatedly during an inventory. Each row is handed out only once.
            return queue.poll();
    }

    /**
     * 过滤器设置
     *
     * @param area           过滤区域 0..1..2...3
     * @param startAddress   起始地址
     * @param datalen        长度
     * @param filterData     数据 data.length()/4值应当等于data_Length
     * @param MatchingRuleID 支持0,1(0-- 相等匹配,1-- 不相等的匹配)
     * @return 是否设置成功
     */
    @Override
    public boolean filterSet(int area, int startAddress, int datalen, String filterData, int MatchingRuleID) {
        // Area, start and length all being 0 is the signal to clear the filter. Any other
        // combination, including length 0 with a non-zero start, builds a new filter.
        if (area == 0 && startAddress == 0 && datalen == 0) {
            readFilter = null;

            return true;
        }
        //19-6C
        readFilter = new ParamEpcFilter();
        // The new filter replaces any earlier one and takes effect at the next startInventoryTag;
        // this method reports success without sending anything.
        readFilter.setArea(area);
        readFilter.setBitStart(startAddress);
        readFilter.setBitLength(datalen);
        readFilter.setHexData(filterData);

        return true;
    }

    /**
     * 写入访问密码后锁定标签
     *
     * @param login_Block    操作口令
     * @param filterMask     过滤区域 0..1..2...3
     * @param filterOffset   起始地址
     * @param filterLen      长度
     * @param filterContents 数据(data.length()/4值应当等于data_Length)否则不成功
     * @param lock_Area      锁定区域
     * @param lock_Type      1=永久锁定；其他=锁定
     * @return 是否设置成功
     */
    @Override
    public boolean lockMen(String login_Block, int filterMask, int filterOffset, int filterLen, String filterContents, int lock_Area, int lock_Type) {

        // Runs in two steps: the password in login_Block is first written to the reserved area at
        // word 2, then the lock is sent with that same password. The lock is not attempted if the
        // write fails.
        MsgBaseWriteEpc cmd = new MsgBaseWriteEpc();

        cmd.setAntennaEnable(1L);

        cmd.setArea(0);         //使用区域
        cmd.setStart(2);        //起始地址
        // The filter object is built even when filterMask is 0 but attached only when filterMask
        // is non-zero, and the same object is reused for the lock command.
        ParamEpcFilter filter = new ParamEpcFilter(filterMask, filterOffset, filterLen, filterContents);
        if (filterMask != 0) {
            cmd.setFilter(filter);
        }

        cmd.setHexWriteData(login_Block);

        client.sendSynMsg(cmd);

        Log.e("lockPass", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        if (cmd.getRtCode() == 0) {

            MsgBaseLockEpc cmdc = new MsgBaseLockEpc();
            cmdc.setAntennaEnable(1L);

            // lock_Type 1 sends lock mode 3 and anything else mode 1; unlockMen uses 2 and 0 for
            // the matching cases.
            if (lock_Type == 1) {
                cmdc.setMode(3);
            } else {
                cmdc.setMode(1);
            }

            cmdc.setArea(lock_Area);

            if (filterMask != 0) {
                cmdc.setFilter(filter);
            }

            // The password just written is the one presented for the lock, so the two commands
            // agree on it.
            cmdc.setHexPassword(login_Block);

            client.sendSynMsg(cmdc);

            Log.e("lock", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

            if (cmdc.getRtCode() == 0) {
                return true;
            }
        }

        // false covers both a failed password write and a failed lock; the log lines above tell
        // which step failed.
        return false;
    }

    /**
     * 标签解锁
     *
     * @param login_Block    锁区口令 操作口令
     * @param filterMask     过滤区域 0..1..2...3
     * @param filterOffset   起始地址
     * @param filterLen      长度
     * @param filterContents 数据(data.length()/4值应当等于data_Length)否则不成功
     * @param lock_Area      锁定区域
     * @param lock_Type      1=永久解锁；其他=解锁
     * @return 是否修改成功
     */
    @Override
    public boolean unlockMen(String login_Block, int filterMask, int filterOffset, int filterLen, String filterContents, int lock_Area, int lock_Type) {

        // Unlike lockMen, no password is written first, so login_Block has to match the password
        // already on the tag.
        MsgBaseLockEpc cmdc = new MsgBaseLockEpc();
        cmdc.setAntennaEnable(1L);

        // lock_Type 1 selects mode 2 and other values mode 0, mirroring modes 3 and 1 in lockMen.
        if (lock_Type == 1) {

            cmdc.setMode(2);
        } else {

            cmdc.setMode(0);
        }
        cmdc.setArea(lock_Area);

        if (filterMask != 0) {

            ParamEpcFilter filters = new ParamEpcFilter(filterMask, filterOffset, filterLen, filterContents);
            cmdc.setFilter(filters);
        }

        cmdc.setHexPassword(login_Block);

        client.sendSynMsg(cmdc);
        Log.e("unLock", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;

    }

    /**
     * 往EPC区写数据
     *
     * @param login_Block 登录块、操作口令
     * @param data_Start  起始地址
     * @param data_Length 长度(以word为单位)
     * @param data        写入数据 data的长度应该是data_Length的4倍
     * @return 是否成功
     */
    @Override
    public boolean writeDataToEpc(String login_Block, int data_Start, int data_Length, String data) {
        MsgBaseWriteEpc cmd = new MsgBaseWriteEpc();

        cmd.setAntennaEnable(1L);

        // Area 1 is the EPC area, and no filter is attached to this command.
        cmd.setArea(1);
        cmd.setStart(data_Start);
        cmd.setHexPassword(login_Block);

        String nWriteValue = "";
        // Writing from word 1 covers the PC word, so a PC whose length field equals data_Length
        // goes in front of the data. For example, data_Length 2 with data "1234" gives the PC
        // "1000" and sends "100012340000".
        if (data_Start == 1) {
            String pc = getPc(data_Length);
            nWriteValue += pc;
        }

        // data is padded with '0' on the right to data_Length * 4 hex characters, four per 16-bit
        // word; longer data is sent unchanged.
        cmd.setHexWriteData(nWriteValue + padRight(data, data_Length * 4, '0'));

        client.sendSynMsg(cmd);

        Log.e("writeEpc", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        return cmd.getRtCode() == 0;
    }

    /**
     * 写数据到标签
     *
     * @param login_Block    登录块、操作口令
     * @param filterMask     标签盘存过滤区域 0..1..2...3
     * @param filterOffset   起始地址
     * @param filterLen      长度
     * @param filterContents 数据(data.length()/4值应当等于data_Length)否则不成功
     * @param data_Area      写入区
     * @param data_Start     起始地址 起始地址(以word为单位)
     * @param data_Length    长度(以word为单位)
     * @param data           写入数据 data的长度应该是data_Length的4倍
     * @return 是否成功
     */
    @Override
    public boolean writeTag(String login_Block, int filterMask, int filterOffset, int filterLen, String filterContents, int data_Area, int data_Start, int data_Length, String data) {
        MsgBaseWriteEpc cmd = new MsgBaseWriteEpc();

        cmd.setAntennaEnable(1L);
        cmd.setHexPassword(login_Block);
        // filterMask doubles as the on switch: 0 sends no filter at all, whatever the other filter
        // arguments are.
        if (filterMask != 0) {
            ParamEpcFilter filters = new ParamEpcFilter(filterMask, filterOffset, filterLen, filterContents);
            cmd.setFilter(filters);
        }

        cmd.setArea(data_Area);
        cmd.setStart(data_Start);
        // Uses the same PC handling as writeDataToEpc, but only when the target is the EPC area;
        // other areas get just the padded data.
        if (data_Area == 1 && data_Start == 1) {
            String pc = getPc(data_Length);
            cmd.setHexWriteData(pc + padRight(data, data_Length * 4, '0'));
        } else {
            cmd.setHexWriteData(padRight(data, data_Length * 4, '0'));
        }
        client.sendSynMsg(cmd);
        Log.e("writeTag", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        return cmd.getRtCode() == 0;
    }

    /**
     * 读取标签数据
     *
     * @param login_Block    登录块、操作口令
     * @param filterMask     标签盘存过滤区域 0..1..2...3
     * @param filterOffset   起始地址
     * @param filterLen      长度
     * @param filterContents 数据(data.length()/4值应当等于data_Length)否则不成功
     * @param Area           读取区 Data_Length一定要输入 !!!!
     * @param data_Start     起始地址
     * @param data_Length    长度(以word为单位)
     * @return 读取到数据返回数据，否则返回null。
     */
    @Override
    public String readTag(String login_Block, int filterMask, int filterOffset, int filterLen, String filterContents, int Area, int data_Start, int data_Length) {

        // Single read: handlers for this area are installed, a one-shot inventory carrying one
        // read parameter is sent, and the thread then blocks for the end event. The result comes
        // through the 6C handlers, which callSingleTagEvent installs only when rfidProtocol is 0.
        queue.clear();
        this.callSingleTagEvent(Area);

        MsgBaseInventoryEpc cmdc = new MsgBaseInventoryEpc();

        cmdc.setAntennaEnable(1L);
        cmdc.setHexPassword(login_Block);
        if (filterMask != 0) {
            ParamEpcFilter filters = new ParamEpcFilter(filterMask, filterOffset, filterLen, filterContents);
            cmdc.setFilter(filters);
        }

        // Area 2 always reads the TID from address 0 and ignores data_Start; areas outside 0 to 3
        // attach no read parameter.
        switch (Area) {
            case 0://Reserved密码区
                cmdc.setReadReserved(new ParamEpcReadReserved(data_Start, data_Length));
                break;
            case 1://EPC区
                cmdc.setReadEpc(new ParamEpcReadEpc(data_Start, data_Length));
                break;
            case 2://TID区
                cmdc.setReadTid(new ParamEpcReadTid(0, data_Length));
                break;
            case 3://UserData
                cmdc.setReadUserdata(new ParamEpcReadUserdata(data_Start, data_Length));
                break;
        }

        // Mode 0 asks for a single inventory instead of the continuous mode 1 of
        // startInventoryTag, so the module finishes by itself and the Over handler fires.
        cmdc.setInventoryMode(0);

        client.sendSynMsg(cmdc);
        // Cleared after the command is sent, so the wait below looks for this read's end event; a
        // failed command returns before any wait.
        singleOver = false;

        if (cmdc.getRtCode() != 0) {            //指令已失败
            return null;
        }

        // wait needs the monitor, so the call sits inside synchronized; an interrupt is rethrown
        // as an unchecked exception.
        synchronized (singleLock) {
            try {
                waitSingleOver();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        // Only the first row is taken even if several tags answered; the rest stay queued until
        // the next clear. After a timeout with no row, null is returned.
        String[] data = queue.poll();        //只取一次

        if (data == null) {
            return null;
        }

        // Single-read rows have one element, so index 0 is the whole result.
        return data[0];        //仅取数据
    }

    /**
     * 销毁标签
     *
     * @param login_Block    登录块、操作口令
     * @param filterMask     标签盘存过滤区域 0..1..2...3
     * @param filterOffset   起始地址
     * @param filterLen      长度
     * @param filterContents 数据(data.length()/4值应当等于data_Length)否则不成功
     * @return 是否执行成功 该操作不可逆 !!!!
     */
    @Override
    public boolean killTag(String login_Block, int filterMask, int filterOffset, int filterLen, String filterContents) {
        // Follows the lockMen pattern but at word 0 of the reserved area: login_Block is written
        // there, then a destroy command is sent with the same password. The destroy is skipped if
        // the write fails.
        MsgBaseWriteEpc cmd = new MsgBaseWriteEpc();

        cmd.setAntennaEnable(1L);
        cmd.setArea(0);
        cmd.setStart(0);
        ParamEpcFilter filter = new ParamEpcFilter(filterMask, filterOffset, filterLen, filterContents);
        if (filterMask != 0) {
            cmd.setFilter(filter);
        }

        cmd.setHexWriteData(login_Block);

        client.sendSynMsg(cmd);

        Log.e("killPass", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        if (cmd.getRtCode() == 0) {
            MsgBaseDestroyEpc cmdc = new MsgBaseDestroyEpc();
            cmdc.setAntennaEnable(1L);
            if (filterMask != 0) {
                cmdc.setFilter(filter);
            }

            cmdc.setHexPassword(login_Block);

            client.sendSynMsg(cmdc);

            Log.e("destroy", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

            if (cmdc.getRtCode() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取硬件版本号
     *
     * @return 硬件版本号
     */
    @Override
    public String hardwareVerGet() {
        // There is no separate hardware query, so both version getters return the base version
        // string, or null when the command fails.
        return firmwareVerGet();
    }

    @Override
    public String firmwareVerGet() {

        MsgAppGetBaseVersion app = new MsgAppGetBaseVersion();
        client.sendSynMsg(app);

        if (app.getRtCode() == 0) {
            // On success, the base version string the module reported.
            return app.getBaseVersions();
        }

        return null;
    }

    /**
     * 设置读卡模式
     *
     * @param model     读取方式(0--EPC,1--TID,2--USER,3--TID+USER,4--TID+RESERVED, 5--RESERVED)
     * @param address   起始地址
     * @param len       长度
     * @param isResetAB 未使用
     * @return 是否成功
     */
    @Override
    public boolean readTagModeSet(int model, int address, int len, int isResetAB) {

        // The mode is stored for every protocol, but parameters are built only for 6C; 6B, GB and
        // GJB use fixed lengths in startInventoryTag.
        readTagMode = model;    //记录读模式

        if (rfidProtocol == 0) {//19-6C
            switch (model) {
                case 0://EPC

                    break;
                case 1://TID

                    // The TID is always read as 6 words from address 0; address and len apply only
                    // to user-data and reserved reads.
                    readTid = new ParamEpcReadTid(0, 6);
                    break;
                case 2://UserData

                    readUserdata = new ParamEpcReadUserdata(address, len);
                    break;
                case 3://TID,UserData

                    readTid = new ParamEpcReadTid(0, 6);
                    readUserdata = new ParamEpcReadUserdata(address, len);
                    break;
                case 4://TID, Reserved

                    readTid = new ParamEpcReadTid(0, 6);
                    len = len == 0 ? 4 : len;//长度为0时默认为4
                    readReserved = new ParamEpcReadReserved(address, len);
                    break;
                case 5://Reserved

                    len = len == 0 ? 4 : len;//长度为0时默认为4
                    readReserved = new ParamEpcReadReserved(address, len);
                    break;
            }
        }

        // Always true, and out-of-range models are still stored; in the 6C callback they then
        // produce no rows.
        return true;
    }

    /**
     * 获取读卡模式
     *
     * @return 0--EPC,1--TID,2--USER,3--TID+USER,4--TID+RESERVED, 5--RESERVED
     */
    @Override
    public int readTagModeGet() {
        return readTagMode;
    }

    /**
     * 设置盘存session标志
     *
     * @param session session值
     * @return 是否设置成功
     */
    @Override
    public boolean sessionModeSet(int session) {
        // Reads the current baseband first. If the session already matches it returns true without
        // a second command, and a failed read returns false without trying to set.
        MsgBaseGetBaseband getbase = new MsgBaseGetBaseband();

        client.sendSynMsg(getbase);

        if (getbase.getRtCode() != 0) {
            return false;
        }

        if (getbase.getSession() == session) {
            return true;
        }

        MsgBaseSetBaseband setband = new MsgBaseSetBaseband();

        setband.setSession(session);

        client.sendSynMsg(setband);

        return setband.getRtCode() == 0;
    }

    /**
     * 获取盘存session标志
     *
     * @return session值,失败返回-1
     */
    @Override
    public int sessionModeGet() {
        MsgBaseGetBaseband getbase = new MsgBaseGetBaseband();

        client.sendSynMsg(getbase);

        if (getbase.getRtCode() != 0) {
            return -1;
        }

        // Returns the session value as the module reports it, or -1 only when the command fails.
        return getbase.getSession();
    }

    /**
     * 设置盘存标志inventoryModel
     *
     * @param value          0--A,1--B
     * @param bUserInventory 未使用
     * @return 是否设置成功
     */
    @Override
    public boolean inventoryModelSet(int value, boolean bUserInventory) {
        MsgBaseSetBaseband setband = new MsgBaseSetBaseband();

        // A is sent as q value 0 and B as 4, and any other value sends -1; inventoryModelGet
        // reports -1 for anything other than 0 or 4.
        if (value == 0) {
            setband.setqValue(0);
        } else if (value == 1) {
            setband.setqValue(4);
        } else {
            setband.setqValue(-1);
        }
        client.sendSynMsg(setband);

        return setband.getRtCode() == 0;
    }

    /**
     * 获取盘存标志inventoryModel
     *
     * @return 0--A,1--B
     */
    @Override
    public int inventoryModelGet() {
        MsgBaseGetBaseband getband = new MsgBaseGetBaseband();

        client.sendSynMsg(getband);

        // Reverses the set mapping: q 0 gives 0 and q 4 gives 1, and any other value yields -1.
        int fcrtnValue = getband.getqValue();
        if (fcrtnValue == 0) {
            return 0;
        } else if (fcrtnValue == 4) {
            return 1;
        }

        return -1;
    }

    @Override
    public String getUHFModuleType() {
        // Reports this module type as its enum name.
        return UHFModuleType.GX_MODULE.name();
    }

    /**
     * 设置盘存等待时间
     *
     * @param time 读取时间,负数时下发Integer.MIN_VALUE
     */
    @Override
    public boolean inventoryWaitTime_Set(int time, int freeTime, boolean bUserInventory) {

        MsgBaseSetAutoDormancy cmd = new MsgBaseSetAutoDormancy();

        cmd.setOnOff(1);//开启自动休眠

        cmd.setFreeTime(freeTime);

        // Any negative time is sent as Integer.MIN_VALUE, and inventoryWaitTime_Get reports any
        // negative read time as -1, so setting -5 reads back as -1.
        if (time < 0) {
            time = Integer.MIN_VALUE;
        }
        cmd.setReadTime(time);

        client.sendSynMsg(cmd);

        return cmd.getRtCode() == 0;
    }

    /**
     * 获取盘存等待时间
     *
     * @return 返回取出的time，和freetime
     */
    @Override
    public int[] inventoryWaitTime_Get() {
        MsgBaseGetAutoDormancy cmd = new MsgBaseGetAutoDormancy();

        client.sendSynMsg(cmd);

        if (cmd.getRtCode() != 0) {
            return null;
        }
        //负数统一返回-1
        int time = cmd.getReadTime();

        // The result is [readTime, freeTime], or null when the command fails.
        return new int[]{time < 0 ? -1 : time, cmd.getFreeTime()};
    }

    /**
     * 设置通道配置信息
     *
     * @param imme  是否掉电保存
     * @param type  未使用
     * @param table 频道列表
     * @param dest  未使用
     * @return 成功返回1,否则返回-1
     */
    @Override
    public int frequenceRange_Set(int imme, int type, int[] table, int dest) {

        MsgBaseSetFrequency cmd = new MsgBaseSetFrequency();

        cmd.setAutomatically(false);

        List<Integer> listFreqCursor = new ArrayList<>();
        // Channel numbers are copied in order; a null table throws, and an empty one sends an
        // empty list.
        for (int i = 0; i < table.length; i++) {
            listFreqCursor.add(table[i]);
        }
        cmd.setListFreqCursor(listFreqCursor);
        // imme is passed straight through as the power-down save flag.
        cmd.setPowerDownSave(imme);
        client.sendSynMsg(cmd);

        Log.e("SetFrequency", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        if (cmd.getRtCode() == 0) return 1;
        else return -1;
    }

    /**
     * 获取通道配置信息
     *
     * @return 模块频道信息
     */
    @Override
    public int[] frequenceRange_Get() {
        MsgBaseGetFrequency cmd = new MsgBaseGetFrequency();
        client.sendSynMsg(cmd);
        // The list size is taken before the return-code check. On success each entry is unboxed
        // into the array, and on failure null is returned.
        int len = cmd.getListFreqCursor().size();
        int[] table = new int[len];

        if (cmd.getRtCode() == 0) {
            for (int i = 0; i < len; i++) {
                table[i] = (Integer) cmd.getListFreqCursor().get(i);
            }
        }

        if (cmd.getRtCode() == 0) return table;
        else return null;
    }

    @Override
    public String getLibVer() {
        // A fixed version string for this wrapper, not read from the module.
        return "1.4.03";
    }

    @Override
    public int getRFIDProtocolStandard() {
        return rfidProtocol;
    }

    @Override
    public boolean setRFIDProtocolStandard(int pro) {
        // Accepts 0 to 3 only. The new protocol takes effect at the next startInventoryTag or
        // single read, because handlers and commands are chosen then.
        if (pro < 0 || pro > 3) {
            return false;
        }

        this.rfidProtocol = pro;

        return true;
    }

    @Override
    public int[] getPowerCompensationr() {
        // This module has no compensation data, so the result is an empty array, not null.
        return new int[0];
    }

    @Override
    public boolean setFasTidMode(int i) {

        // Any positive value enables fast TID and zero or a negative value disables it; it always
        // reports success because nothing is sent to the module.
        fasTidMode = i > 0;

        return true;
    }

    @Override
    public int[] getReadWritePower() {
        // An empty array, not null; no separate read and write power is reported.
        return new int[0];
    }

    /**
     * 单次读取6B标签
     *
     * @param readArea  读取区域0-读TID，其他-读user
     * @param readStart 从指定地址读
     * @param readLen   指定长度
     * @param matchData TID匹配数据(SN)
     * @return 标签数据
     */
    @Override
    public String readTag6B(int readArea, int readStart, int readLen, String matchData) {

        // 6B single read; results arrive through the 6B handlers, which callSingleTagEvent
        // installs only when rfidProtocol is 2.
        queue.clear();
        this.callSingleTagEvent(readArea);

        MsgBaseInventory6b cmd = new MsgBaseInventory6b();
        cmd.setAntennaEnable(1L);           //1个天线

        cmd.setInventoryMode(0);            //单次盘存

        // readArea 0 sends area 0 for a TID read, and every other value sends area 2 with the
        // user-data range. These are the same codes startInventoryTag uses for TID-only and
        // user-data-only 6B inventories.
        cmd.setArea(readArea == 0 ? 0 : 2);

        if (readArea > 0) {
            // Checked before anything is sent, so a bad range returns null with no traffic; the
            // handlers installed above stay in place.
            if (readStart < 0 || readLen <= 0) {
                return null;
            }
            cmd.setReadUserdata(new Param6bReadUserdata(readStart, readLen));
        }

        // A null or empty matchData leaves the command without a TID match; otherwise that TID is
        // attached.
        if (!TextUtils.isEmpty(matchData)) {
            cmd.setHexMatchTid(matchData);
        }

        client.sendSynMsg(cmd);
        // The same ordering as readTag: the flag is cleared after sending, and the wait is skipped
        // when the command failed.
        singleOver = false;

        if (cmd.getRtCode() != 0) {            //指令已失败
            return null;
        }

        synchronized (singleLock) {
            try {
                waitSingleOver();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        // First row only; rows from other tags stay queued until the next read clears them.
        String[] data = queue.poll();        //只取一次

        if (data == null) {
            return null;
        }

        return data[0];        //仅取数据
    }

    /**
     * 写6B标签
     *
     * @param writeStart 从指定地址写
     * @param writeData  写内容
     * @param matchData  指定芯片(SN)
     * @return true or false
     */
    @Override
    public boolean writeTag6B(int writeStart, String writeData, String matchData) {
        MsgBaseWrite6b cmd = new MsgBaseWrite6b();

        cmd.setAntennaEnable(1L);

        if (!TextUtils.isEmpty(matchData)) {
            cmd.setHexMatchTid(matchData);
        }

        cmd.setStart(writeStart);

        // An empty write is refused before sending, even though the match TID is already set on
        // the discarded command.
        if (TextUtils.isEmpty(writeData)) {
            return false;
        }

        cmd.setHexWriteData(writeData);

        client.sendSynMsg(cmd);

        Log.e("writeTag6B", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        return cmd.getRtCode() == 0;
    }

    /**
     * lock块锁定
     *
     * @param lockIndex 指定锁定块
     * @param matchData 指定芯片(SN)
     * @return true or false
     */
    @Override
    public boolean lockTag6B(int lockIndex, String matchData) {

        MsgBaseLock6b cmd = new MsgBaseLock6b();
        // A target TID is required; without one nothing is sent.
        if (TextUtils.isEmpty(matchData)) {
            return false;
        }
        cmd.setAntennaEnable(1L);

        cmd.setHexMatchTid(matchData);

        cmd.setLockIndex(lockIndex);

        client.sendSynMsg(cmd);

        Log.e("lockTag6B", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        return cmd.getRtCode() == 0;
    }

    /**
     * 查询lock块状态
     *
     * @param lockIndex 查询指定块
     * @param matchData 指定芯片(SN)
     * @return 指令是否执行成功
     */
    @Override
    public boolean checkLockTag6B(int lockIndex, String matchData) {

        MsgBaseLock6bGet cmd = new MsgBaseLock6bGet();

        cmd.setAntennaEnable(1L);

        cmd.setLockIndex(lockIndex);

        cmd.setHexMatchTid(matchData);

        client.sendSynMsg(cmd);

        Log.e("lockTag6B", cmd.getRtCode() + "-->" + cmd.getRtMsg());

        // true means the query command succeeded, not that the block is locked; the lock state
        // itself is not returned.
        return cmd.getRtCode() == 0;
    }

    /**
     * 国军标读标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param readArea       读取区域0-TID 1-EPC 2-UserData
     * @param readStart      读取起始地址
     * @param readLength     读取数据长度
     * @return 标签数据
     */
    @Override
    public String readTagGJB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int readArea, int readStart, int readLength) {

        // GJB single read; results arrive through the GJB handlers, which callSingleTagEvent
        // installs only when rfidProtocol is 3.
        queue.clear();
        this.callSingleTagEvent(readArea);

        MsgBaseInventoryGJb cmdc = new MsgBaseInventoryGJb();
        cmdc.setAntennaEnable(1L);           //1个天线

        cmdc.setInventoryMode(0);            //单次盘存

        // The filter is sent only when offset and length are both non-zero and the contents are
        // non-empty, so a filter starting at bit 0 is never attached. The other GJB and GB methods
        // use the same rule.
        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            cmdc.setFilter(new ParamEpcFilter(filterArea, filterOffset, filterLen, filterContents));
        }

        // Area 1 attaches no read parameter, so the row comes from the EPC the inventory returns;
        // areas above 2 attach nothing, and the handler queues nothing for them.
        if (readArea == 0) {
            cmdc.setReadTid(new ParamEpcReadTid(readStart, readLength));
        } else if (readArea == 2) {
            cmdc.setReadUserdata(new ParamEpcReadUserdata(readStart, readLength));
        }

        // The hex password in epc is attached only when non-empty.
        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);
        singleOver = false;

        if (cmdc.getRtCode() != 0) {            //指令已失败
            return null;
        }

        synchronized (singleLock) {
            try {
                waitSingleOver();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        // As in the other single reads, only the first queued row is used.
        String[] data = queue.poll();        //只取一次

        if (data == null) {
            return null;
        }

        return data[0];        //仅取数据
    }

    /**
     * 国军标写标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param writeArea      写区域  1-epc 2-UserData
     * @param writeStart     写起始地址
     * @param writeData      写数据
     * @return true 写标签成功
     */
    @Override
    public boolean writeTagGJB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int writeArea, int writeStart, String writeData) {
        MsgBaseWriteGJb cmdc = new MsgBaseWriteGJb();

        cmdc.setAntennaEnable(1L);

        // Area 0 is refused before sending; other values go to the command unchanged.
        if (writeArea == 0) return false;

        cmdc.setArea(writeArea);
        cmdc.setStart(writeStart);

        cmdc.setHexWriteData(writeData);

        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            cmdc.setFilter(new ParamEpcFilter(filterArea, filterOffset, filterLen, filterContents));
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);

        Log.e("writeTagGJB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 国军标锁定或解锁标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param lockArea       锁定区域
     * @param lockParam      锁定参数
     * @return true--锁定或解锁成功
     */
    @Override
    public boolean lockTagGJB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int lockArea, int lockParam) {
        MsgBaseLockGJb cmdc = new MsgBaseLockGJb();

        cmdc.setAntennaEnable(1L);

        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            cmdc.setFilter(new ParamEpcFilter(filterArea, filterOffset, filterLen, filterContents));
        }

        cmdc.setArea(lockArea);

        // lockArea and lockParam go to the module as given, with none of the area translation the
        // GB lock applies.
        cmdc.setLockParam(lockParam);

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);

        Log.e("lockTagGJB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 国军标销毁标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @return true--销毁成功
     */
    @Override
    public boolean killTagGJB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents) {
        MsgBaseDestroyGJb cmdc = new MsgBaseDestroyGJb();

        cmdc.setAntennaEnable(1L);

        // No area argument: the destroy acts on the tag chosen by the optional filter and
        // password.
        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            cmdc.setFilter(new ParamEpcFilter(filterArea, filterOffset, filterLen, filterContents));
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);

        Log.e("killTagGJB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 国标标签读操作
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param readArea       读取区域 0-Tid 1-Epc 2-U0 3-U1 4-U2 5-U3 6-U4 7-U5
     * @param readStart      读取起始地址
     * @param readLength     读取数据长度
     * @return 读取的数据
     */
    @Override
    public String readTagGB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int readArea, int readStart, int readLength) {
        // GB single read; results arrive through the GB handlers, which callSingleTagEvent
        // installs only when rfidProtocol is 1.
        queue.clear();
        this.callSingleTagEvent(readArea);

        MsgBaseInventoryGb cmdc = new MsgBaseInventoryGb();

        cmdc.setAntennaEnable(1L);

        cmdc.setInventoryMode(0);

        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            if (filterArea < 3) {
                // GB filter areas are translated: values below 3 are multiplied by 16 (0, 16, 32),
                // and values from 3 upward are offset by 45 (3 gives 48, 7 gives 52). writeTagGB,
                // lockTagGB and killTagGB use the same mapping.
                cmdc.setFilter(new ParamEpcFilter(16 * filterArea, filterOffset, filterLen, filterContents));
            } else {
                cmdc.setFilter(new ParamEpcFilter(45 + filterArea, filterOffset, filterLen, filterContents));
            }
        }

        // readArea 0 reads the TID and 1 relies on the EPC from the inventory. Areas 2 to 7 read
        // user-data block readArea minus 2, so area 5 reads block 3.
        if (readArea == 0) {
            cmdc.setReadTid(new ParamEpcReadTid(readStart, readLength));
        } else if (readArea >= 2) {
            cmdc.setReadUserdata(new ParamGbReadUserdata(readArea - 2, readStart, readLength));
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);
        singleOver = false;

        if (cmdc.getRtCode() != 0) {            //指令已失败
            return null;
        }

        synchronized (singleLock) {
            try {
                waitSingleOver();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        String[] data = queue.poll();        //只取一次

        if (data == null) {
            return null;
        }

        return data[0];        //仅取数据
    }

    @Override
    public boolean filterSetGB(int filterArea, String filterContents) {
        // Always false, with no command sent.
        return false;
    }


    /**
     * 国标写标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param writeArea      写入区域 0-Tid 1-Epc 2-U0 3-U1 4-U2 5-U3 6-U4 7-U5 其中0区不可写
     * @param writeStart     写入起始地址
     * @param writeData      写入内容数据
     * @return true 写标签成功
     */
    @Override
    public boolean writeTagGB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int writeArea, int writeStart, String writeData) {
        MsgBaseWriteGb cmdc = new MsgBaseWriteGb();

        cmdc.setAntennaEnable(1L);

        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            if (filterArea < 3) {
                cmdc.setFilter(new ParamEpcFilter(16 * filterArea, filterOffset, filterLen, filterContents));
            } else {
                cmdc.setFilter(new ParamEpcFilter(45 + filterArea, filterOffset, filterLen, filterContents));
            }
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        cmdc.setStart(writeStart);
        cmdc.setHexWriteData(writeData);

        // Checked after the fields are filled but before sending, so area 0 still sends nothing.
        if (writeArea == 0) return false;

        // The same translation as for filters: area 1 becomes 16, 2 becomes 32 and 4 becomes 49.
        if (writeArea < 3) {
            cmdc.setArea(16 * writeArea);
        } else {
            cmdc.setArea(45 + writeArea);
        }

        client.sendSynMsg(cmdc);

        Log.e("writeTagGB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 国标锁定或解锁标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @param lockArea       锁定区域
     * @param lockParam      锁定参数
     * @return true--锁定或解锁成功
     */
    @Override
    public boolean lockTagGB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int lockArea, int lockParam) {
        MsgBaseLockGb cmdc = new MsgBaseLockGb();

        cmdc.setAntennaEnable(1L);

        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            if (filterArea < 3) {
                cmdc.setFilter(new ParamEpcFilter(16 * filterArea, filterOffset, filterLen, filterContents));
            } else {
                cmdc.setFilter(new ParamEpcFilter(45 + filterArea, filterOffset, filterLen, filterContents));
            }
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        // Unlike writeTagGB, lockArea 0 is allowed and is sent as 0.
        if (lockArea < 3) {
            cmdc.setArea(16 * lockArea);
        } else {
            cmdc.setArea(45 + lockArea);
        }
        // lockParam is sent unchanged.
        cmdc.setLockParam(lockParam);

        client.sendSynMsg(cmdc);

        Log.e("lockTagGB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 国标销毁标签
     *
     * @param epc            密钥
     * @param filterArea     过滤区域 0..1..2...3
     * @param filterOffset   过滤起始地址
     * @param filterLen      过滤数据长度
     * @param filterContents 过滤内容
     * @return true--销毁成功
     */
    @Override
    public boolean killTagGB(String epc, int filterArea, int filterOffset, int filterLen, String filterContents) {
        MsgBaseDestroyGb cmdc = new MsgBaseDestroyGb();

        cmdc.setAntennaEnable(1L);

        // The same filter rule and area translation as the other GB methods.
        if (filterOffset != 0 && filterLen != 0 && !TextUtils.isEmpty(filterContents)) {
            if (filterArea < 3) {
                cmdc.setFilter(new ParamEpcFilter(16 * filterArea, filterOffset, filterLen, filterContents));
            } else {
                cmdc.setFilter(new ParamEpcFilter(45 + filterArea, filterOffset, filterLen, filterContents));
            }
        }

        if (!TextUtils.isEmpty(epc)) {
            cmdc.setHexPassword(epc);
        }

        client.sendSynMsg(cmdc);

        Log.e("killTagGB", cmdc.getRtCode() + "-->" + cmdc.getRtMsg());

        return cmdc.getRtCode() == 0;
    }

    /**
     * 修改模块波特率
     *
     * @param newBaud 修改后的波特率
     * @return true -- 成功
     */
    @Override
    public boolean setBaud(int newBaud) {
        // Always false, and the baud rate stays the one powerOn opened with.
        return false;
    }

    /**
     * 修改输出功率
     *
     * @param mWPower 输出的功率，单位dbm
     * @return true -- 成功
     */
    @Override
    public boolean powerTransmitted(int mWPower) {
        // Always false with no command sent; powerSet is the path that changes output power.
        return false;
    }

    /**
     * 修改输出功率
     *
     * @param readPower  读功率，单位dbm
     * @param writePower 写功率，单位dbm
     * @return true -- 成功
     */
    @Override
    public boolean setReadWritePower(int readPower, int writePower) {
        // Always false with no command sent.
        return false;
    }


    /**
     * str stays at the front and ch fills the right-hand side up to length. A
     * str already at or over length comes back unchanged and is never cut. "12AB" with length 8
     * and '0' gives "12AB0000". A null str throws.
     */
    private String padRight(String str, int length, char ch) {
        // Lengths count characters; callers pass data_Length * 4 so that each word is four hex
        // digits.
        if (length - str.length() <= 0) return str;
        char[] chs = new char[length];
        char[] d = str.toCharArray();
        System.arraycopy(d, 0, chs, 0, str.length());
        for (int i = str.length(); i < length; i++) {
            chs[i] = ch;
        }
        return new String(chs);
    }

    /**
     * Builds the protocol-control word for an EPC write of datalen words. datalen is shifted into
     * the five bits starting at bit 11, and bit 10 is left 0. The int is put into the buffer, the
     * first 16 bits are skipped, and the next two bytes are returned as hex. For example, datalen
     * 6 gives 6 << 11 = 0x3000, returned as "3000". A datalen of 32 or more spills into the
     * skipped half, so 32 gives "0000".
     */
    private String getPc(int datalen) {
        BitBuffer bb = BitBuffer.allocateDynamic();
        int aflag = 0;
        int abyte = (datalen << 11) | (aflag << 10);
        bb.put(abyte);
        bb.position((1 + 1) * 8);
        byte[] tagData = new byte[2];
        bb.get(tagData);
        return HexUtils.bytes2HexString(tagData);
    }

    /**
     * Gen2 target and decode settings are not offered; the setters return false and the getters 0,
     * with no command sent.
     */
    @Override
    public boolean setGen2Target(int value) {
        return false;
    }

    @Override
    public int getGen2Target() {
        return 0;
    }

    @Override
    public boolean setGen2Decode(int value) {
        return false;
    }

    @Override
    public int getGen2Decode() {
        return 0;
    }

    /**
     * Always false with no command sent.
     */
    @Override
    public boolean setPowerCompensationr(int command, int freq, int level, int freq1, int level1, int level2) {
        return false;
    }

    @Override
    public boolean setWriteMode(int mode) {
        return false;
    }

    @Override
    public boolean setTidRepetition(boolean enable) {
        return false;
    }

    @Override
    public boolean setQuickModeParams(int readTime, int mixerGain, int onBoardGain, int readInterval, int qOffset) {
        return false;
    }

    /**
     * No temperature query; the result is null.
     */
    @Override
    public String getModuleTemp() {
        return null;
    }

    /**
     * These five return null or false without sending anything; the GB commands are sent by
     * readTagGB, writeTagGB, lockTagGB and killTagGB.
     */
    @Override
    public String readGBTag(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int readArea, int readStart, int readLength) {
        return null;
    }

    @Override
    public boolean writeGBTag(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int writeArea, int writeStart, int writeLength, String writeData) {
        return false;
    }

    @Override
    public boolean lockGBTag(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int lockArea, int lockParam, int kill_Pwd) {
        return false;
    }

    @Override
    public boolean killGBTag(String epc, int filterArea, int filterOffset, int filterLen, String filterContents) {
        return false;
    }

    @Override
    public boolean unlockGBTag(String epc, int filterArea, int filterOffset, int filterLen, String filterContents, int lockArea, int lockParam, int kill_Pwd) {
        return false;
    }

    /**
     * Always false, with a getter that returns 0.
     */
    @Override
    public boolean slrInventoryModeSet(int value) {
        return false;
    }

    @Override
    public int slrInventoryModelGet() {
        return 0;
    }

    /**
     * Always 0, with no command sent.
     */
    @Override
    public int getLossPower(int value) {
        return 0;
    }

    /**
     * Both firmware-update variants return false without sending anything.
     */
    @Override
    public boolean updateFirmware(String firmwareFolderPath, String processCallbackKey) {
        return false;
    }

    @Override
    public boolean updateFirmwareRm(String firmwareFolderPath, String moduleType) {
        return false;
    }
}
