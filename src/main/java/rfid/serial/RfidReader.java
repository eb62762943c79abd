/*
 * Drives an RFID reader module over an Android serial port: command methods build hex frames,
 * sendHex appends an XOR checksum and writes them, and a background ReadThread rebuilds reply
 * frames and hands each one to a resolver chosen by the mode field. setDevicePath and setBaudRate
 * must be called before open(). Most command methods then store their listener in a static field
 * and set mode, either directly or through resetResponseBuffer and the enter*Mode helpers, before
 * sending. The reply, which arrives on the read thread, is therefore parsed by the matching
 * handler and reported to that listener. Outgoing frames here are BD 00, a command code, a payload
 * length byte, the payload and one XOR byte, which makes length + 5 bytes. While a firmware
 * upgrade runs, the m_upgrading flag sends incoming bytes to the FileDownloader instead of the
 * frame parser.
 */
package rfid.serial;

import upgrade.DownloadListener;
import upgrade.FileDownloader;

import android.content.Context;
import android.os.SystemClock;
import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;
import android.serialport.SerialPort;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements both listener interfaces with the empty methods at the end, so an instance can be
 * passed where either listener type is expected; the reply handlers call the static listener
 * fields, not these methods, unless a caller passes a RfidReader as its own listener.
 */
public class RfidReader implements CallbackListener, RFID_Callbacklistener {
    //定义变量
    private String devicePath;
    /**
     * devicePath and baudRate change only through the setters below, which refuse while the port
     * is open; open() reads both, so both must be set before it.
     */
    private int baudRate;
    private SerialPort port;

    /**
     * True from the end of open() until close(); it is the only thing the two setters check.
     */
    private boolean opened;

    private OutputStream outputStream;
    private InputStream inputStream;
    private ReadThread readThread;
    /**
     * Selects the resolver that RecieveInputStreamMsg gives each checked frame to: 0
     * parseCommandResponse, 1 resolveInventory, 2 resolveTagOpResult, 3 resolveBlockWrite, 4
     * resolveTagRead, 5 resolveBlockErase. It is set before a command is sent, so the mode that is
     * current when the reply arrives decides how that reply is parsed.
     */
    int mode = 0;
    /**
     * Static, so every RfidReader shares it: each command method overwrites it, and a reply goes
     * to whichever listener was stored last, even if that listener belongs to a later command.
     */
    private static CallbackListener callbackListener;
    /**
     * Static listener for inventory results; inventoryIsoTag and setRfidSettingsAlt set it and
     * resolveInventory calls it.
     */
    private static RFID_Callbacklistener rfidCallback;
    /**
     * Static listener for tag-read results; readIsoTag and readTagBlock set it and resolveTagRead
     * calls it.
     */
    private static Read_Callbacklistener readCallback;

    /**
     * Emptied by enterLockMode; enterWriteMode empties tagIds in the same way.
     */
    private ArrayList<Object> tagList = new ArrayList<>();
    private ArrayList<String> tagIds = new ArrayList<>();
    /**
     * selectTag and lockTagData set it to true; parseCommandResponse flips it when a 4B or 6B
     * reply reports a non-zero status.
     */
    boolean toggled = false;

    public RfidReader() {
    }

    /**
     * 打开串口
     */
    public void open() {
        // new File(devicePath) throws NullPointerException if setDevicePath was never called. The
        // streams are fetched before the thread starts because ReadThread returns at once when
        // inputStream is null.
        port = new SerialPort(new File(devicePath), baudRate, 0);
        outputStream = port.getOutputStream();
        inputStream = port.getInputStream();
        readThread = new ReadThread();
        readThread.start();
        opened = true;
    }

    /**
     * 关闭串口
     */
    public void close() {
        // The reader thread is interrupted before the streams close, so its loop sees
        // isInterrupted() and exits; if it is inside available() or read() when a stream closes,
        // an exception there also ends the loop through its catch-all.
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (port != null) {
            port.close();
            port = null;
        }
        // Cleared last, so the setters work again and open() can be called later with new
        // settings.
        opened = false;
    }

    /**
     * 设置波特率
     */
    public boolean setBaudRate(int baudRate) {
        // Returns false and keeps the old rate while the port is open; a new rate only takes
        // effect at the next open().
        if (opened) {
            return false;
        }
        this.baudRate = baudRate;
        return true;
    }

    /**
     * 设置串口设备的路径
     */
    public boolean setDevicePath(String devicePath) {
        // Same rule as setBaudRate: the path can only change while the port is closed.
        if (opened) {
            return false;
        }
        this.devicePath = devicePath;
        return true;
    }

    /**
     * 向串口发送数据
     */
    public void sendHex(String command) {
        //把16进制字符串转换为字节数组
        byte[] nbuff = ByteUtil.hexToBytes(command);
        // The XOR of every command byte is added as the last byte. For "BD003D00" the bytes BD 00
        // 3D 00 XOR to 0x80, so the five bytes BD 00 3D 00 80 are written.
        byte xor = xorChecksum(nbuff);
        byte[] buffer = new byte[nbuff.length + 1];
        System.arraycopy(nbuff, 0, buffer, 0, nbuff.length);
        buffer[nbuff.length] = xor;

        try {
            // outputStream is only set by open(), so a command sent before open() fails here with
            // a NullPointerException rather than the caught IOException. Write errors are only
            // printed and no listener is told.
            outputStream.write(buffer);
            outputStream.flush();
            LogHelper.log("串口发送", ByteUtil.toHex(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向串口发送升级文件数据
     */
    public void sendBytes(byte[] nbuff) {
        // Writes the bytes as given, with no checksum appended; the firmware downloader's onData
        // chunks take this path during an upgrade.
        byte[] buffer = new byte[nbuff.length];
        System.arraycopy(nbuff, 0, buffer, 0, nbuff.length);
        try {
            outputStream.write(buffer);
            outputStream.flush();
            LogHelper.log("串口发送", ByteUtil.toHex(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //===========RecieveInputStreamData 及其需要的变量
    List<Byte> mCurrentMsg = new ArrayList<>();
    /**
     * Collection buffer for resolveBlockErase: each erase-mode frame is appended at offset
     * RecieveBufLen until the end frame arrives.
     */
    byte[] mReadFwBuf = new byte[1024000];
    /**
     * RecieveBufLen is the fill level of mReadFwBuf; RecieveBufUsedLen and UnpackLen are the walk
     * offset and current frame size when resolveBlockErase splits the buffer back into frames.
     */
    int RecieveBufLen = 0;
    int RecieveBufUsedLen = 0;
    int UnpackLen = 0;
    /**
     * Copy target for parseCommandResponse; resetResponseBuffer replaces it before each settings
     * command. ResponseLen holds the size of the last frame copied in.
     */
    byte[] Response = new byte[10240];
    int ResponseLen = 0;
    /**
     * True while the parser is looking for a 0xBD start byte, and false while it collects the rest
     * of a frame in mCurrentMsg.
     */
    boolean m_nLockStep = true; //对读到的数据进行分析解析时 需要使用此变量
    /**
     * Set once a frame passes its checksum, and cleared again after RecieveInputStreamMsg has
     * dispatched it.
     */
    boolean m_msgped = false; //解析读到的数据时 需要使用此变量

    /**
     * Rebuilds frames from read chunks of any size one byte at a time, so a frame split across two
     * reads and two frames in one read are both handled. Once four bytes are held, byte 3 gives
     * the payload length n and the frame is complete at n + 5 bytes; the first n + 4 bytes must
     * XOR to the last one. It is synchronized so that the stop methods can reset mCurrentMsg and
     * m_nLockStep without racing the read thread.
     */
    private synchronized void RecieveInputStreamData(byte[] Data) {
        if (Data == null)
            return;
        for (int i = 0; i < Data.length; i++) {
            if (m_nLockStep) {
                // Bytes before a 0xBD start byte are skipped, and so are any left over after a
                // rejected frame.
                if (Data[i] == (byte) 0xBD) {
                    mCurrentMsg.clear();
                    mCurrentMsg.add(Data[i]); //判断帧的开始
                    m_nLockStep = false;
                }
            } else {
                int mmLen;
                mCurrentMsg.add(Data[i]);
                if (mCurrentMsg.size() > 3) {
                    // Byte 3 is the payload length; a value of 2 means the frame ends after 2 + 5
                    // = 7 bytes: start byte, byte 1, code, length, two payload bytes and the
                    // checksum.
                    mmLen = ByteUtil.toInteger(mCurrentMsg.get(3));
                    // A zero length drops the partial frame and goes back to looking for 0xBD, so
                    // a frame whose length byte is 0 is not dispatched.
                    if (mmLen == 0) {
                        mCurrentMsg.clear();
                        m_nLockStep = true;
                    }
                    if (mCurrentMsg.size() == mmLen + 5) {
                        int msglen = mCurrentMsg.size();
                        byte[] ch = new byte[msglen];
                        for (int j = 0; j < mCurrentMsg.size(); j++) {
                            ch[j] = mCurrentMsg.get(j);
                        }
                        byte[] x = new byte[msglen - 1];
                        System.arraycopy(ch, 0, x, 0, x.length);
                        // The checksum covers every byte before it, the same XOR that sendHex adds
                        // to outgoing frames; on a mismatch the frame is thrown away and the
                        // search for a start byte resumes with the next byte of the chunk.
                        if (xorChecksum(x) == ch[x.length]) {
                            byte[] addr = new byte[msglen];

                            mCurrentMsg.clear();
                            // m_msgped must be true for RecieveInputStreamMsg to act. The parser
                            // state is reset before the call, so once dispatch returns, the bytes
                            // that follow in this chunk are scanned for a new start byte.
                            m_msgped = true;
                            m_nLockStep = true;
                            RecieveInputStreamMsg(ch);
                        } else {
                            mCurrentMsg.clear();
                            m_nLockStep = true;
                            LogHelper.log("ContentValues", "RecieveInputStreamData: currentMsg.clear");
                        }
                    } else if (mCurrentMsg.size() > (mmLen + 5)) {
                        // A frame that has grown past its declared length is dropped and the
                        // search for a start byte restarts.
                        mCurrentMsg.clear();
                        m_nLockStep = true;
                        LogHelper.log("ContentValues", "RecieveInputStreamData: currentMsg.clear3");
                    }
                }
            }
        }
    }

    /**
     * Clears the flag set by the parser, so each checked frame is dispatched only once.
     */
    private void resetMessage() {
        m_msgped = false;
    }

    /**
     * 根据数据类型做不同的解析及回调（写标签，读标签等）
     */
    private void RecieveInputStreamMsg(byte[] Data) {
        // Runs on the read thread inside the synchronized parser, so every listener callback below
        // also runs there and holds up further parsing until it returns. A mode value outside 0 to
        // 5 drops the frame without a callback.
        if (m_msgped) {
            switch (mode) {
                case 1:
                    //盘点标签
                    LogHelper.log("盘点", "Data: " + ByteUtil.toHex(Data));
                    resolveInventory(Data);//解析盘点标签
                    break;
                case 0:
                    LogHelper.log("设置", "Data: " + ByteUtil.toHex(Data));
                    parseCommandResponse(Data);
                    break;
                case 2:
                    resolveTagOpResult(Data);
                    LogHelper.log("锁定灭活标签", "Data: " + ByteUtil.toHex(Data));
                    break;
                case 3:
                    resolveBlockWrite(Data);
                    LogHelper.log("写标签", "Data: " + ByteUtil.toHex(Data));
                    break;
                case 4:
                    resolveTagRead(Data);
                    LogHelper.log("读标签数据", "Data: " + ByteUtil.toHex(Data));
                    break;
                case 5:
                    resolveBlockErase(Data);
                    LogHelper.log("擦除标签数据", "Data: " + ByteUtil.toHex(Data));
                    break;
            }
            resetMessage();
        }
    }

    /**
     * ISO盘点标签
     *
     * @param session
     * @param trigger_level
     * @param rfidCallback
     */
    public void inventoryIsoTag(int session, int trigger_level, RFID_Callbacklistener rfidCallback) {
        // Switches to inventory mode and stores the listener before sending, so the first result
        // frame already goes to resolveInventory. Session 0 sends sub-byte 00 plus trigger_level
        // as four bytes, and session 1 sends the fixed payload 03 00000000. Any other session
        // sends nothing but still changes mode and the listener.
        enterInventoryMode();
        this.rfidCallback = rfidCallback;
        String trigge_rlevel = Integer.toHexString(trigger_level);
        if (session == 0) {
            // Pads the hex text on the left to eight digits, which is four bytes. For
            // trigger_level 300, Integer.toHexString gives "12c" (case 3), padded to "0000012c",
            // so the frame is BD 00 3C 05 00 00 00 01 2C plus the checksum. Negative values
            // already give eight digits and fall through to the default.
            switch (trigge_rlevel.length()) {
                case 1:
                    trigge_rlevel = "0000000" + trigge_rlevel;
                    break;
                case 2:
                    trigge_rlevel = "000000" + trigge_rlevel;
                    break;
                case 3:
                    trigge_rlevel = "00000" + trigge_rlevel;
                    break;
                case 4:
                    trigge_rlevel = "0000" + trigge_rlevel;
                    break;
                case 5:
                    trigge_rlevel = "000" + trigge_rlevel;
                    break;
                case 6:
                    trigge_rlevel = "00" + trigge_rlevel;
                    break;
                case 7:
                    trigge_rlevel = "0" + trigge_rlevel;
                    break;
                default:
                    break;
            }
            sendHex("BD003C0500" + trigge_rlevel);
        } else if (session == 1) {
            sendHex("BD003C050300000000");
        }
    }

    /**
     * ISO停止标签盘点
     */
    public void stopIsoTagOperation() {
        // Calling the four enter*Mode helpers in turn empties both tagIds and tagList and leaves
        // mode at 1. The parser state is reset inside a block synchronized on this, the same lock
        // RecieveInputStreamData holds, so a half-collected frame from the running inventory is
        // dropped without racing the read thread.
        resetResponseBuffer();
        enterReadMode();
        enterWriteMode();
        enterLockMode();
        enterInventoryMode();
        synchronized (this) {
            mCurrentMsg.clear();
            m_nLockStep = true;
        }
        mode = 1; //进入盘点模式，用来解析盘点返回的数据
        // Sent after mode is set, so the stop reply is parsed by resolveInventory rather than by
        // parseCommandResponse.
        sendHex("BD003D00");
    }

    /**
     * ★ 高频模块：选择标签
     *
     * @param Epc Epc码
     */
    public void selectTag(String Epc, int memBank, CallbackListener listener) {
        // resetResponseBuffer sets mode 0, so parseCommandResponse handles the 4B reply: on status
        // 0 it reports success, and on a non-zero status it flips toggled and reports the failure.
        resetResponseBuffer();
        toggled = true;
        callbackListener = listener;
        String ePC, BitLength, Length, MemBank;
        ePC = Epc;
        // Epc is a hex string. Its byte count times 8 gives the bit length, and its byte count
        // plus 3 gives the payload length. A 24-digit Epc gives 96 bits ("60") and length 15
        // ("0f"), so the payload is 00, MemBank, 60 and the 12 EPC bytes: 15 bytes.
        int bits = Epc.length() / 2 * 8;
        BitLength = Integer.toHexString(bits);
        if (BitLength.length() == 1) BitLength = "0" + BitLength;
        Length = Integer.toHexString(Epc.length() / 2 + 3);
        if (Length.length() == 1) Length = "0" + Length;
        MemBank = Integer.toHexString(memBank);
        if (MemBank.length() == 1) MemBank = "0" + MemBank;

        // An empty Epc sends only the three fixed payload bytes, with bit length 00 and payload
        // length 03.
        if (bits == 0) {
            sendHex("BD004B" + Length + "00" + MemBank + BitLength);
        } else {
            sendHex("BD004B" + Length + "00" + MemBank + BitLength + ePC);
        }
    }

    /***
     * ★ 高频模块：读取ISO标签数据（单标签）
     * @param Epc Epc码
     * @param memBank 存储区
     * @param divIndex 地址索引
     * @param divCount 读取字数
     * @param listener 回调接口
     */
    public void readIsoTag(String Epc, int memBank, int divIndex, int divCount, Read_Callbacklistener listener) {
        String divIdx, mb, cnt;
        readCallback = listener;
        // This method does not call resetResponseBuffer; enterReadMode sets mode 4, so the 3E
        // reply goes to resolveTagRead and the stored readCallback.
        enterReadMode();
        cnt = Integer.toHexString(divCount);
        divIdx = Integer.toHexString(divIndex);
        mb = "";
        // Bank codes: 0, 1 and 2 become 00, 10 and 20; 3 and above become 3 followed by the hex of
        // bank minus 3, so 3 gives 30 and 4 gives 31. A negative bank gives an empty field.
        switch (memBank) {
            case 0:
                mb = "00";
                break;
            case 1:
                mb = "10";
                break;
            case 2:
                mb = "20";
                break;
            default:
                if (memBank >= 3) mb = "3" + Integer.toHexString(memBank - 3);
                else
                    mb = "";
                break;
        }
        int c = divIdx.length();
        for (int i = c; i < 4; i++)
            divIdx = "0" + divIdx;
        if (cnt.length() == 1) cnt = "0" + cnt;
        // The length byte is fixed at 09. The payload is 00 (1 byte) + Epc + bank (1) + address
        // (2, padded to four hex digits) + count (1), which adds up to 9 only when Epc is eight
        // hex digits.
        sendHex("BD003E0900" + Epc + mb + divIdx + cnt);
    }

    /**
     * ★ 高频模块：向ISO标签写入数据（单标签）
     *
     * @param Epc      Epc码
     * @param divBank  块区 0 - 保留区   1 - EPC区  2 - TID区   3 - USER区
     * @param divIndex 地址
     * @param divCount 块数
     * @param data     写入的内容
     * @param listener 回调接口
     */
    public void writeIsoTag(String Epc, int divBank, int divIndex, int divCount, String data, CallbackListener listener) {
        // enterWriteMode sets mode 3, so the 3F reply goes to resolveBlockWrite, which reports
        // through callbackListener.
        enterWriteMode();
        String divIdx, mb, cnt, Data;
        callbackListener = listener;
        Data = ByteUtil.textToHex(data);
        // datalen is the byte count of the converted data. len = datalen + 9 is the payload length
        // byte: 00, a four-byte Epc, bank, two address bytes, count and the data. Writing two data
        // bytes gives len 11, sent as "0b".
        int datalen = Data.length() / 2;
        int len = datalen + 9;
        String lens = Integer.toHexString(len);
        if (lens.length() == 1) {
            lens = "0" + Integer.toHexString(len);
        } else {
            lens = Integer.toHexString(len);
        }
        cnt = Integer.toHexString(divCount);
        divIdx = Integer.toHexString(divIndex);
        mb = "";
        switch (divBank) {
            case 0:
                mb = "00";
                break;
            case 1:
                mb = "10";
                break;
            case 2:
                mb = "20";
                break;
            default:
                if (divBank >= 3) mb = "3" + Integer.toHexString(divBank - 3);
                else
                    mb = "";
                break;
        }

        int c = divIdx.length();
        for (int i = c; i < 4; i++)
            divIdx = "0" + divIdx;

        if (cnt.length() == 1) cnt = "0" + cnt;
        String WriteComd = "BD003F" + lens + "00" + Epc + mb + divIdx + cnt + Data;

        // The whole frame must be datalen + 13 bytes: four header bytes plus the nine fixed
        // payload bytes. The check catches fields that change the frame by whole bytes, such as a
        // six-digit Epc instead of eight, or a negative bank that leaves the bank field empty. In
        // that case the listener is told at once and nothing is sent.
        if (datalen + 13 != (WriteComd.length()) / 2) {
            callbackListener.callback(false, "写入参数传入错误");
            LogHelper.log("ContentValues", "HSURM_WRITEISO_TAG: " + WriteComd + "len+4=" + len + "WriteComd.length() = " + WriteComd.length());
            return;
        }

        sendHex(WriteComd);
    }

    /**
     * ★ 高频模块：锁定标签（单标签）
     *
     * @param epc      Epc码
     * @param membank  存储区
     * @param lockType 锁类型
     * @param password 密码
     * @param listener 回调接口
     */
    public void lockTagBlock(String epc, int membank, int lockType, int password, CallbackListener listener) {
        String lockbank, locktype, pwd;
        // enterLockMode sets mode 2, so resolveTagOpResult handles the 41 reply. The bank uses the
        // same code mapping as readIsoTag.
        enterLockMode();
        callbackListener = listener;

        if (membank == 0) {
            lockbank = "00";
        } else if (membank == 1) {
            lockbank = "10";
        } else if (membank == 2) {
            lockbank = "20";
        } else if (membank >= 3) {
            lockbank = "3" + Integer.toHexString(membank - 3);
        } else {
            lockbank = "";
        }

        if (lockType == 0) {
            locktype = "00";
        } else if (lockType == 1) {
            locktype = "01";
        }
        else {
            locktype = "";
        }

        // The password goes out as plain hex padded to two digits, so only 0 to 255 fits the
        // single byte that the length check allows.
        pwd = Integer.toHexString(password);
        if (pwd.length() == 1)
            pwd = "0" + pwd;

        String cmd = "BD004107" + epc + lockbank + locktype + pwd;
        int len = cmd.length() / 2;
        // The frame must be 11 bytes: BD 00 41 07, a four-byte epc, and one byte each for bank,
        // lock type and password. A wrong length, or a lockType other than 0 or 1 that leaves an
        // empty field, reports failure to the listener without sending.
        if (len == 11) {
            if (TextUtils.isEmpty(locktype) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(lockbank)) {
                callbackListener.callback(false, "锁定解锁失败");
                return;
            }
        } else {
            callbackListener.callback(false, "锁定解锁失败");
            return;
        }

        sendHex(cmd);
    }

    /**
     * ★ 高频模块：灭活标签（单标签）
     *
     * @param epc      Epc码
     * @param listener 回调接口
     */
    public void killTag(String epc, CallbackListener listener) {
        enterLockMode();
        callbackListener = listener;
        // Payload length 04 and the 8-byte check require epc to be exactly eight hex digits;
        // otherwise the listener gets a failure and nothing is sent. Mode 2 routes the 42 reply to
        // resolveTagOpResult.
        String kill = "BD004204" + epc;
        int len = kill.length() / 2;
        if (len != 8) {
            callbackListener.callback(false, "灭活失败");
            return;
        }
        sendHex(kill);
    }

    /**
     * ★ 高频模块：设置标签操作模式
     *
     * @param workmode 工作模式
     */
    public void setMode(int workmode) {
        // Stores no listener and does not change mode, so the 20 reply is parsed under whatever
        // mode the previous command left, and any callback goes to the previous listener.
        sendHex("BD002001" + ByteUtil.intToHex(workmode, 1));
    }

    /**
     * ★ 高频模块：设置天线选择及天线接收功率/发射功率
     *
     * @param mode  1：配置天线端口模式  2：配置使能天线发射功率   3：配置使能天线接收功率
     * @param ant   天线选择位
     * @param power 功率
     */
    public void setAntennaParams(int mode, int ant, int power, CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // Length byte 03 covers the three one-byte fields mode, ant and power.
        sendHex("BD002103" + ByteUtil.intToHex(mode, 1) + ByteUtil.intToHex(ant, 1) + ByteUtil.intToHex(power, 1));
    }

    /**
     * ★ 高频模块：读取天线参数
     *
     * @param listener 回调接口
     */
    public void readAntennaParams(CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // Empty payload; parseCommandResponse reports byte 5 of the 22 reply as an unsigned
        // number.
        sendHex("BD002200");
    }

    /**
     * A new one is built for each upgrade; ReadThread gives it the raw incoming bytes while
     * m_upgrading is true.
     */
    FileDownloader downloader;
    /**
     * While true, ReadThread skips the frame parser completely, so no command replies are parsed
     * during an upgrade.
     */
    boolean m_upgrading = false;

    /**
     * ★ 功能模块：开始升级
     *
     * @param m_Path       文件的路径
     * @param hsurmversion 版本
     * @param listener     回调接口
     */
    public void upgradeFirmware(String m_Path, String hsurmversion, CallbackListener listener) {
        LogHelper.log("", "HSURM_Down_LoadFw");
        // Set before the new downloader is assigned; bytes that arrive before then go to the
        // previous downloader, or are dropped if there is none.
        m_upgrading = true;
        {
            callbackListener = listener;
            // The listener links the upgrade loop: chunks to send come back through onData,
            // incoming bytes reach the downloader through ReadThread, and onSuccess or onFailure
            // end the upgrade.
            downloader = new FileDownloader.Builder()
                    .setContext((Context) null)
                    .setFilePath(m_Path)
                    .setVersion(hsurmversion)
                    .setMinVersion("")
                    .setListener(new DownloadListener() {
                        @Override
                        public void onData(byte[] data) {
                            // Each chunk the downloader produces is written raw through sendBytes,
                            // without the XOR byte that sendHex adds.
                            sendBytes(data);
                        }

                        @Override
                        public void onSuccess() {
                            // Both outcomes clear m_upgrading, which sends incoming bytes back to
                            // the frame parser, and then report to the listener that is current at
                            // that moment.
                            m_upgrading = false;
                            LogHelper.log("ContentValues", "onSuccess: success");
                            callbackListener.callback(true, "升级成功");
                        }

                        @Override
                        public void onFailure(String msg) {
                            m_upgrading = false;
                            callbackListener.callback(false, "升级失败");
                        }

                        @Override
                        public void onProgress(int progress, int progress_file) {
                        }
                    })
                    .build();
            downloader.start();
        }
    }

    /**
     * ★ 功能模块：设置灵敏度
     *
     * @param sensivitity 灵敏度
     * @param listener    回调结果
     */
    public void setSensitivity(int sensivitity, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // The sensitivity goes out as one hex byte padded to two digits; parseCommandResponse
        // reports the E6 reply from the two bytes at offsets 5 and 6.
        String hex = Integer.toHexString(sensivitity);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        sendHex("BD00E601" + hex);
    }

    /**
     * ★ 功能模块：设置射频参数
     *
     * @param mode             盘点循环
     * @param QValue           Q值
     * @param session          标签将翻转哪种session
     * @param trigger_level    灵敏度
     * @param miller           编码
     * @param protocol_version 协议
     * @param listener         回调结果
     */
    public void setRfParams(int mode, int QValue, int session, int trigger_level, int miller, int protocol_version, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        String Mode = Integer.toHexString(mode);
        if (Mode.length() == 1) {
            Mode = "0" + Mode;
        }
        String qValue = Integer.toHexString(QValue);
        if (qValue.length() == 1) {
            qValue = "0" + qValue;
        }
        String Session = Integer.toHexString(session);
        if (Session.length() == 1) {
            Session = "0" + Session;
        }
        String trigger_Level = Integer.toHexString(trigger_level);
        if (trigger_Level.length() == 1) {
            trigger_Level = "0" + trigger_Level;
        }
        String Miller = Integer.toHexString(miller);
        if (Miller.length() == 1) {
            Miller = "0" + Miller;
        }
        String Protocol_Version = Integer.toHexString(protocol_version);
        if (Protocol_Version.length() == 1) {
            Protocol_Version = "0" + Protocol_Version;
        }

        // Six one-byte fields after length 06, each padded to two hex digits, so QValue 4 becomes
        // "04". The F9 reply only reports set or not set.
        sendHex("BD00F906" + Mode + qValue + Session + trigger_Level + Miller + Protocol_Version);
    }

    /**
     * ★ 功能模块：获取射频参数
     */
    public void getRfParams(CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // parseCommandResponse reports the FA reply as the six unsigned bytes at offsets 5 to 10,
        // joined by commas, in the same order setRfParams sends them.
        sendHex("BD00FA00");
    }

    /**
     * ★基本操作：设备读写器功率
     *
     * @param outputpower 设置功率
     * @param listener    回调结果
     */
    public void setPowerLevel(int outputpower, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // One byte, padded to two hex digits; the 1D reply only reports success or failure.
        String hex = Integer.toHexString(outputpower);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        sendHex("BD001D01" + hex);
    }

    /**
     * ★ 基本操作：读取模块信息
     *
     * @param listener
     */
    public void readModuleInfo(CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // Byte 5 of the 1F reply is reported as an unsigned number.
        sendHex("BD001F00");
    }

    /**
     * ★ 基本操作：写入自定义用户数据
     *
     * @param clearFlag 清除标志位
     * @param dataFlag  数据标志位
     * @param baudFlag  波特率标志位
     * @param bytePos   字节位置
     * @param smallData 小数据
     * @param bigData   大数据
     * @param listener  回调结果
     */
    public void writeUserData(int clearFlag, int dataFlag, int baudFlag, int bytePos, int smallData, int bigData, String data, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();

        String ClearFlag = ByteUtil.intToHex(clearFlag, 1);
        String DataFlag = ByteUtil.intToHex(dataFlag, 1);
        String BaudFlag = ByteUtil.intToHex(baudFlag, 1);
        String BytePos = ByteUtil.intToHex(bytePos, 1);
        String SmallData = ByteUtil.intToHex(smallData, 1);
        String BigData = ByteUtil.intToHex(bigData, 2);
        String Data;
        // Fixed part of the payload: ClearFlag, DataFlag, BaudFlag, BytePos and SmallData take one
        // byte each, BigData takes two and the data-length byte one, which is 8 bytes in all.
        int LenB = 8;//长度
        if (TextUtils.isEmpty(data)) {
            Data = "00";
            data = "";
        } else {
            // The length field holds the bit count of the hex text (4 bits per digit), and the
            // payload grows by one byte for every two digits. For data "ABCD" the bit count is 16
            // (0x10) and LenB is 10. Empty or null data sends 00 with LenB 8.
            Data = ByteUtil.intToHex(data.length() * 4, 1);
            LenB = 8 + data.length() / 2;
        }
        String cmd = "BD0087" + ByteUtil.intToHex(LenB, 1) + ClearFlag + DataFlag + BaudFlag + BytePos + SmallData + BigData + Data + data;

        sendHex(cmd);
    }

    /**
     * ★ 基本操作：设置区域工作频率
     *
     * @param region_code 区域代码
     * @param listener    回调结果
     */
    public void setRegionCode(int region_code, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // parseCommandResponse reports a successful 88 reply as five unsigned bytes from offsets 5
        // to 9.
        sendHex("BD008801" + ByteUtil.intToHex(region_code, 1));
    }

    /**
     * ★ 基本操作：设置功率表
     *
     * @param MaxPower         最大功率
     * @param MinPower         最小功率
     * @param current_antenna  天线号
     * @param current_antenna1 功率值
     * @param listener         回调结果
     */
    public void setPowerTable(int MaxPower, int MinPower, int current_antenna, int current_antenna1, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // Four one-byte fields after length 04; the 89 reply only reports 成功 or 失败.
        sendHex("BD008904" + ByteUtil.intToHex(MaxPower, 1) + ByteUtil.intToHex(MinPower, 1) + ByteUtil.intToHex(current_antenna, 1) + ByteUtil.intToHex(current_antenna1, 1));
    }

    /**
     * ★ 基本操作：设置天线选择值
     *
     * @param antenna  天线值
     * @param listener 回调结果
     */
    public void setAntennaSelect(int antenna, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // A successful 8A reply is reported as four unsigned bytes from offsets 5 to 8.
        sendHex("BD008A01" + ByteUtil.intToHex(antenna, 1));
    }

    /**
     * ★ 基本操作：获取读写器软件版本号
     *
     * @param listener 回调结果
     */
    public void getVersion(CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // The 01 reply is decoded into 32-byte hardware and firmware version strings and a 20-byte
        // serial, taken from offsets 5, 37 and 69. A successful reply shorter than 89 bytes
        // therefore throws in parseCommandResponse, and the read thread only logs the exception.
        sendHex("BD000100");
    }

    /**
     * ★设备操作：设置盘点轮询时间占空比
     *
     * @param time_invt         时间间隔
     * @param empty_scan_time   空闲时间
     * @param trigger_read_data 完成盘点后上报应答数据
     * @param listener          回调结果
     */
    public void setInventoryRound(int time_invt, int empty_scan_time, boolean trigger_read_data, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // Each time value is padded to four hex digits (two bytes); 100 becomes "64" and then
        // "0064". So time_invt 100, empty_scan_time 20 and trigger_read_data true give the payload
        // 00 64 00 14 01.
        String TimeInvt = Integer.toHexString(time_invt);
        switch (TimeInvt.length()) {
            case 1:
                TimeInvt = "000" + TimeInvt;
                break;
            case 2:
                TimeInvt = "00" + TimeInvt;
                break;
            case 3:
                TimeInvt = "0" + TimeInvt;
                break;
            default:
                break;
        }
        String EmptyScanTime = Integer.toHexString(empty_scan_time);
        switch (EmptyScanTime.length()) {
            case 1:
                EmptyScanTime = "000" + EmptyScanTime;
                break;
            case 2:
                EmptyScanTime = "00" + EmptyScanTime;
                break;
            case 3:
                EmptyScanTime = "0" + EmptyScanTime;
                break;
            default:
                break;
        }
        String TriggerReadData;
        if (trigger_read_data) {
            TriggerReadData = "01";
        } else {
            TriggerReadData = "00";
        }
        // trigger_read_data becomes the last byte, 01 or 00; the 16 reply reports success or
        // failure.
        sendHex("BD001605" + TimeInvt + EmptyScanTime + TriggerReadData);
    }

    /**
     * ★ 功能模块：读取射频协议和链路参数
     *
     * @param listener 回调
     */
    public void readLinkParams(CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // The 17 reply carries two two-byte values at offsets 5 and 7, reported as "a,b".
        sendHex("BD001700");
    }

    /**
     * ★ 功能模块：设置射频工作频率
     *
     * @param frequency_auto 频率参数
     * @param listener       回调
     */
    public void setFrequencyChannel(int frequency_auto, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        String hex = Integer.toHexString(frequency_auto);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        // Both frequency-channel methods use code 0B. The byte after the length (01 here, 02 in
        // the getter) tells parseCommandResponse which result to report. Here length 02 covers
        // that byte and the padded value.
        sendHex("BD000B0201" + hex);
    }

    /**
     * ★ 功能模块：获取射频工作频率
     *
     * @param listener 回调
     */
    public void getFrequencyChannel(CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // Length 01 covers only the 02 selector; byte 6 of the reply is reported as a signed
        // decimal string.
        sendHex("BD000B0102");
    }

    /**
     * 6C盘点多标签
     *
     * @param session
     * @param trigger_level
     * @param rfidCallback
     */
    public void setRfidSettingsAlt(int session, int trigger_level, RFID_Callbacklistener rfidCallback) {
        // Same framing as inventoryIsoTag but with code 5C and three sessions. Sessions 0 and 1
        // send sub-byte 00 or 01 followed by trigger_level padded to eight hex digits, and session
        // 2 sends the fixed 03 00000000. Other values send nothing. The 5C branch of
        // resolveInventory parses the results, including the optional TID.
        enterInventoryMode();
        this.rfidCallback = rfidCallback;
        String trigge_rlevel = Integer.toHexString(trigger_level);
        if (session == 0) {
            switch (trigge_rlevel.length()) {
                case 1:
                    trigge_rlevel = "0000000" + trigge_rlevel;
                    break;
                case 2:
                    trigge_rlevel = "000000" + trigge_rlevel;
                    break;
                case 3:
                    trigge_rlevel = "00000" + trigge_rlevel;
                    break;
                case 4:
                    trigge_rlevel = "0000" + trigge_rlevel;
                    break;
                case 5:
                    trigge_rlevel = "000" + trigge_rlevel;
                    break;
                case 6:
                    trigge_rlevel = "00" + trigge_rlevel;
                    break;
                case 7:
                    trigge_rlevel = "0" + trigge_rlevel;
                    break;
                default:
                    break;
            }
            sendHex("BD005C0500" + trigge_rlevel);
        } else if (session == 1) {
            switch (trigge_rlevel.length()) {
                case 1:
                    trigge_rlevel = "0000000" + trigge_rlevel;
                    break;
                case 2:
                    trigge_rlevel = "000000" + trigge_rlevel;
                    break;
                case 3:
                    trigge_rlevel = "00000" + trigge_rlevel;
                    break;
                case 4:
                    trigge_rlevel = "0000" + trigge_rlevel;
                    break;
                case 5:
                    trigge_rlevel = "000" + trigge_rlevel;
                    break;
                case 6:
                    trigge_rlevel = "00" + trigge_rlevel;
                    break;
                case 7:
                    trigge_rlevel = "0" + trigge_rlevel;
                    break;
                default:
                    break;
            }
            sendHex("BD005C0501" + trigge_rlevel);
        } else if (session == 2) {
            sendHex("BD005C050300000000");
        }
    }

    /**
     * ★ 高频模块：停止标签盘点
     */
    public void stopTagOperation() {
        // Same reset sequence as stopIsoTagOperation, then code 5D; mode 1 routes the reply to
        // resolveInventory.
        resetResponseBuffer();
        enterReadMode();
        enterWriteMode();
        enterLockMode();
        enterInventoryMode();
        synchronized (this) {
            mCurrentMsg.clear();
            m_nLockStep = true;
        }
        mode = 1; //进入盘点模式，用来解析盘点返回的数据
        sendHex("BD005D00");
    }

    // region ===================Set Get=====================
    /**
     * ♥ RFID ♥ 设置输出功率
     */
    public void setOutputPower(int Power, CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        String hex = Integer.toHexString(Power);
        // Only 10 to 33 is sent. In that range the hex is one digit for 10 to 15, which is padded,
        // or two digits for 16 to 33, so one of the two branches always sends; 20 gives BD 00 04
        // 02 14 00. Any other value reports failure without sending.
        if (Power > 9 && Power < 34) {
            if (hex.length() == 1) {
                hex = "0" + hex;
                sendHex("BD000402" + hex + "00");
            } else if (hex.length() == 2) {
                sendHex("BD000402" + hex + "00");
            }
        } else {
            callbackListener.callback(false, "设置功率超出范围值");
        }
    }

    /**
     * ♥ RFID ♥ 查询输出功率
     */
    public void getOutputPower(CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // The 05 reply reports byte 5 as a signed value after 功率为.
        sendHex("BD000500");
    }
    //endregion

    //region==================== 设置跳频参数 ============================
    public void setMultiFrequency(int work, String begin, int gap, int total, CallbackListener listener) {
        callbackListener = listener;
        resetResponseBuffer();
        // work is only prefixed with a single 0, so it forms one byte only for 0 to 15.
        String i = "0" + Integer.toHexString(work);
        String f1;
        String start_freq;
        //长度不在1到3位时置为null
        if (begin.contains(".")) {
            // begin is split at its first dot into a whole part and a fraction part; each is
            // parsed as decimal and sent as its own two-byte field. "920.125" gives 920 -> "0398"
            // and 125 -> "007d", while "920.5" sends 0005 for the fraction. A non-numeric part
            // throws NumberFormatException to the caller.
            String[] begin1 = begin.split("\\.", 2);
            f1 = Integer.toHexString(Integer.parseInt(begin1[0]));
            if (f1.length() == 1) {
                f1 = "000" + f1;
            } else if (f1.length() == 2) {
                f1 = "00" + f1;
            } else if (f1.length() == 3) {
                f1 = "0" + f1;
            } else {
                f1 = null;
            }
            start_freq = Integer.toHexString(Integer.parseInt(begin1[1]));
            if (start_freq.length() == 1) {
                start_freq = "000" + start_freq;
            } else if (start_freq.length() == 2) {
                start_freq = "00" + start_freq;
            } else if (start_freq.length() == 3) {
                start_freq = "0" + start_freq;
            } else {
                start_freq = null;
            }
        } else {
            f1 = Integer.toHexString(Integer.parseInt(begin));
            if (f1.length() == 1) {
                f1 = "000" + f1;
            } else if (f1.length() == 2) {
                f1 = "00" + f1;
            } else if (f1.length() == 3) {
                f1 = "0" + f1;
            } else {
                f1 = null;
            }
            // Without a dot, the fraction field is zero.
            start_freq = "0000";
        }
        String freq_space;
        freq_space = Integer.toHexString(gap);
        if (freq_space.length() == 1) {
            freq_space = "000" + freq_space;
        } else if (freq_space.length() == 2) {
            freq_space = "00" + freq_space;
        } else if (freq_space.length() == 3) {
            freq_space = "0" + freq_space;
        } else {
            freq_space = null;
        }
        String channel_cnt;
        channel_cnt = Integer.toHexString(total);
        if (channel_cnt.length() == 1) {
            channel_cnt = "0" + channel_cnt;
        }

        // Fields wider than four hex digits were set to null, which concatenates as the text
        // "null". A valid frame is 24 hex digits: BD000608 (8), work (2), three four-digit fields
        // (12) and the channel count (2), which matches length byte 08.
        String cmd = "BD000608" + i + f1 + start_freq + freq_space + channel_cnt;
        LogHelper.log("ContentValues", "HSURM_Multi_Set_Fre: " + cmd);
        // A malformed command is only logged; the listener is not called.
        if (cmd.length() != 24 || f1 == null || start_freq == null || freq_space == null) {
            LogHelper.log("ContentValues", "HSURM_Multi_Set_Fre: 数据格式错误");
            return;
        }
        sendHex(cmd);
    }
    //endregion

    //============================参数获取================================
    public void getMultiFrequency(CallbackListener listener){
        callbackListener = listener;
        resetResponseBuffer();
        // parseCommandResponse reports the 07 reply by mapping byte 5 to a region name; values
        // other than 0, 1, 4, 5 and 6 produce no callback.
        sendHex("BD000700");
    }

    /**
     * ★ 高频模块：锁定标签（EPC区数据）的保护状态（单标签）
     *
     * @param epc      Epc码
     * @param listener 回调接口
     */
    public void lockTagData(String epc, int num, CallbackListener listener) {
        String cl;
        resetResponseBuffer();
        // Same layout as selectTag, but with code 6B and a word count field where selectTag puts
        // the memory bank. The 6B reply shares the 4B handling in parseCommandResponse, including
        // the flip of toggled on failure.
        toggled = true;
        callbackListener = listener;
        // cl is the bit length of epc in hex: an eight-digit epc gives 32 -> "20", and locLen is 4
        // + 3 = 7 -> "07".
        cl = Integer.toHexString(epc.length() / 2 * 8);
        if (cl.length() == 1) cl = "0" + Integer.toHexString(epc.length() / 2 * 8);
        else
            cl = Integer.toHexString(epc.length() / 2 * 8);
        String locLen = Integer.toHexString(epc.length() / 2 + 3);
        if (locLen.length() == 1) locLen = "0" + locLen;
        String wordCnt = Integer.toHexString(num);
        if (wordCnt.length() == 1) wordCnt = "0" + wordCnt;
        // An empty epc gives cl "00", and only the three fixed payload bytes are sent.
        if (cl.equals("00")) {
            sendHex("BD006B" + locLen + "00" + wordCnt + cl);
            return;
        }
        sendHex("BD006B" + locLen + "00" + wordCnt + cl + epc);
    }

    /**
     * ★ 功能模块：获取射频工作频点
     *
     * @param listener
     */
    public void getFrequencyPoints(CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // The 1C reply holds four bytes per frequency point after the status byte, which the 0x1C
        // branch of parseCommandResponse takes apart.
        sendHex("BD001C00");
    }

    /**
     * ★ 功能模块：设置射频工作频点
     *
     * @param frequency_point 频点
     * @param length_fre_p    频点长度
     * @param frequency_auto  乒乓跳频
     * @param listener        回调
     */
    public void setFrequencyPoints(int[] frequency_point, int length_fre_p, int frequency_auto, CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // The payload is a count byte, four bytes per point and the auto byte, hence length_fre_p
        // * 4 + 2; three points give 14 ("0e"). frequency_point must hold at least length_fre_p
        // entries or the loop throws.
        String PayLoadLenth = Integer.toHexString(length_fre_p * 4 + 2);
        if (PayLoadLenth.length() == 1) {
            PayLoadLenth = "0" + PayLoadLenth;
        }
        LogHelper.log("ContentValues", "HSURM_SETFREQUENCY_POINT: " + frequency_point);
        String Frequency_point = "";
        for (int i = 0; i < length_fre_p; i++) {
            // Each point is split into value / 1000 and value % 1000, and each part is sent as a
            // two-byte field: 920125 gives 920 -> "0398" and 125 -> "007d", so "0398007d".
            int q = frequency_point[i] / 1000;
            int y = frequency_point[i] % 1000;
            String DecimalPart = Integer.toHexString(y);
            String WholeNumber = Integer.toHexString(q);
            switch (DecimalPart.length()) {
                case 1:
                    DecimalPart = "000" + DecimalPart;
                    break;
                case 2:
                    DecimalPart = "00" + DecimalPart;
                    break;
                case 3:
                    DecimalPart = "0" + DecimalPart;
                    break;
                default:
                    break;
            }
            switch (WholeNumber.length()) {
                case 1:
                    WholeNumber = "000" + WholeNumber;
                    break;
                case 2:
                    WholeNumber = "00" + WholeNumber;
                    break;
                case 3:
                    WholeNumber = "0" + WholeNumber;
                    break;
                default:
                    break;
            }
            String DataType = WholeNumber + DecimalPart;

            if (i == 0) {
                Frequency_point = DataType;
            } else {
                Frequency_point = Frequency_point + DataType;
            }
        }
        String length_Fre_p = Integer.toHexString(length_fre_p);
        if (length_Fre_p.length() == 1) {
            length_Fre_p = "0" + length_Fre_p;
        }
        LogHelper.log("ContentValues", "HSURM_SETFREQUENCY_POINT: " + Frequency_point);
        String pingpangJump = Integer.toHexString(frequency_auto);
        // frequency_auto is padded to two hex digits inline; the 1B reply only reports success or
        // failure.
        String cmd = "BD001B" + PayLoadLenth + length_Fre_p + Frequency_point + ((pingpangJump.length() == 1 ? "0" + pingpangJump : pingpangJump));

        sendHex(cmd);
    }

    /**
     * ★ 高频模块：读取标签保留区或用户区的数据（单个标签）
     *
     * @param epc       Epc码
     * @param divBank   0 - 保留区   1 - EPC区  2 - TID区   3 - USER区
     * @param divIndex  地址
     * @param divCount  读取区域数据的字长度（1字=两个字节）
     * @param listener  回调接口
     */
    public void readTagBlock(String epc, int divBank, int divIndex, int divCount, Read_Callbacklistener listener) {
        String divIdx, mb, cnt;
        readCallback = listener;
        enterReadMode();
        cnt = Integer.toHexString(divCount);
        // divIdx receives the bank as one unmapped byte and mb receives the address as two bytes,
        // so bank 3 goes out as 03, not as the 30 that readIsoTag sends.
        divIdx = Integer.toHexString(divBank);
        if (divIdx.length() == 1) divIdx = "0" + divIdx;
        mb = Integer.toHexString(divIndex);
        int c = mb.length();
        for (int i = c; i < 4; i++)
            mb = "0" + mb;
        if (cnt.length() == 1)
            cnt = "0" + cnt;
        // As in readIsoTag, the fixed length 09 fits an eight-hex-digit epc; mode 4 routes the 5E
        // reply to resolveTagRead.
        sendHex("BD005E0900" + epc + divIdx + mb + cnt);
    }

    /**
     * ★ 高频模块：向标签保留区或用户区写入数据（单个标签）
     *
     * @param epc      Epc码
     * @param divBank  0 - 保留区   1 - EPC区  2 - TID区   3 - USER区
     * @param divIndex 地址
     * @param divCount 写入的区域数据的字长度（1字=两个字节）
     * @param data     写入的内容
     * @param listener 回调接口
     */
    public void writeTagBlock(String epc, int divBank, int divIndex, int divCount, String data, CallbackListener listener) {
        enterWriteMode();
        String divIdx, mb, cnt, Data;
        callbackListener = listener;
        // Same construction and datalen + 13 check as writeIsoTag, except that the bank is sent as
        // a raw padded byte and the code is 5F, whose reply resolveBlockWrite handles.
        Data = ByteUtil.textToHex(data);
        int datalen = Data.length() / 2;//统计有效数据
        int len = datalen + 9;
        String lens = Integer.toHexString(len);
        if (lens.length() == 1) {
            lens = "0" + Integer.toHexString(len);
        } else {
            lens = Integer.toHexString(len);
        }
        divIdx = Integer.toHexString(divBank);
        if (divIdx.length() == 1) divIdx = "0" + divIdx;
        mb = Integer.toHexString(divIndex);
        int c = mb.length();
        for (int i = c; i < 4; i++) mb = "0" + mb;
        cnt = Integer.toHexString(divCount);
        if (cnt.length() == 1)
            cnt = "0" + cnt;
        String WriteComd = "BD005F" + lens + "00" + epc + divIdx + mb + cnt + Data;
        if (datalen + 13 != (WriteComd.length()) / 2) {
            callbackListener.callback(false, "写入参数传入错误");
            LogHelper.log("ContentValues", "HSURM_WRITEISO_TAG: " + WriteComd + "len+4=" + len + "WriteComd.length() = " + WriteComd.length());
            return;
        }
        sendHex(WriteComd);
    }

    /**
     * ★ 高频模块：锁定标签（单标签）
     *
     * @param epc           Epc码
     * @param selectParam   选择指定标签保护状态配置参数
     * @param setProtect    设置指定标签保护状态配置参数
     * @param listener       回调接口
     */
    public void lockTag(String epc, int selectParam, int setProtect, CallbackListener listener) {
        enterLockMode();
        callbackListener = listener;
        String selPar, setProt;
        // Each parameter is prefixed with a single 0, so it forms one byte only when it is below
        // 16. With one-byte parameters, the 10-byte check holds only for an eight-hex-digit epc.
        selPar = "0" + Integer.toHexString(selectParam);
        setProt = "0" + Integer.toHexString(setProtect);
        String cmd = "BD006006" + epc + selPar + setProt;
        int len = cmd.length() / 2;
        if (len != 10) {
            callbackListener.callback(false, "锁定解锁失败");
            return;
        }

        sendHex(cmd);
    }

    /**
     * ★ 高频模块：灭活标签（单标签）
     *
     * @param epc      Epc码
     * @param listener 回调接口
     */
    public void killTagBlock(String epc, CallbackListener listener) {
        enterLockMode();
        callbackListener = listener;
        // Same rule as killTag, with code 61; resolveTagOpResult reports the reply.
        String kill = "BD006104" + epc;
        int len = kill.length() / 2;
        if (len != 8) {
            callbackListener.callback(false, "灭活失败");
            return;
        }
        sendHex(kill);
    }

    /**
     * ★ RFID Tag ♥ 获取设备信息
     */
    public void getDeviceInfo(CallbackListener listener) {
        resetResponseBuffer();
        callbackListener = listener;
        // Byte 5 of the 14 reply is reported as a signed number after 获取温度; a non-zero status
        // produces no callback.
        sendHex("BD001400");
    }

    //===========RecieveData 中 需要的变量或方法========================
    private void enterInventoryMode() {
        // Besides selecting the inventory resolver, it sends the parser back to looking for a
        // start byte; unlike the stop methods it neither clears mCurrentMsg nor takes the lock.
        mode = 1; //进入盘点模式，用来解析盘点返回的数据
        m_nLockStep = true;
    }

    /**
     * Turns status byte 4 of a reply into text. 0x12 means the command has completed, and any code
     * not listed gives the generic 错误参数异常.
     */
    private String commandStatusMessage(byte RecieveStatus) {
        switch (RecieveStatus) {
            case 0:
                return "成功";
            case 0x01:
                return "失败：参数值错误";
            case 0x02:
                return "失败：硬件平台内部错误";
            case 0x12:
                return "命令执行完成";
            case 0x16:
                return "失败：模块未连接";
            case 0x17:
                return "失败：数据超出串口最大传输长度";
            default:
                return "错误参数异常";
        }
    }

    /**
     * Returns null for codes above 0x05; the 0x12 branch of parseCommandResponse replaces that
     * null with the commandStatusMessage text through Objects.toString.
     */
    private String firmwareStatusMessage(byte m_nRecieveStatus) {
        switch (m_nRecieveStatus) {
            case 0x00:
                return "固件升级成功";
            case 0x01:
                return "固件太大";
            case 0x02:
                return "固件写入错误";
            case 0x03:
                return "传输已取消";
            case 0x04:
                return "传输数据丢失";
            case 0x05:
                return "固件接收失败";
        }
        return null;
    }

    public static String toHexByte(byte b) {
        // The 0xFF mask stops sign extension: (byte) 0x80 is -128, and -128 & 0xFF is 128, which
        // gives "80" instead of "ffffff80". A single digit gets a leading zero, so 5 becomes "05".
        String result = Integer.toHexString(b & 0xFF);
        if (result.length() < 2) {
            result = '0' + result;
        }
        return result;
    }

    public static byte xorChecksum(byte[] data) {
        // XOR of every byte in order. An empty array throws ArrayIndexOutOfBoundsException at
        // data[0]. Each call also logs the result.
        byte mm = data[0];
        for (int i = 1; i < data.length; i++) {
            mm = (byte) (mm ^ data[i]);
        }
        LogHelper.log("校验", "getXor: " + toHexByte(mm));
        return mm;
    }

    private void enterReadMode() {
        // Routes replies to resolveTagRead; unlike the other helpers it empties neither list.
        mode = 4;
    }

    private void enterLockMode() {
        // Routes replies to resolveTagOpResult after emptying tagList.
        tagList.clear();
        mode = 2;
    }

    /**
     * 串口读取线程，用于读取单片机对于操作请求的返回参数
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                int bytesAvailable = 0;
                try {
                    // Polls available() and loops straight back when nothing is waiting. The
                    // thread ends when interrupted, when inputStream is null, or on the first
                    // exception outside the frame parser. Every listener callback runs on this thread.
                    if (inputStream == null) return;
                    bytesAvailable = inputStream.available();
                    if (bytesAvailable == 0)
                        continue;
                    byte[] buffer = new byte[bytesAvailable];
                    if ((bytesAvailable = inputStream.read(buffer, 0, bytesAvailable)) > 0) {
                        LogHelper.log("初始", "Data: " + ByteUtil.toHex(buffer));
                        // During an upgrade every byte goes to the downloader unparsed; otherwise
                        // it goes to the frame parser.
                        if (m_upgrading) {
                            //升级时数据交给下载器处理
                            if (downloader != null) {
                                downloader.receive(buffer);
                            }
                        } else {
                            //解析收到的指令等数据,收到的数据头为0xbd 然后是长度,然后是校验
                            try {
                                // A RuntimeException from the parser, a resolver or a listener
                                // callback, such as an index error on a short reply, is logged
                                // here and the loop carries on with the next read.
                                RecieveInputStreamData(buffer);
                            } catch (RuntimeException e) {
                                LogHelper.log("error", String.valueOf(e));
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogHelper.log("error", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private void enterWriteMode() {
        // Routes replies to resolveBlockWrite after emptying tagIds.
        tagIds.clear();
        mode = 3;
    }

    /**
     * 标签盘点获取到的数据自动分类
     */
    private void resolveInventory(byte[] Response) {
        // Copies the frame and switches on the command code in byte 2: a 5C reply may carry a TID
        // after the EPC, a 3C reply never does. Each result goes to rfidCallback as
        // "tid,epc,antenna,rssi", and status 0x12 in byte 4 reports the end of the inventory.
        if (Response == null) return;
        int len = Response.length;
        byte[] tmp = new byte[len];
        System.arraycopy(Response, 0, tmp, 0, Response.length);
        switch (tmp[2]) {
            case 0x5C:
                // tmp[3] is a signed byte here, so this length check only matches frames whose
                // length byte is below 0x80; other frames are ignored with no callback.
                if ((tmp[3] + 5) == len) {//第四位为数据的长度
                    if (tmp[4] == 0x00) {
                        byte[] trssi = new byte[1];
                        System.arraycopy(tmp, 6, trssi, 0, 1);
                        int rssi = ByteUtil.toInt(trssi, 1);
                        byte[] antid = new byte[2];
                        System.arraycopy(tmp, 7, antid, 0, 2);
                        // Fixed offsets: RSSI at byte 6, two antenna bytes at 7 and 8, EPC length
                        // at byte 15 and the EPC from byte 16. A zero EPC length reports failure.
                        int EPCLen = tmp[7 + antid.length + 6] & 0XFF;
                        if (EPCLen == 0) {
                            rfidCallback.rfid_Callback(false, "盘点失败");
                            return;
                        }
                        byte[] EPCID = new byte[EPCLen];
                        System.arraycopy(tmp, 7 + antid.length + 7, EPCID, 0, EPCLen);
                        byte[] pc = new byte[2];
                        System.arraycopy(tmp, 13, pc, 0, 2);
                        // If the length byte is below EPCLen + 13 there is no TID, and the tid
                        // field is a single space. Otherwise the TID length sits right after the
                        // EPC at 16 + EPCLen and the TID starts one byte later; for a 12-byte EPC
                        // those are byte 28 and bytes 29 onward.
                        if (tmp[3] < (EPCLen + 13)) {
                            rfidCallback.rfid_Callback(true, " ," + ByteUtil.textToHex(ByteUtil.toHex(EPCID)) + "," + ByteUtil.textToHex(ByteUtil.toHex(antid)) + "," + rssi);
                            return;
                        }
                        int RecieveData_TIDLen = tmp[3 + antid.length + 5 + EPCLen + 6] & 0XFF;
                        // A zero TID length is reported like the short frame, with a blank tid
                        // field.
                        if (RecieveData_TIDLen == 0) {
                            rfidCallback.rfid_Callback(true, " ," + ByteUtil.textToHex(ByteUtil.toHex(EPCID)) + "," + ByteUtil.textToHex(ByteUtil.toHex(antid)) + "," + rssi);
                            return;
                        }
                        byte[] tidid = new byte[RecieveData_TIDLen];
                        System.arraycopy(tmp, 3 + antid.length + 5 + EPCLen + 7, tidid, 0, RecieveData_TIDLen);
                        rfidCallback.rfid_Callback(true, ByteUtil.textToHex(ByteUtil.toHex(tidid)) + "," + ByteUtil.textToHex(ByteUtil.toHex(EPCID)) + "," + ByteUtil.textToHex(ByteUtil.toHex(antid)) + "," + rssi);
                    } else if (tmp[4] == 0x12) {
                        rfidCallback.rfid_Callback(true, "盘点结束");
                    } else {
                        rfidCallback.rfid_Callback(false, "盘点失败");
                    }
                }
                break;

            case 0x3C:
                if ((tmp[3] + 5) == len) {
                    if (tmp[4] == 0x00) {
                        byte[] trssi = new byte[1];
                        System.arraycopy(tmp, 6, trssi, 0, 1);
                        int rssi = ByteUtil.toInt(trssi, 1);
                        byte[] antid = new byte[2];
                        System.arraycopy(tmp, 7, antid, 0, 2);
                        // 3C replies use the same offsets, EPC length at 15 and EPC from 16, and
                        // always report the literal text "tid = null".
                        int EPCLen = tmp[15] & 0XFF;
                        if (EPCLen == 0) {
                            rfidCallback.rfid_Callback(false, "盘点失败");
                            return;
                        }
                        byte[] EPCID = new byte[EPCLen];
                        System.arraycopy(tmp, 7 + antid.length + 7, EPCID, 0, EPCLen);
                        rfidCallback.rfid_Callback(true, "tid = null," + ByteUtil.textToHex(ByteUtil.toHex(EPCID)) + "," + ByteUtil.textToHex(ByteUtil.toHex(antid)) + "," + rssi);
                    } else if (tmp[4] == 0x12) {
                        rfidCallback.rfid_Callback(true, "盘点结束");
                    } else {
                        rfidCallback.rfid_Callback(false, "盘点失败");
                    }
                }
                break;
        }
    }


    /**
     * 读标签返回的数据处理
     */
    private void resolveTagRead(byte[] tmp) {
        // Only frames whose unsigned length byte matches the frame size are handled. Success needs
        // status 0 in byte 4 and 0xFF (-1) in byte 5. The EPC length is at byte 11, the word count
        // comes right after the EPC, and the data follows at two bytes per word.
        if (tmp == null) return;
        int len = tmp.length;
        byte[] Recieve = new byte[len];
        System.arraycopy(tmp, 0, Recieve, 0, tmp.length);

        switch (Recieve[2]) {
            case 0x5E: {
                if (((Recieve[3] & 0xFF) + 5) == len) {
                    byte status = Recieve[4];
                    if (status == 0x00) {
                        // With status 0 but byte 5 other than 0xFF, the 5E branch makes no
                        // callback.
                        if (Recieve[5] == -1) {
                            int EPCLen = Recieve[11] & 0XFF;
                            // EPCLen 4 puts the word count at byte 16; a count of 2 reads 4 data
                            // bytes starting at byte 17.
                            int DataLen = (Recieve[12 + EPCLen] & 0XFF) * 2;
                            byte[] temp = new byte[DataLen];
                            System.arraycopy(Recieve, 13 + EPCLen, temp, 0, DataLen);
                            readCallback.read_Callback(true, ByteUtil.textToHex(ByteUtil.toHex(temp)));
                        }
                    } else {
                        readCallback.read_Callback(false, "读取失败");
                    }
                }
                break;
            }
            case 0x3E:
                if (((Recieve[3] & 0xFF) + 5) == len) {
                    byte status = Recieve[4];
                    if (status == 0x00) {
                        if (Recieve[5] == -1) {
                            int EPCLen = Recieve[11] & 0XFF;
                            int DataLen = (Recieve[12 + EPCLen] & 0XFF) * 2;
                            byte[] tmp2 = new byte[DataLen];
                            System.arraycopy(Recieve, 13 + EPCLen, tmp2, 0, DataLen);
                            readCallback.read_Callback(true, ByteUtil.textToHex(ByteUtil.toHex(tmp2)));
                        } else if (Recieve[5] == 0x12) {
                            readCallback.read_Callback(false, "读取失败");
                        }
                    } else {
                        readCallback.read_Callback(false, "读取失败");
                    }
                }
                break;
        }
    }

    /**
     * 锁定、灭活标签返回的数据处理
     */
    private void resolveTagOpResult(byte[] tmp) {
        // 60 and 41 are lock replies, and 61 and 42 are kill replies. Success needs a matching
        // length byte, status 0 in byte 4 and 0xFF in byte 5. Every other outcome, including an
        // unknown code, reports failure, so each frame in mode 2 gives exactly one callback,
        // followed by a 2 ms pause on the read thread before parsing goes on.
        if (tmp == null) return;
        int len = tmp.length;
        byte[] Recieve = new byte[len];
        System.arraycopy(tmp, 0, Recieve, 0, tmp.length);
        switch (Recieve[2]) {
            case 0x60: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "锁定解锁成功");
                        } else {
                            callbackListener.callback(false, "锁定解锁失败");
                        }
                    } else {
                        callbackListener.callback(false, "锁定解锁失败");
                    }
                } else {
                    callbackListener.callback(false, "锁定解锁失败");
                }
                break;
            }
            case 0x61: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "灭活成功");
                        } else {
                            callbackListener.callback(false, "灭活失败");
                        }
                    } else {
                        callbackListener.callback(false, "灭活失败");
                    }
                } else {
                    callbackListener.callback(false, "灭活失败");
                }
                break;
            }
            case 0x41: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "锁定解锁成功");
                        } else {
                            callbackListener.callback(false, "锁定解锁失败");
                        }
                    } else {
                        callbackListener.callback(false, "锁定解锁失败");
                    }
                } else {
                    callbackListener.callback(false, "锁定解锁失败");
                }
                break;
            }
            case 0x42: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "灭活成功");
                        } else {
                            callbackListener.callback(false, "灭活失败");
                        }
                    } else {
                        callbackListener.callback(false, "灭活失败");
                    }
                } else {
                    callbackListener.callback(false, "灭活失败");
                }
                break;
            }
            default: {
                callbackListener.callback(false, "锁定解锁灭活失败");
            }
        }
        //停顿2毫秒
        SystemClock.sleep(2);
    }

    /*
     * 写标签返回的数据处理
     * */
    private void resolveBlockWrite(byte[] tmp) {
        // Same rules as resolveTagOpResult, applied to the write replies 5F and 3F: one callback
        // per frame, success only for a matching length, status 0 and byte 5 of 0xFF, then a 2 ms
        // pause on the read thread.
        if (tmp == null) return;
        int len = tmp.length;
        byte[] Recieve = new byte[len];
        System.arraycopy(tmp, 0, Recieve, 0, tmp.length);
        switch (Recieve[2]) {
            case 0x5F: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "写入成功");
                        } else {
                            callbackListener.callback(false, "写入失败");
                        }
                    } else {
                        callbackListener.callback(false, "写入失败");
                    }
                } else {
                    callbackListener.callback(false, "写入失败");
                }
                break;
            }
            case 0x3F: {
                if ((Recieve[3] + 5) == len) {
                    if (Recieve[4] == 0x00) {
                        if (Recieve[5] == -1) {
                            callbackListener.callback(true, "写入成功");
                        } else {
                            callbackListener.callback(false, "写入失败");
                        }
                    } else {
                        callbackListener.callback(false, "写入失败");
                    }
                } else {
                    callbackListener.callback(false, "写入失败");
                }
                break;
            }
            default: {
                callbackListener.callback(false, "写入失败");
            }
        }
        //停顿2毫秒
        SystemClock.sleep(2);
    }

    private void resolveBlockErase(byte[] tmp) {
        // Each erase-mode frame is appended to mReadFwBuf, and nothing is reported until the
        // buffer ends with the frame BD 00 45 01 12 EB. Its last byte is the XOR of the first five
        // (0xBD ^ 0x45 ^ 0x01 ^ 0x12 = 0xEB), just as sendHex would compute it.
        System.arraycopy(tmp, 0, mReadFwBuf, RecieveBufLen, tmp.length);
        RecieveBufLen += tmp.length;
        int end = RecieveBufLen - 6;
        //收到结束帧 BD 00 45 01 12 EB 后再逐帧解析
        if (mReadFwBuf[end] == (byte) 0xBD &&
                mReadFwBuf[RecieveBufLen - 5] == 0x00 &&
                mReadFwBuf[RecieveBufLen - 4] == 0x45 &&
                mReadFwBuf[RecieveBufLen - 3] == 0x01 &&
                mReadFwBuf[RecieveBufLen - 2] == 0x12 &&
                mReadFwBuf[RecieveBufLen - 1] == (byte) 0xEB) {
            // If only the end frame is buffered (6 bytes), the listener gets a single failure.
            // Otherwise the bytes before the end frame are split back into frames, each one its
            // length byte + 5 long, and one callback is sent per frame.
            if (RecieveBufLen > 6) {
                byte[] SingleFrame = new byte[end];
                System.arraycopy(mReadFwBuf, 0, SingleFrame, 0, end);
                RecieveBufUsedLen = 0;
                while (RecieveBufUsedLen < end) {
                    UnpackLen = (SingleFrame[RecieveBufUsedLen + 3] & 0xff) + 5;
                    byte[] tmp1 = new byte[UnpackLen];
                    System.arraycopy(SingleFrame, RecieveBufUsedLen, tmp1, 0, UnpackLen);
                    // A frame counts as erased when status byte 4 is 0 and byte 5 is 0x00 or 0xFF.
                    // Two buffered 7-byte frames give two callbacks before the walk reaches end =
                    // 14.
                    if (tmp1[4] == 0x00 && (tmp1[5] == 0x00 | tmp1[5] == (byte) 0xFF)) {
                        if (callbackListener != null) callbackListener.callback(true, "擦除标签成功");
                    } else {
                        callbackListener.callback(false, "擦除标签失败Status异常码：" + ByteUtil.byteToHex(tmp1[4]) + "TagStatus异常码：" + ByteUtil.byteToHex(tmp1[5]));
                    }
                    RecieveBufUsedLen = UnpackLen + RecieveBufUsedLen;
                }
                return;
            }
            if (callbackListener != null)
                callbackListener.callback(false, "擦除标签失败");
        }
    }

    //============================参数获取================================
    private void resetResponseBuffer() {
        // Called before each settings command: it installs a fresh buffer and sets mode 0 before
        // the send, so parseCommandResponse parses the reply.
        Response = new byte[10240];
        ResponseLen = 0;
        mode = 0;
    }

    /**
     * Copies the frame into Response, checks again that its length byte plus 5 equals its size,
     * then switches on the command code in byte 2. Almost every branch tests status byte 4 against
     * 0 and calls callbackListener with a success flag and a text or value; a few branches make no
     * callback for some status or value combinations.
     */
    private void parseCommandResponse(byte[] Response) {
        if (Response == null)
            return;
        // Response holds 10240 bytes, far more than the largest frame a one-byte length allows
        // (255 + 5).
        System.arraycopy(Response, 0, this.Response, 0, Response.length);
        LogHelper.log("ContentValues", "调试: " + ByteUtil.toHex(Response));
        ResponseLen = Response.length;
        LogHelper.log("ContentValues", "RecieveData: " + ResponseLen + " " + this.Response[3]);
        // ByteUtil.toInteger reads the length byte; a frame that fails this check gets no
        // callback.
        if (ResponseLen == ByteUtil.toInteger(this.Response[3]) + 5) {
            byte[] tmp = new byte[ResponseLen];
            System.arraycopy(this.Response, 0, tmp, 0, ResponseLen);
            switch (tmp[2]) {
                case (byte) 0x83: {
                    if (tmp[4] == 0x00) {
                        // Byte 5 names the protocol as 00, 01 or 02; any other value with status 0
                        // gives no callback.
                        if (tmp[5] == 0x00) {
                            callbackListener.callback(true, "设置成功，协议代码：ISO 18000-63");
                        } else if (tmp[5] == 0x01) {
                            callbackListener.callback(true, "设置成功，协议代码：GB/T 29768");
                        } else if (tmp[5] == 0x02) {
                            callbackListener.callback(true, "设置成功，协议代码：GJB 7377.1");
                        }
                    } else {
                        callbackListener.callback(false, "设置链路参数" + commandStatusMessage(tmp[4]));
                    }
                }
                break;
                case (byte) 0x84: {
                    // Byte 5 selects the protocol and byte 6 the link mode; combinations not
                    // listed give no callback.
                    if (tmp[4] != 0x00) {
                        callbackListener.callback(false, "获取链路参数" + commandStatusMessage(tmp[4]));
                    } else {
                        if (tmp[5] == 0x00)//ISO 18000-63
                        {
                            if (tmp[6] == 0x00) {
                                callbackListener.callback(true, "协议代码：ISO 18000-63链路模式索引:160 KHz, FM0，Tari = 12.5 us");
                            } else if (tmp[6] == 0x01) {
                                callbackListener.callback(true, "协议代码：ISO 18000-63链路模式索引:160 Khz Miller8，Tari = 12.5 us");
                            } else if (tmp[6] == 0x02) {
                                callbackListener.callback(true, "协议代码：ISO 18000-63链路模式索引:250 Khz FM0，Tari = 12.5 us");
                            } else if (tmp[6] == 0x03) {
                                callbackListener.callback(true, "协议代码：ISO 18000-63链路模式索引:320 Khz Miller4，Tari = 6.25 us");
                            }
                        } else if (tmp[5] == 0x02)//GJB 7737
                        {
                            if (tmp[6] == 0x00) {
                                callbackListener.callback(true, "协议代码：GJB 7737.1链路模式索引:160KHz,FM0，Tari=6.25us");
                            } else if (tmp[6] == 0x01) {
                                callbackListener.callback(true, "协议代码：GJB 7737.1链路模式索引:320KHz,Miller4，Tari=12.5us");
                            }
                        }
                    }
                }
                break;
                case (byte) 0xDD: {
                    // Log read: status 0xFF means there is no more data, 0 returns the number of
                    // log bytes given in byte 5, starting at byte 6, as hex, and 1 reports a bad
                    // parameter.
                    if (tmp[4] == (byte) 0xFF) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 日志没有更多日志数据了");
                    } else if (tmp[4] == 0x00) {
                        if (callbackListener != null) {
                            byte logLen = tmp[5];
                            byte[] logData = new byte[logLen];
                            System.arraycopy(tmp, 6, logData, 0, logLen);
                            callbackListener.callback(true, " 日志" + ByteUtil.toHex(logData));
                        }
                    } else if (tmp[4] == 0x01) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 日志参数值错误或越界");
                    }
                }
                break;
                case (byte) 0xE6://回波损耗
                {
                    // The two bytes at offsets 5 and 6 are turned into one integer by
                    // ByteUtil.toInt and reported as decimal text.
                    if (tmp[4] == 0x00) {
                        byte[] dbm = new byte[2];
                        System.arraycopy(tmp, 5, dbm, 0, 2);
                        int _dbm = ByteUtil.toInt(dbm, 2);
                        callbackListener.callback(true, String.valueOf(_dbm));
                    } else {
                        callbackListener.callback(false, "回波损耗获取失败");
                    }
                }
                break;
                case 0x01: {
                    if (tmp[4] == 0x00) {
                        byte[] hdwver = new byte[32];
                        System.arraycopy(tmp, 5, hdwver, 0, 32);
                        byte[] frmver = new byte[32];
                        System.arraycopy(tmp, 37, frmver, 0, 32);
                        byte[] sn_code = new byte[20];
                        System.arraycopy(tmp, 69, sn_code, 0, 20);
                        byte[] mac = new byte[6];
                        String HdwVer = new String(ByteUtil.toAsciiBytes(hdwver), StandardCharsets.US_ASCII);
                        String FrmVer = new String(ByteUtil.toAsciiBytes(frmver), StandardCharsets.US_ASCII);
                        String SN_Code = new String(ByteUtil.toAsciiBytes(sn_code), StandardCharsets.US_ASCII);
                        callbackListener.callback(true, "HardVer:" + HdwVer + "," + "FirmVer:" + FrmVer + "," + "SN_code:" + SN_Code + "," + "MAC:" + ByteUtil.toHex(mac));
                    } else {
                        callbackListener.callback(false, "读取模块INFO" + commandStatusMessage(tmp[4]));
                    }
                }
                break;
                case 0x0B: {
                    // Byte 5 echoes the selector that the frequency-channel methods put after the
                    // length: 01 from setFrequencyChannel and 02 from getFrequencyChannel, whose
                    // value in byte 6 is returned.
                    if (tmp[5] == 0x01) {
                        if (tmp[4] != 0x00) {
                            callbackListener.callback(false, "协议掩码设置失败");
                        } else if (callbackListener != null) {
                            callbackListener.callback(true, "协议掩码设置成功");
                        }
                    } else if (tmp[5] == 0x02) {
                        if (tmp[4] == 0x00) {
                            callbackListener.callback(true, "" + (int) tmp[6]);
                        } else {
                            callbackListener.callback(false, "协议掩码获取失败");
                        }
                    }
                }
                break;
                case 0x1F:
                    if (tmp[4] == 0x00) {
                        callbackListener.callback(true, "盘点模式:" + (tmp[5] & 0XFF));
                    } else
                        callbackListener.callback(false, "盘点模式获取失败");
                    break;
                case 0x4B:
                case 0x6B:
                    // A failed select or lock-data reply flips toggled, so one failure after
                    // selectTag set it to true leaves it false.
                    if (tmp[4] != 0x00) {
                        toggled = !toggled;
                        callbackListener.callback(false, "操作标签" + commandStatusMessage(tmp[4]));
                    } else if (callbackListener != null) {
                        callbackListener.callback(true, "选择标签成功");
                    }
                    break;
                case 0x5D:
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "已停止");
                    break;
                case (byte) 0xF9: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "设置成功");
                    else
                        callbackListener.callback(false, "设置失败");
                }
                break;
                case (byte) 0xFA: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, (tmp[5] & 0XFF) + "," + (tmp[6] & 0XFF) + "," + (tmp[7] & 0XFF) + "," + (tmp[8] & 0XFF) + "," + (tmp[9] & 0XFF) + "," + (tmp[10] & 0XFF));
                    else
                        callbackListener.callback(false, "获取失败");
                }
                break;
                case 0x16: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "占空比设置成功");
                    else
                        callbackListener.callback(false, "占空比设置失败");
                }
                break;
                case 0x17: {
                    if (tmp[4] == 0x00) {
                        byte[] buf = new byte[2];
                        byte[] buf_cmp = new byte[2];
                        // The two-byte values at offsets 5 and 7 are read from this.Response,
                        // which holds the same bytes as tmp.
                        System.arraycopy(this.Response, 5, buf, 0, 2);
                        System.arraycopy(this.Response, 7, buf_cmp, 0, 2);
                        String dataget = String.valueOf(ByteUtil.toInt(buf, 2)) + "," + String.valueOf(ByteUtil.toInt(buf_cmp, 2));
                        callbackListener.callback(true, dataget);
                    } else
                        callbackListener.callback(false, "占空比获取失败");
                }
                break;
                case 0x21:
                    if (tmp[4] == 0x00) {
                        callbackListener.callback(true, "盘点返回数据设置成功");
                    } else
                        callbackListener.callback(false, "盘点返回数据设置失败");
                    break;
                case 0x22:
                    if (tmp[4] == 0x00) {
                        callbackListener.callback(true, "盘点返回数据:" + (tmp[5] & 0XFF));
                    } else
                        callbackListener.callback(false, "盘点返回数据获取失败");
                    break;
                case (byte) 0x87:
                case (byte) 0x89: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "成功");
                    else
                        callbackListener.callback(false, "失败");
                }
                break;
                case (byte) 0x88: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, (tmp[5] & 0XFF) + "," + (tmp[6] & 0XFF) + "," + (tmp[7] & 0XFF) + "," + (tmp[8] & 0XFF) + "," + (tmp[9] & 0XFF));
                    else
                        callbackListener.callback(false, "失败");
                }
                break;
                case (byte) 0x8A: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, (tmp[5] & 0XFF) + "," + (tmp[6] & 0XFF) + "," + (tmp[7] & 0XFF) + "," + (tmp[8] & 0XFF));
                    else
                        callbackListener.callback(false, "失败");
                }
                break;
                case 0x03: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, "重启成功");
                    } else
                        callbackListener.callback(false, "重启" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x04: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 设置天线功率成功");
                    } else
                        callbackListener.callback(false, "设置天线" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x05: {
                    if (tmp[4] == 0x00) {
                        byte RFIDPower = tmp[5];
                        if (callbackListener != null)
                            callbackListener.callback(true, "功率为:" + RFIDPower);
                    } else {
                        callbackListener.callback(false, "获取天线功率" + commandStatusMessage(tmp[4]));
                    }
                }
                break;
                case 0x06: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 设置射频工作频率成功");
                    } else
                        callbackListener.callback(false, "设置射频工作频率" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x07: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null) {
                            switch (tmp[5]) {
                                case 0:
                                    callbackListener.callback(true, "地域索引：CHINA-2");
                                    break;
                                case 1:
                                    callbackListener.callback(true, "地域索引：FCC");
                                    break;
                                case 4:
                                    callbackListener.callback(true, "地域索引：ETSI");
                                    break;
                                case 5:
                                    callbackListener.callback(true, "地域索引：CHINA-1");
                                    break;
                                case 6:
                                    callbackListener.callback(true, "地域索引：自定义");
                                    break;
                            }
                        }
                    } else {
                        callbackListener.callback(false, "读取射频工作频率" + commandStatusMessage(tmp[4]));
                    }
                }
                break;
                case 0x08:
                case 0x09: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 天线操作成功");
                    } else
                        callbackListener.callback(false, "天线操作" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x0E: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, "保存参数成功");
                    } else
                        callbackListener.callback(false, "保存参数" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x0F: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, "恢复出厂设置成功");
                    } else
                        callbackListener.callback(false, "恢复出厂设置" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x10: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "盘点占空比设置成功");
                    else
                        callbackListener.callback(false, "设置盘点占空比" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x11: {
                    if (tmp[4] == 0x00) {
                        // The delay is big-endian across bytes 6 to 9, so bytes 00 00 01 F4 give
                        // 500 ms. Byte 5, the count of empty rounds, is cast as a signed byte.
                        int delay = ((tmp[6] & 0xff) << 24) + ((tmp[7] & 0xff) << 16) + ((tmp[8] & 0xff) << 8) + (tmp[9] & 0xff);
                        if (callbackListener != null)
                            callbackListener.callback(true, "盘点轮空间隔次数:" + (int) tmp[5] + "\r\n盘点轮空延时:" + delay + "ms");
                    } else
                        callbackListener.callback(false, "获取盘点占空比" + commandStatusMessage(tmp[4]));
                }
                break;
                case 0x12:
                    if (callbackListener != null)
                        callbackListener.callback(tmp[4] == 0x00, " 固件" + Objects.toString(firmwareStatusMessage(tmp[4]), commandStatusMessage(tmp[4])));
                    break;
                case 0x13: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, " 温度设置成功");
                    } else
                        callbackListener.callback(false, "温度设置失败，模块不支持该值");
                }
                break;
                case 0x14: {
                    if (tmp[4] == 0x00) {
                        if (callbackListener != null)
                            callbackListener.callback(true, "获取温度:" + String.valueOf(tmp[5]));
                    }
                }
                break;
                case 0x1B:
                    if (tmp[4] == 0x00) {
                        callbackListener.callback(true, "频点设置成功");
                    } else
                        callbackListener.callback(false, "频点设置失败");
                    break;
                case 0x1C: {
                    if (tmp[4] == 0x00) {
                        // Each point takes four bytes after the status byte, so count = (length -
                        // 1) / 4, and length 9 gives 2 points. Each point's two two-byte values
                        // are written back to back with no separator between them, then a comma.
                        int count = (ByteUtil.toInteger(tmp[3]) - 1) / 4;
                        String sens = "";
                        for (int i = 0; i < count; i++) {
                            byte[] value = new byte[2];
                            byte[] flag = new byte[2];
                            System.arraycopy(tmp, i * 4 + 5, value, 0, 2);
                            System.arraycopy(tmp, i * 4 + 7, flag, 0, 2);
                            sens += ByteUtil.toInt(value, 2) + "" + ByteUtil.toInt(flag, 2) + ",";
                        }
                        callbackListener.callback(true, sens);
                    } else {
                        callbackListener.callback(false, "频点获取失败");
                    }
                }
                break;
                case 0x1D: {
                    if (tmp[4] == 0x00)
                        callbackListener.callback(true, "设置成功");
                    else
                        callbackListener.callback(false, "设置失败");
                }
                break;
            }
        }
    }

    /**
     * Empty: callbacks passed to this instance are ignored.
     */
    @Override
    public void callback(boolean success, String msg) {
    }

    /**
     * Empty as well: inventory results sent to this instance are dropped.
     */
    @Override
    public void rfid_Callback(boolean success, String msg) {
    }
}
