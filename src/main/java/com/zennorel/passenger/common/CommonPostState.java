/*
 * Response model for a post whose payload is a single integer, ret.
 */
package com.zennorel.passenger.common;

import com.zennorel.business.base.BaseModel;

public class CommonPostState extends BaseModel {

	private DataBean data;

	private boolean success;

	public DataBean getData() {
		return data;
	}

	/**
	 * Success is derived from the inherited state field being equal to 1; the success field is not
	 * read here.
	 */
	public boolean isSuccess() {
		return state == 1;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public static class DataBean {

		private int ret;

		public int getRet() {
			return ret;
		}

		public void setRet(int ret) {
			this.ret = ret;
		}
	}
}
