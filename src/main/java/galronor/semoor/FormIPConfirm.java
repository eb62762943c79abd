/*
 * Confirms a new server address chosen on FormIPManage, passed in as the changedIP and isHttp
 * extras, by showing it beside the current address and the server type. OK stores the address
 * through Mod_Init, rewrites semoor.xml via WriteSemoorXml and then exits the app with
 * Mod_Common.Exit. Back only closes this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Xml;
import galronor.model.Btn;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class FormIPConfirm extends ControlActivity implements View.OnClickListener{



	private Button btnOK;
	private Button btnBack;

	private Btn toIP;
	private Btn toIP1;
	private Btn toIP2;
	private Btn toIP3;
	private Btn toIP4;
	private TextView tv_NowIP;
	private TextView tv_ChangedIP;
	private TextView txt_server_type;
	private CommonNumDialog m_CommonNumDialog;

	private String type;
	private boolean first = true;
	private boolean bHttpServer = false;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formipconfirm_layout);
		initView();
		Mod_Common.closeKeyboard(this);
	}



	private void initView() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String changedIP = intent.getStringExtra("changedIP");
		// Defaults to false, so a launch without isHttp is treated as UDP.
		bHttpServer = intent.getBooleanExtra("isHttp", false);

		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		tv_NowIP = (TextView) findViewById(R.id.nowlinkedip);
		tv_ChangedIP = (TextView) findViewById(R.id.changedipet);
		txt_server_type = (TextView) findViewById(R.id.txt_server_type);
		
		if (bHttpServer)
		    txt_server_type.setText("HTTP");
		else
		    txt_server_type.setText("UDP");


		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		if (m_CommonNumDialog == null) {
			// The dialog's callback writes each entered value into tv_ChangedIP.
			m_CommonNumDialog = new CommonNumDialog(this, 4, R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				@Override
				public void numberOperate(String setNum) {
				    tv_ChangedIP.setText(setNum);
				}
				@Override
				public void okOperate() {
				}
			});
		}

		tv_NowIP.setText(Mod_Init.getServerIp());
		tv_ChangedIP.setText(changedIP);
	}

	/**
	 * 向semoor.xml中更新IP信息
	 * */
	public void WriteSemoorXml(String serverIP){
		// If semoor.xml cannot be parsed, the method returns after logging, so neither the file
		// nor the server type is changed.
		Document document = Mod_Xml.parse("semoor.xml");
		Mod_File.WriteLog("WriteSemoorXml："+serverIP);
		if (document == null) {
			Mod_File.WriteLog("Write SemoorXml failed");
			return;
		}
		Element root = document.getRootElement();
		Iterator it0 = root.elementIterator();
		boolean hasNetwork = false;
		boolean hasUpdate = false;
		// Only direct children of the root are scanned; every network or update child found gets
		// its attribute set, so duplicates all receive the new address.
		while (it0.hasNext()) {
			Element element = (Element) it0.next();
			String name = element.getName();
			if (name.equals("network")){
				if (element != null) {
					element.addAttribute("serverAddress", serverIP);
				}
				hasNetwork = true;
			} else if(name.equals("update")) {
				if (element != null) {
					element.addAttribute("url", "http://" + serverIP + "/semoor/update.php");
				}
				hasUpdate = true;
			}
		}
		
		// Missing elements are appended, so the document written out carries both settings.
		if (!hasNetwork) {
			root.addElement("network").addAttribute("serverAddress", serverIP);
		}
		
		if (!hasUpdate) {
			root.addElement("update").addAttribute("url", "http://" + serverIP + "/semoor/update.php");
		}

		try (FileWriter fn = new FileWriter(Mod_Common.getFileName("semoor.xml"))) {
			XMLWriter writer = new XMLWriter(fn);
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even if writing the file failed above; "0" marks HTTP and "1" marks UDP.
		if(bHttpServer){
		    Mod_Init.setServerType("0");
		}else{
		    Mod_Init.setServerType("1");
		}
	}


	public void onClick(View v) {
		if (v == btnOK) {
			// The address is used as displayed; FormIPManage only rejects an empty value before
			// launching this screen.
			String ipaddress = tv_ChangedIP.getText().toString();
			Mod_Init.setServerIp(ipaddress);
			Mod_Init.setUpdateIp(ipaddress);
			WriteSemoorXml(ipaddress);
			finish();
			// Exit comes last, after the in-memory values and semoor.xml have been updated.
			Mod_Common.Exit();
		} else if (v == btnBack) {

			finish();

		}
	}

}
