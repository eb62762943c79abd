/*
 * Keeps a process-wide cache of decoded bitmaps and loads, scales and evicts them. Cache keys are
 * the resolved file name plus the requested width and height. Every real load goes through the
 * synchronized five-argument LoadBMP. It evicts least-recently-used entries until the entry count
 * and the byte total are under their limits, then decodes and scales the file, records it, and
 * writes the scaled copy to disk under a size-specific name. MyBitmap objects hold a path and a
 * requested size and fetch through this cache. The key list, the map and the byte counter are
 * shared static state that are always changed together.
 */
package galronor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class Mod_Bitmap {
    /**
     * Entry limit; together with CACHE_BYTE_SIZE (6 MiB, public so callers can change it) it
     * triggers eviction in the loading loop.
     */
    private static int CACHE_SIZE = 2000;
    public static int CACHE_BYTE_SIZE = 1024 * 1024 * 6;
    private static final byte[] LOCKED = new byte[0];
    /**
     * Recency list of cache keys, most recent first. The overridden addFirst removes every
     * existing copy of the key before inserting, so each key appears once and a cache hit moves it
     * to the front. destoryLast takes the oldest key from the tail.
     */
    private static final LinkedList<String> CACHE_ENTRIES = new LinkedList<String>(){
		private static final long serialVersionUID = 1L;
    	public void addFirst(String item) {
    		while (this.remove(item)) 
    		{
            }
            super.addFirst(item);    		
    	}
    };
    /**
     * Maps each cache key to its bitmap; entries are added and removed together with
     * CACHE_ENTRIES.
     */
    private static HashMap<String, Bitmap> bitmapinfos = new HashMap<String, Bitmap>();
    /**
     * Running total of rowBytes × height over the cached bitmaps. It grows on each store and
     * shrinks on each eviction or removal.
     */
    private static int byteSize = 0;

    /**
     * Called on the thread that created the Handler in the async LoadBMP; the bitmap is null if
     * loading failed.
     */
    public interface ImageCallback {
        void imageLoaded(Bitmap bm, String filepath);
    }
    
    /**
     * 图片管理器，保存图片地址、指定的宽高以及已读取的Bitmap
     */
    public static class MyBitmap{
    	/**
    	 * 图片字符串
    	 */
    	private String str_image;
		/**
		 * 图片
		 */
		private Bitmap bmp_image;
		/**
		 * 设定的宽度
		 */
		private int width = -1;
		/**
		 * A value of -1 in both width and height means no fixed size, so getBitmap() may reuse the
		 * stored bitmap instead of reloading.
		 */
		private int height = -1;
		/**
		 * 宽度的调整率
		 */
		private float RateWidth = Mod_Init.RateWidth;
		/**
		 * 高度的调整率
		 */
		private float RateHeight = Mod_Init.getRateHeight();
		
		public MyBitmap(){
			
		}
		
		public MyBitmap(String str_image){
			super();
			this.str_image = str_image;
		}
		
		/**
    	 * 取得图片的地址
		 * @return 
		 * @see Mod_Bitmap.MyBitmap
    	 */
    	public String getImage(){
    		return this.str_image;
    	}
    	
		/**
		 * 按设定的宽高取得图片
		 * @return Bitmap
		 * @see Mod_Bitmap.MyBitmap
		 */
		public Bitmap getBitmap(){
			// Any exception from loading is logged and turned into a null result.
			Bitmap bitmap = null;
			try {
				bitmap = this.getBitmap(this.width, this.height);
			} catch (Exception e) {
				Mod_File.WriteLogDirect("LoadBMP", e.getLocalizedMessage());
			}
			return(bitmap);
		}
		
    	/**
    	 * 取得指定大小的图片
		 * @param width 宽度
		 * @param height 高度
		 * @return Bitmap
		 * @see Mod_Bitmap.MyBitmap
		 */
		public Bitmap getBitmap(float width, float height){
			return(this.getBitmap(Mod_Common.ToInt(width), Mod_Common.ToInt(height)));
		}
		
    	/**
    	 * 取得指定大小的图片（宽高都为-1时，直接使用已设置的图片）
		 * @param width 宽度
		 * @param height 高度
		 * @return Bitmap
		 * @see Mod_Bitmap.MyBitmap
		 */
		public Bitmap getBitmap(int width, int height){
			// The stored bitmap is reused only while it is valid and both sizes are -1. Any
			// explicit size always goes through LoadBMP, which serves repeats from the shared
			// cache, and the result replaces the stored bitmap.
			Bitmap bmp = MyBitmap.this.bmp_image;
			if(bmp == null || bmp.isRecycled() || width != -1 || height != -1)
			{
				bmp = LoadBMP(str_image, width, height, RateWidth, RateHeight);
				MyBitmap.this.bmp_image = bmp;
			}
			return(bmp);
		}
		
		/**
    	 * 设置图片
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap(Bitmap bmp_image){
			this.bmp_image = bmp_image;
		}
		
		/**
    	 * 设置图片，不根据数值指定宽高
		 * @param name 图片地址
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap(String name){
			this.setBitmap(name, -1, -1);
		}
		
		/**
    	 * 设置图片，根据数值指定宽高
		 * @param name 图片地址
		 * @param width 宽度
		 * @param height 高度
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap(String name, float width, float height){
			this.setBitmap(name, Mod_Common.ToInt(width), Mod_Common.ToInt(height));
		}
		
		/**
    	 * 设置图片，根据数值指定宽高（按实际的尺寸设置）
		 * @param name 图片地址
		 * @param width 宽度
		 * @param height 高度
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap(String name, int width, int height){
			// Null or empty names leave the object unchanged, as does a name that getBitmapName
			// resolves to null.
			if(!(name == null || name.equals("")))
			{
				name = Mod_Common.getBitmapName(name);
				if(name != null){
					// With both sizes positive, a pre-scaled file for that size is preferred. If
					// it is missing, LoadBMP runs once so its disk write can create it, and the
					// name switches to it only if it exists afterwards.
					if(width > 0 && height > 0)
					{//如果指定的宽度
						String filename = Mod_Common.getFileNameMenu(name, width, height);
						if(filename != null){
							if(!Mod_File.isFileExist(filename))
							{
								LoadBMP(name, width, height, RateWidth, RateHeight);
								if(Mod_File.isFileExist(filename))
									name = filename;									
							}
							else{
								name = filename;
							}
						}
					}			
					// Sizes are stored even when not positive, so -1 keeps meaning no fixed size
					// for getBitmap().
					this.str_image = name;
	    			this.width = width;
	    			this.height = height;
				}
			}
    	}

		/**
    	 * 设置动态图片（用矩形方式替代）
		 * @param name 图片地址
		 * @param width 图片的动态实际宽度
		 * @param height 图片的动态实际高度
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap2(String name, float width, float height){
			this.setBitmap2(name, Mod_Common.ToInt(width), Mod_Common.ToInt(height));
		}

		/**
    	 * 设置动态图片（用矩形方式替代）
		 * @param name 图片地址
		 * @param width 图片的动态实际宽度
		 * @param height 图片的动态实际高度
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap2(String name, int width, int height){
			// Mode 0 gives the image's own size, without the UI rates.
			RectF rect = getSize(name, 0);
			this.setBitmap2(name, width, height, rect);
		}
		
		/**
    	 * 设置动态图片(用矩形方式替代)
		 * @param name 图片地址
		 * @param width 图片的动态实际宽度
		 * @param height 图片的动态实际高度
		 * @param rect 矩形
		 * @see Mod_Bitmap.MyBitmap
    	 */ 
		public void setBitmap2(String name, int width, int height, RectF rect){
			// Fits the rect inside width × height, keeping its aspect ratio by taking the smaller
			// scale. For example, a 200×100 image into 100×100 gives 0.5 and 1.0, so 0.5 is used
			// and the result is 100×50.
			double rateh = width / rect.width();
			double ratev = height / rect.height();
			if(!(rateh < ratev))
			{//取较小的比例
				rateh = ratev;
			}
			width = Mod_Common.ToInt(rect.width() * rateh);
			height = Mod_Common.ToInt(rect.height() * rateh);
			setBitmap(name, width, height);
		}
		
		/**
		 * 设定的图片是否有效（而不是比对图片是否存在）
		 * @return Boolean
		 * @see Mod_Bitmap.MyBitmap
		 */
		public Boolean chkBitmap(){
			// A set path counts as valid even if the file does not exist.
			if(!(this.str_image == null || this.str_image.equals("")))
				return true;
			if(this.bmp_image != null && !this.bmp_image.isRecycled())
				return true;
			return false;
		}
    	
		/**
		 * 取得宽度
		 * @return int
		 * @see Mod_Bitmap.MyBitmap
		 */
		public int getwidth(){
			return width;
		}
		
		/**
		 * 取得高度
		 * @return int
		 * @see Mod_Bitmap.MyBitmap
		 */
		public int getheight(){
			return height;
		}
    }
    
    /**
     * 读取BMP文件
     * @param filePath 文件路径+文件名
     * @param width 显示的长度
     * @param height 显示的宽度
     * @param imageCallback 异步处理返回
     * @return Bitmap
     * @see MyBitmap
     */
    public static synchronized Bitmap LoadBMP(String filePath,
    		int width, int height, final ImageCallback imageCallback) {
    	// An unresolvable path returns null, and no callback is made.
    	final String filename = Mod_Common.getFileName(filePath);
    	if(filename == null){
    		return null;    		
    	}
    	Mod_File.WriteLog("Bitmap", "LoadBMP start:" + filename);
    	final String key = createKey(filename, width, height);
    	// A cache hit returns directly even when a callback was given, so the callback fires only
    	// for a real load. A recycled entry is logged and reloaded under the same key.
    	if(bitmapinfos.containsKey(key)){
    		Bitmap bmp = bitmapinfos.get(key);
    		if(bmp != null && !bmp.isRecycled()){
        		CACHE_ENTRIES.addFirst(key);
        		return bmp;    			
    		}
    		else{
    			Mod_File.WriteLog("Bitmap", "警告：缓存里的图片被释放或不存在了");
    		}
    	}
		if(imageCallback == null){
			return LoadBMP(filename, width, height, imageCallback, key);
		}
		else{
			final int w = width;
			final int h = height;
			// The no-argument Handler binds to the calling thread's Looper, so this branch needs a
			// thread that has one; imageLoaded then runs there.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					imageCallback.imageLoaded(bitmap, filename);
				}
			};
			// The worker calls the synchronized loader, so it waits until this method returns and
			// releases the class lock. The caller itself gets null at once.
			Thread thread = new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = LoadBMP(filename, w, h, imageCallback, key);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			};
			thread.start();
		}
		return(null);
    }
    
    /**
     * 读取BMP文件
     * @param filePath 文件路径+文件名（可带参数）
     * @param width 显示的长度的根据比例的计算值
     * @param height 显示的宽度的根据比例的计算值
     * @param rateWidth 宽度的调整率
     * @param rateHeight 高度的调整率
     * @return Bitmap
     * @see MyBitmap
     */
    public static Bitmap LoadBMP(String filePath, 
    		int width, int height, float rateWidth, float rateHeight) {
    	// Two positive sizes are taken as final pixel sizes and skip the rates.
    	if(width > 0 && height > 0){//传值已经是预期值
    		return LoadBMP(filePath, width, height, null);
    	}
    	// Otherwise the size is the file's size times the rates. For example, 400×300 with rates
    	// 1.5 and 2.0 gives 600×600.
    	RectF rect = getSize(filePath, 0);
	    float retW = (float) (rect.width() * rateWidth);
	    float retH = (float) (rect.height() * rateHeight);
		return LoadBMP(filePath, Mod_Common.ToInt(retW), Mod_Common.ToInt(retH), null);
    }
	   
    /**
     * 读取BMP文件
     * @param filePath 文件路径+文件名
     * @param width 显示的长度
     * @param height 显示的宽度
     * @param imageCallback 异步处理返回
     * @param key 保存唯一标志，为了能在Bitmap缓存找到而设置的
     * @return Bitmap
     * @see MyBitmap
     */
    public static synchronized Bitmap LoadBMP(String filePath,
    		int width, int height, ImageCallback imageCallback, String key) {
		// Counts evictions in this call; a nonzero count later starts a garbage collection.
		int i = 0;
		Bitmap value = null;
		while(true){
			try {
				// The isEmpty test stops eviction once nothing is left, so a byte total over the
				// limit cannot loop forever. The new bitmap is then stored even if it alone
				// exceeds the limit.
				if (CACHE_ENTRIES.size() >= CACHE_SIZE || (byteSize >= CACHE_BYTE_SIZE && !CACHE_ENTRIES.isEmpty())) {
					destoryLast();
					i++;
				}
				else {
					// After evictions, garbage collection is requested on a separate thread so
					// this locked path does not wait for it.
					if(i > 0){
			        	dumpBitmapArr();
						final Thread gc = new Thread() {
							@Override
							public void run() {
				                System.gc();
							}
						};
						gc.start();
					}
					File file = new File(filePath);
		            FileInputStream fis = new FileInputStream(file);
		            Bitmap decoded;
		            // The stream is closed even if decoding throws.
		            try {
		            	decoded = BitmapFactory.decodeStream(fis);
		            } finally {
		            	fis.close();
		            }
					// A null decode passes through getResizedBitmap unchanged, so that case
					// returns null without caching anything.
					value = getResizedBitmap(decoded, width, height, filePath);
					if(value == null){
						Mod_File.WriteLog("Bitmap", "LoadBMP failed");
						return null;
					}
					// The same rowBytes × height formula is subtracted on eviction, which keeps
					// the counter consistent.
					byteSize += value.getRowBytes() * value.getHeight();
					bitmapinfos.put(key, value);
					CACHE_ENTRIES.addFirst(key);
					if(value != null){
						// The scaled bitmap is written once under the name derived from path and
						// size, the file setBitmap later looks for.
						String filename = Mod_Common.getFileNameMenu(filePath, width, height);
						if(filename != null){
							if(!Mod_File.isFileExist(filename)){
								Mod_File.saveFile(value, filename);
							}
						}
					}
					break;
				}
			} catch (OutOfMemoryError e) {
		    	// On out-of-memory with entries cached, the whole cache is released and the load
		    	// retried through the four-argument overload, which recomputes the key from the
		    	// path. With an empty cache there is nothing to free, so it returns null.
		    	Mod_File.WriteLog("Bitmap", "OOM:" + byteSize + " OutOfMemoryError:" + e.getLocalizedMessage());
				if (CACHE_ENTRIES.isEmpty())
					return null;
				RecycleAll();
				return LoadBMP(filePath, width, height, null);
			} catch (FileNotFoundException e) {
				// A missing or unreadable file ends the loop with value still null.
				e.printStackTrace();
		    	Mod_File.WriteLog("Bitmap", " LoadBMP FileNotFoundException:" + e.getLocalizedMessage());
				break;
			} catch (IOException e) {
				e.printStackTrace();
		    	Mod_File.WriteLog("Bitmap", " LoadBMP IOException:" + e.getLocalizedMessage());
				break;
			}
		}
        return value;
	}
	   
	/**
	 * 图片拉伸功能（缓存目录中的图片不拉伸）
	 * @param bm 原图片
	 * @param newWidth 拉伸后的宽度
	 * @param newHeight 拉伸后的高度
	 * @param filepath 图片的文件路径
	 * @return 拉伸后的图片
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight, String filepath) {  
		// Null bitmaps and files under the cache directory are returned untouched.
		if(!(bm == null || filepath.indexOf(Mod_Init.SDCardRoot + Mod_Init.g_PathCache) >= 0)){
			int width = bm.getWidth();  
		    int height = bm.getHeight();  
		    // Each axis is scaled on its own, so aspect ratio is not kept; 200×100 to 100×100
		    // gives 0.5 and 1.0.
		    float scaleWidth = ((float) newWidth) / width;
		    float scaleHeight = ((float) newHeight) / height;
		    // A bitmap already at the target size is returned as the same object, with no copy.
		    if(scaleWidth != 1 || scaleHeight != 1){
			    // create a matrix for the manipulation  
			    Matrix matrix = new Matrix();  
			    // resize the bit map  
			    matrix.postScale(scaleWidth, scaleHeight);  
			    // recreate the new Bitmap  
			    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,  
			                      matrix, true);
	    		// The original is recycled once the copy exists, so callers must not use the
	    		// bitmap they passed in.
	    		Clear(bm);
			    bm = resizedBitmap;
		    }
		}
	    return bm;
	} 
	
	/**
     * 取得位图的尺寸
     * @param bmp 位图
     * @return Rect 位图的高宽的矩形
     */
    public static Rect getSize(Bitmap bmp) {
       	return(new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
    }
    
	/**
     * 按照设定的宽，高取得尺寸
     * @param filePath 文件名（可带参数）
     * @param mode 尺寸获取模式 0：实际尺寸，计算为UI尺寸，1：按照模板计算尺寸
     * @return RectF 设定的高宽的矩形
     */
    public static RectF getSize(String filePath, int mode) {
		String filename = Mod_Common.getFileName(filePath);
		// An unresolvable name yields an empty rect.
		if(filename == null){
			return getSize(0, 0, mode);
		}
		// 只读取图片的尺寸
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    // A bounds-only decode fills opts.outWidth and outHeight without pixels; with sample size
	    // 2 the reported bounds are doubled below.
	    opts.inJustDecodeBounds = true;
	    opts.inSampleSize = 2;
	    Bitmap bitmap = BitmapFactory.decodeFile(filename, opts);
	    if(bitmap != null)
	    {//被骗啦，还是分配了空间！！
	    	Mod_File.WriteLog("Bitmap", "被骗啦，还是分配了空间！！");
	    }
	    
        float height = opts.outHeight * 2;
        float width = opts.outWidth * 2;
        return getSize(width, height, mode);
    }
    
    private static RectF getSize(float width, float height, int mode)
    {
        // Mode 1 multiplies by the UI rates; any other mode keeps the file size.
        if(mode == 1)
        {//按照内部的模板尺寸定义进行计算
        	height = height * Mod_Init.getRateHeight();
        	width = width * Mod_Init.RateWidth;
        }
        return new RectF(0, 0, width, height);
    }

	/**
	 * 释放Bitmap 相关资源
	 * @param bitmap
	 */
	public static void Clear(Bitmap bitmap) {
		// Null and already-recycled bitmaps are ignored, so repeated calls are harmless.
		if (bitmap == null){
			return;
		}
		else if(bitmap.isRecycled())
			return;
		bitmap.recycle();
	}

	/**
	 * 释放所有缓存的Bitmap 相关资源
	 */
	public static synchronized void RecycleAll() {
		Mod_File.WriteLog("Bitmap", "释放图片资源开始->" + bitmapinfos.size());
		// Evicting one entry at a time keeps the map, the list and the byte counter in step.
		while (CACHE_ENTRIES.size() > 0) {
			destoryLast();
		}
		System.gc(); // 通知回收垃圾
		Mod_File.WriteLog("Bitmap", "释放图片资源结束->" + bitmapinfos.size() + "  System.gc完成");
	}
	
	/**
	 * 释放指定文件名的缓存Bitmap 相关资源
	 * @param filePath 文件路径+文件名
	 */
	public static synchronized void removeFileFromBuffer(String filePath) 
	{
		String filename = Mod_Common.getFileName(filePath);
		if(filename != null)
		{
			// Iterating over a copy of the keys lets entries be removed from the map inside the
			// loop.
			for (String k : new ArrayList<String>(bitmapinfos.keySet())) {
				Bitmap bmp = bitmapinfos.get(k);
				// The prefix of name plus underscore matches every cached size of this file.
				if(k.startsWith(filename + "_"))
				{
					// Only a still-valid bitmap has its bytes subtracted and is recycled; the key
					// is dropped either way.
					if (chkBitmap(bmp)) {
						byteSize -= bmp.getRowBytes() * bmp.getHeight();
						Clear(bmp);
					}
					bitmapinfos.remove(k);
					CACHE_ENTRIES.remove(k);
				}
		 	}
		}
	}
	
	/**
	 * 位图是否有效的检查
	 * @param bitmap
	 * @return 有效返回 true,无效返回 false
	 */
	public static Boolean chkBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return false;
		return true;
	}
   
	/**
	 * For example, "img.png", 100, 50 gives "img.png_100_50"; a null or empty path gives "".
	 */
	private static String createKey(String filePath, int width, int height) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        } else {
            return filePath + "_" + width + "_" + height;
        }
    }
    
    private static void dumpBitmapArr(){
		if (bitmapinfos == null)
			return;
		bitmapinfos.size();
    }
    
    /**
     * Evicts the least recently used key. An empty key is removed from the list without touching
     * the map.
     */
    private static void destoryLast() {
        if (CACHE_ENTRIES.isEmpty())
            return;
        String ks = CACHE_ENTRIES.removeLast();
        if (ks.length() > 0) {
            Object lastBitmap = bitmapinfos.remove(ks);
            if (lastBitmap != null) {
		        final Bitmap bitmap = (Bitmap) lastBitmap;
		        byteSize -= bitmap.getRowBytes() * bitmap.getHeight();
				Clear(bitmap);
            }
        }
    }
}
