// Stand-in for the Sina Weibo SDK, a sign-in and posting service, which is not rebuilt here.
// It issues random tokens itself, and posts by handing the text and picture to the phone's
// share sheet. Nothing serves URL_AUTHENTICATION: the flow goes on when the callback URI opens
// the game screen, as the browser would after sign-in.
package com.peldarix.m.moneyspinner.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Weibo {
	public static final String APP_KEY = "";
	public static final String APP_SECRET = "";
	public static final String URL_AUTHENTICATION = "http://localhost/oauth/authorize";

	private static Weibo instance = new Weibo();
	private RequestToken requestToken;
	private String verifier;
	private Token accessToken;

	private Weibo() {
	}

	public static Weibo getInstance() {
		return instance;
	}

	public RequestToken getRequestToken(Context context, String key,
			String secret, String callback) throws WeiboException {
		requestToken = new RequestToken();
		return requestToken;
	}

	public void addOauthverifier(String verifier) {
		this.verifier = verifier;
	}

	public void generateAccessToken(Context context, RequestToken token)
			throws WeiboException {
		if (requestToken == null || verifier == null) {
			throw new WeiboException("no request token or verifier");
		}
		accessToken = new Token();
	}

	public Token getAccessToken() {
		return accessToken;
	}

	public void share2weibo(Activity activity, String token, String secret,
			String content, String picture) throws WeiboException {
		if (token == null || token.length() == 0 || secret == null
				|| secret.length() == 0) {
			throw new WeiboException("not signed in");
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://"
				+ activity.getPackageName() + "/" + picture));
		activity.startActivity(intent);
	}
}
