/*
 * Shows a full-screen slideshow of the images named staffsaver1.jpg, staffsaver2.jpg and so on.
 * onCreate counts the files in the screen folder whose names start with "staffsaver" and shows the
 * first image. Every second a Timer thread posts message 11 to a Handler, which counts these ticks
 * and moves to the next image after Xml_Ini.sStaffCall_change_seconds ticks, wrapping around by
 * the page count. Tapping the image resets g_FormMain.Timer_Interval and closes the screen.
 * onDestroy cancels the timers, recycles the bitmaps and clears the static reference.
 */
package galronor.semoor;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Bitmap;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;

public class FormAdvertise extends BascActivity implements View.OnClickListener {

	/**
	 * The starting value of 3 is overwritten by the file count in onCreate.
	 */
	private int m_pageNum=3;
	private ImageView iv;
	int m_position=0;
	CountDownTimer cdTimer = null;

	private TranslateAnimation running_animation;

	private int Timer_Interval = 0;
	Timer timerstaffclick = new Timer("MenuGroup Timer");
	TimerTask taskstaffclick = new TimerTask() {

		public void run() {
			// With one image or none, no message is posted, so the image never changes.
			if (m_pageNum > 1) {
				handler.sendEmptyMessage(11);
			}
		}
	};

	/**
	 * The timer task runs on the timer's own thread, so it only posts a message; handleMessage
	 * then changes the ImageView on the thread that owns this Handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				Timer_Interval++;
				// Ticks come once per second. With the setting at 5 and 3 pages, the position goes
				// 0, 1, 2, 0 every 5 seconds.
				if(Timer_Interval>=Xml_Ini.sStaffCall_change_seconds){
					m_position++;
					m_position %= m_pageNum;
					Timer_Interval=0;

					setImge(m_position);
				}
				break;
			}
		}
	};
	public void sendMsg(int iMsg, Object strmsg) {
		Message msg = Message.obtain();
		msg.what = iMsg;
		msg.obj = strmsg;
		handler.sendMessage(msg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formadvertise);

		// Resets the main form's tick counter when the slideshow opens.
		Mod_Init.g_FormMain.Timer_Interval = 0;
		Mod_Init.g_FormAdvertise =this;
		iv = (ImageView) this.findViewById(R.id.iv);
		m_pageNum=0;
		String path = Mod_Init.SDCardRoot + Mod_Init.g_PathScreen;
		File[] staffsaver=new File(path).listFiles();
		// listFiles returns null when the folder is missing; the null check then leaves m_pageNum
		// at 0.
		for (int i = 0; staffsaver != null && i < staffsaver.length; i++) {
			if(staffsaver[i].getName().startsWith("staffsaver")){
				m_pageNum++;
			}
		}

		m_position=0;
		setImge(m_position);
		timerstaffclick.schedule(taskstaffclick, 1000, 1000);
	}
	private void setImge(int pos){
		if(iv ==null)
			return;
		// pos is zero-based while the file numbers start at 1, so pos 0 loads staffsaver1.jpg.
		String filename="staffsaver"+ Mod_Common.ToString(pos+1)+".jpg";

		RectF rf = Mod_Bitmap.getSize(filename, 0);
		// scale to fit the screen, keeping the aspect ratio
		double rate = Mod_Init.ScreenWidth / rf.width();
		double rate_h = Mod_Init.ScreenHeight / rf.height();
		if (!(rate < rate_h))
			rate = rate_h;

		Bitmap bitmap = Mod_Bitmap.LoadBMP(filename, Mod_Common.ToInt(rf.width() * rate), Mod_Common.ToInt(rf.height() * rate),1,1);

		iv.setImageBitmap(bitmap);
		// A new listener is set on each image change; any tap closes the slideshow.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Mod_Init.g_FormMain.Timer_Interval = 0;
				FormAdvertise.this.finish();
			}
		});
		AnimationSet animationSet = new AnimationSet(true);
		// Fades the image in from 10% to full opacity over 2 seconds.
		Animation translateAnimation = new AlphaAnimation(0.1f,1.0f);
		translateAnimation.setDuration(2000L);
		animationSet.addAnimation(translateAnimation);
		iv.startAnimation(translateAnimation);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cdTimer != null)
			cdTimer.cancel();
		cdTimer = null;


		// Cancelling the timer stops the task from posting further messages after the activity is
		// destroyed.
		if (timerstaffclick != null) {
			timerstaffclick.cancel();
		}

		Mod_Bitmap.RecycleAll();
		Mod_Init.g_FormAdvertise = null;
	}
	@Override
	public void onClick(View view) {

	}



}
