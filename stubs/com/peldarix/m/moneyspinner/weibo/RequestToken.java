// Stand-in for the Sina Weibo SDK, which is not rebuilt here: the token that the user
// authorizes in the browser before an access token is given.
package com.peldarix.m.moneyspinner.weibo;

public class RequestToken extends Token {
}
