/*
 * Shows one shared side-bar dialog with a close button and a checkbox whose checking is saved to
 * preferences. getInstance creates the dialog on the first call and returns that same object
 * afterwards, whatever context or theme later calls pass. Checking the box stores true, while
 * unchecking stores nothing.
 */
package com.lannoria.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannoria.slidingfragment.R;

//侧边栏对话框
public class SideBarButtonDialog extends Dialog {
	
	private Context context;
	private Button btclose;
	private CheckBox ckinput;
	/**
	 * Held statically and keeps the context of the first call.
	 */
	private static SideBarButtonDialog dialog = null ;
	
	
	private SideBarButtonDialog(Context context,int theme){
		   super(context,theme);
		   this.context=context;
	}
	public static SideBarButtonDialog getInstance(Context context,int theme){
		if (dialog == null) {
			dialog  = new SideBarButtonDialog(context, theme);
		}
		return dialog;
	}
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        init(); 
	    }
	
	
	
	
	
	public void init (){
		btclose = (Button) findViewById(R.id.close);
		ckinput = (CheckBox) findViewById(R.id.check);
		btclose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
		}});
		ckinput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					saveCheckState();
					
				}
			}
		});
		   
	}
		
	// 保存状态

	public void saveCheckState() {
		// Writes true under isChecked in the private check_state file; commit writes
		// synchronously. No code path here writes false.
		SharedPreferences sh = context.getSharedPreferences("check_state",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.putBoolean("isChecked", true);
		editor.commit();
	}
	// 获取状态
	public boolean getCheckState() {
	SharedPreferences sh = context.getSharedPreferences("check_state",
			Context.MODE_PRIVATE);
	// Returns false until saveCheckState has run once.
	boolean isChecked = sh.getBoolean("isChecked", false);
	return isChecked;
	}
	
	
}
