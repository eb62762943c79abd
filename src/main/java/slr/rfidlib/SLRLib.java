/*
 * Adapts a serial-attached UHF RFID reader, driven through the Reader API, to the UHFManager
 * interface. powerOn opens the reader on the device's serial port and registers the two listeners,
 * and the settings methods translate integer codes into reader parameters. Inventory runs in one
 * of several modes chosen by inventoryModel. Tags reach the shared Alstr buffer either through the
 * ReadListener callback or through background polling loops, both under lockobj, and
 * readTagFromBuffer drains that buffer. Single-tag commands set a match filter, send one command
 * on antenna opant with timeout optime, then clear the filter; stopInventory must run under the
 * same inventoryModel that started the inventory.
 */
package slr.rfidlib;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uhf.api.cls.BackReadOption;
import com.uhf.api.cls.ErrInfo;
import com.uhf.api.cls.ReadExceptionListener;
import com.uhf.api.cls.ReadListener;
import com.uhf.api.cls.Reader;
import com.uhf.base.UHFManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SLRLib extends UHFManager {
    /**
     * Reader handle shared by every method, both listeners and the polling loops; powerOn opens
     * it, and powerOff and updateFirmware close it.
     */
    private Reader slreader = new Reader();
    /**
     * Passed to InitReader_Notype as the reader type and also used as the antenna count when power
     * tables are built, so with the value 1 only antenna 1 gets a power entry.
     */
    private int rtype = 1;
    /**
     * Antenna used both as the one-element inventory antenna sequence and for every single-tag
     * read, write, lock and kill command.
     */
    private int opant = 1;
    /**
     * Command timeout handed to the single-tag operations, narrowed to short at each call.
     */
    private int optime = 1000;
    /**
     * Values compared against readTagMode; readTagModeSet accepts exactly this range of 0 to 3.
     */
    public final int RESERVED = 0;
    public final int EPC = 1;
    public final int TID = 2;
    public final int USR = 3;
    /**
     * Chooses which embedded data the reader returns with each tag and whether buffered records
     * must carry embedded data; 0 means EPC and RSSI only.
     */
    private int readTagMode = 0;
    /**
     * Inventory mode, 0 to 6 through slrInventoryModeSet; both startInventoryTag and stopInventory
     * branch on it.
     */
    private int inventoryModel = 2;
    /**
     * readtimout and sleep serve as read duration and interval in mode 0, and as the ratio sleep /
     * readtimout that picks the duty step in modes 1 and 6. With readtimout 0 the double division
     * gives Infinity (step 10) when sleep is positive, and NaN when sleep is 0, which matches no
     * branch.
     */
    private int readtimout = 200;
    private int sleep = 0;
    /**
     * Records of the form "embedded,epc,rssi" (polling modes add a trailing comma). When the size
     * is over 5000 the oldest record is removed before the add, so the list peaks at 5001 entries.
     */
    private ArrayList<String> Alstr = new ArrayList<>();
    /**
     * Guards Alstr, which the reader's listener thread, the pool threads and the callers of
     * readTagFromBuffer and startInventoryTag all touch.
     */
    private Lock lockobj = new ReentrantLock();
    /**
     * Flags handed to the async start calls; recomputed by every start in modes 2, 3, 5 and 6.
     */
    private int option = 0;
    /**
     * Set by isHighUHFBaud; powerOn reads it to pick 921600 or 115200 baud and to decide whether
     * to set the decode mode.
     */
    private boolean isChangeBaud = false;



    /**
     * Reports reader errors by fetching the detailed error and printing its code in hex with its
     * message; MT_OK_ERR reports are skipped.
     */
    ReadExceptionListener REL = new ReadExceptionListener() {
        @Override
        public void tagReadException(Reader reader, Reader.READER_ERR readerErr) {
            if (readerErr != Reader.READER_ERR.MT_OK_ERR) {
                ErrInfo errInfo = new ErrInfo();
                reader.GetLastDetailError(errInfo);
                System.out.println("last errcode:" + Integer.toHexString(errInfo.derrcode) + "  errstr:" + errInfo.errstr);
            }
        }
    };

    /**
     * Receives tag batches from the reader and appends one record per tag to Alstr. readTagMode
     * USR adds nothing here, and in EPC and TID modes tags without embedded data are dropped.
     */
    ReadListener RL = new ReadListener() {

        @Override
        public void tagRead(Reader reader, Reader.TAGINFO[] taginfos) {
            if (readTagMode == RESERVED) {
                lockobj.lock();
                for (int i = 0; i < taginfos.length; i++) {
                    // The leading comma keeps three fields: ",E200,-60".split(",") gives ["",
                    // "E200", "-60"], so readTagFromBuffer finds the EPC at index 1 in every mode.
                    String Tagrev = "," + Reader.bytes_Hexstr(taginfos[i].EpcId) + ","+ String.valueOf(taginfos[i].RSSI);

                    // The cap is checked before each add, so the oldest read is lost first when
                    // callers stop draining the buffer.
                    if (Alstr.size() > 5000) {
                        Alstr.remove(0);
                    }
                    Alstr.add(Tagrev);
                    Log.d("UHFSDK", "tagRead: "+Tagrev);
                }
                lockobj.unlock();
            } else if (readTagMode == EPC || readTagMode == TID) {
                lockobj.lock();
                for (int i = 0; i < taginfos.length; i++) {
                    if (taginfos[i].EmbededDatalen > 0) {
                        // Hex2Str writes two characters per byte, so 12 bytes of embedded data
                        // become a 24-character string.
                        char[] tmpData = new char[taginfos[i].EmbededDatalen * 2];
                        slreader.Hex2Str(taginfos[i].EmbededData, taginfos[i].EmbededDatalen, tmpData);
                        String Tagrev = String.valueOf(tmpData) + "," + Reader.bytes_Hexstr(taginfos[i].EpcId) + "," + String.valueOf(taginfos[i].RSSI);
                        if (Alstr.size() > 5000) {
                            Alstr.remove(0);
                        }
                        Alstr.add(Tagrev);
                        Log.d("UHFSDK", "tagRead: "+Tagrev);
                    }
                }
                lockobj.unlock();
            }
        }
    };

    /**
     * Keeps the polling loops of modes 3, 4 and 6 running; stopInventory clears it, and volatile
     * makes that write visible to the pool threads, which check it only at the top of each loop.
     */
    private volatile boolean ifPost = false;
    /**
     * Three core threads with a queue of 65536 tasks: each start in modes 3, 4 and 6 submits one
     * long-running loop. A fourth loop submitted while three are still running waits in the queue,
     * because extra threads are only created once the queue is full.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            3,
            5,
            10,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(65536));


    public SLRLib() {

    }

    /**
     * Stores the application context in the static UHFManager.con, so a passed Activity is not
     * retained.
     */
    public SLRLib(Context con) {
        UHFManager.con = con.getApplicationContext();

    }

    /**
     * Only records the choice; it takes effect at the next powerOn.
     */
    @Override
    public void isHighUHFBaud(boolean isChangeBaud) {
        this.isChangeBaud = isChangeBaud;
    }

    /**
     * Powers the module through the superclass, waits, then opens the reader, closing it and
     * retrying once after one second if the first open fails. Listeners are added only after a
     * successful open. The result is true only when both the power step and the open succeeded; a
     * failed power step still lets the open run.
     */
    @Override
    public boolean powerOn() {
        boolean onflag = super.powerOn();

        // Waits 800 ms between powering the module and opening its serial port.
        SystemClock.sleep(800);

        Reader.READER_ERR er;
        if (isChangeBaud) {
            // The port string is the device's serial port name followed by ":" and the baud rate.
            er = slreader.InitReader_Notype(mKeyInfo.getSerialPortName() + ":921600", rtype);

        } else {
            er = slreader.InitReader_Notype(mKeyInfo.getSerialPortName() + ":115200", rtype);
        }
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            slreader.addReadListener(RL);
            slreader.addReadExceptionListener(REL);
        }
        boolean init;
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            init = true;
        } else {
            init = false;
        }
        // One retry: the reader is closed first so the second InitReader_Notype starts from a
        // closed port.
        if (!init){
            if (slreader != null) {
                slreader.CloseReader();
            }
            SystemClock.sleep(1000);
            if (isChangeBaud) {
                er = slreader.InitReader_Notype(mKeyInfo.getSerialPortName() + ":921600", rtype);

            } else {
                er = slreader.InitReader_Notype(mKeyInfo.getSerialPortName() + ":115200", rtype);
            }

            if (er == Reader.READER_ERR.MT_OK_ERR) {
                slreader.addReadListener(RL);
                slreader.addReadExceptionListener(REL);
            }
            if (er == Reader.READER_ERR.MT_OK_ERR) {
                init = true;
            } else {
                init = false;
            }

        }


        Log.e("UHFSDK", "er = " + er + "  init = " + init + " flag = " + onflag + " portName = " + mKeyInfo.getSerialPortName());
        // At the high baud rate the decode mode is set to 14, which setGen2Decode sends to the
        // reader as 111.
        if (isChangeBaud){
            Log.e("UHFSDK", "setGen2Decode = " + setGen2Decode(14));
        }

        return onflag && init;
    }

    /**
     * Saves the baud rate into the module through MTR_PARAM_SAVEINMODULE with isdefault false;
     * true only when the reader answers MT_OK_ERR.
     */
    @Override
    public boolean setBaud(int baudRate) {
        Reader.Default_Param dp = slreader.new Default_Param();
        dp.isdefault = false;
        dp.key = Reader.Mtr_Param.MTR_PARAM_SAVEINMODULE_BAUD;
        dp.val = Integer.valueOf(baudRate + "");
        Reader.READER_ERR er = slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_SAVEINMODULE, dp);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            Log.e("UHFSDK", "setBaud: MT_OK_ERR");
            return true;
        }
        Log.e("UHFSDK", "setBaud: error");
        return false;
    }


    /**
     * Maps caller modes to reader encoding values: up to 3 unchanged, 4 to 9 plus 12 (6 becomes
     * 18), 10 to 20 through the table below (10 to 101, 19 to 45), above 20 unchanged.
     * getGen2Decode applies the inverse.
     */
    @Override
    public boolean setGen2Decode(int mode) {
        Log.d("UHFSDK",  "setGen2Decode: mode = " + mode);
        Reader.READER_ERR code = Reader.READER_ERR.MT_OK_ERR;
        int[] value = new int[1];
        value[0] = mode;
        if (mode <= 3) {
            code = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING , value);
        } else if (mode > 3 && mode <= 9) {
            // Example: mode 9 becomes 21.
            value[0] = value[0] + 12;
            code = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING , value);
        } else if (mode > 9) {
            if (value[0] == 10) {
                value[0] = 101;
            } else if (value[0] == 11) {
                value[0] = 103;
            } else if (value[0] == 12) {
                value[0] = 105;
            } else if (value[0] == 13) {
                value[0] = 107;
            } else if (value[0] == 14) {
                value[0] = 111;
            } else if (value[0] == 15) {
                value[0] = 112;
            } else if (value[0] == 16) {
                value[0] = 113;
            } else if (value[0] == 17) {
                value[0] = 115;
            } else if (value[0] == 18) {
                value[0] = 203;
            } else if (value[0] == 19) {
                value[0] = 45;
            } else if (value[0] == 20){
                value[0] = 220;
            }
            // Modes above 20 reach this call with value[0] still equal to mode.
            code = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING , value);
        }
        Log.d("UHFSDK",  "setGen2Decode: er =" + code);
        return code == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Inverts setGen2Decode. Values up to 3 come back unchanged; 4 to 100 come back minus 12,
     * except 45, which comes back as 19; listed values above 100 map to 10 to 20. Anything else,
     * and any read failure, gives -1.
     */
    @Override
    public int getGen2Decode() {
        int[] tagencoding = new int[1];
        tagencoding[0] = -1;
        Reader.READER_ERR code = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING, tagencoding);
        if (code == Reader.READER_ERR.MT_OK_ERR) {

            if (tagencoding[0] <= 3) {
                return tagencoding[0];
            }
            if (tagencoding[0] <= 100) {
                if (tagencoding[0] == 45) { return 19;}
                // Example: a stored 17 comes back as 5.
                return tagencoding[0] - 12;
            }
            if (tagencoding[0] == 101) {
                return 10;
            }
            if (tagencoding[0] == 103) {
                return 11;
            }
            if (tagencoding[0] == 105) {
                return 12;
            }
            if (tagencoding[0] == 107) {
                return 13;
            }
            if (tagencoding[0] == 111) {
                return 14;
            }
            if (tagencoding[0] == 112) {
                return 15;
            }
            if (tagencoding[0] == 113) {
                return 16;
            }
            if (tagencoding[0] == 115) {
                return 17;
            }
            if (tagencoding[0] == 203) {
                return 18;
            }
            if (tagencoding[0] == 220) {
                return 20;
            }
        }
        // Reached on read failure and on unmapped values above 100; both are logged before -1 is
        // returned.
        Log.d("UHFSDK",  "getGen2Decode: " + tagencoding[0]);
        Log.d("UHFSDK",  "getGen2Decode: er =" + code);
        return -1;
    }

    /**
     * Passes target unchanged to the reader; true only on MT_OK_ERR.
     */
    @Override
    public boolean setGen2Target(int target) {
        Log.d("UHFSDK",  "setGen2Target: " + target);
        int[] value = new int[1];
        value[0] = target;
        Reader.READER_ERR code = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET , value);
        Log.d("UHFSDK",  "setGen2Target: er =" +  code);
        return code == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Returns the reader's target value, or -1 when the read fails.
     */
    @Override
    public int getGen2Target() {
        int[] value = new int[1];
        value[0] = -1;
        Reader.READER_ERR code = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, value);
        if (code == Reader.READER_ERR.MT_OK_ERR) {
            return value[0];
        }
        Log.d("UHFSDK",  "getGen2Target: " + value[0]);
        Log.d("UHFSDK",  "getGen2Target: er =" + code);
        return -1;
    }

    /**
     * Closes the reader before cutting module power; returns true whatever either step reports.
     */
    @Override
    public boolean powerOff() {
        if (slreader != null) {
            slreader.CloseReader();
        }
        super.powerOff();

        return true;
    }

    /**
     * The reader keeps power in hundredths of the caller's unit: a stored readPower of 3000
     * returns 30. Only the first antenna entry is read, and 0 is returned on failure.
     */
    @Override
    public int powerGet() {
        int powerlow;
        Reader.AntPowerConf antpwr = slreader.new AntPowerConf();
        Reader.READER_ERR er = slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwr);
        Log.e("UHFSDK", "powerGet: " + er );
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            powerlow = (antpwr.Powers[0].readPower)/100;

        }else {

            powerlow = 0;
        }

        return powerlow;
    }

    /**
     * Values below 5 are raised to 5 and values above 33 are rejected. Each of rtype antennas,
     * numbered from 1, gets the same read and write power times 100; for example 30 becomes 3000.
     */
    @Override
    public boolean powerSet(int powe) {

        powe = powe<5?5:powe;

        if (powe > 33) return false;

        Reader.AntPowerConf antpwr = slreader.new AntPowerConf();
        antpwr.antcnt = rtype;
        int readpw[] = new int[antpwr.antcnt];
        int writepw[] = new int[antpwr.antcnt];
        for (int i = 0; i < antpwr.antcnt; i++) {
            Reader.AntPower  atp = slreader.new AntPower();
            atp.antid = i+1;
            atp.readPower = (short)(powe*100);
            readpw[i] = atp.readPower;
            atp.writePower= (short)(powe*100);
            writepw[i] = atp.writePower;
            antpwr.Powers[i] = atp;
        }
        Reader.READER_ERR er = slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwr);
        boolean powerflag = (er == Reader.READER_ERR.MT_OK_ERR);
        return powerflag;
    }

    /**
     * Accepts 0 to 3, each mapped to one region constant; other values return false without
     * touching the reader.
     */
    @Override
    public boolean frequencyModeSet(int modelValue) {

        Reader.Region_Conf  regionConf;

        switch (modelValue){
            case 0:
                regionConf = Reader.Region_Conf.RG_PRC2;
                break;
            case 1:
                regionConf = Reader.Region_Conf.RG_PRC;
                break;
            case 2:
                regionConf = Reader.Region_Conf.RG_EU3;
                break;
            case 3:
                regionConf = Reader.Region_Conf.RG_NA;
                break;
            default:
                return false;
        }


        Reader.READER_ERR er = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, regionConf);
        return  er == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Inverse of frequencyModeSet: -1 on read failure, and any region outside the four mapped ones
     * is reported as 0, the same code as RG_PRC2.
     */
    @Override
    public int frequencyModeGet() {

        Reader.Region_Conf[] rgConf = new Reader.Region_Conf[1];
        Reader.READER_ERR er = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, rgConf);
        if(er!= Reader.READER_ERR.MT_OK_ERR){
            return -1;
        }
        switch (rgConf[0]){
            case RG_PRC2:
                return 0;
            case RG_PRC:
                return 1;
            case RG_EU3:
                return 2;
            case RG_NA:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Delegates to frequencyModeGet.
     */
    @Override
    public int frequencyModeGetNotFixedFreq() {

        return  frequencyModeGet();
    }

    /**
     * Empties the buffer, then starts inventory on antenna opant in the way inventoryModel
     * selects. The result reflects only the start call; mode 4 makes none and returns true.
     */
    @Override
    public boolean startInventoryTag() {

        // Clearing under the lock keeps a still-running listener or poller from adding between the
        // clear and the new start.
        lockobj.lock();
        Alstr.clear();
        lockobj.unlock();
        int[] antenna_seq = new int[1];
        antenna_seq[0] = opant;

        BackReadOption opt = new BackReadOption();
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        // Mode 0: session 0 and plain background reading with duration readtimout and interval
        // sleep; tags arrive through RL.
        if (inventoryModel == 0) {
            sessionModeSet(0);
            opt.IsFastRead = false;
            opt.ReadDuration = (short) readtimout;
            opt.ReadInterval = sleep;
            err = slreader.StartReading(antenna_seq, 1, opt);
        } else if (inventoryModel == 1) {
            sessionModeSet(1);
            opt.IsFastRead = true;
            opt.TMFlags.IsEmdData = true;
            opt.TMFlags.IsRSSI = true;
            double tmpDuty = sleep * 1.0 / readtimout;
            if (tmpDuty < 0.05) {
                opt.FastReadDutyRation = 0;
            } else if (tmpDuty >= 0.05 && tmpDuty < 0.1) {
                opt.FastReadDutyRation = 1;
            } else if (tmpDuty >= 0.1 && tmpDuty < 0.15) {
                opt.FastReadDutyRation = 2;
            } else if (tmpDuty >= 0.15 && tmpDuty < 0.2) {
                opt.FastReadDutyRation = 3;
            } else if (tmpDuty >= 0.2 && tmpDuty < 0.25) {
                opt.FastReadDutyRation = 4;
            } else if (tmpDuty >= 0.25 && tmpDuty < 0.3) {
                opt.FastReadDutyRation = 5;
            } else if (tmpDuty >= 0.3 && tmpDuty < 0.35) {
                opt.FastReadDutyRation = 6;
            } else if (tmpDuty >= 0.35 && tmpDuty < 0.4) {
                opt.FastReadDutyRation = 7;
            } else if (tmpDuty >= 0.4 && tmpDuty < 0.45) {
                opt.FastReadDutyRation = 8;
            } else if (tmpDuty >= 0.45 && tmpDuty < 0.5) {
                opt.FastReadDutyRation = 9;
            } else if (tmpDuty >= 0.5) {
                opt.FastReadDutyRation = 10;
            }
            err = slreader.StartReading(antenna_seq, 1, opt);
        } else if (inventoryModel == 2 || inventoryModel == 5) {
            double tmpDuty = sleep * 1.0 / readtimout;
            if (tmpDuty < 0.05) {
            } else if (tmpDuty >= 0.05 && tmpDuty < 0.1) {
            } else if (tmpDuty >= 0.1 && tmpDuty < 0.15) {
            } else if (tmpDuty >= 0.15 && tmpDuty < 0.2) {
            } else if (tmpDuty >= 0.2 && tmpDuty < 0.25) {
            } else if (tmpDuty >= 0.25 && tmpDuty < 0.3) {
            } else if (tmpDuty >= 0.3 && tmpDuty < 0.35) {
            } else if (tmpDuty >= 0.35 && tmpDuty < 0.4) {
            } else if (tmpDuty >= 0.4 && tmpDuty < 0.45) {
            } else if (tmpDuty >= 0.45 && tmpDuty < 0.5) {
            } else if (tmpDuty >= 0.5) {
            }

            // Modes 2 and 5 always use the same option value, whatever sleep and readtimout hold.
            option = 0x0200 | 0x8000 | 16;
            sessionModeSet(1);
            Reader.IT_MODE it_mode;
            // Mode 2 uses IT_MODE_CT and mode 5 uses IT_MODE_E7v2; in this class only RL adds to
            // Alstr for these modes, and readTagFromBuffer drains it.
            if (inventoryModel == 2) {
                it_mode = Reader.IT_MODE.IT_MODE_CT;
            } else {
                it_mode = Reader.IT_MODE.IT_MODE_E7v2;
            }
            err = slreader.AsyncStartReading_IT(it_mode, antenna_seq, 1, option);
            Log.d("UHFSDK",  "startInventoryTag: CT  inventoryModel " + inventoryModel + " er " + err);

        } else if (inventoryModel == 3) {
            Reader.CustomParam_ST customParam = slreader.new CustomParam_ST();
            customParam.ParamName  = "Reader/Ex10fastmode";
            byte[] fastmode = new byte[22];
            fastmode[0] = 1;
            fastmode[1]= 20;
            for (int i = 0; i < 20; i++) {
                fastmode[i + 2] = 0x00;
            }
            customParam.ParamVal = fastmode;
            slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, customParam);
            option = 0x0200 | 0x8000 | 16;
            err = slreader.AsyncStartReading(antenna_seq, 1, option);
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                // ifPost is set only when the start succeeds; the poller below is submitted either
                // way and runs only while ifPost is true.
                ifPost = true;
            }
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The loop asks for the tag count again at once, with no pause, whenever the
                    // count is 0.
                    while (ifPost) {
                        int[] tagcount = new int[1];
                        tagcount[0] = 0;
                        slreader.AsyncGetTagCount(tagcount);
                        if (tagcount[0] > 0) {
                            lockobj.lock();
                            // Pulls at most the reported count; the first failing AsyncGetNextTag
                            // ends this round.
                            for (int i = 0; i < tagcount[0]; i++) {
                                Reader.TAGINFO taginfo = slreader.new TAGINFO();
                                Reader.READER_ERR asyncGetNextTag = slreader.AsyncGetNextTag(taginfo);
                                if (asyncGetNextTag == Reader.READER_ERR.MT_OK_ERR) {
                                    String[] tagdata = new String[3];
                                    tagdata[1] = Reader.bytes_Hexstr(taginfo.EpcId);
                                    tagdata[0] = Reader.bytes_Hexstr(taginfo.EmbededData);
                                    tagdata[2] = String.valueOf(taginfo.RSSI);
                                    // A 256-character EPC hex string is cut to its first 24
                                    // characters.
                                    if (tagdata[1].length() == 256){
                                        tagdata[1] = tagdata[1].substring(0,24);
                                    }
                                    // The trailing comma is dropped by split, so
                                    // "ABCD,E200,-55,".split(",") still gives three fields.
                                    String tagReadData = tagdata[0] + "," + tagdata[1] + "," + tagdata[2] + ",";
                                    if (Alstr.size() > 5000) {
                                        Alstr.remove(0);
                                    }
                                    // Outside RESERVED mode, tags without embedded data are
                                    // dropped.
                                    if (readTagMode == RESERVED) {
                                        Alstr.add(tagReadData);
                                    } else {
                                        if (!TextUtils.isEmpty(tagdata[0])) {
                                            Alstr.add(tagReadData);
                                        }
                                    }

                                } else {
                                    break;
                                }
                            }
                            lockobj.unlock();
                        }
                    }
                }
            });

        } else if (inventoryModel == 4) {

            // Mode 4 makes no start call: each round the poller runs a blocking TagInventory_Raw
            // with timeout 200, copies the found tags into Alstr, then sleeps 300 ms.
            ifPost = true;
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while (ifPost) {
                        int[] tagcount = new int[1];
                        tagcount[0] = 0;
                        Reader.READER_ERR asyncGetNextTag = slreader.TagInventory_Raw(antenna_seq, antenna_seq.length, (short) 200, tagcount);
                        // The lock is taken for every round, including rounds that find no tags.
                        lockobj.lock();
                        if (tagcount[0] > 0) {

                            for (int i = 0; i < tagcount[0]; i++) {
                                Reader.TAGINFO taginfo = slreader.new TAGINFO();
                                asyncGetNextTag = slreader.GetNextTag(taginfo);
                                String tagReadData;
                                if (asyncGetNextTag == Reader.READER_ERR.MT_OK_ERR) {

                                    String[] tagdata = new String[3];
                                    tagdata[1] = Reader.bytes_Hexstr(taginfo.EpcId);
                                    tagdata[0] = Reader.bytes_Hexstr(taginfo.EmbededData);
                                    int rssi = taginfo.RSSI;
                                    // Unlike modes 3 and 6, the 256-character check here shortens
                                    // the embedded-data field, not the EPC.
                                    if (tagdata[0].length() == 256){
                                        tagdata[0] = tagdata[0].substring(0,24);
                                    }
                                    tagdata[2] = String.valueOf(rssi);
                                    tagReadData = tagdata[0] + "," + tagdata[1] + "," + tagdata[2] + ",";
                                    if (Alstr.size() > 5000) {
                                        Alstr.remove(0);
                                    }

                                    if (readTagMode == RESERVED) {
                                        Alstr.add(tagReadData);
                                    } else {
                                        if (!TextUtils.isEmpty(tagdata[0])) {
                                            Alstr.add(tagReadData);
                                        }
                                    }
                                } else {
                                    // Logs, then stops this round at the first tag that cannot be
                                    // fetched; the next round starts a new inventory.
                                    Log.e("UHFSDK", "run:  GetNextTag error");
                                    break;
                                }
                            }
                        }
                        lockobj.unlock();

                        SystemClock.sleep(300);
                    }
                }
            });

        } else if (inventoryModel == 6) {
            Reader.CustomParam_ST customParam = slreader.new CustomParam_ST();
            customParam.ParamName  = "Reader/Ex10fastmode";
            byte[] fastmode = new byte[22];
            fastmode[0] = 0;
            fastmode[1]= 20;
            for (int i = 0; i < 20; i++) {
                fastmode[i + 2] = 0x00;
            }
            customParam.ParamVal = fastmode;
            slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, customParam);

            double tmpDuty = sleep * 1.0 / readtimout;
            int duty = 0;
            if (tmpDuty < 0.05) {
                duty = 0;
            } else if (tmpDuty >= 0.05 && tmpDuty < 0.1) {
                duty = 1;
            } else if (tmpDuty >= 0.1 && tmpDuty < 0.15) {
                duty = 2;
            } else if (tmpDuty >= 0.15 && tmpDuty < 0.2) {
                duty = 3;
            } else if (tmpDuty >= 0.2 && tmpDuty < 0.25) {
                duty = 4;
            } else if (tmpDuty >= 0.25 && tmpDuty < 0.3) {
                duty = 5;
            } else if (tmpDuty >= 0.3 && tmpDuty < 0.35) {
                duty = 6;
            } else if (tmpDuty >= 0.35 && tmpDuty < 0.4) {
                duty = 7;
            } else if (tmpDuty >= 0.4 && tmpDuty < 0.45) {
                duty = 8;
            } else if (tmpDuty >= 0.45 && tmpDuty < 0.5) {
                duty = 9;
            } else if (tmpDuty >= 0.5) {
                duty = 10;
            }
            option = 0x0200 | 0x8000 | duty;
            err = slreader.AsyncStartReading(antenna_seq, 1, option);
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                ifPost = true;
            }
            // Same poller as mode 3: drains up to the reported count each pass and keeps only
            // records allowed by readTagMode.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while (ifPost) {
                        int[] tagcount = new int[1];
                        tagcount[0] = 0;
                        slreader.AsyncGetTagCount(tagcount);
                        if (tagcount[0] > 0) {
                            lockobj.lock();
                            for (int i = 0; i < tagcount[0]; i++) {
                                Reader.TAGINFO taginfo = slreader.new TAGINFO();
                                Reader.READER_ERR asyncGetNextTag = slreader.AsyncGetNextTag(taginfo);
                                String tagReadData;
                                if (asyncGetNextTag == Reader.READER_ERR.MT_OK_ERR) {

                                    String[] tagdata = new String[3];
                                    tagdata[1] = Reader.bytes_Hexstr(taginfo.EpcId);
                                    tagdata[0] = Reader.bytes_Hexstr(taginfo.EmbededData);
                                    tagdata[2] = String.valueOf(taginfo.RSSI);
                                    if (tagdata[1].length() == 256){
                                        tagdata[1] = tagdata[1].substring(0,24);
                                    }
                                    tagReadData = tagdata[0] + "," + tagdata[1] + "," + tagdata[2] + ",";
                                    if (Alstr.size() > 5000) {
                                        Alstr.remove(0);
                                    }
                                    if (readTagMode == RESERVED) {
                                        Alstr.add(tagReadData);
                                    } else {
                                        if (!TextUtils.isEmpty(tagdata[0])) {
                                            Alstr.add(tagReadData);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            lockobj.unlock();
                        }
                    }
                }
            });


        }

        return err == Reader.READER_ERR.MT_OK_ERR;

    }

    /**
     * Stops inventory the way the current inventoryModel started it; the buffer is not cleared, so
     * already-read tags stay available to readTagFromBuffer.
     */
    @Override
    public boolean stopInventory() {


        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        // Modes 0, 1 and 4 use StopReading. Clearing ifPost ends the mode 4 poller after its
        // current round, which can include its 300 ms sleep.
        if (inventoryModel == 0 || inventoryModel == 1 || inventoryModel == 4) {
            err = slreader.StopReading();
            ifPost = false;
        } else if (inventoryModel == 2 || inventoryModel == 5) {
            err = this.slreader.AsyncStopReading_IT();

        } else if (inventoryModel == 3 || inventoryModel == 6) {
            Reader.CustomParam_ST customParam = slreader.new CustomParam_ST();
            customParam.ParamName  = "Reader/Ex10fastmode";
            byte[] fastmode = new byte[22];
            fastmode[0] = 0;
            fastmode[1]= 20;
            for (int i = 0; i < 20; i++) {
                fastmode[i + 2] = 0x00;
            }
            customParam.ParamVal = fastmode;
            slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, customParam);
            err = slreader.AsyncStopReading();
            ifPost = false;
        }

        return err == Reader.READER_ERR.MT_OK_ERR;

    }


    /**
     * Returns buffered tags as flat triples of embedded data, EPC and RSSI, or null when nothing
     * is buffered. Modes 3 and 4 hand out one tag per call; modes 0, 1, 2, 5 and 6 hand out
     * everything and empty the buffer.
     */
    @Override
    public String[] readTagFromBuffer() {
        if (inventoryModel >= 3 && inventoryModel != 5 && inventoryModel != 6) {
            // This branch skips Alstr and takes one tag straight from the reader's async queue,
            // returning null when there is none.
            if (inventoryModel == 7) {
                int[] tagcount = new int[1];
                tagcount[0] = 0;
                slreader.AsyncGetTagCount(tagcount);

                if (tagcount[0] > 0) {
                    Log.e("UHFSDK", "readTagFromBuffer: " + tagcount[0]);
                    Reader.TAGINFO taginfo = slreader.new TAGINFO();
                    Reader.READER_ERR asyncGetNextTag = slreader.AsyncGetNextTag(taginfo);
                    if (asyncGetNextTag == Reader.READER_ERR.MT_OK_ERR) {
                        String[] Tagrev = new String[3];
                        Tagrev[1] = Reader.bytes_Hexstr(taginfo.EpcId);
                        Tagrev[0] = Reader.bytes_Hexstr(taginfo.EmbededData);
                        Tagrev[2] = String.valueOf(taginfo.RSSI);
                        if (Tagrev[1].length() == 256){
                            Tagrev[1] = Tagrev[1].substring(0,24);
                        }
                        return Tagrev;
                    }
                }
            } else if (inventoryModel == 4 || inventoryModel == 3) {
                // Hands out only the oldest buffered tag per call
                lockobj.lock();
                // Only the first three slots are filled, with the oldest record.
                String[] Tagrev = null;
                if (Alstr.size() > 0) {
                    Tagrev = new String[Alstr.size() * 3];
                    String[] tmp = (Alstr.get(0)).split(",");
                    Tagrev[0] = tmp[0];
                    Tagrev[1] = tmp[1];
                    Tagrev[2] = tmp[2];
                    Alstr.remove(0);
                }
                lockobj.unlock();
                return Tagrev;
            }
        } else {
            // Example: records ",E200,-50" and ",E300,-61" give ["", "E200", "-50", "", "E300",
            // "-61"].
            if (readTagMode == RESERVED) {
                lockobj.lock();
                String[] Tagrev = null;
                if (Alstr.size() > 0) {
                    Tagrev = new  String[Alstr.size() * 3];
                    String[] tmp = null;
                    int index =0;
                    for (int i = 0; i < Alstr.size(); i++) {
                        tmp = (Alstr.get(i)).split(",");
                        Tagrev[index++] = tmp[0];
                        Tagrev[index++] = tmp[1];
                        Tagrev[index++] = tmp[2];
                    }
                    Alstr.clear();
                }
                lockobj.unlock();
                return Tagrev;
            } else if (readTagMode == EPC || readTagMode == TID) {
                lockobj.lock();
                String[] Tagrev = null;
                if (Alstr.size() > 0) {
                    Tagrev = new  String[Alstr.size() * 3];
                    String[] tmp = null;
                    int index =0;
                    for (int i = 0; i < Alstr.size(); i++) {
                        tmp = (Alstr.get(i)).split(",");
                        Tagrev[index++] = tmp[0];
                        Tagrev[index++] = tmp[1];
                        Tagrev[index++] = tmp[2];
                    }
                    Alstr.clear();
                }
                lockobj.unlock();
                return Tagrev;
            }
        }

        return null;
    }

    /**
     * Packs the five values into an Object array for Set_IT_Params with IT_MODE_E7CT. The call's
     * result is not checked, so true means only that no exception was thrown.
     */
    @Override
    public boolean setQuickModeParams(int antenna, int rssi, int its, int epccnt, int duty) {
        Object[] pParam = {antenna, rssi, its, epccnt, duty};
        try {
            slreader.Set_IT_Params(Reader.IT_MODE.IT_MODE_E7CT, pParam);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Like powerSet but with separate read and write values: each below 5 is raised to 5, either
     * above 33 rejects the call, and both are multiplied by 100 for every one of rtype antennas.
     */
    @Override
    public boolean setReadWritePower(int readPower, int writePower) {
        readPower = readPower < 5?5:readPower;
        if (readPower > 33) return false;
        if (writePower < 5) writePower = 5;
        if (writePower > 33) return false;
        Reader.AntPowerConf antpwr = slreader.new AntPowerConf();
        antpwr.antcnt = rtype;
        int readpw[] = new int[antpwr.antcnt];
        int writepw[] = new int[antpwr.antcnt];
        for (int i = 0; i < antpwr.antcnt; i++) {
            Reader.AntPower atp = slreader.new AntPower();
            atp.antid = i+1;
            atp.readPower = (short)(readPower*100);
            readpw[i] = atp.readPower;
            atp.writePower = (short)(writePower*100);
            writepw[i] = atp.writePower;
            antpwr.Powers[i] = atp;
        }
        Reader.READER_ERR er = slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwr);
        boolean powerflag = (er == Reader.READER_ERR.MT_OK_ERR);
        return powerflag;
    }

    /**
     * Returns {read, write} of the first antenna divided by 100, or null when the read fails.
     */
    @Override
    public int[] getReadWritePower() {
        int powerlow[] = null;
        Reader.AntPowerConf antpwr = slreader.new AntPowerConf();
        Reader.READER_ERR er = slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwr);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            powerlow = new int[]{antpwr.Powers[0].readPower / 100, antpwr.Powers[0].writePower / 100};
        }
        return powerlow;
    }


    /**
     * Sets a match filter from the hex string pc, or clears it when bitlen is 0 or pc is null or
     * empty. The trimmed hex length times 4 must equal bitlen: "E200" needs 16.
     */
    @Override
    public boolean filterSet(int Membank, int startAddress, int bitlen,String pc ,int ableFlag){

        if ((bitlen != 0) && pc != null && !pc.isEmpty()) {
            if (pc.trim().length() *4 != bitlen) {
                return false;
            }
            Reader.TagFilter_ST filter = slreader.new TagFilter_ST();
            filter.bank = Membank;
            filter.startaddr = startAddress;
            filter.isInvert = 0;
            int len = pc.length();
            // Odd-length hex is rounded up to whole bytes: "ABC" with bitlen 12 becomes a 2-byte
            // fdata.
            if (len == 1 || len % 2 == 1) {
                len++;
            }
            filter.fdata = new byte[len / 2];
            slreader.Str2Hex(pc, len, filter.fdata);
            filter.flen = bitlen;
            Reader.READER_ERR er = slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, filter);
            boolean flag = (er == Reader.READER_ERR.MT_OK_ERR);
            return flag;
        } else {
            // Clearing reports true whatever ParamSet returns.
            slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, null);
            return true;
        }

    }

    /**
     * Filters on the caller's match data, locks the part named by ulMemBank (0 to 4 are mapped),
     * then clears the filter. The local lockobj is a Lock_Obj and hides the buffer lock field
     * inside this method.
     */
    @Override
    public boolean lockMen(String pwd, int Membank, int startAddress, int bitlen, String pc, int ulMemBank, int ableFlag) {

        Reader.Lock_Obj lockobj = null;
        Reader.Lock_Type locktyp = null;
        if (!filterSet(Membank, startAddress, bitlen,pc ,1)) return false;

        if (ulMemBank == 1) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD;
            locktyp = Reader.Lock_Type.ACCESS_PASSWD_LOCK;
        } else if (ulMemBank == 0) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD;
            locktyp = Reader.Lock_Type.KILL_PASSWORD_LOCK;
        } else if (ulMemBank == 2) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK1;
            locktyp = Reader.Lock_Type.BANK1_LOCK;
        } else if (ulMemBank == 3) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK2;
            locktyp = Reader.Lock_Type.BANK2_LOCK;
        } else if (ulMemBank == 4) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK3;
            locktyp = Reader.Lock_Type.BANK3_LOCK;
        }

        // The password is converted from hex into four bytes when one is given.
        byte[] pa = new byte[4];
        if (!pwd.equals("")) {
            slreader.Str2Hex(pwd, pwd.length(), pa);
        }

        // A failed filterSet has already returned false, so this command runs only with the
        // requested filter in place.
        Reader.READER_ERR er = this.slreader.LockTag(opant, (byte) lockobj.value(), (short) locktyp.value(), pa, (short) optime);

        filterSet(Membank, startAddress, 0, "", 1);
        return er == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Same sequence as lockMen but with the UNLOCK lock types; ulMemBank 0 to 4 are mapped.
     */
    @Override
    public boolean unlockMen(String pwd, int Membank, int startAddress, int bitlen, String pc, int ulMemBank, int ableFlag) {

        Reader.Lock_Obj lockobj = null;
        Reader.Lock_Type locktyp = null;
        if (!filterSet(Membank, startAddress, bitlen,pc ,1)) return false;


        if (ulMemBank == 1) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD;
            locktyp = Reader.Lock_Type.ACCESS_PASSWD_UNLOCK;
        } else if (ulMemBank == 0) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD;
            locktyp = Reader.Lock_Type.KILL_PASSWORD_UNLOCK;
        } else if (ulMemBank == 2) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK1;
            locktyp = Reader.Lock_Type.BANK1_UNLOCK;
        } else if (ulMemBank == 3) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK2;
            locktyp = Reader.Lock_Type.BANK2_UNLOCK;
        } else if (ulMemBank == 4) {
            lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK3;
            locktyp = Reader.Lock_Type.BANK3_UNLOCK;
        }

        byte[] pa = new byte[4];
        if (!pwd.equals("")) {
            slreader.Str2Hex(pwd, pwd.length(), pa);
        }

        // The filter is cleared after the unlock command is sent, so the command runs with the
        // tag filter.
        Reader.READER_ERR er = this.slreader.LockTag(opant, (byte) lockobj.value(), (short) locktyp.value(), pa, (short) optime);

        filterSet(Membank, startAddress, 0, "", 1);
        return (er == Reader.READER_ERR.MT_OK_ERR);

    }

    /**
     * Writes a new EPC through WriteTagEpcEx on antenna opant with timeout optime, without setting
     * a filter. data must be hex of even length; "30001234" becomes 4 bytes.
     */
    @Override
    public boolean writeDataToEpc(String accessPwd, int timeout, int lockObject, String data) {
        byte[] pa = new byte[4];
        if (!accessPwd.equals("")) {
            slreader.Str2Hex(accessPwd, accessPwd.length(), pa);
        }
        if (data.length() % 2 != 0) {
            return false;
        }
        byte[] lu_epcid = new byte[data.length() / 2];
        slreader.Str2Hex(data, data.length(), lu_epcid);

        Reader.READER_ERR er = slreader.WriteTagEpcEx(opant, lu_epcid, lu_epcid.length, pa, (short) optime);
        return (er == Reader.READER_ERR.MT_OK_ERR);
    }

    /**
     * Sets the filter, writes data into bank ulMemBank starting at wordAddress, then clears the
     * filter. data must be hex of even length; "12345678" writes 4 bytes.
     */
    @Override
    public boolean writeTag(String accesspwd, int Membank, int startAddress, int bitlen, String pc, int ulMemBank, int wordAddress, int timeout, String data) {

        if (!filterSet(Membank, startAddress, bitlen,pc ,1)) return false;

        byte[] pa = new byte[4];
        if (!accesspwd.equals("")) {
            slreader.Str2Hex(accesspwd, accesspwd.length(), pa);
        }

        if (data.length() % 2 != 0) {
            return false;
        }

        byte[] lu_data = new byte[data.length() / 2];
        slreader.Str2Hex(data, data.length(), lu_data);

        Reader.READER_ERR er = slreader.WriteTagData(opant, (char) ulMemBank, wordAddress, lu_data, lu_data.length, pa, (short) optime);
        Log.e("UHFSDK", "writeTag: " + er );
        filterSet(Membank, startAddress, 0, "", 1);
        return er == Reader.READER_ERR.MT_OK_ERR;

    }

    /**
     * Reads rLength words from bank ulMemBank under the caller's filter and returns them as hex,
     * or null on filter mismatch or read failure.
     */
    @Override
    public String readTag(String accesspwd, int Membank, int startAddress, int bitlen, String pc, int ulMemBank, int wordAddress, int rLength) {

        if (!filterSet(Membank, startAddress, bitlen,pc ,1)) return null;

        byte[] pa = new byte[4];

        if (!accesspwd.equals("")) {
            slreader.Str2Hex(accesspwd, accesspwd.length(), pa);
        }

        // Two bytes per word: rLength 6 reserves 12 bytes.
        byte[] data = new byte[rLength * 2];
        Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;


        // With tryCNT 1 the loop makes at most two attempts: after a failure --tryCNT gives 0,
        // which passes; after a second failure it gives -1, which ends the loop.
        int tryCNT = 1;
        do {
            er = slreader.GetTagData(opant, (char) ulMemBank, wordAddress, rLength, data, pa, (short) optime);
        } while ((--tryCNT) >= 0 && er != Reader.READER_ERR.MT_OK_ERR);
        String Tagrev;
        Log.e("UHFSDK", "readTag: "+er );
        // The filter is cleared before the result is checked, so a failed read also leaves no
        // filter behind.
        filterSet(Membank, startAddress, 0, "", 1);
        if (er == Reader.READER_ERR.MT_OK_ERR) {

            // Four hex characters per word: 12 bytes become a 24-character string.
            char[] Tmpdata = new char[rLength * 4];
            slreader.Hex2Str(data, rLength * 2, Tmpdata);
            Tagrev = String.valueOf(Tmpdata);
            return Tagrev;
        }
        return null;

    }

    /**
     * Sets the filter, sends KillTag with the password, then clears the filter; true only on
     * MT_OK_ERR.
     */
    @Override
    public boolean killTag(String accesspwd, int Membank, int startAddress, int bitlen, String pc) {

        if (!filterSet(Membank, startAddress, bitlen, pc, 1)) return false;
        byte[] pa = new byte[4];
        if (!accesspwd.equals("")) {
            slreader.Str2Hex(accesspwd, accesspwd.length(), pa);
        }

        Reader.READER_ERR er = slreader.KillTag(opant, pa, (short) optime);
        filterSet(Membank, startAddress, 0, "", 1);
        return (er == Reader.READER_ERR.MT_OK_ERR);
    }

    /**
     * Returns the hardware version string, or an empty string when the query fails.
     */
    @Override
    public String hardwareVerGet() {


        Reader.ReaderVersion readerversion = slreader.new ReaderVersion();

        Reader.READER_ERR er = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, readerversion);
        if (er == Reader.READER_ERR.MT_OK_ERR) {

            return readerversion.hardwareVer;
        }
        return "";

    }

    /**
     * Same query as hardwareVerGet, returning the software version field.
     */
    @Override
    public String firmwareVerGet() {


        Reader.ReaderVersion readerversion = slreader.new ReaderVersion();
        Reader.READER_ERR er = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, readerversion);
        if (er == Reader.READER_ERR.MT_OK_ERR) {

            return readerversion.softwareVer;
        }

        return "";
    }

    /**
     * Closes the reader, loads the given file into the module over the serial port, then reopens
     * it. The reopen passes the bare port name without the ":baud" suffix that powerOn adds.
     */
    @Override
    public boolean updateFirmware(String updateFile, String UhfModel) {
        Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;

        if (slreader != null) {
            slreader.CloseReader();
        }

        er = Reader.FirmwareLoadFromSerialPort(mKeyInfo.getSerialPortName(), updateFile);
        if (er != Reader.READER_ERR.MT_OK_ERR) {
            return false;
        }

        er = slreader.InitReader_Notype(mKeyInfo.getSerialPortName(), rtype);

        return er == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Accepts 0 to 3 and stores the mode before telling the reader which embedded data to return.
     * Mode 1 reads 12 bytes of bank 2 from address 0; mode 2 reads bank 3 from address; modes 0
     * and 3 send null. Returns true even if ParamSet fails.
     */
    @Override
    public boolean readTagModeSet(int readTagMode, int address, int wordcount, int rfu) {
        if (readTagMode < 0 || readTagMode > 3) {
            return false;
        }
        this.readTagMode = readTagMode;
        Reader.EmbededData_ST embededData_st = slreader.new EmbededData_ST();
        if (readTagMode == 1) {
            embededData_st.accesspwd = null;
            embededData_st.bank = 2;
            embededData_st.startaddr = 0;
            embededData_st.bytecnt = 12;
        } else if (readTagMode == 2) {
            // wordcount is capped at 32 and 0 means 6, so 40 becomes 32 words (64 bytes) and 0
            // becomes 12 bytes.
            if (wordcount > 32) {
                wordcount = 32;
            }
            if (wordcount == 0) {
                wordcount = 6;
            }
            embededData_st.accesspwd = null;
            embededData_st.bank = 3;
            embededData_st.startaddr = address;
            embededData_st.bytecnt = wordcount * 2;
        } else {
            embededData_st = null;
        }
        slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, embededData_st);
        return true;


    }

    @Override
    public int readTagModeGet() {

        return this.readTagMode;
    }

    /**
     * Accepts sessions 0 to 3; modes 0 and 1 in startInventoryTag overwrite this with their own
     * session.
     */
    @Override
    public boolean sessionModeSet(int sessionMode) {
        if (sessionMode < 0 || sessionMode >= 4) {
            return false;
        }
            int session[] = new int[1];
            session[0] = sessionMode;
            Reader.READER_ERR er = slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, session);
            return (er == Reader.READER_ERR.MT_OK_ERR);

    }

    /**
     * Returns the reader's session, or -1 when the read fails.
     */
    @Override
    public int sessionModeGet() {
        int session[] = new int[1];
        session[0] = -1;
        Reader.READER_ERR er = slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, session);
        if (er != Reader.READER_ERR.MT_OK_ERR) {
            return -1;
        }
        return session[0];
    }

    /**
     * Only stores the mode; it takes effect at the next startInventoryTag. Changing it while
     * inventory runs makes stopInventory take another stop path.
     */
    @Override
    public boolean slrInventoryModeSet(int InventoryModel) {
        if (InventoryModel < 0 || InventoryModel > 6) {
            return false;
        } else {
            this.inventoryModel = InventoryModel;
            return true;
        }
    }


    @Override
    public int slrInventoryModelGet() {
        return inventoryModel;
    }

    /**
     * Returns the module temperature as a decimal string, or null when the query fails.
     */
    @Override
    public String getModuleTemp() {
        int temp = 0;
        int[] temperature = new int[1];
        Reader.READER_ERR er = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_TEMPERATURE, temperature);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            temp = temperature[0];
            return String.valueOf(temp);
        }
        return null;
    }

    /**
     * Passes cmd unchanged to the reader's write-mode parameter.
     */
    @Override
    public boolean setWriteMode(int cmd) {
        int writeModel [] = new int[1];
        writeModel[0]=cmd;
        Reader.READER_ERR er = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, writeModel);
        return er == Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * Only readtimout and sleep are kept; startInventoryTag reads them the next time it runs.
     */
    @Override
    public boolean inventoryWaitTime_Set(int readtimout, int sleep, boolean iscontinue) {

        this.readtimout = readtimout;
        this.sleep = sleep;


        return true;
    }

    @Override
    public int[] inventoryWaitTime_Get() {
        int[] inventoryWaittime = new int[2];
        inventoryWaittime[0] = readtimout;
        inventoryWaittime[1] = sleep;
        return inventoryWaittime;
    }

    /**
     * Sends hopTableLen and hopTable unchanged as the hop table; returns 1 on MT_OK_ERR, otherwise
     * 0.
     */
    @Override
    public int frequenceRange_Set(int minFre, int hopTableLen, int[] hopTable, int fretype) {

        Reader.HoptableData_ST hopf = slreader.new HoptableData_ST();
        hopf.lenhtb = hopTableLen;
        hopf.htb = hopTable;
        Reader.READER_ERR er = this.slreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hopf);
        return er == Reader.READER_ERR.MT_OK_ERR ? 1 : 0;
    }

    /**
     * Reads the hop table, drops zero entries and duplicates through a HashSet, and returns what
     * is left, or null on failure. For example {5, 0, 5, 7} gives 5 and 7 in the set's order, not
     * table order.
     */
    @Override
    public int[] frequenceRange_Get() {
        Reader.HoptableData_ST hopf = slreader.new HoptableData_ST();
        Reader.READER_ERR er = this.slreader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hopf);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int[] fhopf = hopf.htb;
            HashSet<Integer> set = new HashSet<>();
            for (int freitem : fhopf) {
                if (freitem != 0) {
                    set.add(freitem);
                }
            }
            int[] uniqueFreqs = new int[set.size()];
            int position = 0;
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                uniqueFreqs[position] = (int) it.next();
                position++;
            }
            return uniqueFreqs;
        }
        return null;
    }

    /**
     * Returns a fixed library version string without querying the module.
     */
    @Override
    public String getLibVer() {
        return "r4.8.10.0";
    }

    /**
     * Returns the module enum's name, or null when the query fails or no module is reported.
     */
    @Override
    public String getUHFModuleType() {
        Reader.HardwareDetails rdd = slreader.new HardwareDetails();
        if (slreader.GetHardwareDetails(rdd) == Reader.READER_ERR.MT_OK_ERR) {
            if (rdd.module == null) return null;
            if (rdd.module.name() == null) return null;
            return rdd.module.name();
        } else {
            return null;
        }
    }

    /**
     * This and each method after it returns a fixed value without touching the reader: false for
     * booleans, null for strings and arrays, 0 or -1 for ints.
     */
    @Override
    public boolean inventoryISO6BAnd6CTag(boolean is6C, int AntennaNumber, int Qvalue) {
        return false;
    }

    /**
     * Not the stored mode; slrInventoryModelGet returns inventoryModel.
     */
    @Override
    public int inventoryModelGet() {
        return -1;
    }

    /**
     * Leaves inventoryModel unchanged; slrInventoryModeSet is the setter that startInventoryTag
     * reads.
     */
    @Override
    public boolean inventoryModelSet(int inventoryModel, boolean continuous) {
        return false;
    }

    @Override
    public boolean powerTransmitted(int isTransmitted) {
        return false;
    }

    @Override
    public int getLossPower(int lossParam) {
        return 0;
    }

    @Override
    public boolean setRFIDProtocolStandard(int rfidProtocolStandard) {
        return false;
    }

    @Override
    public int getRFIDProtocolStandard() {
        return 0;
    }

    @Override
    public boolean checkLockTag6B(int lockObject, String password) {
        return false;
    }

    @Override
    public boolean lockTag6B(int lockObject, String password) {
        return false;
    }

    @Override
    public boolean writeTag6B(int lockObject, String str, String password) {
        return false;
    }

    @Override
    public String readTag6B(int lockObject, int quantity, int startWordWddr, String password) {
        return null;
    }

    @Override
    public int[] getPowerCompensationr() {
        return null;
    }

    @Override
    public boolean setPowerCompensationr(int workAntenna, int fCompenValue, int fFreqMin, int fFreqMax, int freStep, int frePointCount) {
        return false;
    }

    @Override
    public boolean setFasTidMode(int mode) {
        return false;
    }

    @Override
    public boolean setTidRepetition(boolean isAllow) {
        return false;
    }

    @Override
    public boolean lockTagGJB(String password, int timeout, int mem, int Address, String pc, int area, int lockType) {
        return false;
    }

    @Override
    public String readTagGJB(String accessPassword, int timeout, int ableFlag, int bitLength, String pc, int area, int address, int length) {
        return null;
    }

    @Override
    public boolean writeTagGJB(String password, int timeout, int mem, int Address, String pc, int area, int addressTag, String data) {
        return false;
    }

    @Override
    public boolean killTagGJB(String accessPassword, int timeout, int ableFlag, int bitLength, String pc) {
        return false;
    }

    @Override
    public boolean lockTagGB(String password, int timeout, int canWrite, int canErase, String pc, int area, int lockType) {
        return false;
    }

    @Override
    public String readTagGB(String accessPassword, int timeout, int ableFlag, int bitLength, String pc, int area, int address, int length) {
        return null;
    }

    @Override
    public boolean writeTagGB(String password, int timeout, int canWrite, int canErase, String pc, int area, int addressTag, String data) {
        return false;
    }

    @Override
    public boolean killTagGB(String accessPassword, int timeout, int ableFlag, int bitLength, String pc) {
        return false;
    }

    @Override
    public boolean lockGBTag(String password, int timeout, int agreementType, int canWrite, String pc, int area, int lockType, int sectorStart) {
        return false;
    }

    @Override
    public boolean unlockGBTag(String password, int timeout, int agreementType, int canWrite, String pc, int area, int lockType, int sectorStart) {
        return false;
    }

    @Override
    public boolean writeGBTag(String password, int timeout, int agreementType, int canWrite, String pc, int area, int addressTag, int lenght, String data) {
        return false;
    }

    @Override
    public String readGBTag(String password, int timeout, int agreementType, int canWrite, String pc, int area, int lenght, int count) {
        return null;
    }

    @Override
    public boolean killGBTag(String password, int timeout, int agreementType, int canWrite, String pc) {
        return false;
    }

    /**
     * Only updateFirmware loads firmware in this class.
     */
    @Override
    public boolean updateFirmwareRm(String UpdateFile, String SlrModel) {
        return false;
    }

    @Override
    public boolean filterSetGB(int startAddress, String punData) {
        return false;
    }
}
