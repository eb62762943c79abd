/*
 * Shows the slip codes passed in by intent as a selectable list under a table name, and hands the
 * chosen code to a global listener. onCreate registers the activity in Mod_Init and builds the
 * views through initView. It then fills the shared list that the adapter already holds and
 * refreshes it. A row tap records the selection in both the adapter and mSlipcd. The confirm
 * button reports mSlipcd to Mod_Interface.FormTakeOutTableOrderListener, close finishes the
 * screen, and onDestroy empties the list and clears the global reference.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;

/**
 * 推送TakeOut的注文情报Form
 *
 * @see ControlActivity
 */
public class FormTakeOutOrder extends ControlActivity implements View.OnClickListener{

	
	private Button confirmBtn;// 确认按钮
	private Button closeBtn;// 取消按钮
	private ListView listView;// 桌位情报列表
	private MyAdapter mAdapter;
	/**
	 * This same list instance is handed to the adapter in initView, so entries added later appear
	 * after notifyDataSetChanged.
	 */
	private List<String> m_DataList = new ArrayList<String>();
	/**
	 * Stays empty until a row is tapped, so pressing confirm before any selection passes "".
	 */
	private String mSlipcd ="";
	private TextView txt_tablecd; //台号名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormTakeOutOrder = this;
		
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takeouttable_order);

		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		m_DataList.clear();
		initView();
		String[] list = getIntent().getStringArrayExtra("slipcd_list");
		// Copying starts at index 2, so the first two entries of the extra are never listed; with
		// five entries, only the last three appear.
		for(int i=2;i<list.length;i++){
			m_DataList.add(list[i]);
		}
		txt_tablecd.setText(getIntent().getStringExtra("table_name"));
		mAdapter.notifyDataSetChanged();
		
		
	}

	/**
	 * 画面的初期化处理
	 */
    private void initView() {  
    	confirmBtn = (Button)findViewById(R.id.confirmbtn);
    	closeBtn = (Button)findViewById(R.id.closebtn);
    	
    	txt_tablecd= (TextView)findViewById(R.id.txt_tablecd);
    	
    	
    	confirmBtn.setOnClickListener(this);
    	closeBtn.setOnClickListener(this);
    	listView = (ListView)findViewById(R.id.tableinfor_listview);
    	// 生成桌位情报列表
    	mAdapter = new MyAdapter(this,m_DataList);
    	listView.setAdapter(mAdapter);
    	// 注册选择框点击事件
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
		    	// Tapping the row that is already selected returns early and skips a redundant
		    	// redraw.
		    	if (mAdapter.getmSelectedIndex() == position) {
			    	return;
		    	}else{
		    		mAdapter.setmSelectedIndex(position);
		    		mSlipcd = m_DataList.get(position);
		    		mAdapter.notifyDataSetChanged();
		    	}
	    	}
    	});
    }
    
    /**
     * Activity结束时，清空数据并释放全局引用
     */
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	m_DataList.clear();
    	mAdapter.notifyDataSetChanged();
    	Mod_Init.g_FormTakeOutOrder = null;
    } 
	
	
	/**
     * 所有控件的点击处理进行描述
     * 
     * @param v
     */
	@Override
	public void onClick(View v){
		if(v == confirmBtn){
			if(Mod_Interface.FormTakeOutTableOrderListener!=null){
				// The screen is not finished here; closing is left to the close button or to
				// whatever the listener does.
				Mod_Interface.FormTakeOutTableOrderListener.onClickOk(mSlipcd);
			}
		}else if(v == closeBtn){
			this.finish();
		}
	
    }
}
