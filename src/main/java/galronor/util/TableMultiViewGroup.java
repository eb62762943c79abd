/*
 * Shows a flat list of TableData as horizontally paged two-column grids of ten items each, every
 * page one full view width side by side, and lets the user drag or fling between pages. initView
 * splits the list into pages, gives each page a grid and adapter, and hands them to init, which
 * adds them as children. Only the first two pages get items at first; snapToScreen calls loadData
 * to fill the page after the one it lands on. The selection is kept as one global index into the
 * list and turned into a per-page index (global minus page times ten) whenever adapters are built
 * or refreshed. Drags past the touch slop are intercepted, scrolled by hand, then settled on a
 * page by the shared Scroller, which computeScroll drives; the callback hears scroll start and end
 * and item clicks.
 */
package galronor.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.TableGridViewAdapter2;
import galronor.model.TableData;
import galronor.views.CustomGridViewWidget;

public class TableMultiViewGroup extends ViewGroup {

	/**
	 * This defines a callback interface that you can implement to be notified
	 * about scrolling and when the user has clicked an item in the GridView.
	 */
	public interface TableMultiViewGroupCallBack {
		void startScroll();
		void endScroll();
		void clickGridViewAtIndex(TableData data);
	}

	
    /**
     * Fling threshold in pixels per second, compared with the tracker's x velocity computed over
     * 1000 ms; public and not final, so other code can change it.
     */
    public static int SNAP_VELOCITY = 600;  
    private static String TAG = "MultiViewGroup";
    /**
     * One grid per page; after init, the position in this list equals both the page index and the
     * child index.
     */
    private List<GridView> list = new ArrayList<>();
    /**
     * The full flat item list; every page shows a subList range of it.
     */
    private List<TableData> itemList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the page currently shown; it is kept in step with scrollX by snapToScreen and
     * stopMove.
     */
    private int curScreen = 0;
	private int PageCount = 1;
	/**
	 * Items per page: page i covers indexes i*10 up to, but not including, min((i+1)*10, size).
	 */
	private final int PageNum = 10;
	private TableMultiViewGroupCallBack _callback;
	/**
	 * The curScreen for which loadData last ran, so snapping to the same page again does not
	 * rebuild the next page's adapter; -1 means never.
	 */
	private int oldScreen = -1;
	private Scroller mScroller = null;
	/**
	 * Global index into itemList, not a per-page index; -1 means nothing selected.
	 */
	private int m_SelectedIndex = -1;
	
    private final static int TOUCH_STATE_REST = 0;  
    private final static int TOUCH_STATE_SCROLLING = 1;  
    
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	/**
	 * Last x position seen, shared by onInterceptTouchEvent and onTouchEvent so each drag step is
	 * measured from the previous event.
	 */
	private float mLastionMotionX = 0;
	private float mLastMotionY = 0;
	
	private VelocityTracker mVelocityTracker = null;

    /**
     * Every child must be a CustomGridViewWidget with a TableGridViewAdapter2, or the casts fail.
     * Each child gets the group's size pushed into its adapter and is placed one width to the
     * right of the last: at width 800, page 0 spans 0–800 and page 1 spans 800–1600, so scrollX
     * 800 shows page 1.
     */
    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
            int paramInt3, int paramInt4) {
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            CustomGridViewWidget widget = (CustomGridViewWidget)childView;
            TableGridViewAdapter2 adapter = (TableGridViewAdapter2)widget.getAdapter();
            adapter.parentWidth = this.getWidth(); //本体总宽度
            adapter.parentHeight = this.getHeight(); //本体高度
            widget.setHorizontalSpacing(getWidth());
            
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = paramInt3 - paramInt1;
                final int childHeight = paramInt4 - paramInt2;
                childView.measure(childWidth, childHeight);
            }
            // every page takes one full width, side by side
            childView.layout(childLeft, 0, childLeft + getWidth(),
                    getHeight());
            childLeft += getWidth();
        }
    }  
    
    /**
     * Inflated from layout with no items, so init only prepares the scroller and touch slop;
     * content arrives through setItemList.
     */
    public TableMultiViewGroup(Context context, AttributeSet attrs) {
    	super(context, attrs);
		mContext = context;
		init(list);
	}
	public TableMultiViewGroup(Context context, List<TableData> list) {
		super(context);
		mContext = context;
		itemList.clear();
		itemList.addAll(list);
		
		initView();
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public List<GridView> getList() {
		return list;
	}
	
	public int getSelectedIndex(){
		return m_SelectedIndex;
	}
	public void setSelectedIndex(int index){
		m_SelectedIndex = index;
	}

	/**
	 * Selects the first item whose tablecode matches, or clears the selection when data is null or
	 * has no match. Each page's adapter then gets the local index when the global one falls in its
	 * range and -1 otherwise. For example, global 23 lies on page 2 (20–29) and gives local 3.
	 */
	public void setSelectedTable(TableData data) {
		m_SelectedIndex = -1;
		
		if( data != null ){
		for(int i = 0; i < itemList.size(); i++){
			if(data.tablecode.equals( itemList.get(i).tablecode ) ){
				m_SelectedIndex = i;
				break;
				}
			}
		}
		
		for (int i = 0; i < list.size(); i++) {
			TableGridViewAdapter2 adapter = (TableGridViewAdapter2) list.get(i).getAdapter();

			int indexEndPer = (i+1)*PageNum;
			int indexEnd = indexEndPer > itemList.size() ? itemList.size() : indexEndPer;

			if (m_SelectedIndex >= i * PageNum && m_SelectedIndex < indexEnd) {
				adapter.setSelectedIndex(m_SelectedIndex - i * PageNum);
			} else {
				adapter.setSelectedIndex(-1);
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	

	/**
	 * When the size is unchanged, the existing grids are reused and only their slices and
	 * selection are swapped, which also fills pages not yet loaded. Any size change rebuilds every
	 * page through initView. The global selected index is kept as a number and is not matched
	 * again by tablecode.
	 */
	public void setItemList(List<TableData> list) {
		int iSize = list.size();
		int iListSize = itemList.size();
		
		itemList.clear();		
		itemList.addAll(list);
		
		if( iListSize == iSize ){			
			for (int i = 0; i < this.list.size(); i++) {
				TableGridViewAdapter2 adapter = (TableGridViewAdapter2) this.list.get(i).getAdapter();
							
				int indexEndPer = (i+1)*PageNum;
		        int indexEnd = indexEndPer > itemList.size() ? itemList.size() : indexEndPer;
		        int indexBasePer = i * PageNum;
		        
		        adapter.setItemList(itemList.subList(i*PageNum,indexEnd));
		        
				if (m_SelectedIndex >= indexBasePer && m_SelectedIndex < indexEnd) {
					adapter.setSelectedIndex(m_SelectedIndex - indexBasePer);
				} else {
					adapter.setSelectedIndex(-1);
				}
				adapter.notifyDataSetChanged();
			}
		}else
		{
			itemList.clear();
			
			itemList.addAll(list);

			// Rebuilds every grid and child view and creates a new Scroller, so a running scroll
			// animation is dropped.
			initView();
		}		
		
	}
	
	/**
	 * PageCount is ceil(size / 10) with a minimum of 1: 25 items give 3 pages. With 0 items the
	 * count is 1, but no grid is built, so the group has no children.
	 */
	private void initView() {

		list.clear();

		if( itemList.size() % PageNum == 0){
		    PageCount = itemList.size()/PageNum;
		}else{
		    PageCount = (int) (Math.ceil(itemList.size()/ Double.valueOf(PageNum)));
		}
		if (PageCount == 0) {
			PageCount = 1;
		}
		for (int i = 0; i < PageCount; i++) {
		    	if (itemList.size() != 0) {
		    		List<TableData> sitem = new ArrayList<TableData>();
					 int indexEnd = 0;
		    		 // only the first two pages are filled now, the rest on demand in loadData()
		    		 if (i < 2) {
		    			 int indexEndPer = (i+1)*PageNum;
		    			 indexEnd = indexEndPer > itemList.size() ? itemList.size() : indexEndPer;
		    			 int indexBase = i * PageNum;
		    			 sitem = itemList.subList(indexBase,indexEnd);
		    		 }
		    			CustomGridViewWidget gv = new CustomGridViewWidget(mContext);
		    			gv = setNewGridView(gv);
		    			
		    			TableGridViewAdapter2 TableAdapter = new TableGridViewAdapter2(mContext, sitem);
		    			
		    			if ( m_SelectedIndex >= i * PageNum && m_SelectedIndex < indexEnd ) {
		    				TableAdapter.setSelectedIndex(m_SelectedIndex - i * PageNum);
		    			} else {
		    				TableAdapter.setSelectedIndex(-1);
		    			}
		    			gv.setAdapter(TableAdapter);
		    			
		    			list.add(gv);
			}
		}
		init(list);
	}

    /**
     * Fills the page after curScreen with a new adapter over its slice, unless curScreen is the
     * last page or was already handled. For example, with 35 items and curScreen 1, items 20–29 go
     * into list[2]. oldScreen is set before the empty-slice return, so an empty slice is not
     * retried from the same page.
     */
    public void loadData() {
		if (curScreen >= 0 && curScreen != PageCount - 1&&curScreen!=oldScreen) {
		oldScreen=curScreen;
		int indexEndPer = (curScreen+1+1)*PageNum;
		int indexEnd = indexEndPer > itemList.size() ? itemList.size() : indexEndPer;
		List<TableData> sitem = itemList.subList((curScreen + 1) * PageNum, indexEnd);
		
		if(sitem.isEmpty()){
			return;
		}
		
		
		TableGridViewAdapter2 adapter = new TableGridViewAdapter2(mContext, sitem);
			if (m_SelectedIndex >= (curScreen + 1) * PageNum && m_SelectedIndex < indexEnd) {
				adapter.setSelectedIndex(m_SelectedIndex - (curScreen + 1) * PageNum);
			}else {
				adapter.setSelectedIndex(-1);
			}
			GridView gridview = list.get(curScreen + 1);
			gridview.setAdapter(adapter);
			this.invalidate();
		}
	}
    
	/**
	 * Moves forward one page, animating from the previous page's x over one width in 3000 ms.
	 */
	public void startMove() {
		curScreen = curScreen + 1;  
		mScroller.startScroll((curScreen - 1)*getWidth(), 0, getWidth(), 0,3000);// 滑动使用的距离
		this.invalidate();
	}
	
	/**
	 * Ends a running animation on the nearest page: n = (x + width/2) / width, so at width 800 and
	 * x 1300, n = (1300+400)/800 = 2. The group jumps to that page and curScreen follows it.
	 */
	public void stopMove() {
		if( mScroller != null){ 
			if (!mScroller.isFinished()) {				
                int n = (mScroller.getCurrX() + getWidth() / 2) / getWidth();  
                mScroller.abortAnimation(); //停止动画滑动，如果滑动没有结束，直接滑到终点  
                scrollTo(n * getWidth(), 0);  
                mScroller.forceFinished(true); //强制立即结束滑动  
                curScreen = n;  
			}			
		}else{
			Log.i(TAG, "----OK mScroller.is  finished ---- "); 
		}		
    }
	
	/**
	 * Runs during drawing; while the Scroller is active it applies the next offset and asks for
	 * another frame, and that loop is what moves the view for every startScroll.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());// 使用滚动
			postInvalidate();
		}
	}

	/**
	 * Events with more than one pointer go neither to this group nor to its grids.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int cnt = ev.getPointerCount();
		if (cnt > 1) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning true takes the gesture away from the grid and sends it to onTouchEvent. DOWN
	 * counts an unfinished animation as scrolling, so a touch during a page animation goes to this
	 * group. MOVE starts scrolling only once the horizontal distance passes the touch slop, and
	 * later moves are taken at once.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();  
		float x = ev.getX();  
		float y = ev.getY();  

		if((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;  
		}
		if (ev.getPointerCount() > 1) {
			return false;
		}


		switch (action) {						
			case MotionEvent.ACTION_MOVE:								
				final int xDiff = (int)Math.abs(mLastionMotionX - x);  
				if (xDiff > mTouchSlop) {  
					mTouchState = TOUCH_STATE_SCROLLING;  
				}  
				break; 
				
			case MotionEvent.ACTION_DOWN:  
				mLastionMotionX = x;  
				mLastMotionY = y;  
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST	: TOUCH_STATE_SCROLLING;				
				break; 
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_REST;
				break; 
		default:
			break;
		}
		
		return mTouchState != TOUCH_STATE_REST;		
	}


	/**
	 * The velocity tracker is created on the first event and recycled on UP. Always returns true
	 * so the rest of the gesture keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mVelocityTracker == null){
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		super.onTouchEvent(event);
		float x = event.getX();
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mScroller != null) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();// 停止动画滑动，如果滑动没有结束，直接滑到终点
				}

			}
			mLastionMotionX = x;
			if(_callback!=null)_callback.startScroll();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes x smaller, so the delta is positive and the content
			// scrolls toward the next page.
			final float touchX = mLastionMotionX - x;			
			scrollBy((int) touchX, 0);//滑动使用的距离
			mLastionMotionX = x;
			if(_callback!=null)_callback.startScroll();
			break;
		case MotionEvent.ACTION_CANCEL:			
			mTouchState = TOUCH_STATE_REST;
			if(_callback!=null)_callback.endScroll();
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			/* 1000 provides pixels per second */
			velocityTracker.computeCurrentVelocity(1000);
			// Positive velocity means the finger moved right, which goes back one page; negative
			// goes forward.
			int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > SNAP_VELOCITY && curScreen > 0) {
					/* Fling enough to move right */
					snapToScreen(curScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY	&& curScreen < getChildCount() - 1) {
					/* Fling enough to move left */
					snapToScreen(curScreen + 1);
				} else if ((velocityX == 0) && (curScreen == 0) && (getScrollX() == 0)) {
					// no movement on the first page: stay where it is
				}else {
					// A slow release settles on whichever page is nearest to the current scroll
					// position.
					snapToDestination();// 执行页面滑动动画 
				}
			
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;
			if(_callback!=null)_callback.endScroll();
			break;		

		default:
			break;
		}
		return true;
	}

	/**
	 * Nearest page from position, clamped at 0 when dragged left past page 0: at width 800 and
	 * scrollX -100, (-100+400)/800 = 0.
	 */
	private void snapToDestination() {  
		int scrollX = getScrollX();  
		int scrollY = getScrollY();

		int n = (scrollX + getWidth() / 2) / getWidth();  
		n = n < 0 ? 0 : n;
		snapToScreen(n);
	}  
	
	/**
	 * A page index beyond the last child jumps back to page 0 in 1 ms, and the last page is
	 * reached in 1 ms as well. Other pages animate for twice the distance in pixels, so 300 px
	 * takes 600 ms. After that, the next page is filled unless this is the last one.
	 */
	private void snapToScreen(int whichScreen) {  
		Log.e("Table", "snapToScreen");
		
		
		curScreen = whichScreen;		
		if (curScreen > getChildCount() - 1) {
			 curScreen = 0;
			 mScroller.startScroll(getScrollX(), 0, - getScrollX(), 0, 1);
		}else{			
			int scrollDistance = curScreen * getWidth() - getScrollX();
			
			int scrollTime = 2 * Math.abs(scrollDistance);  
			if (curScreen == getChildCount()-1) {
				scrollTime = 1;				
				mScroller.startScroll(getScrollX(), 0, scrollDistance, 0,scrollTime);
			}else{
				mScroller.startScroll(getScrollX(), 0, scrollDistance, 0,scrollTime);
			}
		}

		if(curScreen < PageCount-1){
			loadData();
		}
		invalidate();  
	}  
	
	/**
	 * Creates a new Scroller on every call, replaces all children with the given grids in order
	 * and reads the touch slop for this display.
	 */
	public void init(List<GridView> list) {
		mScroller = new Scroller(mContext);

		this.removeAllViews();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = (View) (list.get(i));

				view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				this.addView(view);
			}
		}		
		
		mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();  

	}
	
	/**
	 * Rounds half away from zero: 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, which truncates to 3.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
	}


    /**
     * A transparent selector leaves the highlight to item backgrounds, which the click handling
     * below sets.
     */
    private CustomGridViewWidget setNewGridView(CustomGridViewWidget gridView) {

        gridView.setVerticalSpacing(dip2px(mContext, 2));
        gridView.setNumColumns(2);
	    gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new OnTableClickListener());
        
        return gridView;
        
    }
    
    /**
     * Assumes the clicked grid is the one on curScreen: it stores curScreen*10 + position as the
     * global selection, clears the selection on every other page and passes the clicked item to
     * the callback.
     */
    private class OnTableClickListener implements AdapterView.OnItemClickListener {

    	@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			TableGridViewAdapter2 adapter = (TableGridViewAdapter2)parent.getAdapter();
			// Must run before the adapter's selected index is updated, because it reads the old
			// index to reset that cell's background.
			updateGridViewItem((GridView)parent, position);
			adapter.setSelectedIndex(position);
			// clear the selection on every other page
			for( int i=0; i < list.size(); i++ ){
				if( i != curScreen ){
					GridView gridView = list.get(i);					
					TableGridViewAdapter2 tableGridViewAdapter2 = (TableGridViewAdapter2)gridView.getAdapter();
					int index = tableGridViewAdapter2.getSelectedIndex();
					
					if( index >= 0 ){
						// Adapter positions become child indexes by subtracting the first visible
						// position; cells that are not on screen give null and are skipped.
						View childView = gridView.getChildAt( index - gridView.getFirstVisiblePosition() );
						Drawable drawable = mContext.getResources().getDrawable(R.drawable.table_item_stroke_bg);
						if (childView != null) {
							childView.setBackgroundDrawable(drawable);
						}
						tableGridViewAdapter2.setSelectedIndex(-1);
					}
				}
			}
			
			m_SelectedIndex = curScreen * PageNum + position;
			
			parent.postInvalidate();
			
			if(_callback!=null){				
				_callback.clickGridViewAtIndex((TableData) parent.getAdapter().getItem(position));	
			}
		}
	}

	public void setCallback(TableMultiViewGroupCallBack _callback) {
		this._callback = _callback;
	}

	/**
	 * Only acts when the target cell is at or after the first visible position. It gives the new
	 * cell the red stroke and the old one the plain stroke, does nothing if the index is unchanged
	 * and never touches the adapter's stored index.
	 */
	public void updateGridViewItem(GridView gridViewPre, int index) {
		int i_firstVisible = gridViewPre.getFirstVisiblePosition();
		int i_index = index - i_firstVisible;
		
		if( i_index >= 0 ){
			View nextView = gridViewPre.getChildAt(i_index);	//取得选择中的IView
			
			TableGridViewAdapter2 g2 = (TableGridViewAdapter2)gridViewPre.getAdapter();
			
			int i_old = g2.getSelectedIndex();
			
			if( i_old != index ){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.table_item_stroke_red_bg);
				nextView.setBackgroundDrawable(drawable);
				
				if( i_old >= 0 ){
					View old = gridViewPre.getChildAt(i_old - i_firstVisible);						
					Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.table_item_stroke_bg);
					if (old != null) {
						old.setBackgroundDrawable(drawable2);
					}
				}
			}					
		}
	}
}
