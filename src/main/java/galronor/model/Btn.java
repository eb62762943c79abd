/*
 * Builds one on-screen control from a dom4j XML element, then draws it and handles taps on it.
 * FillBTN reads the attributes into layout, font, colour, text, image and flag fields, maps
 * numeric type codes to a BtnType string, and registers dish controls in shared Mod_Init state.
 * Coordinates are stored in design units and are scaled by Mod_Init.RateWidth and RateHeight each
 * time a rect, position or font size is read. Each OnDraw first calls chkBTN, which refreshes
 * text, visibility, enabled state or image index from shared order, master and power state, and
 * then chooses what to paint from BtnType, type and ImgIndex. OnMouseDown saves ImgIndex and
 * toggles it, and OnMouseUp puts the saved value back, so the two calls go in pairs.
 */
package galronor.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import galronor.common.Mod_Bitmap;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_DrawView;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Power;
import galronor.common.Mod_Struct;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Local;
import galronor.master.t_dish;
import galronor.master.t_staffCall;

import org.dom4j.Element;

public class Btn {
	public int Index;
	/**
	 * Copied from the master dish's drink flag, or from Mod_Init.btnTemp when that button has the
	 * same id. chkBTN switches to image index 3 when this is 1 and Mod_CommonSpe.int_NowDrinkBool
	 * is 0.
	 */
	private int sys_drink_flg;
	/**
	 * FillBTN sets this to 1 on the larger of consecutive dish buttons that share an id and clears
	 * it on the one replaced. Only a button with 1 gets a marker bitmap in chkBTN; the others get
	 * an empty one.
	 */
	public int sys_rect_flg;
	public Rect src;
	public String ParentType="";
	private String BtnType=null;
	/**
	 * x, y, w and h are unscaled design units. getX/getRect and the other getters multiply them by
	 * the current rate factors.
	 */
	public int x=0;   
	public int y=0;   
	public int w=0;       
	public int h=0; 
	/**
	 * May be null. getText passes it through Mod_Common.NLSTR, while getOriText returns it raw, or
	 * "" when null.
	 */
	private String text=null; 
	public String text2 = null;
	private String name="";       
	private String tag="";  
   	/**
   	 * Font metrics in design units. getLfHeight and getLfWidth return them scaled.
   	 */
   	private int lfHeight=0;  
	private int lfWidth=0;  
	private int crColor;  
	/**
	 * Only setBackgrdColor sets this, and nothing in this class resets it. While it is true,
	 * OnDraw fills the rect with backColor before anything else.
	 */
	private boolean bBackgrdColor=false;
	private int backColor;
   	/**
   	 * The underscore fields form a second style set. In FillBTN each one falls back to its
   	 * unprefixed attribute when its own attribute is missing.
   	 */
   	private int _lfHeight=0;
	private int _lfWidth=0;
	private int _crColor;
	private Boolean enabled=false;
	private boolean visible=true;
	private int maxlen=0;  
	private int Size;
	private int _Size;
	private int fontsize=0;
	/**
	 * Selects what OnDraw paints: 1 gives bitmap1, 2 gives bitmap2 or a fallback, and 3 or 4 give
	 * bitmap4, then bitmap3, then Backgroundbitmap3. BakIndex keeps the value from before the last
	 * press.
	 */
	private int ImgIndex=1;
	private int BakIndex=1;
	private int num=0;
	private String id="";
	/**
	 * getTagString casts this to String, so only a String or null should be stored here.
	 */
	public Object sys_Tag=null;
	public Rect sys_rect=null;
	private String uFormat = "0";
	private String _uFormat = "0";
	private String type = "";
	private String bookmark="";
	public Mod_Bitmap.MyBitmap bitmap1 = new Mod_Bitmap.MyBitmap();
	public Mod_Bitmap.MyBitmap bitmap2 = new Mod_Bitmap.MyBitmap();
	public Mod_Bitmap.MyBitmap bitmap3 = new Mod_Bitmap.MyBitmap();//3,4 for style
	public Mod_Bitmap.MyBitmap bitmap4 = new Mod_Bitmap.MyBitmap();//3,4 for style
	/**
	 * Backgroundbitmap2 serves ToggleButton when checked, the "Background" type and the index 2
	 * fallback. Backgroundbitmap3 is the last fallback for index 3 or 4.
	 */
	public Mod_Bitmap.MyBitmap Backgroundbitmap1 = new Mod_Bitmap.MyBitmap();
	public Mod_Bitmap.MyBitmap Backgroundbitmap2 = new Mod_Bitmap.MyBitmap();
	public Mod_Bitmap.MyBitmap Backgroundbitmap3 = new Mod_Bitmap.MyBitmap();
	/**
	 * Set true in FillBTN for the "ime" element name, for type codes 15, 16, 2, 3 and 231, and is
	 * never cleared in this class.
	 */
	public boolean clickException = false;

	public Btn() {
	}
	/**
	 * ParentType must be assigned before FillBTN, because FillBTN renames the button when the
	 * parent is "OrderList".
	 */
	public Btn(Element element, String parentType) {
		ParentType = parentType;
		FillBTN(element, 0, 0);
	}
	public Btn(Element element, String parentType, int offsetX, int offsetY) {
		ParentType = parentType;
		FillBTN(element, offsetX, offsetY);
	}
	/**
	 * Offsets given as strings are parsed with Mod_Common.ToInt before FillBTN applies them.
	 */
	public Btn(Element element, String parentType, String offsetX, String offsetY) {
		ParentType = parentType;
		FillBTN(element, Mod_Common.ToInt(offsetX), Mod_Common.ToInt(offsetY));
	}
	public void setImgIndex(int value) {
		ImgIndex = value;
	}
	public int getImgIndex() {
		return ImgIndex;
	}
	public void setType(String value) {
		type = value;
	}
	public String getType() {
		return type;
	}
	public void setBookmark(String value) {
		bookmark = value;
	}
	public String getBookmark() {
		return bookmark;
	}
	
	public void setRect(String x, String y, String w, String h) {
		setRect(Mod_Common.ToInt(x),Mod_Common.ToInt(y),Mod_Common.ToInt(w),Mod_Common.ToInt(h));
	}
	public void setRect(int x, int y, int w, int h) {
		this.x=x;this.y=y;this.w=w;this.h=h;
	}
	public Rect getRect() {
		return getRect(0,0);
	}
	/**
	 * Offsets are added in design units before scaling. For example, x=10, offsetX=10, w=40 and
	 * RateWidth 1.5 give left 30 and right 30+60=90, because right is the scaled left plus the
	 * scaled width.
	 */
	public Rect getRect(int offsetX, int offsetY) {
		int x = Mod_Common.ToInt((this.x+offsetX)*Mod_Init.RateWidth);
		int y = Mod_Common.ToInt((this.y+offsetY)*Mod_Init.RateHeight);
		int w = Mod_Common.ToInt(this.w*Mod_Init.RateWidth);
		int h = Mod_Common.ToInt(this.h*Mod_Init.RateHeight);
		return new Rect(x, y, x+w, y+h);
	}
	/**
	 * Unlike getRect's offsets, addHeight is in screen pixels and is added after scaling.
	 */
	public Rect getRectAddHeight(int addHeight) {
		int x = Mod_Common.ToInt(this.x*Mod_Init.RateWidth);
		int y = Mod_Common.ToInt(this.y*Mod_Init.RateHeight)+addHeight;
		int w = Mod_Common.ToInt(this.w*Mod_Init.RateWidth);
		int h = Mod_Common.ToInt(this.h*Mod_Init.RateHeight);
		return new Rect(x, y, x+w, y+h);
	}
	public Rect getRectAddWeight(int addWidth) {
		int x = Mod_Common.ToInt(this.x*Mod_Init.RateWidth)+addWidth;
		int y = Mod_Common.ToInt(this.y*Mod_Init.RateHeight);
		int w = Mod_Common.ToInt(this.w*Mod_Init.RateWidth);
		int h = Mod_Common.ToInt(this.h*Mod_Init.RateHeight);
		return new Rect(x, y, x+w, y+h);
	}
	/**
	 * left and top are taken as screen coordinates and are not scaled; only the size is scaled.
	 * OnDraw passes 0,0 to get a source rect at the bitmap's origin.
	 */
	public Rect getRectAddAll(int left, int top) {
		int x = Mod_Common.ToInt(left);
		int y = Mod_Common.ToInt(top);
		int w = Mod_Common.ToInt(this.w*Mod_Init.RateWidth);
		int h = Mod_Common.ToInt(this.h*Mod_Init.RateHeight);
		return new Rect(x, y, x+w, y+h);
	}
	/**
	 * The getters return scaled values, while setX, addX, subX and the rest change the unscaled
	 * design units.
	 */
	public int getX() {
		return Mod_Common.ToInt(x*Mod_Init.RateWidth);
	}
	public int getY() {
		return Mod_Common.ToInt(y*Mod_Init.RateHeight);
	}
	public int getW() {
		return Mod_Common.ToInt(w*Mod_Init.RateWidth);
	}
	public int getH() {
		return Mod_Common.ToInt(h*Mod_Init.RateHeight);
	}
	public void subX(int value) {
		x = x-value;
	}
	public void addX(int value) {
		x = x+value;
	}
	public void setX(int value) {
		x = value;
	}
	public void addY(int value) {
		y = y+value;
	}
	public void setY(int value) {
		y = value;
	}
	public void subY(int value) {
		y = y - value;
	}
	public void setW(int value) {
		w = value;
	}
	public void setH(int value) {
		h = value;
	}
	/**
	 * NLSTR is applied only to text; text2 is appended unchanged.
	 */
	public String getText() {
		if(text2 == null) {
			return Mod_Common.NLSTR(text);
		} else {
			return Mod_Common.NLSTR(text)+text2;
		}
	}
	public String getOriText() {
		if(text == null) {
			return "";
		} else {
			return text;
		}
	}
	/**
	 * Ignores text. It asks Mod_Common.MASTERNLSTR using this button's id together with the given
	 * id.
	 */
	public String getText(String id) {
		return Mod_Common.MASTERNLSTR(this.id,id);
	}
	public void setText(int text) {
		setText(Mod_Common.ToString(text));
	}
	public void setText(double text) {
		setText(Mod_Common.ToString(text));
	}
	/**
	 * Appends only while the current length is below maxlen, so with maxlen 0 nothing is ever
	 * added.
	 */
	public void addText(String value) {
		if(text.length() < maxlen) {
			text += value;
		}
	}
	/**
	 * Treats text as a number and adds value. A result below zero is rejected, and so is one whose
	 * decimal form is longer than maxlen when maxlen>0. With text "95" and maxlen 2, adding 10
	 * gives 105, three digits, so text stays "95"; adding -100 gives -5, which is also rejected.
	 */
	public void addText(int value) {
		int rs = Mod_Common.ToInt(text)+value;
		if(rs < 0) {
			return;
		}
		if(maxlen > 0) {
			if(Mod_Common.ToString(rs).length() > maxlen) {
				return;
			}
		}
		text = Mod_Common.ToString(rs);
	}
	public void setText(String value) {
		this.text = value;
	}
	public void setText2(int value) {
		setText2(Mod_Common.ToString(value));
	}
	public void setText2(String value) {
		this.text2 = value;
	}
	/**
	 * Overwrites text with the formatted price and leaves text2 as it is.
	 */
	public void setPrice(float value) {
		text = Mod_Common.ToPrice(value);
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name =value;
	}
	public void setTag(String value) {
		this.tag =value;
	}
	public String getTag() {
		return this.tag;
	}
	public int getLfHeight() {
		return Mod_Common.ToInt(this.lfHeight*Mod_Init.RateHeight);
	}
	public void setLfHeight(int value) {
		this.lfHeight = value;
	}
	public int getLfWidth() {
		return Mod_Common.ToInt(this.lfWidth*Mod_Init.RateWidth);
	}
	public void setLfWidth(int value) {
		this.lfWidth = value;
	}
	public int getCrColor() {
		return this.crColor;
	}
	public void setCrColor(int value) {
		this.crColor = value;
	}
	public int get_lfHeight() {
		return Mod_Common.ToInt(this._lfHeight*Mod_Init.RateHeight);
	}
	public void set_lfHeight(int value) {
		this._lfHeight = value;
	}
	public int get_lfWidth() {
		return Mod_Common.ToInt(this._lfWidth*Mod_Init.RateWidth);
	}
	public void set_lfWidth(int value) {
		this._lfWidth = value;
	}
	public int get_crColor() {
		return this._crColor;
	}
	public void set_crColor(int value) {
		this._crColor = value;
	}
	public boolean getEnabled() {
		return this.enabled;
	}
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	public boolean getVisible() {
		return this.visible;
	}
	public void setVisible(boolean value) {
		this.visible = value;
	}
	public int getMaxlen() {
		return this.maxlen;
	}
	public void setMaxlen(int value) {
		this.maxlen = value;
	}
	public int getFontsize() {
		return this.fontsize;
	}
	/**
	 * A positive value sets both style sets: height=value and width=value/2 using integer
	 * division. Size and _Size are then recomputed from the scaled metrics. With 25 and rates of
	 * 1, height is 25, width is 12 and Size is 37. Zero or a negative value leaves the metrics
	 * unchanged.
	 */
	public void setFontsize(int value) {
		this.fontsize = value;
		if(value>0) {
			int v1 = value/2;
			setLfHeight(value);
			setLfWidth(v1);
			setSize(getLfWidth(),getLfHeight());
			set_lfHeight(value);
			set_lfWidth(v1);
			set_Size(get_lfWidth(),get_lfHeight());
		}
	}
	private boolean checked = false;
	/**
	 * These values are compared against BtnType; Info is "sss" and TBtn is "ToggleButton". The
	 * drawing and parsing code also compares against literals outside this set, such as "img",
	 * "Background", "sListBox" and "217".
	 */
	public class BtnTypeCode {
		public static final String Back="back";
		public static final String Btn="btn";
		public static final String Chk="chk";
		public static final String Dish="dish";
		public static final String Gif="gif";
		public static final String Ime="ime";
		public static final String Info="sss";
		public static final String Lab="lab";
		public static final String Link="link";
		public static final String List="list";
		public static final String Sub="sub";
		public static final String TBtn="ToggleButton";
		public static final String Text="txt";
	}
	
	public void setBtnType(String value) {
		BtnType = value;
	}
	public String getBtnType() {
		return BtnType;
	}
	public int getSize() {
		return Size;
	}
	public void addSize(int value) {
		Size += value;
	}
	/**
	 * On a 320x240 resource layout, 5 is subtracted: width 12 with height 25 gives 32 there and 37
	 * elsewhere. set_Size makes no such adjustment.
	 */
	public void setSize(int width, int height) {
		if(Mod_Init.ResourceWidth == 320 && Mod_Init.ResourceHeight == 240) {
			Size = width+height-5;
		} else {
			Size = width+height;
		}
	}
	public int get_Size() {
		return _Size;
	}
	public void set_Size(int value) {
		_Size = value;
	}
	public void set_Size(int width, int height) {
		_Size = width+height;
	}
	public String getuFormat() {
		return uFormat;
	}
	public void setuFormat(String value) {
		uFormat = value;
	}
	public void setuFormat(int value) {
		setuFormat(Mod_Common.ToString(value));
	}
	public String get_uFormat() {
		return _uFormat;
	}
	public void set_uFormat(int value) {
		set_uFormat(Mod_Common.ToString(value));
	}
	public void set_uFormat(String value) {
		_uFormat = value;
	}
	
	
	public int getNum() {
		return num;
	}
	public void setNum(int value) {
		num = value;
	}
	public String getId() {
		return id;
	}
	public void setId(String value) {
		id = value;
	}
	public void setChecked(boolean value) {
		checked = value;
	}
	public boolean getChecked() {
		return checked;
	}
	public String getTagString() {
		if(sys_Tag == null) {
			return "";
		} else {
			return (String) sys_Tag;
		}
	}
	public void setBackgrdColor(int value) {
		bBackgrdColor = true;
		backColor = value;
	}
	public void OnDraw(Canvas canvas, Paint paint) {
		// Earlier overlays in this method, or other buttons drawn with the same Paint, can leave
		// alpha at 128, so it is reset to full here.
		if(paint.getAlpha() != 255) {
			paint.setAlpha(255);
		}
		// chkBTN runs before the visibility test because it can change visibility (type "3") and
		// enabled state for this very frame.
		chkBTN();
		if(getVisible()) {
			if(Mod_Init.debug) {
				paint.setStyle(Paint.Style.STROKE);
        		paint.setColor(Color.GREEN);
        		canvas.drawRect(getRect(),paint);
			}
			if(bBackgrdColor) {
				paint.setColor(backColor);
				paint.setAlpha(255);
				canvas.drawRect(getRect(),paint);
			} else {
				paint.setAlpha(255);
			}
			
			// The source rect is getRect with the stored XML offset removed, so the bitmap is cut
			// from the control's un-offset position and drawn at its placed position. For
			// ToggleButton this happens only when checked.
			if(BtnType.equals(BtnTypeCode.TBtn)) {
				if(Backgroundbitmap2.chkBitmap()) {
					if(getChecked()) {
						Mod_DrawView.drawBitmap(canvas,Backgroundbitmap2.getBitmap(),getRect(-m_offsetX,-m_offsetY),getRect(),paint);
					}
				}
			} else if(BtnType.equals("Background")) {
				if(Backgroundbitmap2.chkBitmap()) {
					Mod_DrawView.drawBitmap(canvas,Backgroundbitmap2.getBitmap(),getRect(-m_offsetX,-m_offsetY),getRect(),paint);
				}
			} else if(BtnType.equals(BtnTypeCode.Text)) {
				// A half-transparent bmp_Checked, scaled to the rect, marks a checked text field,
				// and the text is drawn over it.
				if(checked) {
					paint.setAlpha(128);
					Mod_DrawView.drawBitmap(canvas,Mod_Init.bmp_Checked.getBitmap(getRect().width(),getRect().height()),getRect().left,getRect().top,paint);
				}
				Mod_DrawView.drawText(canvas,paint,this);
			} else if(BtnType.equals(BtnTypeCode.Sub)) {
				if(Mod_Init.bmp_Minus.chkBitmap()) {
					Mod_DrawView.drawBitmap(canvas,Mod_Init.bmp_Minus.getBitmap(),getRect().left,getRect().top,paint);
				}
			} else if(BtnType.equals("sListBox")) {
				Mod_DrawView.drawText(canvas,paint,this);
			} else {
				// The source starts at the bitmap's origin and has the scaled size. The return
				// skips the disabled overlay at the end of this method.
				if(BtnType.equals("img")) {
					Mod_DrawView.drawBitmap(canvas,bitmap1.getBitmap(),getRectAddAll(0,0),getRect(),paint);
					return;
				} else {
					// Uses the same origin-sized source as "img" but does not return, so the
					// disabled overlay still applies.
					if(type.equals("251")){
						int width=Mod_Common.ToInt(w*Mod_Init.RateWidth);
						int height=Mod_Common.ToInt(h*Mod_Init.RateHeight);
						Rect rect1=new Rect(0,0,width,height) ;
					    Mod_DrawView.drawBitmap(canvas,bitmap1.getBitmap(),rect1,getRect(),paint);
				   }else{
					if(getImgIndex() == 1) {
						if(bitmap1.chkBitmap()) {
							Mod_DrawView.drawBitmap(canvas,bitmap1.getBitmap(),getRect().left,getRect().top,paint);
						}
						Mod_DrawView.drawText(canvas,paint,this);
					} else if(getImgIndex() == 2) {
						if(bitmap2.chkBitmap()) {
							Mod_DrawView.drawBitmap(canvas,bitmap2.getBitmap(),getRect().left,getRect().top,paint);
						} else if(Backgroundbitmap2.chkBitmap()) {
							Mod_DrawView.drawBitmap(canvas,Backgroundbitmap2.getBitmap(),getRect(),getRect(),paint);
						} else {
							if(ParentType.equals(Mod_Xml.xml_viewCustomerModeTableWait) || ParentType.equals(Mod_Xml.xml_viewCustomerModeTable)){
								
							} else {
								paint.setAlpha(128);
								Mod_DrawView.drawBitmap(canvas,Mod_Init.bmp_Checked.getBitmap(getRect().width(),getRect().height()),getRect().left,getRect().top,paint);
							}
						}
						Mod_DrawView.drawText(canvas,paint,this);
					} else if(getImgIndex() == 3 || getImgIndex() == 4) {
						if(bitmap4.chkBitmap()) {
							if (type.equals("2")) {
								Bitmap bmp = bitmap4.getBitmap();
								
								if(Mod_Bitmap.chkBitmap(bmp)){
									Rect rect = Mod_Bitmap.getSize(bmp);
									Mod_DrawView.drawBitmap(canvas,bmp,getRect().left+(getRect().width()-rect.width())/2,getRect().top+(getRect().height()-rect.height())/2,paint);
								}
								
							} else{
								Mod_DrawView.drawBitmap(canvas,bitmap4.getBitmap(),getRect().left,getRect().top,paint);
							}
						} else if(bitmap3.chkBitmap()) {
							if (type.equals("2")) {
								Bitmap bmp = bitmap3.getBitmap();
								if(Mod_Bitmap.chkBitmap(bmp)){
									Rect rect = Mod_Bitmap.getSize(bmp);
									Mod_DrawView.drawBitmap(canvas,bmp,getRect().left+(getRect().width()-rect.width())/2,getRect().top+(getRect().height()-rect.height())/2,paint);
								}
							} else{
								Mod_DrawView.drawBitmap(canvas,bitmap3.getBitmap(),getRect().left,getRect().top,paint);
							}
						} else if(Backgroundbitmap3.chkBitmap()) {
							Mod_DrawView.drawBitmap(canvas,Backgroundbitmap3.getBitmap(),getRect(),getRect(),paint);
						}
						Mod_DrawView.drawText(canvas,paint,this);
					}
				}
				}
			}
			// Drawn last, at half alpha, over whatever was painted above.
			if(!getEnabled()) {
				paint.setAlpha(128);
				Mod_DrawView.drawBitmap(canvas,Mod_Init.bmp_Enabled.getBitmap(getRect().width(),getRect().height()),getRect().left,getRect().top,paint);
			}
			
		}
	}
	/**
	 * Puts back the index saved by the last OnMouseDown. Without an earlier press, BakIndex still
	 * holds its initial 1.
	 */
	public void OnMouseUp() {
		ImgIndex = BakIndex; 
	}
	
	/**
	 * ImgIndex is saved before any check, so a following OnMouseUp is harmless even when this
	 * returns null. A hit returns this and toggles the index: 1 becomes 2, and any other index
	 * becomes 1.
	 */
	public Btn OnMouseDown(MotionEvent event) {
		BakIndex = ImgIndex;
		if(getBtnType().equals("lab")) {
			return null;
		} else if(getBtnType().equals(BtnTypeCode.Info)) {
			return null;
		} else if(getBtnType().equals("Background")) {
			return null;
		} else if(ImgIndex == 3) {//通缩
			return null;
		} else if(!getVisible()){
			return null;
		} else if(!getEnabled()) {//不能点击
			return null;
		} else if(getRect().contains(Mod_Common.ToInt(event.getX()), Mod_Common.ToInt(event.getY())) && Mod_Common.ToInt(getType()) != 201 && getEnabled()) {
			if(getImgIndex() == 1) {
				setImgIndex(2);
				return this;
			} else {
				setImgIndex(1);
				return this;
			}
		}
		return null;
	}
	/**
	 * Runs on every draw. Its branches are tried in order and the first match wins: BtnType
	 * branches come before name branches, which come before type branches, so a button matching
	 * several only gets the first.
	 */
	public void chkBTN() {
		// Alternates images on the parity of getcurrentime(Mod_Common.DateTime.SS), but index 3
		// wins whenever chkArrdish fails for this id.
		if(BtnType.equals(BtnTypeCode.Gif)) {
			if(Mod_Common.ToInt(Mod_Common.getcurrentime(Mod_Common.DateTime.SS))%2 == 1) {
				ImgIndex = 1;
			} else {
				ImgIndex = 2;
			}
			if(!Mod_Init.chkArrdish(id)) {//通缩
				ImgIndex = 3;
			}
		} else if(BtnType.equals(BtnTypeCode.Info)) {
			// The key is restored on every call because the previous call replaced text with the
			// filled string, which no longer has placeholders for getText to translate and
			// substitute.
			setText("FormMain/sss3");
			String ret = getText().replace("{$table}", Mod_Common.getNowTableName()).replace("{$staff}", Mod_Common.nowManager).replace("{$client}", Mod_Init.getClientID());
        	// An ACLineStatus of 1 shows "AC" in place of the battery percentage.
        	if(Mod_Power.ACLineStatus == 1) {
        		ret = ret.replace("{$BatteryLifePercent}", "AC");
        	} else {
        		ret = ret.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());
        	}
        	ret = ret.replace("{$wifi}", Mod_Common.ToString(Mod_Common.LinkSpeed) + "%");
        	setText(ret);
		} else if(name.equals("sys_func")) {
			// Placeholders are replaced inside text itself, so once replaced, later table or meal
			// changes are not shown unless text is set again.
			setText(text.replace("{nowTableName}", Mod_Common.getNowTableName()).replace("{nowMealName}", Mod_Common.iniMealName));
		} else if(name.equals("sys_ordernumber")) {
			 // When Order.getDish returns null, the previous text stays.
			 t_dish  dish = Order.getDish();
			 if(dish != null) {
				 setText(Mod_Common.ToQuantity(dish.getQuantity()));
			 }
		} else if(name.equals("sys_ordername")) {
			 t_dish  dish = Order.getDish();
			 if(dish != null) {
				 setText(dish.getName());
			 }
		} else if(name.equals("order")) {
			// Enabled only while Order.OrderList has entries.
			if(Order.OrderList.size() > 0) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		} else if(name.equals("{menuMain_nowTableName}")){
			setText(Mod_Common.getNowTableName());
		} else if(name.equals("{FormOrder_nowTableName}")) {
			setText(Mod_Common.getNowTable()+"："+Mod_Common.getNowTableName());
		} else if(BtnType.equals("staffCall_lab") && name.equals("staffCall")) {
			 t_staffCall  staffCall = Mod_Master.getStaffCall(id);
			 if(staffCall != null) {
				 setText(staffCall.getName());
			 }
		} else {
			if (type.equals("2")) {
				// BtnType is forced back to btn on each call, which undoes a lab switch made on an
				// earlier call once the stock condition ends.
				setBtnType(BtnTypeCode.Btn);
				Mod_Struct.UNDERSTOCK us = Mod_CommonSpe.getUnderStock(Mod_Init.understock, id);
				// A quantity between -4 and 0 puts the button on index 3. The marker bitmap is
				// chosen from the quantity only for the button whose sys_rect_flg is 1; -4 leaves
				// bitmap3 as it was. Switching to lab makes OnMouseDown ignore the button.
				if(us != null && us.quantity >= -4 && us.quantity <= 0) {//已经通缩冲了
					if(sys_rect_flg == 1) {
						if(us.quantity == 0) {
							bitmap3.setBitmap("understock.bmp");
						} else if(us.quantity == -1) {
							bitmap3.setBitmap("understock1.bmp");
						} else if(us.quantity == -2) {
							bitmap3.setBitmap("understock2.bmp");
						} else if(us.quantity == -3) {
							bitmap3.setBitmap("understock3.bmp");
						}
						setBtnType(BtnTypeCode.Lab);
					} else {
						bitmap3.setBitmap("");
					}
					setImgIndex(3);
				} else if(sys_drink_flg == 1 && Mod_CommonSpe.int_NowDrinkBool == 0) {//沽清的
					if(sys_rect_flg == 1) {
						bitmap3.setBitmap("underdrink.bmp");
					} else {
						bitmap3.setBitmap("");
					}
					setImgIndex(3);
				} else if(getImgIndex() == 3) {
					setImgIndex(1);
				}
			} else if(type.equals("3")) {
				double quantity = Order.QuantitySum(id);
				// Visible only when the summed quantity for this id is positive and getDishattach
				// is false.
				if(quantity > 0 && Order.getDishattach(id) == false) {
					setVisible(true);
				} else {
					setVisible(false);
				}
			} else if(type.equals("201")) {
				// Shows the quantity without the memo part, or an empty string when it is zero or
				// less.
				double quantity = Order.QuantityNoMemoSubSum(id);
				if(quantity > 0) {
					setText(Mod_Common.ToQuantity(quantity));
				} else {
					setText("");
				}
			} else if(type.equals("215")) {
				String tableName = Mod_Common.getNowTableName();
				if(tableName != null) {
					// Replaced once in place, like sys_func.
					setText(getText().replace("{nowTableName}", tableName));
				}
			} else if(type.equals("231")) {
				// Works like the Info branch but uses Mod_Init.nowStaff and no wifi placeholder.
				setText("FormMain/sss4");
				String ret = getText().replace("{$table}", Mod_Common.getNowTableName()).replace("{$staff}", Mod_Init.nowStaff).replace("{$client}", Mod_Init.getClientID());
	        	if(Mod_Power.ACLineStatus == 1) {
	        		ret = ret.replace("{$BatteryLifePercent}", "AC");
	        	} else {
	        		ret = ret.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());
	        	}
	        	setText(ret);
			}
		}
	}

	/**
	 * The offsets actually applied by FillBTN after clamping. OnDraw subtracts them to find a
	 * background source rect.
	 */
	private int m_offsetX,m_offsetY;
	/**
	 * Each missing attribute becomes "", and the underscore variants fall back to their plain
	 * counterparts. After that, type codes are mapped, geometry, style and text are set, dish
	 * buttons are registered, and type- or name-specific overrides are applied. Everything runs in
	 * one try, so an exception is printed and the fields set before it are kept.
	 */
	public void FillBTN(Element Xml_BTN, int offsetX, int offsetY) {
		String BTN_TypeName=Xml_BTN.getName() ;
		String BTN_ID=Xml_BTN.attributeValue("id");
		String BTN_Name=Xml_BTN.attributeValue("name");  
		String BTN_Tag=Xml_BTN.attributeValue("tag");  
		String BTN_Type=Xml_BTN.attributeValue("type");  
		String BTN_uFormat = Xml_BTN.attributeValue("uFormat");
		String BTN_uFormat2 = Xml_BTN.attributeValue("_uFormat");
		String BTN_bookmark = Xml_BTN.attributeValue("bookmark");
		String BTN_x = Xml_BTN.attributeValue("x");  
		String BTN_y = Xml_BTN.attributeValue("y");  
		String BTN_w = Xml_BTN.attributeValue("w");  
		String BTN_h = Xml_BTN.attributeValue("h");  
		String BTN_lfWidth = Xml_BTN.attributeValue("lfWidth");  
		String BTN_lfHeight = Xml_BTN.attributeValue("lfHeight");  
		String BTN_crColor = Xml_BTN.attributeValue("crColor");  
		String BTN_crColor2 = Xml_BTN.attributeValue("_crColor");
		String BTN_lfWidth2 = Xml_BTN.attributeValue("_lfWidth");  
		String BTN_lfHeight2 = Xml_BTN.attributeValue("_lfHeight");  
		String BTN_text = Xml_BTN.attributeValue("text");  
		String BTN_enabled = Xml_BTN.attributeValue("enabled");
		String BTN_visible = Xml_BTN.attributeValue("visible");
		String BTN_maxlen = Xml_BTN.attributeValue("maxlen");
		String BTN_fontsize = Xml_BTN.attributeValue("fontsize");
		String BTN_image1 = Xml_BTN.attributeValue("image1");
		String BTN_image2 = Xml_BTN.attributeValue("image2");
		
		// The default background colour is opaque white, but it is painted only after
		// setBackgrdColor sets the flag.
		backColor = 0xFFFFFFFF;
		String typeName;
		if(BTN_TypeName==null){typeName="";}else{typeName=BTN_TypeName;}
		String btnId;
		if(BTN_ID==null){btnId="";}else{btnId=BTN_ID;}
		String btnName;
		if(BTN_Name==null){btnName="";}else{btnName=BTN_Name;}
		String btnTag;
		if(BTN_Tag==null){btnTag="";}else{btnTag=BTN_Tag;}
		String btnType;
		if(BTN_Type==null){btnType="";}else{btnType=BTN_Type;}

		String btnBookmark;
		if(BTN_bookmark==null){btnBookmark="";}else{btnBookmark=BTN_bookmark;}
		String btnX;
		if(BTN_x==null){btnX="";}else{btnX=BTN_x;}
		String btnY;
		if(BTN_y==null){btnY="";}else{btnY=BTN_y;}
		String btnW;
		if(BTN_w==null){btnW="";}else{btnW=BTN_w;}
		String btnH;
		if(BTN_h==null){btnH="";}else{btnH=BTN_h;}
		String lfWidthStr;
		if(BTN_lfWidth==null){lfWidthStr="";}else{lfWidthStr=BTN_lfWidth;}
		String lfWidthStr2;
		if(BTN_lfWidth2==null){lfWidthStr2=lfWidthStr;}else{lfWidthStr2=BTN_lfWidth2;}
		String lfHeightStr;
		if(BTN_lfHeight==null){lfHeightStr="";}else{lfHeightStr=BTN_lfHeight;}
		String lfHeightStr2;
		if(BTN_lfHeight2==null){lfHeightStr2=lfHeightStr;}else{lfHeightStr2=BTN_lfHeight2;}
		String crColorStr;
		if(BTN_crColor==null){crColorStr="";}else{crColorStr=BTN_crColor;}
		String crColorStr2;
		if(BTN_crColor2==null){crColorStr2=crColorStr;}else{crColorStr2=BTN_crColor2;}
		String _uFormat;
		if(BTN_uFormat==null){_uFormat="";}else{_uFormat=BTN_uFormat;}
		String _uFormat2;
		if(BTN_uFormat2==null){_uFormat2=_uFormat;}else{_uFormat2=BTN_uFormat2;}
		String _text;
		if(BTN_text==null){_text="";}else{_text=BTN_text;}
		String _enabled;
		if(BTN_enabled==null){_enabled="";}else{_enabled=BTN_enabled;}
		String _visible;
		if(BTN_visible==null){_visible="";}else{_visible=BTN_visible;}
		String _maxlen;
		if(BTN_maxlen==null){_maxlen="";}else{_maxlen=BTN_maxlen;}
		String _fontsize;
		if(BTN_fontsize==null){_fontsize="";}else{_fontsize=BTN_fontsize;}
		String _image1;
		if(BTN_image1==null){_image1="";}else{_image1=BTN_image1;}
		String _image2;
		if(BTN_image2==null){_image2="";}else{_image2=BTN_image2;}
		
		try {
			setType(btnType);
			// These numeric type codes override the element name. Any other code keeps the XML
			// element name as BtnType, so an element named txt with type 5 stays "txt".
			if(btnType.equals("0")) {
				typeName = BtnTypeCode.Link;
			} else if(btnType.equals("1")) {
				typeName = BtnTypeCode.Btn;
			} else if(btnType.equals("216")) {
				typeName = BtnTypeCode.Info;
			} else if(btnType.equals("222")) {
				typeName = BtnTypeCode.Lab;
			} else if(btnType.equals("217")) {
				typeName = "217";
			} else if(btnType.equals("218")) {
				typeName = "218";
			} else if(btnType.equals("219")) {
				typeName = "219";
			} else if(btnType.equals("221")) {
				typeName = "221";
			} 
			setBtnType(typeName);
			if(typeName.equals("ime") || btnType.equals("15") || btnType.equals("16")) {
				clickException = true;
			}
			// An empty format attribute becomes "0".
			if(_uFormat.equals("") == false) {
				setuFormat(_uFormat);
			} else {
				setuFormat("0");
			}
			if(_uFormat2.equals("") == false) {
				set_uFormat(_uFormat2);
			} else {
				set_uFormat("0");
			}
			
			// Each axis is checked on its own: if adding the offset would give a negative
			// coordinate, that offset becomes 0. With x=10 and offsetX=-20, offsetX becomes 0 and
			// x stays 10, and m_offsetX stores the 0.
			if(Mod_Common.ToInt(btnX) + offsetX < 0) {
				offsetX = 0;
			}
			if(Mod_Common.ToInt(btnY) + offsetY < 0) {
				offsetY = 0;
			}
			m_offsetX = offsetX;
			m_offsetY = offsetY;

			setRect(Mod_Common.ToInt(btnX)+offsetX,Mod_Common.ToInt(btnY)+offsetY,Mod_Common.ToInt(btnW),Mod_Common.ToInt(btnH));
			setName(btnName);
			setTag(btnTag);
			setBookmark(btnBookmark);
			setLfWidth(Mod_Common.ToInt(lfWidthStr));
			setLfHeight(Mod_Common.ToInt(lfHeightStr));
			// Size is built from the scaled metrics, so it depends on the rate factors at parse
			// time.
			setSize(getLfWidth(),getLfHeight());
			setCrColor(Mod_Common.ToColor(crColorStr,0xFF000000));
			
			
			// The underscore metrics are used only when neither is "0". When their attributes are
			// missing they already hold the plain strings, so the else branch gives the same
			// result.
			if(lfWidthStr2.equals("0") == false && lfHeightStr2.equals("0") == false) {
				set_lfWidth(Mod_Common.ToInt(lfWidthStr2));
				set_lfHeight(Mod_Common.ToInt(lfHeightStr2));
			} else {
				set_lfWidth(Mod_Common.ToInt(lfWidthStr));
				set_lfHeight(Mod_Common.ToInt(lfHeightStr));
			}
			set_Size(get_lfWidth(),get_lfHeight());
			set_crColor(Mod_Common.ToColor(crColorStr2,0xFF000000));
			
			// When text is empty and the name contains "/", the name becomes the text, which
			// getText then passes through NLSTR.
			setText(_text.equals("") && btnName.indexOf("/") >= 0 ? btnName : _text);
			setMaxlen(Mod_Common.ToInt(_maxlen));
			// Called after the explicit lfWidth and lfHeight, so a positive fontsize overrides
			// them.
			setFontsize(Mod_Common.ToInt(_fontsize));
			bitmap1.setBitmap(_image1);
			bitmap2.setBitmap(_image2);
			setId(btnId);
			// Enabled and visible default to true; only the literal "0" turns them off.
			setEnabled(_enabled.equals("0") == false);
			setVisible(_visible.equals("0") == false);
			// Index 3 when chkArrdish fails for this id, which also makes OnMouseDown ignore the
			// button.
			if(Mod_Init.chkArrdish(id) == false) {//通缩
				setImgIndex(3);
			} else {
				setImgIndex(1);
			}
			// Mod_Init.btnTemp holds the last registered dish button. A new button with the same
			// id inherits its drink flag and takes sys_rect_flg only if its area is strictly
			// larger: 100x50 (5000) followed by 120x60 (7200) moves the flag, while an equal area
			// keeps it on the earlier one. A different id replaces btnTemp.
			if(btnType.equals("2") || btnTag.equals("reverse")) {
				Mod_Init.listBtnDish.add(this);
				if (Mod_Init.btnTemp != null && Mod_Init.btnTemp.id.equals(id)) {
					sys_drink_flg = Mod_Init.btnTemp.sys_drink_flg;
					if (Mod_Init.btnTemp.w * Mod_Init.btnTemp.h < w * h) {
						Mod_Init.btnTemp.sys_rect_flg = 0;
						Mod_Init.btnTemp = this;
						sys_rect_flg = 1;
					}
				} else {
					Mod_Init.btnTemp = this;
					sys_rect_flg = 1;
					t_dish itm1 = Mod_Master.getDish(getId());
					if (itm1 != null) {
						// Falls back to 0 when the master has no dish for this id.
						sys_drink_flg = itm1.getDrink_flg();
					} else {
						sys_drink_flg = 0;
					}
				}
				if (btnType.equals("2")) {
					clickException = true;
				}
			} else if(btnType.equals("3")) {//3	加减	
				// The sub type draws Mod_Init.bmp_Minus in OnDraw.
				setBtnType(BtnTypeCode.Sub);
				clickException = true;
			}else if(btnType.equals("206")){//从主版内提取文字
				// Takes the dish name from master data and shows it as a label.
				t_dish itm1 = Mod_Master.getDish(getId());
				setText(itm1.getName());
				setBtnType(BtnTypeCode.Lab);
			}else if(btnType.equals("231")) {
				clickException = true;
				// name gets the text after NLSTR, because getText translates it.
				name = getText();
			}else if(btnType.equals("236")) {
				setText(Mod_Common.getGroup(getId()).getName());
			}
			// Only a "restart" link becomes a plain btn; other links have the {nowMenuMain}
			// placeholder in their name filled in.
			if(typeName.equals(BtnTypeCode.Link) && btnName.equals("restart")) {
				setBtnType(BtnTypeCode.Btn);//重启
			} else if(typeName.equals(BtnTypeCode.Link)) {
				if(btnName.indexOf("{") >= 0) {
					btnName = btnName.replace("{nowMenuMain}", Mod_Xml.xml_menuStart);
					setName(btnName);
				}
			} else if(typeName.equals("ajax")) {//TBtn
				setBtnType(BtnTypeCode.TBtn);
			}else if(typeName.equals("add")) {
				setBtnType(BtnTypeCode.Btn);
				setName("add");
			}else if(typeName.equals("sub")) {
				setBtnType(BtnTypeCode.Btn);
				setName("sub");
			}  else if(typeName.equals(BtnTypeCode.Text)) {
				// A text field gets a white background bitmap sized to its scaled rect, and both
				// formats go back to "0".
				bitmap1.setBitmap("white.bmp",getW(),getH());
				setuFormat("0");
				set_uFormat("0");
			} else if(typeName.equals("217")) {
				setText(Xml_Local.getVersion());
				setBtnType(BtnTypeCode.Lab);
			} else if(typeName.equals("218")) {
				setText(Xml_Local.update_date);
				setBtnType(BtnTypeCode.Lab);
			} else if(typeName.equals("219")) {
				setText(Xml_Local.update_oldDate);
				setBtnType(BtnTypeCode.Lab);
			} else if(typeName.equals("221")) {
				setText(Mod_Init.AppVersion);
				setBtnType(BtnTypeCode.Lab);
			}
			if(ParentType.equals("OrderList")) {
				// Children of an OrderList are named after their type name, replacing the XML
				// name.
				setName(typeName);
			}
			if(btnName.equals("prevPage")) {//上一页
				setBtnType(BtnTypeCode.Btn);
			} else if(btnName.equals("nextPage")) {
				setBtnType(BtnTypeCode.Btn);
			} else if(btnName.equals("endIPSet")) {
	
			} else if(btnName.equals("func_version")) {
				setText(Mod_Init.AppVersion);
			} else if(btnName.equals("setGamenShow")) {
				setBtnType(BtnTypeCode.Btn);
			}
			
			// Only a literal "0" hides the button; a missing w or h, which becomes "", does not.
			if(btnW.equals("0") || btnH.equals("0")) {
        		setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	
}
