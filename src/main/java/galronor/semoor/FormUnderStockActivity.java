/*
 * Hosts four sold-out management tabs as fragments in one container and switches between them with
 * a row of buttons. onClick captures the visible fragment, updates currentFgTag and calls
 * switchView. switchView detaches the old fragment and then either reattaches the fragment stored
 * under the new tag or creates and adds it. Every change goes through the single fgTransaction
 * that checkTransaction begins lazily and that each commit resets to null. The getUnderstockAll
 * runnable pulls the sold-out list from the server page by page into Mod_Init.understock, and
 * timeHandler both reloads tab one when paging ends and blinks a training-mode banner driven by
 * TextThread.
 */
package galronor.semoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Mod_Struct;
import galronor.util.TraningModeThread;

/**
 * 売切设定FM画面
 *
 * @see BaseFragmentActivity
 */
public class FormUnderStockActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button btnBack; // 返回按钮参数
    private Button btnAllSelect; // 全选按钮参数
    /**
     * Flips between "unselect" and "select" on each all-select click; setUnselected puts it back
     * to "unselect".
     */
    private String sAllSelect = "unselect"; // 全选操作状态
    private FragmentManager fgManager; // Fragment管理器
    private FragmentTransaction fgTransaction; // Fragment事务
    private Button fragbtnOne; // 第1个Fragment切换按钮参数
    public Button fragbtnTwo;  // 第2个Fragment切换按钮参数
    private Button fragbtnThree; // 第3个Fragment切换按钮参数
    private Button fragbtnFour; // 第4个Fragment切换按钮参数
    /**
     * Set from outside this class; while it is non-empty, clicking the second tab shows the
     * all-select button.
     */
    public String group_id = "";

    private TextView aliveText;// 显示训练模式文本
    private GradientDrawable drawable_2;
    /**
     * 分页取得売切商品信息
     */
    Runnable getUnderstockAll = new Runnable() {
        public void run() {
            Mod_Socket.net_4E(Mod_Common.gContext,
                    new Mod_Interface.OnSocketRetListener() {
                        public void onSocketRet(String ret) {
                            // A reply that fails the check is dropped and the chain stops, leaving
                            // the page number unchanged.
                            if (Mod_Socket.chkSocketData(ret)) {
                                String[] UnderStockList = Mod_Socket.GetSocketArr(ret);
                                // Only page 0 clears the shared list, so later pages append to it;
                                // rows after index 0 are kept only when they split into exactly
                                // three fields.
                                if (Mod_Init.UnderStock_PageNo == 0) {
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
                                // A full page means more may follow. With a page size of 20, a
                                // 20-element reply raises the page number and fetches the next
                                // page after 300 ms, while a 12-element reply resets the page to 0
                                // and tells the handler to reload. The length counts element 0,
                                // which is not parsed as a row.
                                if (UnderStockList.length >= Mod_Init.UnderStock_CountPerPage) {
                                    Mod_Init.UnderStock_PageNo++;
                                    timeHandler.postDelayed(getUnderstockAll, 300);
                                } else {
                                    // 整页的商品个数小于当页商品数上限时，认为该页刷新完毕，发送消息来更新对应的Fragment
                                    Mod_Init.UnderStock_PageNo = 0;
                                    timeHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    });
        }
    };
    private String currentFgTag = ""; // Fragment当前的Tag标识
    Fragment frag = null; // Fragment
    /**
     * Blinks the training banner; it is created on the first addAliveText call and interrupted in
     * onDestroy.
     */
    private TextThread textThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设定画面显示方向

        if (Mod_Init.bPortrait) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.formunderstock_layout);
        Mod_Init.g_FormUnderstockActivity = this;
        //Fragment管理器
        fgManager = getSupportFragmentManager();
        // Opened here and consumed by the first commit in switchView, which then sets it to null.
        fgTransaction = fgManager.beginTransaction();
        fragbtnOne = (Button) findViewById(R.id.onebtn);
        fragbtnTwo = (Button) findViewById(R.id.twobtn);
        fragbtnThree = (Button) findViewById(R.id.threebtn);
        fragbtnFour = (Button) findViewById(R.id.fourbtn);
        fragbtnOne.setOnClickListener(this);
        fragbtnTwo.setOnClickListener(this);
        fragbtnThree.setOnClickListener(this);
        fragbtnFour.setOnClickListener(this);
        /** 返回按钮 */
        btnBack = (Button) findViewById(R.id.btn1);
        btnBack.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件
             */
            public void onClick(View v) {
                FormUnderStockActivity.this.finish();
            }
        });

        /** 全选按钮 */
        btnAllSelect = (Button) findViewById(R.id.btn2);
        btnAllSelect.setVisibility(View.INVISIBLE);
        btnAllSelect.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件
             */
            public void onClick(View v) {
                // Nothing changes while Mod_Init.g_FormUnderstockEmpty is null; otherwise the
                // flipped state is passed to g_FormUnderstock.freshSelectedData.
                if (Mod_Init.g_FormUnderstockEmpty == null)
                    return;
                if (sAllSelect.equals("unselect")) {
                    sAllSelect = "select";
                } else {
                    sAllSelect = "unselect";
                }
                Mod_Init.g_FormUnderstock.freshSelectedData(sAllSelect);
            }
        });
        changeButtonBg(fragbtnOne, fragbtnTwo, fragbtnThree, fragbtnFour);
        // Tab one opens first; frag is still null at this point, so nothing is detached.
        switchView("one");
        currentFgTag = "one";
        Mod_Common.closeKeyboard(this);

        // A page number above 0 means an earlier paged fetch was left unfinished, so fetching
        // continues from that page after 300 ms.
        if (Mod_Init.UnderStock_PageNo > 0) {
            timeHandler.postDelayed(getUnderstockAll, 300);
        }
    }

    public void setUnselected() {
        this.sAllSelect = "unselect";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A mode below 2 means training is active, and a new thread is started on every resume.
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (textThread != null) {
            textThread.interrupt();
            textThread = null;
        }
        // Drops pending page fetches and blink messages so none of them reach this activity after
        // it is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void switchView(String tag) {

        //如果Fragment实例非空且没有detach
        if (frag != null && !frag.isDetached()) {
            FragmentTransaction ft = checkTransaction();
            ft.detach(frag);
            checkTransaction();
            fgTransaction.commit();
            fgTransaction = null;
        }

        //从Fragment管理器中尝试取得这个Fragment
        Fragment curFragment = fgManager.findFragmentByTag(tag);
        //如果不存在，创建并add进来
        if (curFragment == null) {
            if (tag.equals("one")) {
                curFragment = new FormUnderstockEmpty();
            } else if (tag.equals("two")) {
                // "刷新货品信息"
                if (Mod_Init.g_FormUnderstock != null) {
                    Mod_Init.g_FormUnderstock.m_IsRefresh = true;
                }
                curFragment = new FormUnderstock();

            } else if (tag.equals("three")) {
                curFragment = new FormUnderstockGroups();
            } else if (tag.equals("four")) {
                curFragment = new FormUnderstockSearch();
            }
        } else {
            // An existing fragment is reattached and committed here, before attachFragment runs.
            FragmentTransaction ft = checkTransaction();
            ft.attach(curFragment);
            currentFgTag = tag;
            checkTransaction();
            fgTransaction.commit();
            fgTransaction = null;
        }
        // An unknown tag leaves curFragment null, and attachFragment then does nothing.
        attachFragment(R.id.container, curFragment, tag);
    }

    /**
     * 将Fragment重新attach，或add到指定布局中
     *
     * @param layoutId
     * @param fragment
     * @param tag
     */
    private void attachFragment(int layoutId, Fragment fragment, String tag) {
        // A detached fragment is reattached, and one never added is added to layoutId under its
        // tag; a fragment already added and attached is left as it is.
        if (fragment != null) {
            if (fragment.isDetached()) {
                FragmentTransaction ft = checkTransaction();
                ft.attach(fragment);
                checkTransaction();
                fgTransaction.commit();
                fgTransaction = null;
            } else if (!fragment.isAdded()) {
                FragmentTransaction ft = checkTransaction();
                ft.add(layoutId, fragment, tag);
                checkTransaction();
                fgTransaction.commit();
                fgTransaction = null;
            }
        }

    }

    /**
     * Returns the open transaction, or begins a new one with a fade transition; callers commit it
     * and null the field so the next change starts afresh.
     */
    public FragmentTransaction checkTransaction() {
        if (fgTransaction == null) {
            fgTransaction = fgManager.beginTransaction();
            fgTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fgTransaction;
    }


    @Override
    public void onClick(View v) {
        // frag is read before currentFgTag changes, so switchView can detach the tab being left.
        Mod_SoundPool.play("soundtest");
        frag = fgManager.findFragmentByTag(currentFgTag);
        // Hidden on every click and shown again only for tab two.
        btnAllSelect.setVisibility(View.INVISIBLE);
        if (v == fragbtnOne) {
            // Clicking the active tab returns early and keeps its fragment in place.
            if (TextUtils.equals(currentFgTag, "one")) {
                return;
            }
            changeButtonBg(fragbtnOne, fragbtnTwo, fragbtnThree, fragbtnFour);
            currentFgTag = "one";
        } else if (v == fragbtnTwo) {
            if (!group_id.equals("")) {
                btnAllSelect.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(currentFgTag, "two")) {
                return;
            }
            changeButtonBg(fragbtnTwo, fragbtnOne, fragbtnThree, fragbtnFour);
            currentFgTag = "two";
        }
        else if (v == fragbtnThree) {
            if (TextUtils.equals(currentFgTag, "three")) {
                return;
            }
            changeButtonBg(fragbtnThree, fragbtnOne, fragbtnTwo, fragbtnFour);
            currentFgTag = "three";
        } else if (v == fragbtnFour) {
            if (TextUtils.equals(currentFgTag, "four")) {
                return;
            }
            // The first argument is the one highlighted; the order of the rest does not matter.
            changeButtonBg(fragbtnFour, fragbtnThree, fragbtnOne, fragbtnTwo);
            currentFgTag = "four";
        }

        // switchView runs only when the fragment under the old tag is one of the four tab types;
        // if none is found, the buttons and tag change but the view does not.
        if (frag instanceof FormUnderstock) {
            switchView(currentFgTag);
        } else if (frag instanceof FormUnderstockGroups) {
            switchView(currentFgTag);
        } else if (frag instanceof FormUnderstockSearch) {
            switchView(currentFgTag);
        } else if (frag instanceof FormUnderstockEmpty) {
            switchView(currentFgTag);
        }
    }

    // 训练模式.

    @SuppressLint("NewApi")
    protected void addAliveText(Activity activity) {
        aliveText = new TextView(this);
        aliveText.setText(R.string.common_trainingMode);
        aliveText.setTextColor(Color.RED);
        aliveText.setTextSize(50);
        aliveText.setBackgroundColor(Color.TRANSPARENT);
        aliveText.setGravity(Gravity.CENTER);
        // -1 for width and height fills the whole content area, so the centered banner overlays
        // the screen.
        FrameLayout.LayoutParams addContentView = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        activity.addContentView(aliveText, addContentView);
        // The thread is started only once, even if the banner is added again.
        if (textThread == null) {
            textThread = new TextThread();
            textThread.start();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FormUnderstockEmpty fragment;
            switch (msg.what) {
                case 1:
                    // The reload happens only while tab one is shown; on other tabs the finished
                    // result just stays in Mod_Init.understock.
                    if (currentFgTag.equals("one")) {
                        fragment = (FormUnderstockEmpty) fgManager.findFragmentByTag(currentFgTag);
                        fragment.reloadData();
                    }
                    break;
                case 0:
                    // Message 0 flips the banner between visible and invisible, so one tick per
                    // second makes it blink; a banner in any other state is left unchanged.
                    if (aliveText.getVisibility() == View.VISIBLE) {
                        aliveText.setVisibility(View.INVISIBLE);
                    } else if (aliveText.getVisibility() == View.INVISIBLE) {
                        aliveText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    public void changeButtonBg(Button... buttons) {
        // Index 0 is highlighted, and every other button is reset to the white background and gray
        // text.
        for (int i = 1; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.button_whitebg);
            buttons[i].setTextColor(Color.GRAY);
        }
        buttons[0].setBackgroundResource(R.drawable.btn_blue_top_back);
        buttons[0].setTextColor(Color.BLACK);
    }

    public class TextThread extends Thread {
        public void run() {
            while (true) {
                try {
                    // The thread sleeps first, so the first blink comes one second after start; an
                    // interrupt ends the loop.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 0;
                    timeHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so this activity does no handling of any
        // key press, including back.
        return false;
    }
}
