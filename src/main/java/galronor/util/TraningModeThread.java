/*
 * Puts a large red training-mode text over the activity and blinks it once a second from a
 * background thread. run sleeps one second and sends message 0 to a Handler, which toggles the
 * text between visible and invisible. When Mod_Common.TrainingMode is 2 and the global thread is
 * set and not interrupted, the handler hides the text and clears mRunable, which ends the loop.
 * The constructor adds a view and creates the Handler on the calling thread's Looper, so it has to
 * run on the UI thread.
 */
package galronor.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;

public class TraningModeThread extends Thread {
	
	private Activity mActivity = null;
	private TextView aliveText = null;

	
	public TraningModeThread(Activity activity){

		mActivity = activity;
		addAliveText();

		mRunable = true;

	}		
	
	/**
	 * Written by the handler on the UI thread and read by run; the loop stops at the next check
	 * after it becomes false.
	 */
	private boolean mRunable = true;
	
	 /**
	  * Runs on the Looper of the thread that built this object, so the view changes happen there
	  * and not on this thread.
	  */
	 private Handler timeHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if(msg.what == 0){

	            	if(Mod_Common.TrainingMode == 2){
	            		if( Mod_Common.gTraningModeThread != null && !Mod_Common.gTraningModeThread.isInterrupted()){	            		
	            			mRunable = false;
	           			 	aliveText.setVisibility(View.INVISIBLE);
	            		} 
	            	}else{
	            		// blink the text
	            		if( aliveText.getVisibility() == View.VISIBLE ){
	            			aliveText.setVisibility(View.INVISIBLE);
	            		}else if( aliveText.getVisibility() == View.INVISIBLE ){
	            			aliveText.setVisibility(View.VISIBLE);
	            		}
	            	}
	            }	  
	        }
	 };
	
	
	@Override
	public void run() {
		super.run();	
		
		
		while (mRunable) {
			try {
		    	Thread.sleep(1000L);
				Message msg = new Message();
				msg.what = 0;
				timeHandler.sendMessage(msg);				

			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}	
	   }
	}		
	
	
	/* Shows the training mode text centered over the whole screen */
	private void addAliveText(){
			
			// Builds the text only once, filling the whole content area and centred; on later
			// calls it only resets the text.
			if(aliveText == null){
			
			aliveText = new TextView(mActivity);
			aliveText.setText(R.string.common_trainingMode);
			aliveText.setTextColor(Color.RED);
			aliveText.setTextSize(50);
			aliveText.setBackgroundColor( Color.TRANSPARENT );
			aliveText.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
		            Gravity.CENTER);

			mActivity.addContentView(aliveText, layoutParams);
		}else
		{
			aliveText.setText(R.string.common_trainingMode);
		}
	}
}
