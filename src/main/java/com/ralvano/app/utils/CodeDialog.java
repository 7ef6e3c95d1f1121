/*
 * Builds a centered dialog from the code_dialog layout and exposes its views as public fields so
 * callers can attach listeners and read input. The constructor creates everything. showDialog
 * displays it at Configure.screenWidth wide. In this class, only the cancel view gets a click
 * listener, which dismisses the dialog.
 */
package com.ralvano.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvano.app.R;

public class CodeDialog implements View.OnClickListener
{

	/**
	 * Created once in initView and reused for every show and dismiss.
	 */
	public Dialog shareDialog;
	private Activity mContext;
	
	public  TextView tv_cancle;
	public TextView tv_ok;
	public EditText et_code;
	public EditText et_getCode;
	public CodeDialog(Activity context){
		this.mContext=context;
		initView();
	}
	
	/**
	 * The views are looked up only after setContentView, so they resolve against the dialog's own
	 * layout.
	 */
	void initView(){
		shareDialog = new Dialog(mContext,R.style.custom_dialog);
		shareDialog.setContentView(R.layout.code_dialog);
		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_in_and_out);
		window.setGravity(Gravity.CENTER);
		tv_cancle=(TextView) shareDialog.findViewById(R.id.txt_clean);
		tv_ok=(TextView) shareDialog.findViewById(R.id.txt_ok_dialog);
		tv_cancle.setOnClickListener(this);
		et_code=(EditText) shareDialog.findViewById(R.id.ed_code);
	    et_getCode=(EditText) shareDialog.findViewById(R.id.ed_code_get);
	}

	public void showDialog()
	{
		try
		{
			shareDialog.show();
			// The width is applied after show() and overrides the layout's width for this window.
			WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
			lp.width=Configure.screenWidth;
			shareDialog.getWindow().setAttributes(lp);
		}
		catch (Exception e)
		{
			
		}
	}
	
	public void dismissDialog(){
		try
		{
			shareDialog.dismiss();
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public void onClick(View v){
		// Compared by reference, so only the cancel view found in initView triggers dismissal.
		if(v==tv_cancle){
			dismissDialog();
		}
		
	}
}
