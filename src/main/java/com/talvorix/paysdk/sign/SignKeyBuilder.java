package com.talvorix.paysdk.sign;

import com.talvorix.paysdk.util.Encoder;

public class SignKeyBuilder {
	/**
	 * 生成密钥策略：厂商、平台、内置key
	 */
	public static byte[] buildKey(String dealer, int platform, String key) {
		StringBuilder sb = new StringBuilder();
		if (dealer != null)
		{
			sb.append(dealer);
		}
		sb.append(platform).append(key);
		sb.append("mMcShCsTr");
		// characters 1..8 of the combined string are encoded into the key
		return Encoder.encode(sb.toString().substring(1, 9).getBytes()).getBytes();
	}
}
