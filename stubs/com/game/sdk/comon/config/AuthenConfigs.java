// Stand-in for the game SDK's sign-in state (the sign-in service is not rebuilt): the access token of the signed-in user.
package com.game.sdk.comon.config;

public class AuthenConfigs {
	private static final AuthenConfigs instance = new AuthenConfigs();
	private String accessToken;

	public static AuthenConfigs getInstance() {
		return instance;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
