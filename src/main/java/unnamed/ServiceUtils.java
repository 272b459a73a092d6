/*
 * Checks whether a given service class of this app is running, and whether a path names a
 * non-empty file.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class ServiceUtils {
	public static boolean isServiceRunning(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. A match needs both this app's package
		// and the class's full name.
		ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getPackageName().equals(context.getPackageName()) && info.service.getClassName().toString().equals(cls.getName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidFile(String filepath) {
		if (filepath == null || "".equals(filepath)) {
			return false;
		}
		// An existing non-empty file returns true, an existing empty file is deleted and returns
		// false, and a missing path returns false.
		File file = new File(filepath);
		if (file.exists() && file.length() != 0) {
			return true;
		} else {
			if (file.exists() && file.length() == 0) {// 空文件视为无效，删除之
				file.delete();
			}
			return false;
		}
	}

}
