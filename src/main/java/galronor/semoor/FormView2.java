/*
 * Shows a screen built at run time: registers itself in Mod_Init.g_FormView2, wraps a BascLayout
 * around the shared g_FormView2Listener, sets it as content, then loads the layout file named by
 * g_FormView2FileName.
 */
package galronor.semoor;

import android.os.Bundle;

import galronor.common.Mod_Init;

public class FormView2 extends BascActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // 親
      super.onCreate(savedInstanceState);
      
      // 保存
      Mod_Init.g_FormView2 = this;
      
      // 画面テーブル作成
      LayoutMain = new BascLayout(this, Mod_Init.g_FormView2Listener);
      
      //ViewのXML定義よりレイアウトを生成
      setContentView(LayoutMain);
      
      // 画面作成
      LayoutMain.LoadXml(Mod_Init.g_FormView2FileName);
   }
}
