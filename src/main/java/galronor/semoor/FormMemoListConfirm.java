/*
 * Shows a dish and up to four memo lines taken from the memo-group screen's current subgroup, and
 * lets the user set its quantity with a numeric dialog or with plus and minus buttons. On OK it
 * reconciles the order with the quantity entered, then closes. onCreate publishes this instance
 * through Mod_Init and reads the subgroup from Mod_Init.g_FormMemoGroup, so that screen must
 * already exist and hold intent_subgroup. initView fills the views from that subgroup, and onClick
 * reads the quantity field back when the user confirms.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_memo;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.util.TraningModeThread;

public class FormMemoListConfirm extends ControlActivity implements View.OnClickListener {
	private TextView dishName;
	private EditText dishNum;
	public addoGroup intent_subgroup;

	private Button btnOK;
	private Button btnBack;

	private List<TextView> edtList = new ArrayList<TextView>();
	private Button bnt_Sub;
	private Button bnt_Add;
	private CommonNumDialog m_CommonNumDialog;

	private TextView txt_MemoDetail_1;
	private TextView txt_MemoDetail_2;
	private TextView txt_MemoDetail_3;
	private TextView txt_MemoDetail_4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMemoListConfirm=this;
		setContentView(R.layout.fvmemolistconfirm_layout);
		
		// The subgroup is shared with the memo-group screen, not copied from the intent, so it
		// must be set there before this activity starts.
		intent_subgroup = Mod_Init.g_FormMemoGroup.intent_subgroup;
		
		initView();
	}

	private void initView() {
		dishName = (TextView) findViewById(R.id.txt_dishname);
		
		
		txt_MemoDetail_1=(TextView)findViewById(R.id.txt_memodetail1);
		txt_MemoDetail_2=(TextView)findViewById(R.id.txt_memodetail2);
		txt_MemoDetail_3=(TextView)findViewById(R.id.txt_memodetail3);
		txt_MemoDetail_4=(TextView)findViewById(R.id.txt_memodetail4);
							
		edtList.add(txt_MemoDetail_1);
		edtList.add(txt_MemoDetail_2);
		edtList.add(txt_MemoDetail_3);
		edtList.add(txt_MemoDetail_4);
		
		dishNum = (EditText) findViewById(R.id.et_dishnum);
		// The field cannot take focus, so no soft keyboard opens; a touch opens the numeric dialog
		// instead.
		dishNum.setFocusable(false);
		dishNum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog is created on the first touch and reused afterwards.
				if (m_CommonNumDialog == null) {
					m_CommonNumDialog = new CommonNumDialog(FormMemoListConfirm.this, 3, R.style.dialog);
					m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
						@Override
						public void numberOperate(String inputNum) {
							// Each value the dialog reports replaces the field text.
							dishNum.setText(inputNum);
						}

						@Override
						public void okOperate() {

						}
					});
				}
				if (!m_CommonNumDialog.isShowing() && m_CommonNumDialog != null) {
					m_CommonNumDialog.setEdiText(dishNum, 0);
					m_CommonNumDialog.show();
				}
				// Returning false leaves the touch unconsumed, so the view still gets its normal
				// touch handling.
				return false;
			}
		});
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		bnt_Sub = (Button) findViewById(R.id.btnsubitem);
		bnt_Add = (Button) findViewById(R.id.btnadditem);
		bnt_Sub.setOnClickListener(this);
		bnt_Add.setOnClickListener(this);

		dishName.setText(intent_subgroup.name);
		dishNum.setText(Mod_Common.ToQuantity(intent_subgroup.DishCount) + "");
		String mGroups = "";
		String mGroup = "";
		String mGroupDetail[] = null;
		String mGroupNum[] = null;

		

		// Only four memo rows exist, so subgroup entries after the fourth are not shown, and rows
		// without an entry are hidden with GONE.
		for (int i = 0; i < 4; i++) {
			TextView txtEdit = edtList.get(i);
			if (i < intent_subgroup.subgroupsdata.length) {
				mGroup = intent_subgroup.subgroupsdata[i];
				mGroups = "";
				// Each entry is a '|' separated list of "memoId!count" items. For example,
				// "A1!2|B3!0" shows "name×2 " for A1 only, because B3's count is not above zero;
				// ids with no master memo are also skipped.
				mGroupDetail = mGroup.split("\\|");
				for (int j = 0; j < mGroupDetail.length; j++) {
					mGroupNum = mGroupDetail[j].split("!");
					t_memo dishmemo = Mod_Master.getMemo(mGroupNum[0]);
					if (dishmemo != null) {
						// The count is compared as a number but shown as its raw text.
						if (Mod_Common.ToDouble(mGroupNum[1]) > 0)
							mGroups = mGroups + dishmemo.getName() + "×"
									+ mGroupNum[1] + " ";
					}
				}
				txtEdit.setText(mGroups);
				txtEdit.setVisibility(View.VISIBLE);
			} else {
				txtEdit.setText("");
				txtEdit.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Mod_Common.TrainingMode<2)
		{
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// Status 1 means the subgroup already has DishCount ordered, so only the difference is
			// applied. With DishCount 3, entering 1 subtracts 2, entering 5 adds 2, and entering 3
			// changes nothing.
			if (intent_subgroup.status == 1) {
				Mod_File.WriteLog("intent_subgroup.status==1");
				
				if (Mod_Common.ToDouble(dishNum.getText().toString())
						- intent_subgroup.DishCount < 0) {
					
					Order.Subtract(intent_subgroup.id, "",
							intent_subgroup.addogroup, "", intent_subgroup.DishCount
									- Mod_Common.ToDouble(dishNum.getText().toString()),
									false,true);
					
				} else if (Mod_Common.ToDouble(dishNum.getText().toString())
						- intent_subgroup.DishCount > 0)
					Mod_Init.g_FormMemoGroup.add2Order(Mod_Common
							.ToString(Mod_Common.ToDouble(dishNum.getText().toString())
									- intent_subgroup.DishCount));
			} else {
				// For any other status, the whole entered quantity is added as new.
				Mod_Init.g_FormMemoGroup.add2Order(dishNum.getText()
						.toString());
			}

			// The screen closes in every OK branch, including when the quantity is unchanged.
			this.finish();
		} else if (v == btnBack)
			this.finish();
		else if (v == bnt_Sub) {
			int count = Mod_Common.ToInt(dishNum.getText().toString());
			// Minus stops at 0.
			if (count != 0) {
				count--;
				dishNum.setText(Mod_Common.ToQuantity(count) + "");
			}
		} else if (v == bnt_Add) {
			int count = Mod_Common.ToInt(dishNum.getText().toString());
			// Plus stops at 999.
			if (count != 999) {
				count++;
				dishNum.setText(Mod_Common.ToQuantity(count) + "");
			}
		}
	}
}
