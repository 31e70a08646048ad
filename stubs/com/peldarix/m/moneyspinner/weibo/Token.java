// Stand-in for the Sina Weibo SDK, which is not rebuilt here: an OAuth token and its secret,
// both made fresh at random.
package com.peldarix.m.moneyspinner.weibo;

import java.util.UUID;

public class Token {
	private String token = UUID.randomUUID().toString().replace("-", "");
	private String secret = UUID.randomUUID().toString().replace("-", "");

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
