// Stand-in for the GX UHF reader client on the handheld's serial port; no real device: the reader finds the Gen2 tags laid on it with layTag, and no 6B, GB or GJB tag.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GClient {
    private static final List<Tag> FIELD = new CopyOnWriteArrayList<>();
    private static final long ROUND_MS = 50;

    /** Lays a Gen2 tag with this EPC and TID (hex) on the reader; Tabac reads 6 TID words, so give 24 digits or more. */
    public static void layTag(String epc, String tid) {
        FIELD.add(new Tag(epc, tid));
    }

    /** Takes every tag off the reader. */
    public static void clearTags() {
        FIELD.clear();
    }

    public HandlerDebugLog debugLog;
    public HandlerTagEpcLog onTagEpcLog;
    public HandlerTagEpcOver onTagEpcOver;
    public HandlerTag6bLog onTag6bLog;
    public HandlerTag6bOver onTag6bOver;
    public HandlerTagGJbLog onTagGJbLog;
    public HandlerTagGJbOver onTagGJbOver;
    public HandlerTagGbLog onTagGbLog;
    public HandlerTagGbOver onTagGbOver;

    private String port;
    private Thread inventory;
    private final Hashtable<Integer, Integer> power = new Hashtable<>();
    private List<Integer> freqs = new ArrayList<>();
    private int freqRange, session, qValue = 4, readTime, freeTime;

    {
        power.put(1, 30);
    }

    /**
     * Here the port name is only stored and true always comes back, so opening never fails; the
     * library's client opens the serial device and returns false when it cannot.
     */
    public synchronized boolean openAndroidSerial(String port, int timeout) {
        this.port = port;
        return true;
    }

    public synchronized boolean close() {
        halt();
        port = null;
        return true;
    }

    /** Sends a command and fills in the reader's answer; an inventory then runs on the reader's own thread. */
    public synchronized void sendSynMsg(Message m) {
        m.rtCode = 0;
        if (port == null) {
            m.rtCode = 1;
            m.rtMsg = "port not open";
        } else if (m instanceof MsgBaseInventoryEpc || m instanceof MsgBaseInventoryHybrid || m instanceof MsgBaseInventory6b
                || m instanceof MsgBaseInventoryGJb || m instanceof MsgBaseInventoryGb) {
            halt();
            start((TagMessage) m);
        } else if (m instanceof MsgBaseStop) {
            halt();
        } else if (m instanceof MsgBaseWriteEpc || m instanceof MsgBaseLockEpc || m instanceof MsgBaseDestroyEpc) {
            access((TagMessage) m);
        } else if (m instanceof TagMessage) {
            m.rtCode = 1;
            m.rtMsg = "no tag";
        } else if (m instanceof MsgBaseGetPower) {
            ((MsgBaseGetPower) m).dicPower = new Hashtable<>(power);
        } else if (m instanceof MsgBaseSetPower) {
            power.putAll(((MsgBaseSetPower) m).dicPower);
        } else if (m instanceof MsgBaseGetFreqRange) {
            ((MsgBaseGetFreqRange) m).freqRangeIndex = freqRange;
        } else if (m instanceof MsgBaseSetFreqRange) {
            freqRange = ((MsgBaseSetFreqRange) m).freqRangeIndex;
        } else if (m instanceof MsgBaseGetFrequency) {
            ((MsgBaseGetFrequency) m).listFreqCursor = new ArrayList<>(freqs);
        } else if (m instanceof MsgBaseSetFrequency) {
            freqs = new ArrayList<>(((MsgBaseSetFrequency) m).listFreqCursor);
        } else if (m instanceof MsgBaseGetBaseband) {
            ((MsgBaseGetBaseband) m).session = session;
            ((MsgBaseGetBaseband) m).qValue = qValue;
        } else if (m instanceof MsgBaseSetBaseband) {
            MsgBaseSetBaseband b = (MsgBaseSetBaseband) m;
            if (b.session != null) session = b.session;
            if (b.qValue != null) qValue = b.qValue;
        } else if (m instanceof MsgBaseGetAutoDormancy) {
            ((MsgBaseGetAutoDormancy) m).readTime = readTime;
            ((MsgBaseGetAutoDormancy) m).freeTime = freeTime;
        } else if (m instanceof MsgBaseSetAutoDormancy) {
            readTime = ((MsgBaseSetAutoDormancy) m).readTime;
            freeTime = ((MsgBaseSetAutoDormancy) m).freeTime;
        } else if (m instanceof MsgAppGetBaseVersion) {
            ((MsgAppGetBaseVersion) m).baseVersions = "stand-in";
        }
    }

    /** Reports each Gen2 tag once a round (one round when inventoryMode is 0, else until stopped), then the over event. */
    private void start(TagMessage m) {
        TagMessage ask = m;
        if (m instanceof MsgBaseInventoryHybrid) {
            HybridEpcParam h = ((MsgBaseInventoryHybrid) m).hybridEpcParam;
            ask = new TagMessage();
            ask.filter = m.filter;
            if (h != null) {
                ask.readTid = h.readTid;
                ask.readUserdata = h.readUserdata;
            }
        }
        boolean gen2 = m instanceof MsgBaseInventoryEpc || m instanceof MsgBaseInventoryHybrid;
        String name = port;
        TagMessage q = ask;
        inventory = new Thread(() -> {
            try {
                do {
                    Thread.sleep(ROUND_MS);
                    if (gen2) report(name, q);
                } while (m.inventoryMode != 0);
            } catch (InterruptedException ignored) {
            }
            over(name, m);
        }, "GClient inventory");
        inventory.setDaemon(true);
        inventory.start();
    }

    private void report(String name, TagMessage m) {
        for (Tag tag : FIELD) {
            LogBaseEpcInfo info = tag.answer(m);
            HandlerTagEpcLog h = onTagEpcLog;
            if (info != null && h != null) h.log(name, info);
        }
    }

    private void over(String name, TagMessage m) {
        if (m instanceof MsgBaseInventory6b) {
            if (onTag6bOver != null) onTag6bOver.log(name, new LogBase6bOver());
        } else if (m instanceof MsgBaseInventoryGJb) {
            if (onTagGJbOver != null) onTagGJbOver.log(name, new LogBaseGJbOver());
        } else if (m instanceof MsgBaseInventoryGb) {
            if (onTagGbOver != null) onTagGbOver.log(name, new LogBaseGbOver());
        } else if (onTagEpcOver != null) {
            onTagEpcOver.log(name, new LogBaseEpcOver());
        }
    }

    private void halt() {
        Thread t = inventory;
        inventory = null;
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Write, lock or kill on every tag the filter selects; a killed tag leaves the field. */
    private void access(TagMessage m) {
        int done = 0;
        for (Tag t : FIELD) {
            if (!t.matches(m.filter) || m instanceof MsgBaseWriteEpc && !t.write(m.area, m.start, m.hexWriteData)) continue;
            if (m instanceof MsgBaseDestroyEpc) FIELD.remove(t);
            done++;
        }
        if (done == 0) {
            m.rtCode = 1;
            m.rtMsg = "no tag";
        }
    }

    /** One Gen2 tag's memory: reserved, EPC (CRC, PC, EPC), TID and user banks as hex, 4 digits a word. */
    private static final class Tag {
        final StringBuilder[] banks;

        Tag(String epc, String tid) {
            banks = new StringBuilder[]{new StringBuilder("0".repeat(16)),
                    new StringBuilder("0000" + String.format("%04X", epc.length() / 4 << 11) + epc.toUpperCase()),
                    new StringBuilder(tid.toUpperCase()), new StringBuilder("0".repeat(128))};
        }

        /** The EPC, as many words as the PC word says. */
        String epc() {
            String b = banks[1].toString();
            return b.substring(8, Math.min(b.length(), 8 + (Integer.parseInt(b.substring(4, 8), 16) >>> 11) * 4));
        }

        /** The words asked for (len 0: to the end of the bank), or null when they lie outside it. */
        String read(int bank, ParamRead p) {
            int from = p.start * 4, to = p.len == 0 ? banks[bank].length() : from + p.len * 4;
            return from < to && to <= banks[bank].length() ? banks[bank].substring(from, to) : null;
        }

        /** The TID bank is locked by its maker, so writes to it fail. */
        boolean write(int bank, int start, String hex) {
            if (bank < 0 || bank > 3 || bank == 2 || hex == null || start * 4 > banks[bank].length()) return false;
            banks[bank].replace(start * 4, Math.min(banks[bank].length(), start * 4 + hex.length()), hex.toUpperCase());
            return true;
        }

        boolean matches(ParamEpcFilter f) {
            if (f == null) return true;
            if (f.area < 0 || f.area > 3) return false;
            String want = bits(f.hexData);
            return f.bitLength <= want.length() && bits(banks[f.area]).regionMatches(f.bitStart, want, 0, f.bitLength);
        }

        LogBaseEpcInfo answer(TagMessage m) {
            if (!matches(m.filter)) return null;
            LogBaseEpcInfo info = new LogBaseEpcInfo();
            ParamRead[] want = {m.readReserved, m.readEpc, m.readTid, m.readUserdata};
            String[] got = new String[4];
            for (int b = 0; b < 4; b++) {
                if (want[b] != null && (got[b] = read(b, want[b])) == null) info.result = 1;
            }
            info.epc = epc();
            info.reserved = got[0];
            info.epcData = got[1];
            info.tid = m.fastId != null && m.fastId.on ? banks[2].toString() : got[2];
            info.userdata = got[3];
            return info;
        }

        private static String bits(CharSequence hex) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < hex.length(); i++) {
                b.append(Integer.toBinaryString(0x10 | Character.digit(hex.charAt(i), 16)).substring(1));
            }
            return b.toString();
        }
    }
}
