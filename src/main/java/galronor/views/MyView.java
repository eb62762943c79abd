/*
 * Draws a screen made of Btn objects on one canvas and turns touches into button press and release
 * callbacks. add stores each button in Btns and reports it, with its XML node, to the layout
 * listener. onDraw paints the buttons in list order, then an optional training-mode label and,
 * while the main form exists, a signal-strength icon. onTouchEvent hit-tests a press through
 * OnMouseDown and keeps the pressed button in the shared Mod_Init.OnMouseDownBtn until release. A
 * repeat press of the last clicked button within one second is dropped, and Release empties the
 * list as the last call.
 */
package galronor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_DrawView;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Typeface;
import galronor.model.Btn;
import galronor.semoor.BascLayout;
import galronor.semoor.FormMain;

import org.dom4j.Element;

//主界面布局
/**
 * MyView充当类似画板的角色提供画布
 */
public class MyView extends View
{
	/**
	 * Receives onAddBtn, onTouchBtnDown and onTouchBtnUp; when it is null, buttons still draw and
	 * react but nobody is notified.
	 */
	private Mod_Interface.OnLayoutListener MyLayoutListener = null;// 引用的监听器

	/**
	 * Kept in add order, and both drawing and hit-testing walk it from index 0, so later buttons
	 * paint over earlier ones while earlier ones win a touch where they overlap.
	 */
	public List<Btn> Btns = new ArrayList<Btn>();// 用于保存所有用到的按钮对象

	private Paint paint;
	/**
	 * Holds the action code of the previous touch event, so a run of equal actions such as MOVE
	 * after MOVE triggers only one redraw.
	 */
	public int lastMotionEvent = -1; // 上次的事件,与本次的事件相同时，忽略事件

	public MyView(Context context, Mod_Interface.OnLayoutListener MyListener, BascLayout basc)
	{
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Mod_Typeface.getTypeface());
		this.setKeepScreenOn(true);
		MyLayoutListener = MyListener;
		MyBascLayout = basc;
	}
	
	/** 获取网络名 **/
	public static String getNetworkName(Context ctx)
	{
		String type = "unknown";
		ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null)
		{
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting())
			{
				type = info.getTypeName();
			}
		}

		return type;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		for (int i = 0; i < Btns.size(); i++)
		{
			Btns.get(i).OnDraw(canvas, paint);
		}
		
		//如果处于练习模塊下,要显示標注
		if(Mod_Common.TrainingMode < 2 && Mod_Common.showtrain)
		{
			paint.setColor(Color.RED); //字
			// Label size is a twelfth of the screen width (60 px on a 720 px screen), and the text
			// is centred on the screen.
			paint.setTextSize(Mod_Init.ScreenWidth / 12);
			paint.setTextAlign(Paint.Align.CENTER);
			String train_text = Mod_Common.NLSTR("common/trainingMode"); //全局變量
			Mod_DrawView.drawText(canvas, paint, train_text, Mod_Init.ScreenWidth / 2, Mod_Init.ScreenHeight /2); 
		}
			
		//FormMain中顯示網絡信號強弱
        //(1)一格：0-20 (2)兩格：20-50 (3)三格：50-75  (4)四格：75-100
		if(Mod_Init.g_FormMain != null)
		{	
			// Alpha is saved and forced opaque so any alpha left on the shared paint cannot fade
			// the icon, then restored afterwards.
			int alpha = paint.getAlpha();
			paint.setAlpha(255); // 设置透明度
			paint.setAntiAlias(true); // 抗锯齿
			// Ranges: 0–20 first icon, 21–50 second, 51–75 third, above 75 fourth; a negative
			// g_rssi draws nothing. The icon sits 20 × (ScreenWidth/320 + 1) px from the right
			// edge, e.g. 720 px wide gives 720/320 = 2, so 20 × 3 = 60 and x = 660.
			if(FormMain.g_rssi >=0 && FormMain.g_rssi <=20)
			{
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal0.getBitmap(), (Mod_Init.ScreenWidth - 20 * (Mod_Init.ScreenWidth/320+1)), 0, paint); 
			}else if(FormMain.g_rssi >20 && FormMain.g_rssi <=50)
			{
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal1.getBitmap(), (Mod_Init.ScreenWidth - 20 * (Mod_Init.ScreenWidth/320+1)), 0, paint); 
			}else if(FormMain.g_rssi >50 && FormMain.g_rssi <=75)
			{
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal2.getBitmap(), (Mod_Init.ScreenWidth - 20 * (Mod_Init.ScreenWidth/320+1)), 0, paint); 
			}else if(FormMain.g_rssi >75)
			{
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal3.getBitmap(), (Mod_Init.ScreenWidth - 20 * (Mod_Init.ScreenWidth/320+1)), 0, paint); 
			}
			paint.setAlpha(alpha);
		}
	}
	
	private long lastPauseTime; // 两次动作相同时，第二次事件的时间
	public Btn lastBtn; // 最近按过的按键
	private BascLayout MyBascLayout;

	/*
	 * 触击事件返回值：只有在ACTION_DOWN时返回true，
	 * 才能继续获得后续的move、up等事件；返回false则后续事件将无法获取。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While the layout is disabled, every touch is consumed and ignored, so no press starts.
		if (! MyBascLayout.getEnabled())
		{
			Mod_File.WriteLog("MyView.onTouchEvent.getEnabled.false->不响应点击");
			return true; // 如果为false，不响应点击
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			long nowTime = System.currentTimeMillis();
			Btn lastbtn = Mod_Init.OnMouseDownBtn;
			Mod_Init.OnMouseDownBtn = this.OnMouseDown(event);
			// A press counts unless it hits the same button as the last completed click within
			// 1000 ms of the last accepted press. Example: click A at t=0, press A again at t=600
			// and it is cancelled, press it at t=1200 and it is accepted. lastPauseTime moves only
			// on accepted presses, and a press on empty space leaves OnMouseDownBtn null, so the
			// listener is not called.
			if (lastBtn == null || Mod_Init.OnMouseDownBtn == null || ! lastBtn.equals(Mod_Init.OnMouseDownBtn) // 不是同一个按钮
					|| (nowTime - lastPauseTime) >= 1000) // 两次动作间隔时间大于1秒
			{
				lastPauseTime = nowTime;
				if (Mod_Init.OnMouseDownBtn != null)
				{
					if (MyLayoutListener != null)
						MyLayoutListener.onTouchBtnDown(Mod_Init.OnMouseDownBtn);
				}
			} else // 同一个按钮，且时间小于1秒，则不响应该操作
			{
				// The rejected button is released at once so it is not left drawn pressed, and
				// clearing the shared field makes the coming ACTION_UP do nothing.
				Mod_Init.OnMouseDownBtn.OnMouseUp();
				Mod_Init.OnMouseDownBtn = null;
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			// Actions other than DOWN and UP, such as MOVE and CANCEL, leave the pressed button in
			// place; only UP finishes the click.
			if (Mod_Init.OnMouseDownBtn != null)
			{
				Mod_Init.OnMouseDownBtn.OnMouseUp(); // 函数用来做按钮切换
				if (MyLayoutListener != null)
					MyLayoutListener.onTouchBtnUp(Mod_Init.OnMouseDownBtn);
				
				Mod_CommonSpe.PlaySound(Mod_Init.OnMouseDownBtn);
				// Buttons flagged with clickException are not remembered, so they are exempt from
				// the one-second repeat check.
				if (!Mod_Init.OnMouseDownBtn.clickException)
					lastBtn = Mod_Init.OnMouseDownBtn; // 记录最后一次点击
				Mod_Init.OnMouseDownBtn = null;
			}
		}
			break;
		}
		
		if (lastMotionEvent != event.getAction())
		{
			invalidate();// 刷新界面
			lastMotionEvent = event.getAction(); // 记录最后一次点击
		}
		
		// Returning true for every action, DOWN included, keeps the later MOVE and UP events
		// coming to this view.
		return true;
	}

	/**
	 * Returns the first button, in list order, whose own OnMouseDown gives non-null for this
	 * touch, or null when none does or the list is empty.
	 */
	public Btn OnMouseDown(MotionEvent event) // 当用户点击屏幕时
	{
		Btn b = null;
		for (int i = 0; i < Btns.size(); i++) // 判断是否在按钮的范围内
		{
			b = Btns.get(i).OnMouseDown(event);
			if (b != null)
			{
				return b;
			}
		}
		return b;
	}

	/**
	 * Leaves Btns null, so call it only once the view will no longer be drawn, touched or given
	 * buttons, since those paths read Btns without a null check.
	 */
	public void Release()
	{
		if (Btns != null) // 清空按钮队列
			Btns.clear();
		Btns = null;
	}

	/**
	 * The button is listed before the listener is told about it, so the listener already finds it
	 * in Btns.
	 */
	public void add(Element node, Btn btn) // 添加按钮
	{
		Btns.add(btn);
		if (MyLayoutListener != null)
			MyLayoutListener.onAddBtn(node, btn);
	}

}
