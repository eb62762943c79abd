/*
 * Lets the user pick a training mode stored in the global Mod_Common.TrainingMode, where 0 prints,
 * 1 does not print and 2 ends training. Each mode button writes its value and finishes at once,
 * while back finishes without a change. onResume starts a new TraningModeThread for this activity
 * whenever the stored mode is below 2, so the thread is only started while training is active.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.util.TraningModeThread;

/**
 * 训练模式设定的画面
 * 
 * @see ControlActivity  
 */
public class FormTrainMode extends ControlActivity implements View.OnClickListener {
	private Button btnTrainMod_Print;// 训练模式（打印）按钮
	private Button btnTrainMod_No_Print;// 训练模式（不打印）按钮
	private Button btnTrainMod_Over;// 训练模式结束按钮
	private Button btnBack;
	//初始化处理
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fvtrainingmode);

		//画面初期化处理
		initView();
	}
	
	private void initView() {
		btnTrainMod_Print = (Button) findViewById(R.id.Button01);// 训练模式（打印）按钮
		btnTrainMod_No_Print = (Button) findViewById(R.id.Button02);// 训练模式（不打印）按钮
		btnTrainMod_Over = (Button) findViewById(R.id.Button03);// 训练模式结束按钮
		btnBack = (Button) findViewById(R.id.btn1);

		btnBack.setOnClickListener(this);
		btnTrainMod_Print.setOnClickListener(this);// 注册点击事件
		btnTrainMod_No_Print.setOnClickListener(this);// 注册点击事件
		btnTrainMod_Over.setOnClickListener(this);// 注册点击事件
	}
	
	/**
	 * 恢复处理
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//训练模式未结束时，启动训练模式线程
		if (Mod_Common.TrainingMode < 2) {
			// A fresh thread is created and stored globally on every resume, replacing the
			// previous reference.
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}
	
	/**
	 * 按钮处理
	 * 
	 * @param v 点击的按钮对象
	 */
	@Override
	public void onClick(View v) {
		if (v == btnTrainMod_Print) {
			// The guard skips the write when the mode already matches; the screen closes either
			// way.
			if (Mod_Common.TrainingMode != 0) {
				// 全局变量中的训练模式设定，0为打印
				Mod_Common.TrainingMode = 0;
			}
			finish();
			return;
		} else if (v == btnTrainMod_No_Print) {
			if (Mod_Common.TrainingMode != 1) {
				// 全局变量中的训练模式设定，1为不打印
				Mod_Common.TrainingMode = 1;
			}
			finish();
			return;
		} else if (v == btnTrainMod_Over) {
			if (Mod_Common.TrainingMode != 2) {
				// 全局变量中的训练模式设定，2为结束
				Mod_Common.TrainingMode = 2;
			}
			finish();
			return;
		} else if (v == btnBack) {
			finish();
		}
	}
}
