// Stand-in for the game SDK's tracking (the tracking service is not rebuilt): each event is logged under tag "TrackingUtil".
package com.game.sdk.comon.tracking;

import android.util.Log;

import java.util.Arrays;

public class TrackingUtil {
	private static final TrackingUtil instance = new TrackingUtil();

	public static TrackingUtil getInstance() {
		return instance;
	}

	private void track(String event, Object... values) {
		Log.d("TrackingUtil", event + Arrays.toString(values));
	}

	public void trackStartExtractData() {
		track("start_extract_data");
	}

	public void trackFinishExtractData() {
		track("finish_extract_data");
	}

	public void trackDownloadResourceStarted() {
		track("download_resource_started");
	}

	public void trackDownloadResourceFinished() {
		track("download_resource_finished");
	}

	public void trackClickBtnEnterGame(int serverId) {
		track("click_enter_game", serverId);
	}

	public void trackClickOverlayPermission() {
		track("click_overlay_permission");
	}

	public void trackLevelAchieved(int sdkUserId, String userId, String serverId, String level) {
		track("level_achieved", sdkUserId, userId, serverId, level);
	}

	public void trackTutorialCompletion(int sdkUserId, String userId, String serverId) {
		track("tutorial_completion", sdkUserId, userId, serverId);
	}

	public void trackVipAchieved(int sdkUserId, String userId, String serverId, String vipLevel) {
		track("vip_achieved", sdkUserId, userId, serverId, vipLevel);
	}
}
