/*
 * Checked exception that carries an optional status string and data string. When it wraps another
 * exception, it takes that exception's message and prints that exception's stack trace instead of
 * its own.
 */
package com.bramerix.tourscool.http;

import android.text.TextUtils;

public class HttpException extends Exception {
	/**
	 * -1 is also the value getIntStatus returns when status is missing or not a number.
	 */
	public final static int STATUS_DEFAULT=-1;
	private String status;
	private String data;
	private Exception mException;

	public HttpException(String msg){
		super(msg);
	}

	public HttpException(Exception ex) {
		super(ex.getMessage());
		mException=ex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public void printStackTrace() {
		// Printing the wrapped exception's trace shows where the first failure arose, not where it
		// was rewrapped.
		if(mException!=null){
			mException.printStackTrace();
		}else{
			super.printStackTrace();
		}
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Parses status as an int: "404" gives 404, while null, empty or "abc" all give -1.
	 */
	public int getIntStatus(){
		if(!TextUtils.isEmpty(status)){
			try {
				return Integer.parseInt(status);
			}catch (Exception e){
				return -1;
			}
		}
		return -1;
	}

}
