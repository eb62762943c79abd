/*
 * Full-screen dialog that lists the numbers 1 through max and reports the user's choice through
 * CallBack. Tapping a row calls oprateOk with that number as a string, and the back button calls
 * oprateCancel; either action then dismisses the dialog. Because both listeners read callback only
 * when tapped, setCallBack can be called any time after construction.
 */
package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;

public class FormSepratePayDialog extends BaseDialog implements View.OnClickListener
{
	private Button btnBack;
	private ListView listView;
	private Context mContent = null;
	private MyAdapter adapter;
	private List<String> list = new ArrayList<String>();
	private int maxPeople = 0;

	public FormSepratePayDialog(Context context, int max)
	{
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.formmanagesepratepay_people_set_layout);
		// Sets the window size to the full display width and height in pixels.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;

		lp.height = displayHeight;
		lp.width = displayWidth;
		getWindow().setAttributes(lp);
		mContent = context;
		maxPeople = max;
		// The views are built inside the constructor, so setBackBtnGone works as soon as the
		// object exists. This relies on maxPeople being assigned just before.
		initViews();
		setCanceledOnTouchOutside(true);
		Mod_Common.closeKeyboard(context);
	}

	public void setBackBtnGone()
	{

		if (btnBack != null)
		{
			btnBack.setVisibility(View.GONE);
		}
	}

	private void initViews()
	{
		btnBack = (Button) findViewById(R.id.btn1);

		btnBack.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (callback != null)
				{
					callback.oprateCancel();
				}
				dismiss();
			}
		});
		listView = (ListView) findViewById(R.id.mean_listview);

		// One entry per possible number of people, 1..maxPeople
		list.clear();
		// A max of zero or less leaves the list empty, so no choice can be made and only the back
		// button is left.
		for (int i = 0; i < maxPeople; i++)
		{
			list.add(Mod_Common.ToString(i + 1));
		}

		adapter = new MyAdapter(mContent, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (callback != null)
				{
					// The row position is zero-based, so adding 1 gives the label the user saw;
					// for example, the third row gives "3".
					callback.oprateOk(Mod_Common.ToString(arg2 + 1));
				}
				dismiss();
			}
		});
	}

	/**
	 * May stay null; both listeners then just dismiss the dialog without reporting anything.
	 */
	CallBack callback;

	public void setCallBack(CallBack callback)
	{

		this.callback = callback;
	}

	public interface CallBack
	{

		void oprateOk(String order);

		void oprateCancel();
	}
}
