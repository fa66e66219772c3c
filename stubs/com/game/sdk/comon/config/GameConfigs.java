// Stand-in for the game SDK's configuration (the sign-in service is not rebuilt): the signed-in user and the SDK's settings.
package com.game.sdk.comon.config;

public class GameConfigs {
	private static final GameConfigs instance = new GameConfigs();
	private final SdkConfig sdkConfig = new SdkConfig();
	private User user;

	public static GameConfigs getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return user != null;
	}

	/** Null when signed out. */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	public static class User {
		private final int id;
		private final Account account;

		public User(int id, String accountId) {
			this.id = id;
			this.account = new Account(accountId);
		}

		public int getId() {
			return id;
		}

		public Account getAccount() {
			return account;
		}
	}

	public static class Account {
		private final String accountId;

		Account(String accountId) {
			this.accountId = accountId;
		}

		public String getAccountId() {
			return accountId;
		}
	}

	public static class SdkConfig {
		public int getTutorialLevel() {
			return 10;
		}
	}
}
