/*
 * Shows a dish with its old and new sold-out quantities and, on OK, sends the new quantity to the
 * server before refreshing the sold-out list. OK chains two requests: net_FC with the dish id and
 * quantity, then on success net_4E, whose reply replaces Mod_Init.understock. Further pages are
 * fetched through getUnderstockAll on mHandler. Back reopens FormUnderStockInput with the same
 * dish data so the quantity can be edited again.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;

/**
 * 売り切れ商品入力の画面
 *
 * @see ControlActivity
 */
public class FormUnderStockConfirm extends ControlActivity implements View.OnClickListener {
	private String dish_ID;// 注文番号(商品)
	private String dish_Name;// 商品名前
	private TextView txt_DishID;// 注文番号(商品)
	private TextView txt_DishName;// 商品名前
	private TextView txt_Price;// 価格
	private TextView txt_SrcQuantity;// 元のデータ
	private TextView txt_DesQuantity;// 突き出し商品数量
	private Button btnBack;// 前の画面ボッタン
	private Button btnOK;// 商品冊数送信ボッタン
	private String desquantity;

	private Handler mHandler;
	/**
	 * Read from the intent's master_dish extra and passed back unchanged when returning to the
	 * input screen.
	 */
	private t_dish dish = null;//商品マスター情報を参照する

	//初始化处理
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formunderstocknum_confirm);
		initView();
		// Created after initView; only the paging runnables use it.
		mHandler = new Handler();
	}

	private void initView() {
		dish = (t_dish)getIntent().getSerializableExtra("master_dish");

		txt_DishID = (TextView) findViewById(R.id.txt_orderno);// 注文番号(商品)
		txt_DishName = (TextView) findViewById(R.id.txt_dishname);// 商品名
		txt_Price = (TextView) findViewById(R.id.txt_price);// 価格
		txt_SrcQuantity = (TextView) findViewById(R.id.src_num);// 元のデータ
		txt_DesQuantity = (TextView) findViewById(R.id.des_num);// 突き出し商品数量

		dish_ID = getIntent().getStringExtra("dish_id");
		dish_Name = getIntent().getStringExtra("dish_name");
		txt_DishID.setText(dish_ID);
		txt_DishName.setText(dish_Name);
		txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
		String srcquantity = getIntent().getStringExtra("srcquantity");
		desquantity = getIntent().getStringExtra("desquantity");
		// Negative quantities are shown as 0, but the clamp affects only the screen text; the
		// desquantity field keeps the received value for the request.
		if(Mod_Common.ToInt(srcquantity)<0){
			srcquantity = "0";
		}
		txt_SrcQuantity.setText(srcquantity);

		if(Mod_Common.ToInt(desquantity)<0){
			txt_DesQuantity.setText("0");
		}else{
			txt_DesQuantity.setText(desquantity);
		}

		btnBack = (Button) findViewById(R.id.btn1);
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btnOK) {
			Mod_Interface.OnSocketRetListener onsocket = new Mod_Interface.OnSocketRetListener() {
				public void onSocketRet(String ret) {
					//FC受信メッセージが正常の場合
					if (Mod_Socket.chkSocketData(ret)) {

						Mod_Socket.net_4E(Mod_Common.gContext,
								new Mod_Interface.OnSocketRetListener() {
									public void onSocketRet(String ret) {
										//4Eが正常の場合
										if (Mod_Socket.chkSocketData(ret)) {
											String[] UnderStockList = Mod_Socket.GetSocketArr(ret);
											// This first page always clears the shared list,
											// unlike getUnderstockAll, which clears only at page
											// 0.
											Mod_Init.understock.clear();
											for (int i = 1; i < UnderStockList.length; i++) {
												String[] Data = UnderStockList[i].split(",");
												if (Data.length == 3) {
													Mod_Struct.UNDERSTOCK info = new Mod_Struct.UNDERSTOCK();

													info.shopID = Data[0];
													info.id = Data[1];
													info.quantity = Mod_Common.ToInt(Data[2]);
													Mod_Init.understock.add(info);
												}
											}
											// Same rule as the paging runnable: a reply at least
											// as long as UnderStock_CountPerPage advances the page
											// and schedules the next fetch in 300 ms; otherwise
											// paging resets to 0.
											if (UnderStockList.length >= Mod_Init.UnderStock_CountPerPage) {
												Mod_Init.UnderStock_PageNo++;
												mHandler.postDelayed(getUnderstockAll, 300);
											} else {
												Mod_Init.UnderStock_PageNo = 0;
											}
										}
										// This runs whether or not the 4E reply passed its check,
										// so once FC succeeds the list screen is flagged to
										// refresh and this screen closes.
										if(Mod_Init.g_FormUnderstock != null) {
											Mod_Init.g_FormUnderstock.m_IsRefresh = true;
										}
										finish();
									}
								});
					}
				}
			};
			//F 注残設定
			Mod_Socket.net_FC(this, dish_ID+","+desquantity, onsocket);
		} else if (v == btnBack) {
			Intent it = new Intent();
			it.putExtra("dish_id",dish_ID);
			it.putExtra("dish_name",dish_Name);
			it.putExtra("master_dish",dish);
			// The new quantity returns to the input screen under the dish_num key.
			it.putExtra("dish_num",desquantity);
			it.setClass(this, FormUnderStockInput.class);
			startActivity(it);
			//画面を切り換えます。
			finish();
		}
	}

	/**
	 * 分页取得売切商品信息
	 */
	Runnable getUnderstockAll = new Runnable() {
		public void run() {

			Mod_Socket.net_4E(Mod_Common.gContext,
					new Mod_Interface.OnSocketRetListener() {
						public void onSocketRet(String ret) {
							if (Mod_Socket.chkSocketData(ret)) {
								String[] UnderStockList = Mod_Socket.GetSocketArr(ret);
								// Only page 0 clears the list, so later pages append to it.
								if (Mod_Init.UnderStock_PageNo == 0){
									Mod_Init.understock.clear();
								}
								for (int i = 1; i < UnderStockList.length; i++) {
									String[] Data = UnderStockList[i].split(",");
									if (Data.length == 3) {
										Mod_Struct.UNDERSTOCK info = new Mod_Struct.UNDERSTOCK();

										info.shopID = Data[0];
										info.id = Data[1];
										info.quantity = Mod_Common.ToInt(Data[2]);
										Mod_Init.understock.add(info);
									}
								}
								if (UnderStockList.length >= Mod_Init.UnderStock_CountPerPage) {
									Mod_Init.UnderStock_PageNo++;
									// Reschedules itself until a short page arrives; unlike the
									// activity's version, the final page sends no reload message.
									mHandler.postDelayed(getUnderstockAll,300);
								} else {
									Mod_Init.UnderStock_PageNo = 0;
								}
							}
						}
					});
		}
	};

}
