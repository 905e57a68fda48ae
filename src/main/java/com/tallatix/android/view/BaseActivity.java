/*
 * Base activity that listens for payment result broadcasts for as long as it lives, handing each
 * one to QihooPayCallBackReceiver.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.content.IntentFilter;

import com.tallatix.android.receiver.QihooPayCallBackReceiver;

/**
 * Holds at most one pay receiver; calling registerPayReceiver again unregisters the earlier one.
 */
public class BaseActivity  extends Activity {
	private QihooPayCallBackReceiver payReceiver = null;
	public final void registerPayReceiver(String action){
		// The action is the caller's prefix with com.qihoopay.result appended directly, with no
		// separator added.
		IntentFilter intFilter = new IntentFilter(action+"com.qihoopay.result");
		if(payReceiver !=null){
			unregisterReceiver(payReceiver);
		}
		payReceiver = new QihooPayCallBackReceiver();
		registerReceiver(payReceiver, intFilter);
	};
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver so the registered receiver does not outlive the activity.
        if(payReceiver !=null){
        	unregisterReceiver(payReceiver);
        }
        
    }
}
