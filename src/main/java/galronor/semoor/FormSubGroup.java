/*
 * Steps the user through the subgroups of one dish, one page per subgroup, collecting a quantity
 * per sub-item plus optional memos, then passes the result to FormDishSub. The dish and progress
 * arrive in an addoGroup extra whose subindex selects a fresh start, a resume at the last page, or
 * editing a single page. LoadGroup rebuilds listSub for the current page and restores saved
 * quantities from subgroupsdata. LoadData shows OK only while any subgroup limit is met, and
 * NextGroup writes the page back into subgroupsdata before moving on. setSubMemo and
 * refreshSubMemo maintain subMemoMap, which NextGroup flattens into subMemodata.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormDishSubGroupSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.master.t_subgroup;
import galronor.model.addoGroup;
import galronor.util.TraningModeThread;

public class FormSubGroup extends BascActivity implements View.OnClickListener {
	private Button btnBack,btnOK;
	private ViewPager listView;

	public addoGroup intent_subgroup;
	private FormDishSubGroupSelect_Adapter m_adapter;
	public int subindex;
	private String[] subgroups;
	private ListSub[] listSub;
	private List<t_dish> listDish = new ArrayList<t_dish>();
	private t_dish menuStruct;
	public boolean m_OrderMinus = false;
	public int m_FirstBackIndex = -1;
	public boolean m_IsBackBtnPressed = false;
	public boolean m_MatchLimitNum = false; //true代表subgroup的限制点餐数量已达到上限
	private int m_Index = -1;
	private String m_ID = "";
	String m_Name = "";
	/**
	 * The subgroup's numeric type. A positive value means the quantities on the page must total
	 * exactly this number; 0 or less means no limit.
	 */
	private int t_subgroup_type;
	
	/**
	 * One row of the current page. line is the row's position among the dishes actually found.
	 */
	public class ListSub {
		public t_dish sub = null;
		public double num;
		public double MinusNum;
		public int line;
	}

	/**
	 * Each value holds memos joined with "-", one per setSubMemo call; NextGroup keeps only the
	 * text before the first comma of each.
	 */
	private HashMap<String,String> subMemoMap = new HashMap<String,String>(); //HashMap to store sub group memo

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Mod_Init.g_FormSubGroup = this;
		Intent intent = getIntent();
		intent_subgroup = (addoGroup) intent.getSerializableExtra("subgroup");
		menuStruct = Mod_Master.getDish(intent_subgroup.id);
		// An unknown dish id ends setup here, before any layout is set.
		if (menuStruct == null)
			return;
		// Subgroup ids are comma-separated; each one becomes a page, and subgroupsdata gets one
		// slot per page.
		subgroups = menuStruct.getSubgroup().split(",");
		// -1 starts fresh with quantity 1 and discards earlier selections; -2 resumes at the last
		// page; 0 or more edits only that page. Any other negative value starts at page 0.
		if (intent_subgroup.subindex == -1) {
			intent_subgroup.quantity = 1;
			intent_subgroup.subgroupsdata = null;
		} else if (intent_subgroup.subindex == -2) {
			subindex = intent_subgroup.subgroupsdata.length - 1;
		} else if (intent_subgroup.subindex >= 0) {
			subindex = intent_subgroup.subindex;
		} else {
			subindex = 0;
		}
		if (intent_subgroup.subgroupsdata == null)
			intent_subgroup.subgroupsdata = new String[subgroups.length];
		setContentView(R.layout.formsubgroup_layout);
		listView = (ViewPager) findViewById(R.id.subroup_listview);
		// Order matters: listSub must exist before initView hands it to the adapter, and LoadData
		// needs btnOK from initView.
		LoadGroup();
        initView();
        LoadData();
	}



    private void initView(){
        btnBack = (Button) findViewById(R.id.btnback);
        btnOK =(Button)findViewById(R.id.btnOk);
        btnBack.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        m_adapter = new FormDishSubGroupSelect_Adapter(FormSubGroup.this, listSub);
        listView.setAdapter(m_adapter);
    }

	/**
	 * 刷新Data
	 */
	public void refreshData() {
		// Once a limited page totals exactly its limit, it moves on by itself instead of only
		// showing OK.
		if(t_subgroup_type > 0 && getQuantitySum() == t_subgroup_type){
			NextGroup();
		}else {
			LoadData();
		}
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Mod_Common.TrainingMode < 2) {
			Mod_Common.gTraningModeThread = new TraningModeThread(this);
			Mod_Common.gTraningModeThread.start();
		}
	}

	private void PreviousGroup() {
		// When a single page is being edited, Back returns straight to FormDishSub without moving
		// between pages.
		if (intent_subgroup.subindex >= 0) {
			startFormDishSub();
		} else if (subindex == 0) {
            // On the first page with nothing listed the screen just closes; otherwise deletion is
            // confirmed first.
            if (listDish.size() == 0) {
                finish();
            } else {
                Mod_CommonSpe.MessageBox2Show(null, Mod_Common.gContext.getString(R.string.del_msg), new Mod_Interface.OnClickOkListener() {
                    @Override
                    public void onClickOk() {
                        if (intent_subgroup.status == 0) {
                            // With status 0 this advances DishNow and stays open until DishNow
                            // reaches DishCount, then finishes. Any other status leaves the screen
                            // as it is.
                            if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                                intent_subgroup.DishNow++;
                                return;
                            }
                            finish();
                        }
                    }
                });
            }
		} else {
			// 上一页
			subindex--;
			LoadGroup();
			LoadData();
			m_adapter.refresh(listSub);
		}

	}

	private void NextGroup() {

		String str = "";
		String lineseq ="";
		// Every row is written, including rows whose quantity is 0, so the whole page can be
		// restored later.
		for (int i = 0; i < listSub.length; i++) {
			ListSub ltSub = listSub[i];
			str += lineseq + ltSub.sub.getId() + "!"
					+ Mod_Common.ToQuantity(ltSub.num);
			lineseq ="|";// 1!0.5|3!0|4!1|6!0.5
		}

        String strMemo = "";
        String strLineseq = "";
        // An entry "7" -> "A,x-B,y" becomes "7,A|B", and entries are joined with "-". Entries with
        // empty values are skipped, and the order follows HashMap iteration.
        for (Map.Entry<String, String> present : subMemoMap.entrySet()) {
            String newKey = present.getKey();
            String newValue = present.getValue();
            if (!newValue.equals("")) {
                String[] value = newValue.split("-");
                String memo = "";
                String memoSplit = "";
                for (int i = 0; i < value.length; i++) {
                    memo += memoSplit + value[i].split(",")[0];
                    memoSplit = "|";
                }
                //again merge
                strMemo += strLineseq + newKey + "," + memo;
                strLineseq = "-";
            }
        }
        // Rebuilt from the whole map each time a page is saved, replacing the previous value.
        intent_subgroup.subMemodata = strMemo;
        // Saved before any page change, so returning to this page lets LoadGroup restore it.
        intent_subgroup.subgroupsdata[subindex] = str;
		if (intent_subgroup.subindex >= 0) {
			startFormDishSub();
		} else if (subindex < subgroups.length - 1) {
			// 下一页
			subindex++;
			LoadGroup();
			LoadData();
			// Puts the pager back on its first page for the new subgroup.
			listView.setCurrentItem(0);
			m_adapter.refresh(listSub);
		} else {
			startFormDishSub();
		}
	}

	private void startFormDishSub() {
		Intent intent = new Intent();
		intent.putExtra("subgroup", intent_subgroup);
		Mod_CommonSpe.startActivity(FormDishSub.class, intent);
		// Finishes after starting FormDishSub, so Back from there does not return to this page.
		finish();
	}

	/**
	 * Makes two passes over the subgroup's item ids: the first counts the dishes that exist to
	 * size listSub, and the second fills it. Ids with no dish are skipped in both passes, so the
	 * two counts agree.
	 */
	private void LoadGroup() {

		int maxLine = 0;
		t_subgroup subgroup;
		listDish.clear();
		// subindex must already be within the range of subgroups.
		subgroup = Mod_Master.getSubGroup(subgroups[subindex]);
		if (subgroup != null) {
			t_subgroup_type = Mod_Common.ToInt(subgroup.getType());
			String[] subs = subgroup.getSub().split(",");
			for (int i = 0; i < subs.length; i++) {
				t_dish dish = Mod_Master.getDish(subs[i]);
				if (dish != null) {
					listDish.add(dish);
					maxLine++;
				}
			}
		}
		listSub = new ListSub[maxLine];
        double[] countsub = new double[maxLine];
		if (subgroup != null) {
			t_subgroup_type = Mod_Common.ToInt(subgroup.getType());
			String[] subs = subgroup.getSub().split(",");
			int h = 0;
			for (int i = 0; i < subs.length; i++) {
				t_dish dish = Mod_Master.getDish(subs[i]);
				if (dish != null) {
					listSub[h] = new ListSub();
					listSub[h].sub = dish;
					listSub[h].num = 0;
					listSub[h].MinusNum = 0;
					listSub[h].line = h;
					h++;
				}
			}
		}
        // The saved string holds "id!qty" pairs joined by "|". Only pairs with exactly two parts
        // are used, and only positive quantities replace the 0 default of the matching row.
        String SubgroupsdataStr = intent_subgroup.subgroupsdata[subindex];
		if(SubgroupsdataStr != null){
			String[] SubgroupSub1 = SubgroupsdataStr.split("\\|");
			for (int i = 0; i < SubgroupSub1.length; i++) {
				String[] SubgroupSub2 = SubgroupSub1[i].split("!");
				if(SubgroupSub2.length==2){
					for (int j = 0; j < listSub.length; j++) {
						ListSub ltSub = listSub[j];
						if (SubgroupSub2[0].equals(ltSub.sub.getId())) {
							if (Mod_Common.ToDouble(SubgroupSub2[1]) > 0) {
								ltSub.num = Mod_Common.ToDouble(SubgroupSub2[1]);
                                countsub[i] = Mod_Common.ToDouble(SubgroupSub2[1]);
							}else {
                                countsub[i] = 0;
							}
						}
					}
				}
			}
		}
		// Splits the row count into chunks of at most 12. For example, 30 gives 12, 12, 6 and 24
		// gives 12, 12.
		int count = listSub.length;
		List<String> listPages = new ArrayList<String>();
		int cnt = 12;
		while (count >= 0) {
			if (count <= cnt) {
				listPages.add(Mod_Common.ToString(count));
				break;
			}
			listPages.add(String.valueOf(cnt));
			count = count - cnt;
		}
	}

	public void onClick(View v) {
        super.onClick(v);
		if (v == btnBack) {
			// Records only the page where Back was first pressed; later presses keep it.
			if(m_FirstBackIndex == -1){
				m_FirstBackIndex = subindex;
			}
			m_IsBackBtnPressed = true;
			PreviousGroup();
			m_adapter.refresh(listSub);
		}else if(v ==btnOK){
			NextGroup();
		}
	}


	public void LoadData() {
        // OK visibility and m_MatchLimitNum follow the limit. For example, with a limit of 3, a
        // total of 2 or 2.5 hides OK and a total of 3 shows it.
        if (t_subgroup_type > 0) { //SubgroupLimit
        	if(getQuantitySum() != t_subgroup_type) {
				btnOK.setVisibility(View.INVISIBLE);
                m_MatchLimitNum = false;
            }else {
				btnOK.setVisibility(View.VISIBLE);
				m_MatchLimitNum = true;
            }
        }else {
			btnOK.setVisibility(View.VISIBLE);
            m_MatchLimitNum = false;
        }
	}
	
	private int getQuantitySum(){
		double count = 0;
		for ( int i = 0; i< listSub.length; i++) {
			// Summed as double so two rows of 0.5 give 1. A total that is not whole returns -1,
			// which never matches a positive limit.
			count+= listSub[i].num;
    	}
        return count == (int) count ? (int) count : -1;
    }

    /**
     * Appends memo to any earlier ones for the same id, so calls with "A" then "B" store "A-B". It
     * then tells the adapter which row to update.
     */
    public void setSubMemo(String subid ,String memo ,int lineseq){
        if(subMemoMap.get(subid) == null){
            subMemoMap.put(subid,memo);
        }else{
            String str = subMemoMap.get(subid) +"-"+ memo;
            subMemoMap.put(subid,str);
        }
        m_adapter.MemoBackClick(lineseq);
    }

    /**
     * A refresh of 0 drops every memo for the id; otherwise only the last one is removed. For
     * example, "A-B-C" becomes "A-B", and a lone "A" removes the entry.
     */
    public void refreshSubMemo(String subid,double refresh){
        if(subMemoMap.containsKey(subid)){
            if(refresh == 0){
                subMemoMap.remove(subid);
            }else{
                String str = subMemoMap.get(subid);
                String[] value = str.split("-");
                String newValue = "";
                for(int i = 0;i < value.length - 1;i++){
                    if(i == 0){
                        newValue += value[i];
                    }else{
                        newValue += "-"+value[i];
                    }
                }
                if(!newValue.equals("")){
                    subMemoMap.put(subid,newValue);
                }else{
                    subMemoMap.remove(subid);
                }
            }
        }
    }
}
