/*
 * Extends ListView so that rows which are SwipeItemLayout views can be swiped sideways to reveal a
 * menu, and a long or fast rightward swipe on a closed row opens the group selection screen.
 * onTouchEvent classifies each gesture as horizontal or vertical once the finger has moved a few
 * dp. A horizontal gesture is forwarded, with the row's ListNum value, to the row's onSwipe and
 * hidden from the ListView by sending it a CANCEL; a vertical one is left to normal list
 * scrolling. mTouchView and mTouchPosition track the row being swiped or left open across
 * gestures, and smoothOpenMenu sets the same state from code.
 */
package galronor.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListView;

import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.semoor.FormGroupSelect;

/***
 * 列表侧滑菜单
 ***/
public class SwipeListView extends ListView
{
	// 触摸状态
	private static final int TOUCH_STATE_NONE = 0;
	/**
	 * NONE lasts until the finger moves past a threshold; X then means a row swipe and Y means
	 * list scrolling.
	 */
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;
	/**
	 * Both thresholds start in dp and init converts them to pixels once, so at density 2.0, 5 dp
	 * becomes 10 px and 3 dp becomes 6 px. Vertical movement is tested first, so a diagonal move
	 * past both thresholds scrolls the list.
	 */
	private int MAX_Y = 5;
	private int MAX_X = 3;
	/**
	 * Rightward swipe distance, half the screen width, that opens the group screen; being static,
	 * it is read from Mod_Init.ScreenWidth only once, when the class is first loaded.
	 */
	private static int m_MoveX =  Mod_Init.ScreenWidth/2;
	/**
	 * Rightward fling speed in px/s above which the group screen opens regardless of distance.
	 */
	private static int SNAP_VELOCITY = 5000;
	/**
	 * Static and so shared by all instances; indexed by adapter position.
	 */
	public static double[] ListNum; // 各项传给onSwipe的值
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private int mTouchPosition;
	private SwipeItemLayout mTouchView;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Read when a horizontal swipe is released, to decide whether that swipe may open the group
	 * screen; set back to true here once the row ends up closed.
	 */
	public static boolean m_IsItemClosed = true; // 當前項是否被關閉
	private Context m_context;

	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	public SwipeListView(Context context)
	{
		super(context);
		m_context = context;
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_context = context;
		init();
	}

	private void init()
	{
		mTouchPosition = -1;
		MAX_X = dp2px(MAX_X);
		MAX_Y = dp2px(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	public void setItemNum(double[] listnum)
	{
		ListNum = listnum;
	}

	public void setCloseInterpolator(Interpolator interpolator)
	{
		mCloseInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator)
	{
		mOpenInterpolator = interpolator;
	}

	public Interpolator getOpenInterpolator()
	{
		return mOpenInterpolator;
	}

	public Interpolator getCloseInterpolator()
	{
		return mCloseInterpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// 非按下事件且没有正在滑动的子项时，交给ListView处理
		if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)
		{
			return super.onTouchEvent(ev);
		}
		try
		{
			// 触摸事件
			if (mVelocityTracker == null)
			{
				// The tracker is created on the first handled event and recycled only when a
				// horizontal swipe is released.
				mVelocityTracker = VelocityTracker.obtain(); // 获取VelocityTracker类实例
			}
			mVelocityTracker.addMovement(ev);// 跟踪触摸事件(速度、滑动等)
			int action = MotionEventCompat.getActionMasked(ev);
			action = ev.getAction();

			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
				{
					int oldPos = mTouchPosition;
					mDownX = ev.getX();
					mDownY = ev.getY();
					mTouchState = TOUCH_STATE_NONE;
					// 正在触摸的位子
					mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
	
					Mod_File.WriteLog("ACTION_DOWN", "mDownX: " + mDownX + " mDownY:" + mDownY + " mTouchPosition:" + mTouchPosition);
	
					// Touching the same row while it is still open resumes the swipe at once in
					// state X, so the row can be dragged shut without first crossing a threshold.
					if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen())
					{
						mTouchState = TOUCH_STATE_X;
						// Passes 0 when ListNum has no entry for this position.
						double listNum = (ListNum.length > mTouchPosition) ? ListNum[mTouchPosition] : 0;
						mTouchView.onSwipe(ev, listNum); // 分发至子项
						return true;
					}
	
					Mod_File.WriteLog("ACTION_DOWN", "mTouchState:" + mTouchState);
	
					// getChildAt takes an index among the visible children, hence the subtraction
					// of the first visible position.
					View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
	
					// 現有開關時，首先應該關閉開關
					if (mTouchView != null && mTouchView.isOpen())
					{
						// The DOWN then goes on to the ListView, so this touch only closes the
						// open row and does not start a swipe on another one.
						mTouchView.smoothCloseMenu();
						mTouchView = null;
						return super.onTouchEvent(ev);
					}
	
					if (view instanceof SwipeItemLayout)
					{
						mTouchView = (SwipeItemLayout) view;
					}
					// If the touched row is not a SwipeItemLayout, mTouchView keeps its previous
					// value; when that is null, the later events of this gesture go straight to
					// the ListView.
					if (mTouchView != null)
					{
						double listNum = (ListNum.length > mTouchPosition) ? ListNum[mTouchPosition] : 0;
						mTouchView.onSwipe(ev, listNum); // 分发至子项
					}
				}
					break;
				case MotionEvent.ACTION_MOVE:
				{
					float dy = Math.abs((ev.getY() - mDownY));
					float dx = Math.abs((ev.getX() - mDownX));
					if (mTouchState == TOUCH_STATE_X)
					{
						if (mTouchView != null)
						{
							double listNum = (ListNum.length > mTouchPosition) ? ListNum[mTouchPosition] : 0;
							mTouchView.onSwipe(ev, listNum); // 分发至子项
						}
						Log.d("ACTION_MOVE", "dy:" + dy + " dx:" + dx);
						// Clearing the selector state and passing a CANCEL to the ListView stops
						// its row highlight, click and scrolling for this gesture while the row
						// follows the finger.
						getSelector().setState(new int[] { 0 });
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(ev);
						return true;
					} else if (mTouchState == TOUCH_STATE_NONE)
					{
						// A chosen state holds until the next DOWN, so a gesture classed as Y is
						// never turned into a swipe.
						if (Math.abs(dy) > MAX_Y)
						{
							mTouchState = TOUCH_STATE_Y;
						} else if (dx > MAX_X)
						{
							mTouchState = TOUCH_STATE_X;
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP:
				{
					if (mTouchState == TOUCH_STATE_X)
					{
						if (mTouchView != null)
						{
							double listNum = (ListNum.length > mTouchPosition) ? ListNum[mTouchPosition] : 0;
							mTouchView.onSwipe(ev, listNum); // 分发至子项
							
							// 如果菜单項未被展开(見下)，則判斷是否要返回上頁
							// 向右滑动足够远或足够快时，跳转到FormGroupSelect
							// xvelocity = px/s
							if (m_IsItemClosed) // 該項未被展開
							{
								VelocityTracker tracker = mVelocityTracker;
								tracker.computeCurrentVelocity(1000); // 计算当前的位移速度，注意这里的速度为px/s
								int xvelocity = (int) tracker.getXVelocity(); // 获取位于x轴方向的滑动速度，大于0向右滑动，反之向左
								
								float vectorX = ev.getX() - mDownX;

		                        Mod_File.WriteLog("Fling", "x轴滑动 距离:"+vectorX+" x轴速度："+xvelocity);
								
								// Example on a 720 px screen: m_MoveX is 360, so a slow drag from
								// x=100 to x=500 (400 px) still opens the screen. A leftward swipe
								// gives a negative distance and a negative velocity, so it never
								// qualifies.
								if( xvelocity > SNAP_VELOCITY || vectorX > m_MoveX)
								{
									Intent openScan = new Intent(m_context,FormGroupSelect.class);
					        		// NO_HISTORY keeps the opened screen off the back stack once
					        		// the user leaves it, and REORDER_TO_FRONT brings an existing
					        		// instance forward instead of creating another.
					        		openScan.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					        		m_context.startActivity(openScan); 
								}
							}
							
							// A row left open keeps mTouchView and mTouchPosition, which the next
							// DOWN uses to close the row or to continue dragging it.
							if (mTouchView.isOpen() == false)
							{
								mTouchPosition = -1;
								mTouchView = null;
								m_IsItemClosed = true;
							}
						}
						if (mVelocityTracker != null)
						{
							mVelocityTracker.recycle();
							mVelocityTracker = null;
						}
						// The ListView gets a CANCEL instead of the UP, so a swipe is not also
						// taken as a row click.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(ev);
						return true;
					}
				}
					break;
			}
		} catch (Exception e)
		{
			Log.e("SwipeListView onTouchEvent err", e.toString());
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Acts only on a visible row that is a SwipeItemLayout; any other open row is closed first.
	 * The target row becomes mTouchPosition, so a later touch on it resumes dragging it.
	 */
	public void smoothOpenMenu(int position)
	{
		if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition())
		{
			View view = getChildAt(position - getFirstVisiblePosition());
			if (view instanceof SwipeItemLayout)
			{
				mTouchPosition = position;
				if (mTouchView != null && mTouchView.isOpen())
				{
					mTouchView.smoothCloseMenu();
				}
				mTouchView = (SwipeItemLayout) view;
				mTouchView.smoothOpenMenu();
			}
		}
	}

	/**
	 * Scales by the display density and truncates: 3 dp at density 1.5 gives 4.5, stored as 4 px.
	 */
	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
}
