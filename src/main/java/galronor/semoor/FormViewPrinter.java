/*
 * Lets the user pick one or more output stations and send a print request for a slip. The stations
 * are t_print entries from Mod_Master.getPrint for the slip type passed in the "type" extra. Each
 * entry is wrapped in a map with a "selected" flag of "0" or "1"; a row tap toggles that flag and
 * the ViewPrinter adapter redraws. The confirm button joins the selected ids and sends them with
 * Mod_Socket.net_E8. The reply callback closes this screen and the screens that led to it.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.ViewPrinter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_print;
import galronor.util.TraningModeThread;

public class FormViewPrinter extends BascActivity {

	/**
	 * アダプターデータ(出力先ステーション)
	 */
	private ViewPrinter m_Adapter; 
	/**
	 * 現在ページ
	 */
	private int m_PageNow;
	/**
	 * ページ数
	 */
	private int m_PageCount;
	/**
	 * 伝票種別
	 */
	private String type = "";
	/**
	 * ボタン選択状態
	 */
	private List<HashMap<String, Object>> btn_selected = new ArrayList<HashMap<String, Object>>();

	private Button btnBack; // 6.戻る 
    private Button btnOK;   // 4.確定
    
    private ListView listView;
	
	/// <summary>
	/// 破棄
	/// </summary>
	protected void onDestroy()
	{
		Mod_File.WriteLog("FormViewPrinter Destroy....");
		
		// 選択状態クリア
		btn_selected.clear();
		btn_selected = null;
		super.onDestroy();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Mod_Init.g_FormViewPrinter = this;
		Intent i = getIntent();// 获得intent对象.   
		// Without a "type" extra the type stays "", and that empty string is what getPrint and
		// net_E8 receive.
		if(i.getStringExtra("type") != null){
			type = i.getStringExtra("type");
		}
		setContentView(R.layout.formviewprinter_layout);

		initView();
	}
	
	// 画面再開処理
	@Override
	protected void onResume() {
		super.onResume();
		// 画面表示の都度ユーザ動作を初期化する。
		if (Mod_Common.TrainingMode < 2)
		{
			// A new TraningModeThread is started on every resume while TrainingMode is below 2, so
			// its tracking of user activity begins again each time the screen shows.
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	private void initView(){
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		btnOK   = (Button) findViewById(R.id.btn2);
		btnOK.setOnClickListener(this);
		
		// One map is built per station, and every map starts unselected ("0"). The list is shared
		// by reference with the adapter, so flags changed later show after notifyDataSetChanged.
		for(int i=0; i<Mod_Master.getPrint(type).size(); i++){
			t_print p = (t_print)Mod_Master.getPrint(type).get(i);
			// 選択項目
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("print", p);
			map.put("selected", "0");
			btn_selected.add(map);
		}
		
		listView = (ListView)findViewById(R.id.viewprinter_listview);
		// 使用自己定义的adapter
		m_Adapter = new ViewPrinter(this, btn_selected);
		// 设置adapter
		listView.setAdapter(m_Adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                                    final int position, long id) {  
            	// Toggles the flag: "0" becomes "1" and anything else becomes "0". The tapped
            	// position is also given to the adapter as its selected index.
            	String selected = btn_selected.get(position).get("selected").equals("0")?"1":"0";
            	btn_selected.get(position).put("selected", selected);
                m_Adapter.setmSelectedIndex(position);// 将选中位置传给adapter
                m_Adapter.notifyDataSetChanged(); // 记得在刷新视图   
            } 
        });
	}

	@Override  
	public void onClick(View v) {
		super.onClick(v);
		//戻る
		if (v == btnBack) {
			
			// 画面を閉じる
			finish();
			return;
		}
		//確定
		if (v == btnOK) {
			System.out.print(btn_selected.size());
			if(btn_selected.size() == 0){
				return;
			}
			
			String ticket = "";
			// The ticket comes from the "ticket" extra when that extra is present and non-empty.
			// Otherwise it is taken from the reissue screen if that screen is registered in
			// Mod_Init, and else it stays empty.
			if(getIntent().getStringExtra("ticket") != null && !getIntent().getStringExtra("ticket").equals("")){
				if(getIntent().getStringExtra("ticket") != null){
					ticket = getIntent().getStringExtra("ticket");
				}
			} else {
				if(Mod_Init.g_FormSlipReissue != null){
					ticket = Mod_Init.g_FormSlipReissue.m_ticket;//再発行伝票
				}
			}
			
			String menu_method = type;
			
			String stations = "";
			String stationsValue = "";
			// Builds a comma-separated id list of the selected stations: with stations of ids 3
			// and 7 selected, stations becomes "3,7". The separator is empty until the first
			// match.
			for(int i=0;i<btn_selected.size();i++){
				t_print p = (t_print) btn_selected.get(i).get("print");
				if(btn_selected.get(i).get("selected").equals("1")){
					stations += stationsValue + p.getId();
					stationsValue = ",";
				}
			}
			
			// No request is sent when nothing is selected, and the screen stays open.
			if(!stations.equals("")){
				Mod_Socket.net_E8(Mod_Init.g_FormViewPrinter, ticket, menu_method, stations, new Mod_Interface.OnSocketRetListener() {
					
					@Override
					public void onSocketRet(String ret) {
						// サーバーにデータを送信して、サーバーから受信したデータをチェック
						if(Mod_Socket.chkSocketData(ret)){
							Mod_Common.finish(Mod_Init.g_FormViewPrinter);
						}
						Mod_Common.finish(Mod_Init.g_FormPrintSelect);
						Mod_Common.finish(Mod_Init.g_FormTableSelect);
						Mod_Common.finish(Mod_Init.g_FormSlipReissue);
						Mod_Common.finish(Mod_Init.g_FormTakeOutOrder);
					}
				});
			}
			return;
		}
	}
}
