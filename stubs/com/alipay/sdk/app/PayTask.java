/*
 * Stand-in for the Alipay payment SDK (a billing service, not rebuilt here).
 * It takes no money: pay() answers unpaid (resultStatus 6001, the user quit),
 * unless a test's own call to setPaid(true) has asked it to answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: what the next pay() answers. */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	public String pay(String payInfo) {
		String status = paid ? "9000" : "6001";
		return "resultStatus={" + status + "};result={" + (paid ? payInfo : "") + "};memo={}";
	}
}
