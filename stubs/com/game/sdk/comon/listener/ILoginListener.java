// Stand-in for the game SDK's listener (the sign-in, billing and tracking services are not rebuilt).
package com.game.sdk.comon.listener;

public interface ILoginListener {
	void onLoginSuccess();
	void onRegisterSuccess(String message);
}
