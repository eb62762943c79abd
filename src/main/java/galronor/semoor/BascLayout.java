/*
 * Builds a paged screen from screen XML: a top strip, a bottom strip and a middle region that
 * scrolls one page at a time. LoadXml clears all three areas and parses the main, top and bottom
 * files. ParseXml and ParseXmlPage turn each page element into a MyView full of Btn objects, and
 * LoadLayoutParams then places the scroll view below the top strip. Swipes on the scroll view call
 * nextPage or prevPage, which change PageNow and post a Runnable that scrolls to (PageNow - 1)
 * times the page size. PageNow, PageCount, LayoutWidth and the layout height are shared by parsing
 * and scrolling, so scrolling only lands correctly once the pages have been parsed.
 */
package galronor.semoor;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Iterator;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Xml;
import galronor.model.Btn;
import galronor.views.MyView;

import org.dom4j.Document;
import org.dom4j.Element;

public class BascLayout extends AbsoluteLayout {
	private Context context = null;
	private int m_orientation = 0;
	
	/**
	 * ParseXmlPage sets this to 3/10 of the page width and uses it as the swipe threshold. Until a
	 * main page is parsed it is 0, so any horizontal drag turns the page.
	 */
	private int MouseoffsetX = 0;	// マウス下げた座標をオフセットする
	private int MouseoffsetY = 0;	// マウス下げた座標をオフセットする
	
	public int LayoutWidth = 0;		//レイアウトエリアの幅
	public int m_LayoutHeight = 0;	//レイアウトエリアの高さ
	/**
	 * One-based. The scroll offset is (PageNow - 1) times the page size, so with a width of 800,
	 * page 3 scrolls to x = 1600.
	 */
	public Integer PageNow = 1;		//レイアウトの表示起点ページ
	public int PageCount = 0;		//総ページ数
	public Btn pagenumber = null;
	
	/**
	 * -1 means no drag start has been recorded. ACTION_DOWN is ignored, so the first ACTION_MOVE
	 * records the start and ACTION_UP resets it to -1.
	 */
	private float MouseDownX = -1;
	private float MouseDownY = -1;

	private String NowXmlFile = "";		//現在読み込んでいるＭＡＩＮＸＭＬファイルの名前

	public String TAG = "";
	
	public String NextXmlFile;			//次のファイルの名前
	
	public String TopXmlFile;			//TopXMLファイルの名前
	public String BottomXmlFile;		//BottomXMLファイルの名前
	
	/**
	 * Bound to the thread that builds the layout. The scroll Runnables are posted to its queue
	 * rather than run inline.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Jumps straight to the page given by PageNow and notifies the listener. If a page-number
	 * button is set and a form order exists, it calls chkActivity. With one page or none it does
	 * nothing. nextPage and prevPage post it when moving to an adjacent page.
	 */
	private Runnable mScrollToBottomFast = new Runnable() {
		public void run() {
			if (PageCount > 1) {
				if (m_orientation == LinearLayout.HORIZONTAL) {
					int x = LayoutWidth * (PageNow - 1);
					// Skips negative offsets, for example PageNow 0, which would give
					// -LayoutWidth.
					if (x >= 0) {
						m_HorizontalScrollView.scrollTo(x, 0);
						if (MyLayoutListener != null)
							MyLayoutListener.onScrollTo();
					}
				} else {
					int y = getLayoutHeight() * (PageNow - 1);
					if (y >= 0) {
						Mod_File.WriteLog("off->" + y);
						m_VerticalScrollView.scrollTo(0, y);
						if (MyLayoutListener != null)
							MyLayoutListener.onScrollTo();
					}
				}
				if (pagenumber != null) {
					if (Mod_Init.g_FormOrder != null) {
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}
				}
			}
		}
	};
	/**
	 * Same as the jump above but animated with smoothScrollTo. It plays the pagedown sound only
	 * when a listener is set. The touch listeners post it after a drag too short to turn the page,
	 * which snaps the view back to the current page.
	 */
	private Runnable mScrollToBottom = new Runnable() {
		public void run() {
			if (PageCount > 1) {
				if (m_orientation == LinearLayout.HORIZONTAL) {
					int x = LayoutWidth * (PageNow - 1);
					if (x >= 0) {
						m_HorizontalScrollView.smoothScrollTo(x, 0);
						if (MyLayoutListener != null) {
							MyLayoutListener.onScrollTo();
				            Mod_CommonSpe.PlaySound("", "pagedown");
						}
					}
				} else {
					int y = getLayoutHeight() * (PageNow - 1);
					if (y >= 0) {
						Mod_File.WriteLog("off->" + y);
						m_VerticalScrollView.smoothScrollTo(0, y);
						if (MyLayoutListener != null) {
							MyLayoutListener.onScrollTo();
				            Mod_CommonSpe.PlaySound("", "pagedown");
						}
					}
				}
				if (pagenumber != null) {
					if (Mod_Init.g_FormOrder != null) {
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}
				}
			}
		}
	};

	/**
	 * Instant jump without logging. LoadXml posts it, as does the wrap-around from the last page
	 * to the first and back.
	 */
	private Runnable scrollTo = new Runnable() {
		public void run() {
			if (PageCount > 1) {
				if (m_orientation == LinearLayout.HORIZONTAL) {
					int x = LayoutWidth * (PageNow - 1);
					if (x >= 0) {
						m_HorizontalScrollView.scrollTo(x, 0);
						if (MyLayoutListener != null)
							MyLayoutListener.onScrollTo();
					}
				} else {
					int y = getLayoutHeight() * (PageNow - 1);
					if (y >= 0) {
						m_VerticalScrollView.scrollTo(0, y);
						if (MyLayoutListener != null)
							MyLayoutListener.onScrollTo();
					}
				}
				if (pagenumber != null) {
					if (Mod_Init.g_FormOrder != null) {
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}
				}
			}
		}
	};

	private LinearLayout LinearLayoutTop;
	private LinearLayout LinearLayoutMain;
	private LinearLayout LinearLayoutBottom;

	private HorizontalScrollView m_HorizontalScrollView = null;
	private ScrollView m_VerticalScrollView = null;

	public Mod_Interface.OnLayoutListener MyLayoutListener = null;

	/**
	 * One params object is shared by every addView in LoadBascLayout. AbsoluteLayout converts them
	 * to its own LayoutParams on add, which is why LoadLayoutParams can cast getLayoutParams.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * The most recently created page. ParseXmlPageFor and add() put buttons into it, so a page
	 * must exist before either is called.
	 */
	public MyView PageView = null;			//レイアウトの現在表示のページVIEW



	/**
	 * The height of LayoutHeight in pixels.
	 *
	 * @param LayoutHeight The new LayoutHeight.
	 */
	public void setLayoutHeight(int LayoutHeight) {
		m_LayoutHeight = LayoutHeight;
	}

	public int getLayoutHeight() {
		return m_LayoutHeight;
	}

	/**
	 * Holds this layout's own enabled flag, read by getEnabled. The override below stores only
	 * this flag and does not pass the value to the View.
	 */
	private Boolean enabled = true;

	/**
	 * @return NowXmlFile
	 */
	public String getNowXmlFile() {
		return NowXmlFile;
	}

	/**
	 * @param xmlFile NowXmlFile
	 */
	public void setNowXmlFile(String xmlFile) {
		Mod_File.WriteLog("setNowXmlFile:" + NowXmlFile + "->" + xmlFile);
		NowXmlFile = xmlFile;
	}

	/**
	 * Releases the parsed document held for NowXmlFile, then the current page. PageView must be
	 * non-null here, and afterwards it is null until another page is parsed.
	 */
	public void ReleaseXml() {
		Mod_Xml.ReleaseXml(NowXmlFile);
		PageView.destroyDrawingCache();
		PageView.Release();
		PageView = null;
	}

	
	@Override
	public void setEnabled(boolean enabled) {
	    if (enabled) {
			Mod_File.WriteLog("BascLayout.setEnabled.1");
	    } else
			Mod_File.WriteLog("BascLayout.setEnabled.0");
		this.enabled = enabled;
	}

	/**
	 * returns the enabled state
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Create a new BascLayout.
	 * 
	 * @param context
	 *            Context
	 * @param orientation
	 *            Scroll Orientation
	 * @param listener
	 *            Layout listener
	 */
	public BascLayout(Context context, int orientation, Mod_Interface.OnLayoutListener listener) {
		super(context);

		LoadBascLayout(context, orientation, listener);
	}

	/**
	 * Create a new BascLayout with horizontal scrolling.
	 * 
	 * @param context
	 *            Context
	 * @param listener
	 *            Layout listener
	 */
	public BascLayout(Context context, Mod_Interface.OnLayoutListener listener) {
		super(context);
		// Defaults to horizontal paging.
		LoadBascLayout(context, LinearLayout.HORIZONTAL, listener);
	}

	// 基本配置の初期化
	// 上辺と下辺は最初から配置
	// 中央はスクロール配置、水平又は垂直で配置
	private void LoadBascLayout(Context context, int orientation, Mod_Interface.OnLayoutListener listener) {
		// The top and bottom strips are added before the scroll view. Later children draw over
		// earlier ones, so the scroll view covers a strip wherever they overlap.
		this.context = context;
		this.m_orientation = orientation;

		this.MyLayoutListener = listener;

		LinearLayoutTop = new LinearLayout(context);
		addView(LinearLayoutTop, lp);

		LinearLayoutBottom = new LinearLayout(context);
		addView(LinearLayoutBottom, lp);

		LinearLayoutMain = new LinearLayout(context);
		// Only the scroll view for this orientation is created and the other stays null. The
		// scroll Runnables branch on m_orientation so they touch only the one that exists.
		if (this.m_orientation == LinearLayout.HORIZONTAL) { // Horizontal
			LinearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
			m_HorizontalScrollView = new HorizontalScrollView(context);
			addView(m_HorizontalScrollView, lp);
			m_HorizontalScrollView.addView(LinearLayoutMain, lp);
			m_HorizontalScrollView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					// Once the finger moves, any button held down is released with OnMouseUp and
					// the global is cleared, so a drag does not also count as a press.
					case MotionEvent.ACTION_MOVE:
						if (MouseDownX == (float) -1)
							MouseDownX = event.getX();
						if (Mod_Init.OnMouseDownBtn != null) {
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (MouseDownX != (float) -1) {
							// Example: with a width of 800 the threshold is 240. A drag from x =
							// 600 to 300 gives 300 > 240, so nextPage runs. A drag from 300 to 600
							// gives -300 < -240, so prevPage runs. Anything shorter snaps back.
							if ((MouseDownX - event.getX()) > MouseoffsetX) {
								nextPage();
							} else if ((MouseDownX - event.getX()) < -MouseoffsetX) {
								prevPage();
							} else {
								mHandler.post(mScrollToBottom);
							}
							MouseDownX = -1;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					}
					// Runs after every event, so a pressed button is released even on DOWN, UP or
					// CANCEL once a page exists.
					if (PageView != null) {
						if (Mod_Init.OnMouseDownBtn != null) {
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null;
						}
					}
					// Returning false lets the scroll view still handle the event and follow the
					// finger. The posted Runnable then sets the final position.
					return false;
				}
			});
		} else {
			LinearLayoutMain.setOrientation(LinearLayout.VERTICAL);
			m_VerticalScrollView = new ScrollView(context);
			addView(m_VerticalScrollView, lp);
			m_VerticalScrollView.addView(LinearLayoutMain, lp);
			// Vertical counterpart of the listener above, using Y coordinates and MouseoffsetY.
			m_VerticalScrollView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						if (MouseDownY == (float) -1)
							MouseDownY = event.getY();
						if (Mod_Init.OnMouseDownBtn != null) {
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (MouseDownY != (float) -1) {
							if ((MouseDownY - event.getY()) > MouseoffsetY) {
								nextPage();
							} else if ((MouseDownY - event.getY()) < -MouseoffsetY) {
								prevPage();
							} else {
								mHandler.post(mScrollToBottom);
							}
							MouseDownY = -1;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					}
					if (PageView != null) {
						if (Mod_Init.OnMouseDownBtn != null) {
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null;
						}
					}
					return false;
				}
			});
		}
	}

	// XMLファイルの読み込み
	public void LoadXml(String MainXml, String TopXml, String BottomXml) {
		// Without the application path it shows an alert and exits, loading nothing.
		if (!Mod_CommonSpe.chkAppPath()) {
			Mod_CommonSpe.AlertDialog(context, "SDカードは見つかりません。アプリは終了します。");
			Mod_Common.Exit();
		} else {
			setNowXmlFile(MainXml);
			LinearLayoutTop.removeAllViews();
			LinearLayoutMain.removeAllViews();		//VIEWのすべてのページを消去する
			LinearLayoutBottom.removeAllViews();
			// Pages are counted afresh. PageNow is kept and only raised to at least 1, which is
			// how LoadXml(MainXml, Page) chooses the start page.
			PageCount = 0;
			if (PageNow < 1)
				PageNow = 1;
			// Posted rather than run. When the caller is on the handler's thread, it runs after
			// the parsing below has recounted PageCount.
			mHandler.post(scrollTo);
			// Must precede LoadMainXml. ParseXml fills these only when they are null, and
			// ParseXmlPage subtracts the strip heights from each main page when they are set.
			TopXmlFile = TopXml;
			BottomXmlFile = BottomXml;
			LoadMainXml(MainXml);
			Mod_File.WriteLog("LoadMainXml->" + MainXml + " PageNum:" + Mod_Common.ToString(PageCount));
			Mod_File.WriteLog("LoadTopXml->" + TopXmlFile);
			// Top and bottom are parsed after the main file, so names read from the main XML's top
			// and bottom attributes are used here.
			LoadTopXml(TopXmlFile);
			Mod_File.WriteLog("LoadBottomXml->" + BottomXmlFile);
			LoadBottomXml(BottomXmlFile);
			LoadLayoutParams();
		}
	}
	
	// XMLファイルの読み込み
	public void LoadXml(String MainXml) {
		LoadXml(MainXml, null, null);
	}

	// XMLファイルの読み込み
	public void LoadXml(String MainXml, Integer Page) {
		// Page sets the start page. A null Page makes the PageNow < 1 check in LoadXml throw when
		// it unboxes.
		PageNow = Page;
		LoadXml(MainXml, null, null);
	}

	

	/**
	 * The scroll view starts at y = SizeScreenTop when a top file is known, otherwise at 0. It is
	 * sized to the last main page parsed. Example: SizeScreenTop 100 and SizeScreenMain 500 put
	 * the bottom strip at y = 600. The top strip keeps its initial position.
	 */
	private void LoadLayoutParams() {
		if (m_orientation == LinearLayout.HORIZONTAL) {
			if (TopXmlFile != null) {
				LayoutParams params = (LayoutParams)m_HorizontalScrollView.getLayoutParams();
				params.x = 0;
				params.y = Mod_Init.SizeScreenTop;
				params.width = LayoutWidth;
				params.height = getLayoutHeight();
				m_HorizontalScrollView.setLayoutParams(params);
			} else {
				LayoutParams params = (LayoutParams)m_HorizontalScrollView.getLayoutParams();
				params.x = 0;
				params.y = 0;
				params.width = LayoutWidth;
				params.height = getLayoutHeight();
				m_HorizontalScrollView.setLayoutParams(params);
			}
			if (BottomXmlFile != null) {
				LayoutParams params = (LayoutParams)LinearLayoutBottom.getLayoutParams();
				params.x = 0;
				params.y = Mod_Init.SizeScreenTop + Mod_Init.SizeScreenMain;
				LinearLayoutBottom.setLayoutParams(params);
			}
		} else {
			if (TopXmlFile != null) {
				LayoutParams params = (LayoutParams)m_VerticalScrollView.getLayoutParams();
				params.x = 0;
				params.y = Mod_Init.SizeScreenTop;
				params.width = LayoutWidth;
				params.height = getLayoutHeight();
				m_VerticalScrollView.setLayoutParams(params);
			} else {
				LayoutParams params = (LayoutParams)m_VerticalScrollView.getLayoutParams();
				params.x = 0;
				params.y = 0;
				params.width = LayoutWidth;
				params.height = getLayoutHeight();
				m_VerticalScrollView.setLayoutParams(params);
			}
			if (BottomXmlFile != null) {
				LayoutParams params = (LayoutParams)LinearLayoutBottom.getLayoutParams();
				params.x = 0;
				params.y = Mod_Init.SizeScreenTop + Mod_Init.SizeScreenMain;
				LinearLayoutBottom.setLayoutParams(params);
			}
		}
	}

	// XMLファイルの追加読み込み
	public void AddXml(String MainXml) {
		setNowXmlFile(MainXml);
		LoadMainXml(MainXml);
		LoadLayoutParams();
	}

	private void LoadTopXml(String MainXml) {
		ParseXml(MainXml, LinearLayoutTop, 0, 0);
	}

	private void LoadMainXml(String MainXml) {
		ParseXml(MainXml, LinearLayoutMain, 0, 0);
	}

	/**
	 * The negative offset reaches every Btn as LLTop through ParseXmlPageFor. It is built from the
	 * image sizes, while the strip itself is placed with the screen sizes.
	 */
	private void LoadBottomXml(String MainXml) {
		//下辺のオフセットＹ位置は単に画面座標の上辺＋左辺の高さと幅
		ParseXml(MainXml, LinearLayoutBottom, 0, -Mod_Init.SizeImageTop - Mod_Init.SizeImageMain);
	}

	// 画面XMLの解析
	private void ParseXml(String MainXml, LinearLayout LinearLayout, int LLLeft, int LLTop) {
		// A null name adds nothing. A view root yields one page per page child, and its other
		// children are ignored. An fv, form, top or bottom root is itself one page. Any other root
		// adds nothing. The listener sees each page after it is built.
		if (MainXml != null) {
			final Document document = Mod_Xml.parse(MainXml);		//画面XMLの取り込み
			if (document != null) {
				final Element root = document.getRootElement();
				if (root.getName().equals("view")) {
					String top = root.attributeValue("top");
					if (top != null)
						if (TopXmlFile == null)
							TopXmlFile = top;
					String bottom = root.attributeValue("bottom");
					if (bottom != null)
						if (BottomXmlFile == null)
							BottomXmlFile = bottom;
					Iterator i = root.elementIterator();
					while (i.hasNext()) {
						Element page = (Element) i.next();
						
						if (page.getName().equals("page")) {		//MAINXMLに「PAGE」の下に「PAGENUM」ごとの「PAGE」がある（複数の場合）
							ParseXmlPage(MainXml, page, LinearLayout, LLLeft, LLTop);
							if (MyLayoutListener != null)
								MyLayoutListener.onParseXmlPage(MainXml, page, LinearLayout, LLLeft, LLTop);
						}

					}
				} else {
					if ((root.getName().equals("fv"))
							|| (root.getName().equals("form"))
							|| (root.getName().equals("top"))
							|| (root.getName().equals("bottom"))) { //TOP、BOTTOMXML
						ParseXmlPage(MainXml, root, LinearLayout, LLLeft, LLTop);		//画像、文字列、ボタンの配置
						if (MyLayoutListener != null)
							MyLayoutListener.onParseXmlPage(MainXml, root, LinearLayout, LLLeft, LLTop);
					}
				}
			}
		}
	}

	/**
	 * Replaces all main pages with the given view at full screen size. PageCount becomes 1, so the
	 * scroll Runnables do nothing, and PageView is left unchanged.
	 */
	public void setView(MyView LinearLayout) {
		LinearLayoutMain.removeAllViews();
		LinearLayoutMain.addView(LinearLayout, Mod_Init.ScreenWidth, Mod_Init.ScreenHeight);
		PageCount = 1;
	}

	//「PAGE」要素ごとにMyviewレイアウトを作って、各部品の配置を設定する
	
	public void ParseXmlPage(String MainXml, Element page) {
		ParseXmlPage(MainXml, page, LinearLayoutMain, 0, 0);
	}

	/**
	 * Each call creates a new MyView that becomes PageView. Only pages in the main area count
	 * toward PageCount and reset the page size and swipe thresholds.
	 */
	public void ParseXmlPage(String MainXml, Element page, LinearLayout LinearLayout, int LLLeft, int LLTop) {
		// Get MyView
		//xml内のページごとに現在ページで表示位置を決定するレイアウトを作る
		PageView = new MyView(this.context, this.MyLayoutListener, this);
		int myheight = Mod_Init.ScreenHeight;
		
		//ＴＯＰ／ＢＯＴＴＯＭは単に画面座標の上辺＋左辺の高さと幅
		if (LinearLayout.equals(LinearLayoutTop)) {
			LinearLayout.addView(PageView, Mod_Init.ScreenWidth, Mod_Init.SizeScreenTop);
		} else if (LinearLayout.equals(LinearLayoutBottom)) {
			LinearLayout.addView(PageView, Mod_Init.ScreenWidth, Mod_Init.SizeScreenBottom);
		} else {
			// Example: ScreenHeight 1280, top 100 and bottom 120 give a page height of 1060 and a
			// vertical swipe threshold of 1060 * 3 / 10 = 318.
			if (TopXmlFile != null)		//「上辺」ＸＭＬファイの記録がある場合
				myheight -= Mod_Init.SizeScreenTop;
			if (BottomXmlFile != null)	//「底辺」ＸＭＬファイの記録がある場合
				myheight -= Mod_Init.SizeScreenBottom;
			LayoutWidth = Mod_Init.ScreenWidth;
			this.setLayoutHeight(myheight);
			MouseoffsetX = LayoutWidth * 3 / 10;
			MouseoffsetY = getLayoutHeight() * 3 / 10;
			LinearLayout.addView(PageView, LayoutWidth, getLayoutHeight());	//MYVIEWを全面に配置して、背景、画像、ボタンほか配置するベース
			PageCount++;
		}

		//各画面背景の取り込み
		String image = null;
		String image1 = null;
		String image2 = null;
		String image3 = null;
		// The table-selection screens read image3 to image5 instead. Here image stays null, so the
		// image3 attribute becomes the background.
		if ((MainXml.equals("sysTableSelect.xml"))			//  テーブル選択画面
				|| (MainXml.equals("sysTableSelect3.xml"))) {
			image1 = page.attributeValue("image3");
			image2 = page.attributeValue("image4");
			image3 = page.attributeValue("image5");
		} else {
			image = page.attributeValue("image");
			image1 = page.attributeValue("image1");
			image2 = page.attributeValue("image2");
			image3 = page.attributeValue("image3");
		}
		// image1 があればそちらを優先する
		if (image == null || image1 != null)
			image = image1;
		AddBackground(page, image, PageView);		//背景を表示させるＰＡＧＥＶＩＥＷで配置情報を解析する
		ParseXmlPageFor(MainXml, page, image2, image3, LLLeft, LLTop);		//各部品解析
	}

	/**
	 * Every element with an x attribute becomes a Btn on the current page, carrying image2 and
	 * image3 as extra backgrounds. Elements without x are searched recursively, with the element
	 * name passed on in place of the file name.
	 */
	private void ParseXmlPageFor(String MainXml, Element page, String image2, String image3, int LLLeft, int LLTop) {
		Iterator j = page.elementIterator();										//FORM XML	など
		while (j.hasNext()) {
			Element child = (Element) j.next();
			if ((child.attributeValue("x")) != null) {
				Btn btn = new Btn(child, MainXml, LLLeft, LLTop);
				if (image2 != null)
					btn.Backgroundbitmap2.setBitmap(image2);
				if (image3 != null)
					btn.Backgroundbitmap3.setBitmap(image3);
				PageView.add(child, btn);
			} else {
				ParseXmlPageFor(child.getName(), child, image2, image3, LLLeft, LLTop);
			}
		}
	}

	//BTN Backgroundにイメージを表示させるためのBTNを生成する
	public void addBackgroundView(Element page, String image) {
		addBackgroundView(page, image, Mod_Init.ResourceWidth, Mod_Init.ResourceHeight);
	}

	/**
	 * The view is sized in screen pixels as resource size times RateWidth and RateHeight. The
	 * background rectangle keeps the unscaled wid and het. The view counts as a page.
	 */
	public void addBackgroundView(Element page, String image, int wid, int het) {
		PageView = new MyView(this.context, this.MyLayoutListener, this);
		LinearLayoutMain.addView(PageView, Mod_Common.ToInt(wid * Mod_Init.RateWidth), Mod_Common.ToInt(het * Mod_Init.RateHeight));
		PageCount++;
		AddBackground(page, image, PageView, wid, het);
	}

	/**
	 * Unlike clear, this also resets PageCount, so the scroll Runnables stop targeting the removed
	 * pages.
	 */
	public void removeAllPageView() {
		LinearLayoutMain.removeAllViews();
		PageCount = 0;
	}

	public void AddBackground(Element page, String image, MyView mv) {
		AddBackground(page, image, mv, Mod_Init.ResourceWidth, Mod_Init.ResourceHeight);
	}

	/**
	 * Builds a full-area Background button from (0,0) to (wid,het) that shows the image through
	 * Backgroundbitmap2, and adds it to the given page.
	 */
	public void AddBackground(Element page, String image, MyView mv, int wid, int het) {
		Btn btn = new Btn();
		btn.setBtnType("Background");
		btn.setEnabled(true);
		btn.Backgroundbitmap2.setBitmap(image);
		btn.setRect(0, 0, wid, het);
		mv.add(page, btn);
	}

	/**
	 * Adds to the most recently created page, not to the one currently scrolled into view.
	 */
	public void add(Element child, Btn btn) {
		PageView.add(child, btn);
	}

	/**
	 * Wraps around. With PageCount 3 the sequence is 1, 2, 3, 1, and the jump back to the start
	 * uses the instant scroll. With a single page neither branch fires.
	 */
	public void nextPage() {
		if (PageNow < PageCount) {
			PageNow += 1;
			mHandler.post(mScrollToBottomFast);
		} else if (PageNow == PageCount && PageCount > 1) {
			PageNow = 1;
			mHandler.post(scrollTo);
		}
	}

	/**
	 * Mirror of nextPage: with PageCount 3, page 1 goes to page 3.
	 */
	public void prevPage() {
		if (PageNow > 1) {
			PageNow -= 1;
			mHandler.post(mScrollToBottomFast);
		} else if (PageNow == 1 && PageCount > 1) {
			PageNow = PageCount;
			mHandler.post(scrollTo);
		}
	}

	/**
	 * Redraws this layout and each main page. The top and bottom strips are not invalidated.
	 */
	public void MyInvalidate() {
	    invalidate();
	    for (int i=0; i < LinearLayoutMain.getChildCount(); i++)
	    	LinearLayoutMain.getChildAt(i).invalidate();
	}

	/**
	 * Leaves PageCount unchanged, so the scroll Runnables may still aim at pages that no longer
	 * exist.
	 */
	public void clear() {
		LinearLayoutMain.removeAllViews();
	}

}
