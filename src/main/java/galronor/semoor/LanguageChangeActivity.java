/*
 * Lets the user choose two language settings, held in Mod_Common.langSetArr. Index 0 holds the
 * soft language, with four choices in the left panel, and index 1 holds the customer language,
 * with two choices in the right panel. The soft_languagebtn and customer_languagebtn tabs switch
 * which panel shows. A choice is recorded only in params and m_ConfigMap until a confirm button is
 * pressed. Confirm writes changed values to config and langSetArr, flags g_FormMain to switch
 * language and returns to FormSettingSet, as the back button also does. Views are found once and
 * kept in viewHolder, and that lookup also registers this activity as their click listener.
 */
package galronor.semoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_SoundPool;
import galronor.util.TraningModeThread;

public class LanguageChangeActivity extends ControlActivity implements View.OnClickListener {
	private Button button;
	private Button btnBack; // 6.戻る
	private Button confirmBtn;
	private LinearLayout containerLayout_left;
	private LinearLayout containerLayout_right;
	private List<Map<String, Object>> languageList = new ArrayList<Map<String, Object>>();
	private LayoutInflater factory;
	private String message;
	public SparseArray<View> viewHolder;
	/**
	 * Holds the starting values per key ("jiemian", "kexian"), set from langSetArr in initView.
	 * isDataModifyed compares them with m_ConfigMap.
	 */
	private Map<String,Object> m_SrcMap = new HashMap<String,Object>();
	private Map<String,Object> m_ConfigMap = new HashMap<String,Object>();
	/**
	 * Pending choices: [0] is the soft language and [1] the customer language. Each stays null
	 * until a choice button is tapped, and confirm treats null as no change.
	 */
	private String[] params = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languagechange_layout);
		initView();
		Mod_Common.closeKeyboard(this);
	}
	
	private void initView() {
		containerLayout_left = (LinearLayout) findViewById(R.id.containerlayout_left);
		// These calls are made for their side effects: each caches its view and sets this activity
		// as its click listener. The container form also gives each left button the blue
		// background before the highlight below is chosen.
		button = getView(this,R.id.soft_languagebtn);
		button = getView(this,R.id.customer_languagebtn);
		button = getView(containerLayout_left,R.id.japanesebtn_left, this);
		button = getView(containerLayout_left,R.id.chinesebtn_left, this);
		button = getView(containerLayout_left,R.id.englishbtn_left, this);
		button = getView(containerLayout_left, R.id.twbtn_left, this);
		button = getView(this,R.id.confirmbtn_left);
		button.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmbtn_left);
		confirmBtn.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn1); // 6.戻る 
		btnBack.setOnClickListener(this);
		
		button = getView(this,R.id.confirmbtn_right);
		button.setOnClickListener(this);
		
		Log.e("-------------------",Mod_Common.langSetArr[0]+Mod_Common.langSetArr[1]);
		
		saveTmpMap("jiemian",Mod_Common.langSetArr[0]);
		saveTmpMap("kexian",Mod_Common.langSetArr[1]);
		
		// Highlights the left button that matches the current soft language. With any other code,
		// all four keep the blue background from getView.
		if(Mod_Common.langSetArr[0].equals("cn")){
			changeButtonBg(R.id.chinesebtn_left,R.id.japanesebtn_left,R.id.englishbtn_left,R.id.twbtn_left);
		} else if(Mod_Common.langSetArr[0].equals("ja")){
			changeButtonBg(R.id.japanesebtn_left,R.id.englishbtn_left,R.id.chinesebtn_left,R.id.twbtn_left);
		} else if(Mod_Common.langSetArr[0].equals("en")){
			changeButtonBg(R.id.englishbtn_left,R.id.japanesebtn_left,R.id.chinesebtn_left,R.id.twbtn_left);
		} else if(Mod_Common.langSetArr[0].equals("cnt")){
			changeButtonBg(R.id.twbtn_left,R.id.englishbtn_left,R.id.japanesebtn_left,R.id.chinesebtn_left);
		}
	
	    button = getView(this,R.id.soft_languagebtn);
		button.setBackgroundResource(R.drawable.btn_blue_top_back);
	}

	@Override
	/// <summary>
	/// 画面再開処理
	/// </summary>
	protected void onResume() {
		super.onResume();
		// 画面表示の都度ユーザ動作を初期化する。
		if (Mod_Common.TrainingMode < 2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		Mod_SoundPool.play("soundtest");
		if(v.getId() == R.id.soft_languagebtn){
			changeLayoutVisi(true);
			changeButtonBg(R.id.soft_languagebtn,R.id.customer_languagebtn);
		} else if(v.getId() == R.id.customer_languagebtn) {
			changeLayoutVisi(false);
			changeButtonBg(R.id.customer_languagebtn,R.id.soft_languagebtn);
		}
		
		
		
		// The tab check above and this choice check are separate chains, so a tab click also
		// passes through this chain and matches none of its ids.
		if (v.getId() == R.id.japanesebtn_left) {
			params[0] = "ja";
			changeButtonBg(R.id.japanesebtn_left,R.id.englishbtn_left,R.id.chinesebtn_left,R.id.twbtn_left);
			m_ConfigMap.put("jiemian", "ja");
		} else if (v.getId() == R.id.englishbtn_left) {
			params[0] = "en";
			changeButtonBg(R.id.englishbtn_left,R.id.japanesebtn_left,R.id.chinesebtn_left,R.id.twbtn_left);
			m_ConfigMap.put("jiemian", "en");
		} else if(v.getId() == R.id.chinesebtn_left){
			params[0] = "cn";
			changeButtonBg(R.id.chinesebtn_left,R.id.japanesebtn_left,R.id.englishbtn_left,R.id.twbtn_left);
			m_ConfigMap.put("jiemian", "cn");
		} else if(v.getId() == R.id.twbtn_left){
			params[0] = "cnt";
			changeButtonBg(R.id.twbtn_left,R.id.chinesebtn_left,R.id.japanesebtn_left,R.id.englishbtn_left);
			m_ConfigMap.put("jiemian", "cnt");
		} else if (v.getId() == R.id.japanesebtn_right) {
			params[1] = "ja";
			changeButtonBg(R.id.japanesebtn_right,R.id.englishbtn_right);
			m_ConfigMap.put("kexian", "ja");
		} else if (v.getId() == R.id.englishbtn_right) {
			params[1] = "en";
			changeButtonBg(R.id.englishbtn_right,R.id.japanesebtn_right);
			m_ConfigMap.put("kexian", "en");
		} else if (v.getId() == R.id.confirmbtn_left || v.getId() == R.id.confirmbtn_right) {
			// Only a changed soft language calls switchLanguage; a changed customer language is
			// only written to config and langSetArr.
			if(!TextUtils.isEmpty(params[0])){
				if(!params[0].equals(Mod_Common.langSetArr[0])){
					Mod_Common.switchLanguage(params[0],LanguageChangeActivity.this);
					Mod_Common.writeConfig(LanguageChangeActivity.this, "setting_language_soft",params[0]);
					Mod_Common.langSetArr[0] = params[0];
				}
			}
			if(!TextUtils.isEmpty(params[1])){
				if(!params[1].equals(Mod_Common.langSetArr[1])){
					Mod_Common.writeConfig(LanguageChangeActivity.this, "setting_language_cust",params[1]);
				    Mod_Common.langSetArr[1] = params[1];
				}
			}
			
			// Set even when neither language changed; the settings screen is then opened fresh and
			// this one finished.
			Mod_Init.g_FormMain.iSwitchLanguage = 1;
			startActivity(new Intent(LanguageChangeActivity.this, FormSettingSet.class));
			finish();
		} else if (v.getId() == R.id.btn1) {
			startActivity(new Intent(LanguageChangeActivity.this, FormSettingSet.class));
		    finish();
		}
	}

	/**
	 * Shows the left panel for true and the right panel for false. The right panel is found only
	 * on its first showing, when its two buttons are cached and highlighted from langSetArr[1].
	 * Later showings use params[1] if set, so a pending unconfirmed choice stays highlighted.
	 */
	public void changeLayoutVisi(boolean flag) {
		if (!flag) {
			if (containerLayout_right == null) {
				containerLayout_right = (LinearLayout) findViewById(R.id.containerlayout_right);
				button = getView(containerLayout_right,R.id.japanesebtn_right, this);
				button = getView(containerLayout_right,R.id.englishbtn_right, this);
				if(Mod_Common.langSetArr[1].equals("ja")){
					changeButtonBg(R.id.japanesebtn_right,R.id.englishbtn_right);
				} else if(Mod_Common.langSetArr[1].equals("en")){
					changeButtonBg(R.id.englishbtn_right,R.id.japanesebtn_right);
				}
				containerLayout_right.setVisibility(View.VISIBLE);
				containerLayout_left.setVisibility(View.GONE);
			} else {
				containerLayout_right.setVisibility(View.VISIBLE);
				containerLayout_left.setVisibility(View.GONE);
				String cust = params[1] != null ? params[1] : Mod_Common.langSetArr[1];
				if(cust.equals("ja")){
					changeButtonBg(R.id.japanesebtn_right,R.id.englishbtn_right);
				} else if(cust.equals("en")){
					changeButtonBg(R.id.englishbtn_right,R.id.japanesebtn_right);
				}
			}
		} else {
			// The right panel is hidden only once it has been created; before that it is left as
			// the layout set it.
			if (containerLayout_left != null) {
				containerLayout_left.setVisibility(View.VISIBLE);
				if (containerLayout_right != null) {
					containerLayout_right.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Looks the view up inside v rather than the whole activity, caching it and setting context as
	 * its click listener on first use. context must be a LanguageChangeActivity or the cast fails.
	 * Every call, cached or not, resets the background to the blue drawable.
	 */
	public <T extends View> T getView(View v, final int id,Context context) {
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = v.findViewById(id);
			childView.setOnClickListener((LanguageChangeActivity)context);
			viewHolder.put(id, childView);
		}
		childView.setBackgroundResource(R.drawable.btn_blue_top_back);
		return (T) childView;
	}

	/**
	 * Uses the same cache as the container form but searches the activity and leaves the
	 * background alone. A cached view is returned without being looked up again.
	 */
	public <T extends View> T getView(Context context, final int id) {
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
		}

		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = ((Activity) context).findViewById(id);
			childView.setOnClickListener((LanguageChangeActivity) context);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewHolder.clear();
		viewHolder = null;
	}
	
	// 先頭のボタンを選択状態、それ以外を非選択状態にする
	public void changeButtonBg(int... integer) {
		// Example: changeButtonBg(japanesebtn_right, englishbtn_right) gives the Japanese button
		// the blue background and black text, and the English one the white background and grey
		// text. Ids not yet cached get this activity as their click listener through getView.
		for (int i = 1; i < integer.length; i++) {
			getView(this,integer[i]).setBackgroundResource(R.drawable.button_whitebg);
			button = (Button) findViewById(integer[i]);
			button.setTextColor(Color.GRAY);
		}
		getView(this,integer[0]).setBackgroundResource(R.drawable.btn_blue_top_back);
		button = (Button) findViewById(integer[0]);
		button.setTextColor(Color.BLACK);
	}
	
	/**
	 * Returns true when any key in m_ConfigMap that is also in m_SrcMap has a different value. For
	 * example, "jiemian" saved as "ja" and chosen as "en" gives true. Keys missing from m_SrcMap
	 * are ignored.
	 */
	private boolean isDataModifyed()
	{
		//項目比較処理
		
		for (String key : m_ConfigMap.keySet())
		{
			if( m_SrcMap.containsKey(key) && !m_SrcMap.get(key).equals(m_ConfigMap.get(key)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Puts the same value in both maps, so a key counts as unmodified until a choice changes
	 * m_ConfigMap.
	 */
	private void saveTmpMap(String s,String m){
		m_SrcMap.put(s,m);
		m_ConfigMap.put(s,m);
	}
}
