/*
 * Lets the user pick memo items for a dish, one memo subgroup at a time, and then adds the dish to
 * the order or applies a quantity reduction. The intent's addoGroup lists the subgroups; LoadGroup
 * builds the ListMemo rows for the current subindex and restores earlier counts, and LoadData
 * shows or hides OK depending on whether the selected total matches the subgroup's required count.
 * NextGroup saves each subgroup's selection into intent_subgroup.subgroupsdata and moves forward.
 * After the last subgroup it hands the joined string to the sub-group screen, the confirmation
 * screen, Order.Add or orderMinus. Other screens reach this activity through the
 * Mod_Init.g_FormMemoGroup global set in onCreate.
 */
package galronor.semoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.SwipeMemoAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.util.TraningModeThread;

public class FormMemoGroup extends ControlActivity implements View.OnClickListener {
	private ListView listView;
	private SwipeMemoAdapter m_adapter;
	/**
	 * Rows of the current subgroup only; LoadGroup replaces the array whenever subindex changes,
	 * so the adapter must be refreshed afterwards.
	 */
	private ListMemo[] listMemo;
	private Button btnBack;
	private Button btnOK;
	/**
	 * Carries the "|"-separated subgroup list, the per-subgroup selections in subgroupsdata, and
	 * the DishNow/DishCount counters used when several dishes are entered one after another.
	 */
	public addoGroup intent_subgroup;
	public int subindex;

	private String[] subgroups;
	public int m_FirstBackIndex = -1;
	private DishSetting_Dialog mDishSetting_Dialog;
	/**
	 * When true and a required count exists, item taps stop adding to counts; LoadData sets it,
	 * with opposite meaning in normal and minus mode.
	 */
	public boolean m_MatchLimitNum = false;
	/**
	 * Once set by the back button, LoadGroup restores counts from subgroupsdata instead of the
	 * dish memo; nothing in this class resets it.
	 */
	public boolean m_IsBackBtnPressed = false;
	public boolean m_OrderMinus = false;
	public int m_MinusNum = 0;

	/**
	 * -1 means a new order line; any other value is the index of the order line being modified.
	 */
	private int m_Index = -1;
	private String m_ID = "";
	String m_Name = "";
	private boolean hasSubMemo = false;

	/**
	 * Total count the current subgroup requires; 0 means no fixed total, so OK is always shown.
	 */
	private int t_subgroup_type;
	private t_dish menuStruct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before anything else because LoadGroup and the other screens read this
		// activity through the global.
		Mod_Init.g_FormMemoGroup = this;

		setContentView(R.layout.formmemogroup_layout);

		@SuppressWarnings("deprecation")
		Intent intent = getIntent();
		intent_subgroup = (addoGroup) intent.getSerializableExtra("subgroup");
		this.menuStruct = (t_dish) intent.getSerializableExtra("t_dish");
		m_Index = getIntent().getIntExtra("indexno", -1);
		m_OrderMinus = getIntent().getBooleanExtra("orderMinus", false);
		hasSubMemo = getIntent().getBooleanExtra("memo", false);
		m_ID = getIntent().getStringExtra("id");
		m_Name = getIntent().getStringExtra("name");
		// A subgroup entry looks like "groupId!count" or "groupId!e".
		subgroups = intent_subgroup.addogroup.split("\\|");
		m_MinusNum = getIntent().getIntExtra("minusNum", 0);

		listView = (ListView) findViewById(R.id.memgroup_listview);

		// LoadGroup must run first so the adapter gets the rows, and LoadData must run after
		// initView because it changes btnOK.
		LoadGroup();
		initView();
		LoadData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnback);
		btnOK = (Button) findViewById(R.id.btnOk);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		m_adapter = new SwipeMemoAdapter(this, listMemo);
		m_adapter.setMenuStruct(menuStruct);
		
		listView.setAdapter(m_adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int memoSelect = 0;
				for (int i = 0; i < listMemo.length; i++) {
					if (listMemo[i].num > 0.0) {
						memoSelect++;
						if (memoSelect == 4) {
							break;
						}
					}
				}

				// A tap adds 1 up to 999, unless the required total is already reached (normal
				// mode) or the sum does not match (minus mode), as flagged by LoadData.
				if (listMemo[position].num < 999.00 && !(m_MatchLimitNum && t_subgroup_type > 0)) {
					listMemo[position].num = listMemo[position].num + 1.00;
					
					// Only an exact hit on the required total triggers this; for a new line the
					// screen moves on by itself, while editing just shows OK.
					if (getQuantitySum() == t_subgroup_type && t_subgroup_type > 0) {
						if (m_Index == -1) {
							
							NextGroup();
							m_adapter.refresh(listMemo);
						} else {
							LoadData();
						}

					} else {
						LoadData();
					}
					m_adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A training-mode thread is started on every resume while TrainingMode is below 2.
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	private void LoadGroup() {
		String strdata = subgroups[subindex];

		// For "G1!2" the group id is "G1" and the required count is 2; other shapes leave the
		// previous rows and count unchanged.
		String[] grouplist = strdata.split("!");
		if (grouplist.length == 2) {
			String groupid = grouplist[0];
			// 接续入力为最下位阶层,个数固定为１
			if (strdata.endsWith("!e")) {
				t_subgroup_type = 1;
			} else {
				t_subgroup_type = Mod_Common.ToInt(grouplist[1]);
			}

			// In multi-input mode the count scales by the number of dishes, e.g. 2 per dish times
			// DishCount 3 gives 6.
			if (menuStruct.bMemoMultiInput) {
				t_subgroup_type = t_subgroup_type * intent_subgroup.DishCount;
			}

			// 代入memovalus
			t_memogroup m_memogroup = Mod_Master.getMemoGroup(groupid);

			int count = 0;
			String[] md = null;
			if (m_memogroup != null) {
				String m_memolist = m_memogroup.getMemo();
				
				// Without a memo list the method returns before rows are built or counts restored.
				if (m_memolist == null) {
					return;
				}

				// 任加品资料
				md = m_memolist.split("\\|");
				// First pass only counts memo ids that exist in the master, so the array has no
				// null slots; the second pass fills it and line is the compact row position.
				for (int i = 0; i < md.length; i++) {
					if (Mod_Master.getMemo(md[i]) != null) {
						count++;
					}
				}

				int memoIndex = 0;
				listMemo = new ListMemo[count];
				for (int i = 0; i < md.length; i++) {
					t_memo m_memo = Mod_Master.getMemo(md[i]);
					if (m_memo != null) {
						listMemo[memoIndex] = new ListMemo();
						listMemo[memoIndex].memo = m_memo;
						listMemo[memoIndex].num = 0;
						listMemo[memoIndex].MinusNum = 0;
						listMemo[memoIndex].line = memoIndex ;
						memoIndex++;
					}
				}
			}
			
			double[] tempnum = new double[count];

			// Back navigation restores from the saved subgroup string; otherwise counts come from
			// the dish's existing memo, which holds all subgroups separated by ",".
			String tempmod = "";
			// 当为修改时
			if (Mod_Init.g_FormMemoGroup.m_OrderMinus == false) {
				if (Mod_Init.g_FormMemoGroup.m_IsBackBtnPressed == true) {
					tempmod = Mod_Init.g_FormMemoGroup.intent_subgroup.subgroupsdata[Mod_Init.g_FormMemoGroup.subindex];
				} else {
					tempmod = menuStruct.getMemo();
				}
			} else {
				tempmod = menuStruct.getMemo();
			}

			if (tempmod != null && !tempmod.equals("")) {
				String[] tempsub = tempmod.split(",");
				String[] tempdetail = null;
				// A saved subgroup string is already one subgroup, so it splits directly on "|";
				// the full memo is first split on "," and indexed by subindex, and a missing index
				// restores nothing.
				if (Mod_Init.g_FormMemoGroup.m_OrderMinus == false) {
					if (Mod_Init.g_FormMemoGroup.m_IsBackBtnPressed == true) {
						tempdetail = tempmod.split("\\|");
					} else {
						if (Mod_Init.g_FormMemoGroup.subindex < tempsub.length) {
							tempdetail = tempsub[Mod_Init.g_FormMemoGroup.subindex].split("\\|");
						}
					}
				} else {
					if (Mod_Init.g_FormMemoGroup.subindex < tempsub.length) {
						tempdetail = tempsub[Mod_Init.g_FormMemoGroup.subindex].split("\\|");
					}
				}
				
				if (tempdetail != null) {
					for (int i = 0; i < tempdetail.length; i++) {
						String[] numlist = tempdetail[i].split("!");
						// 个数检查
						if (numlist.length == 2) {
							// 等同检查
							for (int j = 0; j < listMemo.length; j++) {
								t_memo memo = listMemo[j].memo;
								if (numlist[0].equals(memo.getId())) {
									// Only positive counts are copied into the rows; ids not
									// present in the current rows are ignored.
									if (Mod_Common.ToInt(numlist[1]) > 0) {
										listMemo[j].num = Mod_Common.ToDouble(numlist[1]);
										tempnum[j] = Mod_Common.ToDouble(numlist[1]);
									} else {
										tempnum[j] = 0;
									}
								}
							}
						}
					}
				}
			}

			// 页数计算
			int cnt = listMemo.length;
			List<String> pgs = new ArrayList<String>();
			int group_lines = 12;
			while (cnt >= 0) {
				if (cnt <= group_lines) {
					pgs.add(Mod_Common.ToString(cnt));
					break;
				}
				pgs.add("12");
				cnt = cnt - group_lines;
			}
		}
	}

	/**
	 * Adds MinusNum across rows with the same truncating sum as getQuantitySum.
	 */
	private int getMinusQuantitySum() {
		int nmSum = 0;

		for (int i = 0; i < listMemo.length; i++) {
			nmSum = (int) (nmSum + listMemo[i].MinusNum);
		}
		return nmSum;
	}

	/**
	 * Each partial sum is cast to int, so counts 1.0 and 0.5 give 1, not 1.5.
	 */
	private int getQuantitySum() {
		int nmSum = 0;

		for (int i = 0; i < listMemo.length; i++) {
			nmSum = (int) (nmSum + listMemo[i].num);
		}
		return nmSum;
	}

	/**
	 * Sets OK visibility and m_MatchLimitNum from the current total; with a required count of 2
	 * and a total of 2, OK shows and further taps are blocked in normal mode.
	 */
	public void LoadData() {
		double nmSum = getQuantitySum();
		
		if (this.t_subgroup_type > 0) {
			// In minus mode the flag is inverted: a matching total shows OK and leaves taps
			// allowed, any other total hides OK and blocks taps.
			if (this.m_OrderMinus) {
				if (nmSum == this.t_subgroup_type) {
					this.btnOK.setVisibility(View.VISIBLE);
					this.m_MatchLimitNum = false;
				} else {
					this.btnOK.setVisibility(View.INVISIBLE);
					this.m_MatchLimitNum = true;
				}
			} else if (nmSum == this.t_subgroup_type) {
				this.btnOK.setVisibility(View.VISIBLE);
				this.m_MatchLimitNum = true;
			} else {
				this.btnOK.setVisibility(View.INVISIBLE);
				this.m_MatchLimitNum = false;
			}
		} else {
			this.btnOK.setVisibility(View.VISIBLE);
			this.m_MatchLimitNum = false;
		}
	}

	private void PreviousGroup() {
		// Backing out of the first subgroup closes this screen, reopening the quantity screen
		// first in multi-input mode outside minus mode.
		if (subindex == 0) {
			if (menuStruct.bMemoMultiInput && !m_OrderMinus) {
				startActivityFormNumInput();
			}
			Mod_Common.finish(Mod_Init.g_FormMemoGroup);
		} else {
			// Reloading with m_IsBackBtnPressed set brings back the counts saved for the earlier
			// subgroup.
			subindex--;
			LoadGroup();
			LoadData();
			m_adapter.refresh(listMemo);
			// Posted so that clearing the selection happens after the list has been laid out with
			// the new rows.
			listView.post(new Runnable() {
				public void run() {
					listView.requestFocusFromTouch();
					listView.setSelection(-1);
				}
			});
		}
	}

	/**
	 * Passes the dish's current memo, memo group and quantity back to FormNumInput and closes this
	 * screen; "number" holds the quantity truncated to a whole number.
	 */
	private void startActivityFormNumInput() {
		int qty = Mod_Common.ToInt(menuStruct.getQuantity());
		String quantity = Mod_Common.ToString(qty);
		Intent intent2 = new Intent();
		intent2.putExtra("index", m_Index);
		intent2.putExtra("dishID", m_ID);
		intent2.putExtra("master_dish_name", m_Name);
		intent2.putExtra("memogroup", menuStruct.getMemogroup() );
		intent2.putExtra("memo", menuStruct.getMemo() );
		intent2.putExtra("quantity", menuStruct.getQuantity() );
		intent2.putExtra("master_dish", menuStruct);
		intent2.putExtra("number", quantity);
		intent2.putExtra("index", m_Index );
		intent2.setClass(this, FormNumInput.class);
		startActivity(intent2);
		Mod_Common.finish(Mod_Init.g_FormMemoGroup);
	}

	public void orderMinus() {
		// Minus list lines are compared as strings numbered from 1, so order index 0 matches line
		// "1".
		int lineNum = m_Index + 1;
		String temp = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
		// A single-space joined memo is stored as an empty memo.
		if (temp.equals(" ")) {
			temp = "";
		}

		// Only the first matching line is changed: its quantity drops by m_MinusNum, both
		// reduction counters rise by it, and its memo is replaced with the joined selections.
		for (int i = 0; i < Mod_Init.g_FormOrderMinus.minusDishlList.length; i++) {
			if (Mod_Common.ToString(lineNum).equals(Mod_Init.g_FormOrderMinus.minusDishlList[i].line)) {
				Mod_Init.g_FormOrderMinus.dishList[i].dish.setQuantity(
						Mod_Init.g_FormOrderMinus.dishList[i].dish.getQuantity() - this.m_MinusNum);
				Mod_Init.g_FormOrderMinus.dishList[i].num = (Mod_Init.g_FormOrderMinus.dishList[i].num + this.m_MinusNum);
				Mod_Init.g_FormOrderMinus.minusDishlList[i].num = (Mod_Init.g_FormOrderMinus.minusDishlList[i].num + this.m_MinusNum);
				Mod_Init.g_FormOrderMinus.formtype = 0;
				Mod_Init.g_FormOrderMinus.dishList[i].dish.setMemo(temp);
				Mod_Init.g_FormOrderMinus.m_IsRefresh = true;
				break;
			}
		}
		finish();
	}

	/**
	 * Saves the current subgroup, then either loads the next one or completes the entry; it does
	 * not refresh the adapter, so callers do that afterwards.
	 */
	private void NextGroup() {
		String groups = "";
		String groupsplit = "";
		String code = "";

		// Builds "id!count|id!count" for the rows, leaving out any row whose ToQuantity text is
		// empty.
		for (int i = 0; i < listMemo.length; i++) {
			code = this.listMemo[i].memo.getId();
			
			String count = Mod_Common.ToQuantity(this.listMemo[i].num);
			if (count.length() > 0) {
				groups = groups + groupsplit + code + "!" + count;
				groupsplit = "|";
			}
		}
		intent_subgroup.subgroupsdata[subindex] = groups;

		// Not yet on the last subgroup: advance and return without adding anything.
		if (subindex < subgroups.length - 1) {
			subindex++;
			LoadGroup();
			LoadData();
			listView.post(new Runnable() {
				public void run() {
					listView.requestFocusFromTouch();
					listView.setSelection(-1);
				}
			});
			return;
		}

		// When opened for a sub memo, the joined selections ("," between subgroups) go back to
		// FormSubGroup with the caller's "index" extra instead of into the order.
		if (hasSubMemo && Mod_Init.g_FormSubGroup != null) {
			String m = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
			int orderIndex = getIntent().getIntExtra("index", 0);
			Mod_Init.g_FormSubGroup.setSubMemo(intent_subgroup.id, m, orderIndex);
			finish();
			return;
		}

		t_dish md = Mod_Master.getDish(intent_subgroup.id);
		// Order.Add and the confirmation screen read the line being modified from this static.
		Order.modifyIndex = m_Index;
		// With memo confirmation enabled, single-input dishes go to the confirmation screen, while
		// multi-input dishes are added at once for all DishCount dishes.
		if (Xml_Ini.memoConfirm > 0) {
			if (!menuStruct.bMemoMultiInput) {
				startMemoListConfirm();
			} else {
				if (m_OrderMinus) {
					// In minus mode the reduction is applied only when OK is visible, meaning the
					// total matched; otherwise LoadData just re-evaluates.
					if (btnOK.getVisibility() == View.VISIBLE) {
						orderMinus();
					} else {
						LoadData();
					}
				} else {
					double id = Order.Add(
							intent_subgroup.id,
							"",
							Mod_Common.ToString(intent_subgroup.subgroupsdata, ","), "",
							intent_subgroup.DishCount,
							Mod_Init.g_FormMemoGroup);
					// Order.Add returns -1 on failure, in which case the screen stays open.
					if (id != -1) {
						Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
						// Editing returns to the order screen; a new line updates the dish
						// selection screen if it is active, else opens group selection.
						if (m_Index > -1) {
							startActivity(new Intent(FormMemoGroup.this, FormOrder.class));
						} else {
							if (Mod_Common.chkActivity(Mod_Init.g_FormDishSelect)) {
								Mod_Init.g_FormDishSelect.setSelectDishNum(intent_subgroup.DishCount);
							} else {
								// 未加点到已在输入画面
								startActivity(new Intent(Mod_Init.g_FormMemoGroup, FormGroupSelect.class));
							}
						}
						Mod_Common.finish(Mod_Init.g_FormMemoGroup);
					}
				}
			}

		} else {
			if (m_OrderMinus) {
				if (btnOK.getVisibility() == View.VISIBLE) {
					orderMinus();
				} else {
					LoadData();
				}
			} else if (md.getPrice_input_flg() == 1) {
				Mod_CommonSpe.startFormPriceInput(md, 
						Mod_Common.ToString(intent_subgroup.subgroupsdata, ","), " ", "","");
			} else {
			// 添加点
			intent_subgroup.quantity = Mod_Common.ToDouble("1");
			// An empty memo is sent as a single space.
			String id = intent_subgroup.id;
			String addo = "";
			String memo = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
			if (memo.equals("")) {
				memo = " ";
			}
			// Multi-input adds all dishes at once; otherwise one dish (quantity 1) is added per
			// pass.
			double quantity = menuStruct.bMemoMultiInput ? intent_subgroup.DishCount : intent_subgroup.quantity;
			double result = Order.Add(id, addo, memo, "", quantity, Mod_Init.g_FormMemoGroup);
			if (result != -1) {
				if (menuStruct.bMemoMultiInput) {
					Mod_Common.finish(Mod_Init.g_FormMemoGroup);
				}

				// While dishes remain, e.g. DishNow 1 of DishCount 3, the counter advances and
				// selection restarts from the first subgroup with cleared data.
				if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
					intent_subgroup.DishNow++;
					intent_subgroup.quantity = 1;
					intent_subgroup.clearsubgroupsdata();
					subindex = 0;
					LoadGroup();
					LoadData();
					Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
				} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
					Mod_Common.finish(Mod_Init.g_FormMemoGroup);
				}

				// The dish selection screen's count is reset to 1 after each successful add.
				if (Mod_Init.g_FormDishSelect != null) {
					Mod_Init.g_FormDishSelect.setSelectDishNum(1.0);
				}
				if (m_Index > -1) {
					startActivity(new Intent(FormMemoGroup.this, FormOrder.class));
				}
			}
			}
		}
	}

	/**
	 * Creates the dialog once and reuses it; its callback passes the chosen quantity to the dish
	 * selection screen and closes this activity.
	 */
	@SuppressWarnings("unused")
	private void showDetailDialog(final Context context, t_dish md) {

		if (mDishSetting_Dialog == null) {
			mDishSetting_Dialog = new DishSetting_Dialog(context);
			mDishSetting_Dialog
					.setCallBack(new galronor.semoor.DishSetting_Dialog.dishsetCallBack() {

						@Override
						public void stopFinish() {
						}

						@Override
						public void memoSelectFinish(String m_SubDiss, int m_DishNum, double m_DishQuan) {
							// 若从 FormDishSelect 而来 则反映选择内容
							if (Mod_Init.g_FormDishSelect != null) {
								Mod_Init.g_FormDishSelect.setSelectDishNum(m_DishQuan);
							}

							Mod_Common.finish(Mod_Init.g_FormMemoGroup);
						}
					});
		}

		if (!mDishSetting_Dialog.isShowing()) {
			mDishSetting_Dialog.showDialog(md, 1.00, 0,false,true);
		}
	}

	/**
	 * num is the quantity text to add; a price-input flag of 0 adds directly, any other value
	 * opens the price screen with num.
	 */
	public void add2Order(String num) {
		Mod_File.WriteLog("add2Order 0.00");
		// 点菜
		t_dish md = Mod_Master.getDish(intent_subgroup.id);
		if (md.getPrice_input_flg() == 0) {
			Mod_File.WriteLog("add2Order 0.01");
			intent_subgroup.quantity = Mod_Common.ToDouble(num);
			String id = intent_subgroup.id;
			String addo = intent_subgroup.addo;
			String memo = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
			if (memo.equals("")) {
				memo = " ";
			}
			double quantity = intent_subgroup.quantity;
			double result = Order.Add(id, addo, memo, "", quantity, Mod_Init.g_FormMemoGroup);
			if (result != -1) {
				Mod_File.WriteLog("add2Order 0.02");
				// Multi-input closes the confirmation, this screen and the dish sub screen,
				// clearing the dish selection global when the sub screen exists.
				if (menuStruct.bMemoMultiInput) {
					Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
					Mod_Common.finish(Mod_Init.g_FormMemoGroup);
					if (Mod_Init.g_FormDishSub != null) {
						Mod_Init.g_FormDishSelect = null;
					}
					Mod_Common.finish(Mod_Init.g_FormDishSub);
				} else {
					// Single input steps to the next dish while DishNow is below DishCount,
					// otherwise closes the screens as in the multi-input branch.
					if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
						intent_subgroup.DishNow++;
						intent_subgroup.quantity = 1.00;
						intent_subgroup.clearsubgroupsdata();
						subindex = 0;
						LoadGroup();
						LoadData();
						m_adapter.refresh(listMemo);
						Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
					} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
						Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
						Mod_Common.finish(Mod_Init.g_FormMemoGroup);
						if (Mod_Init.g_FormDishSub != null) {
							Mod_Init.g_FormDishSelect = null;
						}
						Mod_Common.finish(Mod_Init.g_FormDishSub);
					}
				}
			}

			// Runs whether or not the add succeeded: opens group selection from the main screen
			// when dish selection is inactive and status is 0, or passes num to an active dish
			// selection screen.
			if (!Mod_Common.chkActivity(Mod_Init.g_FormDishSelect) && intent_subgroup.status == 0) {
				Mod_File.WriteLog("add2Order 0.03");
				startActivity(new Intent(Mod_Init.g_FormMain, FormGroupSelect.class));
			} else if (Mod_Common.chkActivity(Mod_Init.g_FormDishSelect)) {
				Mod_File.WriteLog("add2Order 0.04");
				Mod_Init.g_FormDishSelect.setSelectDishNum(Mod_Common.ToDouble(num));
			}
		} else {
			// 时价入力画面
			Mod_CommonSpe.startFormPriceInput(md,Mod_Common.ToString(intent_subgroup.subgroupsdata, ","), " ", num, "");
		}
	}

	private void startMemoListConfirm() {
		// 显示确认画面
		Intent intent2 = new Intent();
		intent2.setClass(Mod_Init.g_FormMemoGroup, galronor.semoor.FormMemoListConfirm.class);
		FormMemoGroup.this.startActivity(intent2);
	}

	/**
	 * Flattens every subgroup's saved selections into one array of "id!count" items with positive
	 * counts; {"A!1|B!0", "C!2"} gives ["A!1", "C!2"], and no positive items gives one empty
	 * string.
	 */
	private String[] ToDetails() {
		String m_DiffString = "";
		String m_Split = "";
		for (int i = 0; i < intent_subgroup.subgroupsdata.length; i++) {
			String[] items = intent_subgroup.subgroupsdata[i].split("\\|");
			for (int j = 0; j < items.length; j++) {
				String[] data = items[j].split("!");
				if (data.length == 2) {
					if (Mod_Common.ToInt(data[1]) > 0) {
						m_DiffString += m_Split + items[j];
						m_Split = "|";
					}
				}
			}

		}

		return m_DiffString.split("\\|");
	}

	/**
	 * Moves to the next dish or closes, with the same counter logic as add2Order, but without
	 * adding anything to the order.
	 */
	public void closememo() {
		if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
			intent_subgroup.DishNow++;
			intent_subgroup.quantity = 1.00;
			intent_subgroup.clearsubgroupsdata();
			subindex = 0;
			LoadGroup();
			LoadData();
			m_adapter.refresh(listMemo);
			Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
		} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
			Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
			Mod_Common.finish(Mod_Init.g_FormMemoGroup);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			NextGroup();
			m_adapter.refresh(listMemo);
		} else if (v == btnBack) {
			// Remembers only the subgroup index at the first back press.
			if (m_FirstBackIndex == -1) {
				m_FirstBackIndex = subindex;
			}

			// Set before PreviousGroup so the earlier subgroup is restored from its saved
			// selections.
			m_IsBackBtnPressed = true;
			PreviousGroup();
		}
	}

	/**
	 * One selectable memo row: num is the chosen count, MinusNum the count used by
	 * getMinusQuantitySum, line the compact row position.
	 */
	public class ListMemo {
		public t_memo memo = null;

		public double num = 0;

		public double MinusNum = 0;

		public int line;
	}
}
