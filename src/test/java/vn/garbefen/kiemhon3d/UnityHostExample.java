package vn.garbefen.kiemhon3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * Plays Unity's part: Android (Robolectric) starts MainActivity, then the methods named in
 * -Dcalls="name,arg,arg;name2" are called in order, as Unity calls them by name. The logs,
 * callbacks to Unity among them (tag "Unity"), go to stdout. Not a test: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = TestHost.startActivity();
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] parts = call.trim().split(",", -1);
			if (parts[0].isEmpty()) {
				continue;
			}
			Method method = find(parts[0], parts.length - 1);
			if (method == null) {
				System.out.println("No public method " + parts[0] + " with " + (parts.length - 1) + " arguments");
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String arg = parts[i + 1];
				args[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			Object result = method.invoke(activity, args);
			shadowOf(Looper.getMainLooper()).idle();
			if (method.getReturnType() != void.class) {
				System.out.println(parts[0] + " returned " + result);
			}
		}
	}

	private static Method find(String name, int argCount) {
		for (Method method : MainActivity.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == argCount) {
				return method;
			}
		}
		return null;
	}
}
