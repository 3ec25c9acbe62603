/*
 * Pairs a data string with its sign string; toString puts no separator between the data value and
 * "sign =".
 */
package com.uc108.mobile.api.hallhome.bean;

import java.io.Serializable;

public class DeliverUrlBean implements Serializable {
	public String data;
	public String sign;

	public DeliverUrlBean(String data, String sign) {
		this.data = data;
		this.sign = sign;
	}


	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("data = ");
		str.append(data);
		str.append("sign = ");
		str.append(sign);
		return str.toString();
	}

}
