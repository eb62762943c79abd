/*
 * Shows order lines as a selectable list. refreshData turns a list of OrderData into display rows
 * in _salesData. The inner ListAdapter reads that same list object, so every change to it is
 * followed by a notify call. Orders flagged deleted are skipped, and an order with an autograph
 * memo gets an extra memo row right after its own row. A tap stores the row position in
 * _selectedIndex, redraws so getView can highlight that row, and reports the row's order index to
 * the callback. The long-click popup's memo and delete buttons act on the same _selectedIndex, and
 * getView records the highlighted row's type for getSelectedItemType.
 */
package galronor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.model.OrderData;

public class JWSalesListView extends LinearLayout{
	
	/**
	 * Display rows in list order; several rows can share one order index, for example an item row
	 * and its memo row.
	 */
	private List<ItemRecord> _salesData;
	private ListView _listView;
	private ListAdapter _listAdapter;
	
	/**
	 * Position in _salesData of the highlighted row, or -1 when nothing is highlighted; getView
	 * compares each drawn position against it.
	 */
	private int _selectedIndex;
	private Context _context;
	private JWSalesListViewCallBack _callback;
	private boolean _isRefund;
	
	/**
	 * When true, rows that are not selected are drawn in two alternating colours instead of white.
	 */
	private boolean isVoid=false;
	/**
	 * Set by getView only when it draws the selected row, so it holds the type of the most
	 * recently drawn highlighted row.
	 */
	private ItemType _CurrSelectedItemType;

	
	/**
	 * indexNo is the row's position in the OrderData list passed to refreshData, not its position
	 * in the list view; iMemoNo is 999 for memo rows and -1 otherwise.
	 */
	public interface JWSalesListViewCallBack{
		public void clickListViewAtIndex(int indexNo,int iMemoNo);
		public void deleteListViewAtIndex(int indexNo,int iMemoNo);
		public void memoListViewAtIndex(int indexNo,int iMemoNo);
	}
	
	/**
	 * The row list and selection fields are set up before initViews runs, because initViews hands
	 * _salesData to the adapter.
	 */
	public JWSalesListView(Context context, AttributeSet attrs) {
		super(context,attrs);
		_salesData = new ArrayList<ItemRecord>();
		_CurrSelectedItemType = ItemType.ItemTypeDefault;
		_selectedIndex = -1;
		_listAdapter = null;
		_isRefund = false;
		LayoutInflater.from(context).inflate(R.layout.jwsaleslistview, this, true);
		this._context = context;
		initViews();
	}
	
	public void setVoid(boolean flg){
		isVoid=flg;
	}
	
	/**
	 * Returns 0 for a default item, 1 for a package, 2 for a sub menu and 3 for a memo row,
	 * following the order of ItemType.
	 */
	public int getSelectedItemType(){
		return _CurrSelectedItemType.ordinal();
		
	}
	
	public void initViews(){
		_listView = (ListView)findViewById(R.id.listView1);
		// A fully transparent selector, so the only highlight shown is the one getView paints.
		_listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		_listAdapter = new ListAdapter(_context,
				                        _salesData);
		_listView.setAdapter(_listAdapter);
		_listView.setOnItemClickListener(new listonItemClickListener());
	}
	
	
	
	/**
	 * Handles a plain tap: it moves the highlight to the tapped row and then informs the callback.
	 */
	private class listonItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			_selectedIndex=position;
			// Redraws the rows so the new _selectedIndex gets the highlight and the previous row
			// loses it.
			_listAdapter.notifyDataSetChanged();//这里也需要刷新当前选中的项的
			if(_callback != null){
				// Only memo rows pass their memo number; all other rows pass -1 even if they carry
				// their own iMemoNo.
				if(_salesData.get(_selectedIndex).iType == ItemType.ItemTypeMemo){
					_callback.clickListViewAtIndex(_salesData.get(_selectedIndex).indexNo,
							_salesData.get(_selectedIndex).iMemoNo);
				}else {
					_callback.clickListViewAtIndex(_salesData.get(_selectedIndex).indexNo,
							-1);
				}
				
			}
			
		}
	}
	
	/**
	 * Controls whether the long-click popup offers the memo button; set through setMClickable.
	 */
	private boolean isClickable = false;

	/**
	 * The popup from the latest long click; the button listener dismisses it after handling a
	 * button.
	 */
	PopupWindow popupWindow = null;
	boolean first = true;

	/**
	 * On a long click it shows a small popup with memo and delete buttons near the pressed row and
	 * makes that row the target of those buttons.
	 */
	class MyItemLongClickListener implements AdapterView.OnItemLongClickListener {
		
		Button memoBtn;
		Button deleteBtn;
		@Override
		public boolean onItemLongClick(AdapterView<?> position, final View view, int index,
				long id) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(_context).inflate(
					R.layout.jwsaleslistview_item_window, null);
			memoBtn = (Button) layout.findViewById(R.id.memobtn);
			deleteBtn = (Button) layout.findViewById(R.id.deletebtn);
			
	         ItemRecord record = (ItemRecord) position.getAdapter().getItem(index);  
			
			// Memo rows never get the memo button, and no row gets it while isClickable is false;
			// the delete button is always shown.
			if (record.iType == ItemType.ItemTypeMemo || !isClickable) {
				memoBtn.setVisibility(View.GONE);
			}
			// Stores the row position so onItemButtonListener can look up the record after the
			// popup closes.
			_selectedIndex = index;
			memoBtn.setOnClickListener(new onItemButtonListener());
			deleteBtn.setOnClickListener(new onItemButtonListener());
			// Tints the pressed row while the popup is open; the dismiss listener below sets it
			// back to transparent.
			view.setBackgroundColor(Color.parseColor("#97FFFF"));
			popupWindow = new PopupWindow(_context);
			// A background drawable, together with outside-touchable and focusable, lets a touch
			// outside the popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(layout);
			popupWindow.setWidth(240);
			popupWindow.setHeight(80);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					view.setBackgroundColor(Color.TRANSPARENT);
					closeKeyboard();
				}
			});
			// 计算 yoff
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int height = view.getMeasuredHeight();
			// Places the popup one row height above the row's top edge. For example, a row whose
			// top is at y 400 in the window and measures 60 high gives yoff 340.
			int yoff = location[1] - height;
			// The x offset is always 30 from the window's left edge, whichever row was pressed.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 30, yoff);
			return true;
		}

		/**
		 * 关闭键盘
		 * 
		 */
		private void closeKeyboard() {
			((Activity)_context).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		/**
		 * 根据点击和触摸状态来改变背景图片
		 * 
		 */
		public void changeBtnBackground() {
			// Swaps a button's background while it is pressed. The background array is only filled
			// on ACTION_DOWN, so ACTION_UP relies on a down event having come first.
			class OnTouch implements OnTouchListener {
				int[] backgrounds = null;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						backgrounds = new int[] { R.drawable.table_item_stroke_bg,
								R.drawable.btn_blue_top_back };
						v.setBackgroundResource(backgrounds[1]);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(backgrounds[0]);
						break;
					}
					// Returning false leaves the touch unconsumed, so the button's click listener
					// still fires.
					return false;
				}
			}
			memoBtn.setOnTouchListener(new OnTouch());
			deleteBtn.setOnTouchListener(new OnTouch());
		}
	}
	
	
	/**
	 * Handles both popup buttons. It reads the record at _selectedIndex, passes its order index
	 * and memo number to the callback, and closes the popup.
	 */
	class onItemButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ItemRecord record;
			// An out-of-range index returns early, and in that case the popup stays open.
			if(_selectedIndex<0||_selectedIndex>=_salesData.size())
				return;
		   record=_salesData.get(_selectedIndex);
			if (v.getId() == R.id.deletebtn) {
				if(_callback != null)
				{
					_callback.deleteListViewAtIndex(record.indexNo, record.iMemoNo);
				}
				popupWindow.dismiss();
				return;
			}
			if (v.getId() == R.id.memobtn) {
				if(_callback != null)
				{
					_callback.memoListViewAtIndex(record.indexNo, record.iMemoNo);
				}
				popupWindow.dismiss();
				return;
			}
		}
	}
	
	
	
	/**
	 * Tells refreshData how much of the row list to rebuild: the whole list, added orders, or
	 * modified orders.
	 */
	public enum E_Action
	{
		All,
        Add,
        Modi,
        Del
	}
	
	public void refreshData(List<OrderData> orderArray,int iLastSelectedIndex)
	{
		refreshData(orderArray, iLastSelectedIndex, E_Action.All, null);
	}
	
	/**
	 * Rebuilds the rows from orderArray. All, Del, or an empty or null change list clears and
	 * rebuilds every row. Add appends rows for the listed order indexes at the end of the list.
	 * Modi replaces the rows of each listed index in place.
	 */
	public void refreshData(List<OrderData> orderArray,int iLastSelectedIndex,E_Action action,ArrayList<Integer> alChangeNo)
	{
		if(action==E_Action.All||action==E_Action.Del||alChangeNo==null||alChangeNo.size()==0)
		{
			_salesData.clear();
			for(int i=0; i<orderArray.size(); i++)
			{
				insertData(orderArray, i);
			}
		}
		else if(action==E_Action.Add)
		{
			for(int i=0; i<alChangeNo.size(); i++)
			{
				insertData(orderArray, alChangeNo.get(i));
			}
		}
		else if(action==E_Action.Modi)
		{
		
			// For each changed order index, it scans from the end to find and remove that order's
			// block of rows, then inserts the fresh rows at the lowest removed position.
			for(int k=0; k<alChangeNo.size(); k++)
			{
				int position=-1;
				for (int j=_salesData.size()-1; j>=0; j--) {
					if(_salesData.get(j).indexNo==alChangeNo.get(k))
					{
						_salesData.remove(j);
						position=j;
					}else{
						// Stops at the first row that does not match after a match, which assumes
						// an order's rows are adjacent. With row indexes [0,1,1,2] and a change to
						// 1, it removes positions 2 and 1, stops at 0 and reinserts at 1.
						if(position!=-1){
							break;
						}
					}
				}
				// An order with no existing rows is not added here, even if it is now valid.
				if(position!=-1)
				{
				   insertData(orderArray, alChangeNo.get(k),position);
				}
				
			}
			
		
			
		}
		_listAdapter.notifyDataSetChanged();
		
		// iLastSelectedIndex is an order index; setSelection maps it to a row position.
		if (iLastSelectedIndex<orderArray.size()) 
		{
			setSelection(iLastSelectedIndex);
		}
		
	}

	private void insertData(List<OrderData> orderArray,int indexNo) {
		insertData(orderArray, indexNo, -1);
	}
	
	/**
	 * Builds the display row for orderArray[indexNo] and, when the order has an autograph memo, a
	 * memo row after it. A position of -1 appends at the end; any other value inserts at that
	 * position.
	 */
	private void insertData(List<OrderData> orderArray,int indexNo,int position) {
		OrderData orderData;
		orderData = orderArray.get(indexNo);
		// Deleted orders produce no rows at all, so their order index is absent from _salesData.
		if(orderData.delFlg==true)
		{
			return;
		}
		
		ItemRecord record=new ItemRecord();
		// Order type 0 maps to a default item, 1 to a package and 2 to a sub menu; sub menus show
		// sCItemName instead of sPItemName. Any other type leaves iType and the name null.
		if(orderData.iType==0)
		{
			record.iType=ItemType.ItemTypeDefault;
			record.sDisplayName = orderData.sPItemName;
		}
		else if(orderData.iType==1)
		{
			record.iType=ItemType.ItemTypePackage;
			record.sDisplayName = orderData.sPItemName;
		}
		else if(orderData.iType==2)
		{
			record.iType=ItemType.ItemTypeSubMenu;
			record.sDisplayName = orderData.sCItemName;
		}
		record.arrived=orderData.arrived;
		
		record.indexNo=indexNo;
		record.price = orderData.artPrice;
		record.num = String.valueOf(orderData.artNewNum);
		record.sum = orderData.Amount;
		record.operate_flg = orderData.operate_flg;
		record.operate_value = orderData.operate_value;
		record.discountAmount = orderData.discountAmount;
		record.tax_flg = orderData.tax_flg;
		record.tax_rate = orderData.tax_rate;
		record.tax_id = orderData.tax_id;
		record.isNew = orderData.isNew;
		record.memolist = orderData.memoList;
		record.commission_flg = orderData.non_commission_flg;
		if(position==-1)
		{
			_salesData.add(record);
		}else{
			_salesData.add(position,record);
			// Moves the insert point past the item row, so the memo row lands right after it.
			position++;
		}
		
		
		// A memo row is added only when the memo is non-null, not "NULL" after trimming, and not
		// empty.
		if (orderData.autograph_memo != null
				&& !orderData.autograph_memo.trim().equals("NULL")
				&& !orderData.autograph_memo.equals("")) {
			ItemRecord itemRecord = new ItemRecord();
			itemRecord.iType = ItemType.ItemTypeMemo;
			itemRecord.sDisplayName = orderData.autograph_memo;
			itemRecord.indexNo = indexNo;
			itemRecord.iMemoNo = 999;// 用于区分记事本显示
			itemRecord.num = "1";
			itemRecord.price = "0";
			itemRecord.sum = "0";
			itemRecord.isNew = orderData.isNew;
			
			if(position==-1)
			{
				_salesData.add(itemRecord);
			}else{
				_salesData.add(position,itemRecord);
			}
		}
	}
	
	/**
	 * Clears the highlight and makes the list rebuild every visible row.
	 */
	public void refreshListView(){
		_selectedIndex=-1;
		_listAdapter.notifyDataSetInvalidated();
	}
	
	public void setCallback(JWSalesListViewCallBack callback)
	{
		this._callback=callback;
	}
	
	public void setIsRefund(boolean is)
	{
		this._isRefund=is;
	}
	
	public boolean getIsRefund()
	{
		return _isRefund;
	}
	
	private enum ItemType
	{
		ItemTypeDefault,
		ItemTypePackage,
		ItemTypeSubMenu,
		ItemTypeMemo,
	}
	
	/**
	 * One list row, either an order line or its memo line; indexNo ties it back to the OrderData
	 * list.
	 */
	private class ItemRecord
	{
		public ItemType iType;
		public String sDisplayName;
		public String arrived;
		public int iMemoNo=-1;
		public int indexNo;
		public String price;
		public String num;
		public String sum;

		public float discount;
		public String operate_flg="0";
		public String operate_value="";
		public String discountAmount;
		public int commission_flg=0;
		public int tax_flg=0;
		public int tax_rate=0;
		public int tax_id=0;
		public boolean isNew=true;
		/**
		 * getView shows the name, quantity and price of only the first map in this list, read from
		 * the keys memo_name, memo_num and memo_price.
		 */
		private List<Map<String, Object>> memolist =new ArrayList<Map<String, Object>>();
		public ItemRecord()
		{
			
		}
	}
	
	private class ListViewHolder
	{
		TextView txtFlg;
		
		TextView txtName;
		TextView txtArrived;
		TextView txtPrice;
		TextView txtNum;
		TextView txtAmount;
		TextView txtIndexno;
		
		TextView txtTaxName;
		
		
		TextView txtOtherName;
		TextView txtOtherPrice;
		TextView txtOtherNum;
		TextView txtOtherAmount;
		TextView commission_flg;
		
		TextView txtMemoName;
		TextView txtMemoPrice;
		TextView txtMemoNum;
	}
	
	
	
	/**
	 * Adapter over the same list object as _salesData, so it sees every change made by refreshData
	 * and insertData.
	 */
	private class ListAdapter extends BaseAdapter
	{
		private List<ItemRecord> recordsList;
		private LayoutInflater inflater;
		
		public ListAdapter(Context context,List<ItemRecord> salesData)
		{
			this.recordsList = salesData;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			
			return recordsList.size();
		}

		@Override
		public Object getItem(int position) { 
			return recordsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Log.i("mj",new Date().toString()+"==haha");
			
			View view;
			ListViewHolder holder;
			
			// Recycles row views: a new view is inflated and its text views cached in a holder
			// only when no convertView is supplied.
			if(convertView==null)
			{
				
				view = inflater.inflate(R.layout.order_item_new, null);
				holder=new ListViewHolder();
				
				holder.txtFlg = (TextView)view.findViewById(R.id.order_flg);
				holder.txtIndexno=(TextView)view.findViewById(R.id.index_no);
				holder.txtName = (TextView)view.findViewById(R.id.order_name);
				holder.txtArrived =(TextView)view.findViewById(R.id.arrived);
				holder.txtPrice = (TextView)view.findViewById(R.id.order_price);
				holder.txtNum = (TextView)view.findViewById(R.id.order_num);
				holder.txtAmount = (TextView)view.findViewById(R.id.order_amount);
				
				holder.txtTaxName = (TextView)view.findViewById(R.id.tax_name);
				holder.txtOtherName = (TextView)view.findViewById(R.id.other_name);
				holder.txtOtherPrice = (TextView)view.findViewById(R.id.other_price);
				holder.txtOtherNum = (TextView)view.findViewById(R.id.other_num);
				holder.txtOtherAmount = (TextView)view.findViewById(R.id.other_amount);
				holder.commission_flg = (TextView)view.findViewById(R.id.commission_flg);
				holder.txtMemoName = (TextView) view.findViewById(R.id.order_memo_name);
				holder.txtMemoNum = (TextView) view.findViewById(R.id.order_memo_num);
				holder.txtMemoPrice = (TextView) view.findViewById(R.id.order_memo_price);
				
				
				
				view.findViewById(R.id.layoutline1);
				view.findViewById(R.id.layoutline2);
				
				
				view.setTag(holder);
				
			}
			else
			{
				view = convertView;
				holder = (ListViewHolder)view.getTag();
				// A recycled row may come from a row that changed these views, so they are made
				// visible again before reuse.
				holder.txtNum.setVisibility(View.VISIBLE);
				holder.txtPrice.setVisibility(View.VISIBLE);
			}

			// A position equal to the size is clamped to the last row rather than read past the
			// end.
			if(position==recordsList.size())
				position=recordsList.size()-1;
			
			ItemRecord currRecord = recordsList.get(position);
			
			
			
			
			holder.txtName.setText(currRecord.sDisplayName);
			
			if("1".equals(currRecord.arrived))
			{
				holder.txtArrived.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.txtArrived.setVisibility(View.GONE);
			}
			
			
			
			holder.txtPrice.setText(currRecord.price);
			holder.txtNum.setText(String.valueOf(currRecord.num));
			holder.txtAmount.setText(currRecord.sum);
			
			holder.txtIndexno.setText(Mod_Common.ToString(currRecord.indexNo+1));
			
			
			
			holder.txtTaxName.setVisibility(View.GONE);
			
			// Rows with memo entries show the first entry in gold with a scrolling marquee name
			// and keep the item name to a single line.
			if (currRecord.memolist.size() > 0) {

				holder.txtMemoName.setVisibility(View.VISIBLE);
				holder.txtMemoNum.setVisibility(View.VISIBLE);
				holder.txtMemoPrice.setVisibility(View.VISIBLE);
				
				holder.txtMemoName.setTextColor(Color.parseColor("#AC9116"));
				holder.txtMemoNum.setTextColor(Color.parseColor("#AC9116"));
				holder.txtMemoPrice.setTextColor(Color.parseColor("#AC9116"));
				
				holder.txtMemoName.setText(""+currRecord.memolist.get(0).get("memo_name"));
				holder.txtMemoName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.txtMemoName.setSingleLine(true);
				holder.txtMemoName.setSelected(true);
				holder.txtMemoName.setFocusable(true);
				holder.txtMemoName.setFocusableInTouchMode(true);
				
				holder.txtMemoNum.setText(""+currRecord.memolist.get(0).get("memo_num"));
				holder.txtMemoPrice.setText(""+currRecord.memolist.get(0).get("memo_price"));
				
				holder.txtName.setSingleLine(true);
			} else {
				
				holder.txtMemoName.setVisibility(View.GONE);
				holder.txtMemoNum.setVisibility(View.GONE);
				holder.txtMemoPrice.setVisibility(View.GONE);
				holder.txtMemoName.setTextColor(Color.BLACK);
				holder.txtMemoNum.setTextColor(Color.BLACK);
				holder.txtMemoPrice.setTextColor(Color.BLACK);
				
				holder.txtName.setSingleLine(false);
			}
			
			holder.txtName.setWidth(120);
			
			
			// The highlighted row gets a blue background and black text, and its type is recorded
			// for getSelectedItemType.
			if(_selectedIndex==position)
			{
				setView(view, holder,false);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtNum.setTextColor(Color.BLACK);
				holder.txtPrice.setTextColor(Color.BLACK);
				holder.txtAmount.setTextColor(Color.BLACK);
				holder.txtFlg.setBackgroundColor(Color.parseColor("#9FDDFE"));
				holder.commission_flg.setBackgroundColor(Color.parseColor("#9FDDFE"));
				_CurrSelectedItemType=currRecord.iType;
			}
			else
			{
				setView(view, holder,true);
				holder.txtFlg.setBackgroundColor(Color.parseColor("#00000000"));
				holder.commission_flg.setBackgroundColor(Color.parseColor("#00000000"));
				
			}
			
			//判断是普通商品还是子菜单
			if(currRecord.iType==ItemType.ItemTypeSubMenu)
			{
				holder.txtName.setTextColor(Color.parseColor("#006600"));
				holder.txtNum.setTextColor(Color.parseColor("#006600"));
				holder.txtPrice.setTextColor(Color.parseColor("#006600"));
				holder.txtAmount.setTextColor(Color.parseColor("#006600"));
				
				holder.txtAmount.setVisibility(View.INVISIBLE);
				
				holder.txtTaxName.setText("");
			}
			else
			{
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtAmount.setVisibility(View.VISIBLE);
			}
			
			// A negative quantity turns the text red. This check comes last among the text
			// colours, so it wins over both selection and sub menu colouring.
			if(Mod_Common.ToDouble(currRecord.num)<0)
			{
				holder.txtName.setTextColor(Color.RED);
				holder.txtPrice.setTextColor(Color.RED);
				holder.txtNum.setTextColor(Color.RED);
				holder.txtAmount.setTextColor(Color.RED);
			}
			
			// New orders hide the flag marker; orders that are not new show it.
			if(currRecord.isNew)
			{
				holder.txtFlg.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.txtFlg.setVisibility(View.VISIBLE);
			}
			// Despite the name, bOdd is true for even positions. Position 0 gets orange
			// rgb(255,119,0) in void mode and position 1 gets rgb(255,0,118).
			boolean bOdd=(position%2)==0?true:false;

			// This background is set after setView, so it replaces setView's transparent
			// background on unselected rows.
			if(position!=_selectedIndex)//未选中的行：作废状态下奇偶行交替显示颜色，否则显示白色
			{
				
				if(isVoid)//如果是作废状态
				{
					if(bOdd)
					{
						view.setBackgroundColor(Color.rgb(255, 119, 0));
					}
					else
					{
						view.setBackgroundColor(Color.rgb(255, 0, 118));
					}
						
						
				}
				else
				{
					view.setBackgroundColor(Color.rgb(255, 255, 255));
				}
			}
			
			
			return view;
		}
		
	}
	public void setSelection(int indexNo){
		// Any index past the last row's order index selects the last row. On an empty list this
		// leaves _selectedIndex at -1.
		if(_salesData.isEmpty() || indexNo > _salesData.get(_salesData.size()-1).indexNo){
			_selectedIndex = _salesData.size()-1;
			_listView.setSelection(_selectedIndex);
			return;
		}
		
		// The first and last visible positions are used further down to decide whether the list
		// needs to scroll.
		int  position = _listView.getFirstVisiblePosition();
		int visiblesize = _listView.getLastVisiblePosition();
		
		int selected = 0;
		if(_salesData.size() == 0 || position <0 )
			return;
		// When the visible range is not known or runs past the data, the last data row is treated
		// as the last visible one.
		if(visiblesize < 0 || visiblesize>=_salesData.size()){
			visiblesize = _salesData.size()-1;
		}
		
		int i;
		// Finds the first row with this order index, which is the item row rather than its memo
		// row, and highlights it.
		for (i = 0; i < _salesData.size(); i++) {
			if(_salesData.get(i).indexNo == indexNo){
				_listView.setSelection(i);
				_selectedIndex = i;
				selected = i;
				break;
			}
		}
		// The order index has no row, for example because its order was deleted, so the list
		// scrolls to the top and the highlight is not changed.
		if(i>=_salesData.size()){//错误 order表有值 sales表没值
			if(_salesData.size()>0)
			{
				_listView.setSelection(0);
			}
			return;
		}
		ItemRecord datarow = _salesData.get(selected);
		ItemRecord visiblerow = _salesData.get(visiblesize);
		// datarow always has the target order index, so this scroll only happens when the last
		// visible row's order index is below the target.
		if(!(indexNo >= datarow.indexNo && indexNo <= visiblerow.indexNo))
		{
			_listView.setSelection(selected);
		}
	}
	
	/**
	 * With isTrue, the row and its cells get black text on transparent backgrounds; otherwise the
	 * row and cells get the #9FDDFE highlight background and the text colours are left to the
	 * caller.
	 */
	public void setView(View view,ListViewHolder holder,boolean isTrue){
		
		if(isTrue){
			
			
			
			view.setBackgroundColor(Color.TRANSPARENT);
			holder.txtName.setTextColor(Color.BLACK);
			holder.txtNum.setTextColor(Color.BLACK);
			holder.txtPrice.setTextColor(Color.BLACK);
			holder.txtAmount.setTextColor(Color.BLACK);
			
			holder.txtName.setBackgroundColor(Color.TRANSPARENT);
			holder.txtNum.setBackgroundColor(Color.TRANSPARENT);
			holder.txtPrice.setBackgroundColor(Color.TRANSPARENT);
			holder.txtAmount.setBackgroundColor(Color.TRANSPARENT);
			
			holder.txtOtherName.setTextColor(Color.BLACK);
			holder.txtOtherNum.setTextColor(Color.BLACK);
			holder.txtOtherPrice.setTextColor(Color.BLACK);
			holder.txtOtherAmount.setTextColor(Color.BLACK);
			
			holder.txtOtherName.setBackgroundColor(Color.TRANSPARENT);
			holder.txtOtherNum.setBackgroundColor(Color.TRANSPARENT);
			holder.txtOtherPrice.setBackgroundColor(Color.TRANSPARENT);
			holder.txtOtherAmount.setBackgroundColor(Color.TRANSPARENT);

		}else{
			
			view.setBackgroundColor(Color.parseColor("#9FDDFE"));

			holder.txtName.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtNum.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtPrice.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtAmount.setBackgroundColor(Color.parseColor("#9FDDFE"));
			
			holder.txtOtherName.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtOtherNum.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtOtherPrice.setBackgroundColor(Color.parseColor("#9FDDFE"));
			holder.txtOtherAmount.setBackgroundColor(Color.parseColor("#9FDDFE"));
			
		}
		
		
	}

	/**
	 * Only affects popups opened after this call, because onItemLongClick reads the flag when it
	 * builds each popup.
	 */
	public void setMClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
	
}
