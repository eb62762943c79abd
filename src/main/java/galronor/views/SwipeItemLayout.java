package galronor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Row of SwipeListView. The first child is the row's content and the second its menu, which lies
 * right of the content and is pulled into view by a swipe to the left. SwipeListView passes the
 * touch events on through onSwipe.
 */
public class SwipeItemLayout extends FrameLayout {

	private Scroller mScroller;
	private float mDownX;
	private int mDownOffset;
	/** How far the content is pushed left, from 0 (closed) to the menu's width (open). */
	private int mOffset;
	private boolean mOpen;

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void onSwipe(MotionEvent ev, double listNum) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = ev.getX();
			mDownOffset = mOffset;
			// A swipe that starts on an open row only closes it; SwipeListView then does not
			// treat it as the swipe back to FormGroupSelect.
			SwipeListView.m_IsItemClosed = !mOpen;
			break;
		case MotionEvent.ACTION_MOVE:
			setOffset(mDownOffset + (int) (mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
			// Past half the menu's width it opens, otherwise it falls back closed.
			if (mOffset > getMenuWidth() / 2) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			break;
		}
	}

	public void smoothOpenMenu() {
		mOpen = true;
		mScroller.startScroll(mOffset, 0, getMenuWidth() - mOffset, 0);
		invalidate();
	}

	public void smoothCloseMenu() {
		mOpen = false;
		mScroller.startScroll(mOffset, 0, -mOffset, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			invalidate();
		}
	}

	private int getMenuWidth() {
		return getChildAt(1).getMeasuredWidth();
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		place();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		place();
	}

	private void place() {
		int width = getWidth();
		int height = getHeight();
		getChildAt(0).layout(-mOffset, 0, width - mOffset, height);
		View menu = getChildAt(1);
		menu.layout(width - mOffset, 0, width - mOffset + menu.getMeasuredWidth(), height);
	}
}
