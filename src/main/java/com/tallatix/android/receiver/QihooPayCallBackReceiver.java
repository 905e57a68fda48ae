/*
 * Turns the pay_state extra of a payment result broadcast into user feedback.
 */
package com.tallatix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallatix.android.common.util.AppUtil;

public class QihooPayCallBackReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context arg0, Intent arg1) {

		Bundle data = arg1.getExtras();
		int payState = data.getInt("pay_state");
		// State 100 shows nothing, 200 shows a failure toast, and 0 or any other value shows an
		// unknown-error toast; a missing key reads as 0.
		switch (payState) {
		case 100:
			break;
		case 200:
			AppUtil.showToast("支付失败", true);
			break;
		case 0:
		default:
			AppUtil.showToast("未知错误", true);
			break;
		}


	}

}
