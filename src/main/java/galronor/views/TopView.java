/*
 * Scrolls one Btn's text leftward across the view as a marquee. A Timer fires every 50 ms on its
 * own thread and posts mRunnable to a Handler. The Handler moves the button and invalidates the
 * view on the thread that created it, and onDraw then draws the button's text. Detaching from the
 * window stops the timer and drops pending posts, and reattaching starts a new timer.
 */
package galronor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import galronor.common.Mod_DrawView;
import galronor.common.Mod_Typeface;
import galronor.model.Btn;

//跑马灯控件
public class TopView extends View
{
	private Btn btn;
	private Paint paint;
	private Timer timer;

	public TopView(Context context, Btn btn, int w, int h)
	{
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Mod_Typeface.getTypeface());
		this.setKeepScreenOn(true);

		timer = new Timer();
		timer.schedule(task, 50, 50);
		this.btn = btn;
		this.width = w;
		this.height = h;
	}

	private int width;
	private int height;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Mod_DrawView.drawText(canvas, paint, btn);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					mHandler.post(mRunnable);
				}
			}, 50, 50);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Field initializers run before the constructor body, so this task and the Handler already
	 * exist when the constructor schedules the task.
	 */
	TimerTask task = new TimerTask() // 创建一个TimerTask对象
	{
		@Override
		public void run()
		{
			mHandler.post(mRunnable);
		}
	};

	private final Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			// Once x is below minus the button's width, the text has left the left edge and
			// restarts at the view's right edge; with w=100 this happens at x=-101. Otherwise
			// subX(2) is applied on every tick.
			if (btn.getX() * - 1 > btn.getW())
			{
				btn.setX(width);
			} else
			{
				btn.subX(2);
			}

			invalidate();// 在主线程中刷新界面
		}
	};
}
