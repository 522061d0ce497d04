/*
 * Shows the redeem layout with a code field and OK and Cancel buttons, and onClick handles both
 * buttons. OK with text sends the code to PBPayHelper.redeemWithCode and closes the screen. OK
 * with an empty field shows a toast and leaves the screen open, and any other click closes it.
 * onDestroy clears PBPayHelper's shown flag so the screen can be requested again.
 */
package org.dalrotor.contra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.konami.contraevo.gp.R;

import com.dalrotor.utility.KshLog;

public class RedeemActivity extends Activity implements View.OnClickListener
{
	private Button mBtnOk;
	private Button mBtnCancel;
	private EditText mEditText;
	static final private String sdktestma = "-79263552";
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.redeem_button_ok)
		{
			String codeString = mEditText.getText().toString();
			if(codeString == null || codeString.equals(""))
			{
				Toast.makeText(this, R.string.redeem_text_empty, Toast.LENGTH_SHORT).show();
				// Returning here skips finish(), so the user can still type a code.
				return;
			}
			KshLog.DLog("redeem", "begin:"+codeString);
			PBPayHelper.redeemWithCode(codeString);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_activity);
		mBtnOk = this.findViewById(R.id.redeem_button_ok);
		mBtnOk.setOnClickListener(this);
		mBtnCancel = this.findViewById(R.id.redeem_button_cancel);
		mBtnCancel.setOnClickListener(this);
		mEditText = this.findViewById(R.id.redeem_editText_code);
	}
	
	@Override
	protected void onDestroy() 
	{
		PBPayHelper.onRedeemEnd();
		super.onDestroy();
	}
}
