/*
 * Plays short notification sounds using one shared MediaPlayer at a time. play releases any
 * current player and starts a new one, loaded from the app's raw resources or, for staff calls,
 * from a file under Mod_Init.SDCardRoot. bMusicLoaded blocks new play calls until an asynchronous
 * prepare finishes or fails. play2 is a synchronous variant built on MediaPlayer.create, and it
 * records in mSoundPoolMap which raw resource each name used. init must run before play2 or
 * cleanStaffCall, because both read mSoundPoolMap.
 */
package galronor.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.semoor.Application_my;

public class Mod_SoundPool {
    private static Integer hitOkSfx = -1;
    private static MediaPlayer player = null;
    private static SoundPool mSoundPool;
    /**
     * Maps sound names to raw resource ids. play2 adds entries on first use, and cleanStaffCall
     * removes the staffcall entries.
     */
    private static HashMap<String, Integer> mSoundPoolMap;
    // false while a player is being prepared asynchronously
    private static boolean bMusicLoaded = true;

    public static void init() {
        mSoundPoolMap = new HashMap<>();
        mSoundPoolMap.put("soundtest", R.raw.soundtest);
        mSoundPoolMap.put("staffcall", R.raw.staffcall);
        mSoundPoolMap.put("click", R.raw.click);
        mSoundPoolMap.put("slide", R.raw.slide);
    }

    static public void play(Context context, String src) {
        play(context, src, true);
    }

    /**
     * While another prepare is pending, returns the current player without loading anything.
     * Otherwise builds a player for the named raw resource, which starts itself in onPrepared.
     * Returns null if the data source cannot be set.
     */
    private static MediaPlayer asyncPlay(Context context, final String src) {
        if (!bMusicLoaded) {
            return player;
        }
        try {
            String uriStr = "android.resource://jp.galronor.semoorstaff/raw/" + src;
            Uri uri = Uri.parse(uriStr);
            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mPlayer.setDataSource(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
                Mod_File.WriteLog("Sound", "setDataSource Exception:" + e.getLocalizedMessage());
                return null;
            }
            // Cleared before prepareAsync so overlapping calls are refused until onPrepared or
            // onError sets it back.
            bMusicLoaded = false;
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    bMusicLoaded = true;
                    mediaPlayer.start();
                }
            });
            // Acts on the static player field, which play assigns from this method's return value,
            // and then nulls it so the next play starts fresh.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Mod_File.WriteLog("Sound", "播放完成:" + src);
                    try {
                        bMusicLoaded = true;
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.reset();
                            player.release();
                            player = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    bMusicLoaded = true;
                    Mod_File.WriteLog("Sound", "播放异常:" + src);
                    return false;
                }
            });
            return mPlayer;
        } catch (Exception e) {
            Mod_File.WriteLog("Sound", "asyncPlay Exception:" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Returns at once while a prepare is pending, so a sound requested during loading is dropped,
     * not queued.
     */
    static public void play(Context context, String src, boolean start) {
        if (!bMusicLoaded) {
            Mod_File.WriteLog("music is loading...");
            return;
        }
        try {
            // Stops and releases the previous player first. If that throws, the player is released
            // anyway and the loading flag is reset, so later calls are not blocked.
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bMusicLoaded = true;
            if (player != null) {
                player.release();
                player = null;
            }
        }

        // "soundtest" plays its own raw resource. Names starting with "staffcall" are split on
        // "_", and the second part is the staff call id: "staffcall_3" looks up id "3". Any other
        // name falls back to the se_moc08 resource.
        if (src.equals("soundtest")) {
            player = asyncPlay(context, src);
        } else if (src.startsWith("staffcall")) {
            String tiShiFile = Mod_Master.getStaffCall(src.split("_")[1]).getSoundFile();
            String fileName0 = Mod_Init.SDCardRoot + "sound/" + tiShiFile;
            File file = new File(fileName0);
            Mod_File.WriteLog("play", "staffcall wav: " + fileName0);

            // Uses the bundled staffcall resource when the call has no sound file configured, or
            // when the file is missing from the sound folder.
            if (!file.exists() || tiShiFile.equals("")) {
                player = asyncPlay(context, "staffcall");
            } else {
                // Loads the external file by path and starts it in onPrepared. It stays in player
                // until the next play or clear releases it.
                player = new MediaPlayer();
                player.reset();
                try {
                    player.setDataSource(fileName0);
                    player.prepareAsync();
                    // Set after prepareAsync. If setDataSource or prepareAsync throws, the catch
                    // below leaves the flag true.
                    bMusicLoaded = false;
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            bMusicLoaded = true;
                            mediaPlayer.start();
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            bMusicLoaded = true;
                            Mod_File.WriteLog("Sound", "播放异常:" + src);
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    bMusicLoaded = true;
                }
            }


        } else {
            player = asyncPlay(context, "se_moc08");
        }
    }

    /**
     * Synchronous variant: MediaPlayer.create prepares the player before returning, and playback
     * starts only when start is true. A name already in mSoundPoolMap reuses its recorded resource
     * without the staffcall file lookup. An external staffcall file is never recorded, so it is
     * looked up again on each call.
     */
    static public void play2(Context context, final String src, boolean start) {
        try {
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }

            if (!mSoundPoolMap.containsKey(src)) {
                if (src.equals("soundtest")) {
                    mSoundPoolMap.put(src, R.raw.soundtest);
                    player = MediaPlayer.create(context, R.raw.soundtest);
                } else if (src.startsWith("staffcall")) {
                    String tiShiFile = Mod_Master.getStaffCall(src.split("_")[1]).getSoundFile();
                    String fileName0 = Mod_Init.SDCardRoot + "sound/" + tiShiFile;
                    File file = new File(fileName0);
                    Mod_File.WriteLog("play", "staffcall wav: " + fileName0);

                    if (!file.exists() || tiShiFile.equals("")) {
                        // Records the bundled fallback under the full name, such as "staffcall_3",
                        // so later calls for that id skip the file check until cleanStaffCall
                        // removes the entry.
                        mSoundPoolMap.put(src, R.raw.staffcall);
                        player = MediaPlayer.create(context, R.raw.staffcall);
                    } else {
                        player = new MediaPlayer();
                        player.reset();
                        player.setDataSource(fileName0);
                        // prepare blocks the calling thread until the file is ready.
                        player.prepare();
                    }

                } else {
                    mSoundPoolMap.put(src, R.raw.se_moc08);
                    player = MediaPlayer.create(context, R.raw.se_moc08);
                }

            } else {
                player = MediaPlayer.create(context, mSoundPoolMap.get(src));
            }

            if (start && player != null) {
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Mod_File.WriteLog("Sound", "播放完成" + src);
                        mp.release();
                        // Nulls the field only if it still refers to this player, since a newer
                        // play2 call may have replaced it.
                        if (player == mp) {
                            player = null;
                        }
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Mod_File.WriteLog("Sound", "播放异常" + src);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, including a staffcall name with no "_", is logged here and the call
            // ends without sound.
            Mod_File.WriteLog("Sound", "播放SoundPool err->" + e.toString());
        }
    }

    public static void initStaffCall(String addStr) {
    }

    static public void play(final String src) {
        Mod_File.WriteLog("Sound", "播放:" + src);
        // Uses the application context held in Application_my.mContext, so callers need no Context
        // of their own.
        Context context = Application_my.mContext;
        play(context, src);
    }

    public static void cleanStaffCall() {
        // Removes every key starting with "staffcall", so play2 checks for sound files again on
        // the next staff call.
        Iterator<Map.Entry<String, Integer>> iterator = mSoundPoolMap.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (key.startsWith("staffcall")) {
                iterator.remove();
                Log.e("cleanStaffCall", "remove staffcall:" + key);
            }
        }
    }

    public static void clear(){

        // Resets the loading flag so play is no longer blocked, then releases any player. The map
        // and pool are released together only when both are non-null.
        bMusicLoaded = true;
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        if (mSoundPoolMap!=null && mSoundPool != null ) {
            mSoundPool.release();
            mSoundPoolMap.clear();
            mSoundPool = null;
            mSoundPoolMap = null;
        }

    }

}
