package vn.garbefen.kiemhon3d;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts MainActivity as Android does and reads what reached Unity (tag "Unity") and the stand-ins' logs. */
final class TestHost {
	/**
	 * Android starts the activity in a new process: the shared storage that holds the OBB dir is
	 * there, and FileProvider has no roots cached from an earlier test's temp dirs.
	 */
	static MainActivity startActivity() throws ReflectiveOperationException {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		ShadowEnvironment.addExternalDir("sdcard");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The payload of the last callback to this method, or null when there was none. */
	static String payload(String method) {
		String prefix = MainActivity.CALLBACK_GAMEOBJECT_NAME + " " + method + " ";
		String found = null;
		for (String msg : messages("Unity")) {
			if (msg.startsWith(prefix)) {
				found = msg.substring(prefix.length());
			}
		}
		return found;
	}

	static List<String> messages(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}
}
