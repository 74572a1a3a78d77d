/*
 * Builds a map from package name to AssociatedApp for the apps in a usage-stats list that hold a
 * granted permission linked to a given event type. The event type is first turned into a
 * permission list. Each usage entry is then filtered through the package manager. Its timestamps
 * decide whether the app was active within the last second. Risk rating and system flag come from
 * AppDatabaseHelper and the version from the package manager. The method keeps nothing between
 * calls.
 */
package app.traced.events2;

import android.Manifest;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.storage.AppDatabaseHelper;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public final class AssociatedAppScanner
{

	public static AssociatedAppScanner instance;

	/**
	 * now must be a millisecond timestamp on the same clock as the UsageStats times. If a package
	 * appears twice in usageStats, HashMap.put keeps only the later entry's result under its key.
	 */
	public static HashMap findAssociatedApps(EventType type, List<UsageStats> usageStats, Context context, long now)
	{
		HashMap highlights = new HashMap();

		List<String> perms = new ArrayList<>();

		// Event types without a case leave perms empty, so no permission can match, every entry is
		// skipped and an empty map comes back.
		switch (type)
		{
			case CAMERA:
				perms.add(Manifest.permission.CAMERA);
				perms.add(Manifest.permission.USE_BIOMETRIC);
			break;
			case MICROPHONE:
				perms.add(Manifest.permission.RECORD_AUDIO);
			break;
			case LOCATION:
				perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
				perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			break;
			case PHONECALL:
				perms.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
				perms.add(Manifest.permission.ANSWER_PHONE_CALLS);
			break;
			case PHONECALLREC:
				perms.add(Manifest.permission.RECORD_AUDIO);
				perms.add(Manifest.permission.READ_PHONE_STATE);
			break;
		}

		for (UsageStats usageStat : usageStats)
		{
			String packageName = usageStat.getPackageName();

			boolean hasPerm = false;

			PackageInfo appInfo = null;
			try
			{
				// GET_PERMISSIONS fills requestedPermissions and requestedPermissionsFlags; a
				// package that can't be found throws, and the catch skips it.
				appInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

				if (appInfo.requestedPermissions == null)
					continue; //ignore those that don't need perms at all

				// find if the app has the target perms
				for (int i = 0; i < appInfo.requestedPermissions.length; i++)
				{

					// The flags array runs parallel to requestedPermissions, so index i gives the
					// grant state of permission i; a permission that is requested but not granted
					// does not count.
					if ((appInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0)
					{
						if (perms.contains(appInfo.requestedPermissions[i]))
						{
							hasPerm = true;
							break;
						}
					}
				}

				if (!hasPerm)
					continue;
			}
			catch (Exception ex)
			{
				continue;
			}

			boolean inUse = false;

			// active when used, visible or running a foreground service within the last second
			if (now - 1000 > usageStat.getLastTimeUsed())
			{

				// Before API 29 only getLastTimeUsed is checked. Example with now = 10000 (cutoff
				// 9000): lastTimeUsed 9500 is active at once. With lastTimeUsed 8000,
				// lastTimeVisible 9200 still makes it active, as would a foreground service last
				// used at 5000 with 4500 ms total, since 9500 ≥ 9000.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					if (now - 1000 <= usageStat.getLastTimeVisible() || now - 1000 <= usageStat.getLastTimeForegroundServiceUsed() + usageStat.getTotalTimeForegroundServiceUsed())
						inUse = true;
				}
			}
			else
			{
				inUse = true;
			}

			AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(context);

			app.traced.model.app.AssociatedApp associatedApp = new AssociatedApp();
			associatedApp.setAppName(packageName);
			associatedApp.setRiskRating(dbHelper.getOverallRiskRating(packageName, Optional.empty()));
			associatedApp.setState(AssociatedApp.StateType.NOT_ACTIVE);
			associatedApp.setFlags(dbHelper.isSystemApp(packageName) ? "SYSTEM" : null);

			try
			{
				// Flags 0 is enough for versionName; if this lookup fails the version stays unset
				// but the app is still added.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				associatedApp.setAppVersion(packageInfo.versionName);
			}
			catch (Exception ignored)
			{
			}

			if (inUse)
				associatedApp.setState(AssociatedApp.StateType.ACTIVE);

			highlights.put(packageName, associatedApp);
		}

		return highlights;
	}
}
