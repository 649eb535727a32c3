/*
 * Decides whether this app's copy of the CRBT component may run, using a shared root directory in
 * which a folder named "CRBT." plus a package name marks the owning app. initializeWithDelay saves
 * the software id and calls getCrbtStatus, which may wipe and recreate that root. It then switches
 * four manifest receivers on or off and, when no copy is running, schedules the splash activity
 * once through an alarm. The "isFirstRun" preference is read during the status check and cleared
 * at the end of every initialization, so the first-run wipe happens only on the first call after
 * install or data reset.
 */
package com.lanravik.crbt2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanravik.crbt2.activities.ActivityProfileCRBT;
import com.lanravik.crbt2.activities.ActivitySplashCRBT;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverEndOutGoingCall;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverInitAlarms;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverNewOutGoingCall;
import com.lanravik.crbt2.constants.Constants;

import java.io.File;

public class CRBT {

    /**
     * Results of getCrbtStatus, which initializeWithDelay turns into receiver state and, for
     * STATUS_NO_CRBT_RUNNING, the splash alarm.
     */
    private static final int STATUS_NO_CRBT_RUNNING = 0;
    private static final int STATUS_ANOTHER_CRBT_RUNNING = 1;
    private static final int STATUS_THIS_CRBT_RUNNING = 2;

    /**
     * Deletes every entry directly under the root, including marker folders of other apps; each
     * caller recreates this app's marker right after.
     */
    private static void cleanRootDirectory() {

        File rootDirectory = new File(Constants.ROOT_FILE_DIRECTORY);
        File[] files = rootDirectory.listFiles();

        //delete all folders in root directory
        for (File file : files)
            deleteRecursive(file);
    }

    /**
     * mkdirs also creates the root itself when it is missing, which the last branch of
     * getCrbtStatus relies on.
     */
    private static void createDirectories(Context context) {

        //mkdir root/CRBT.packageName
        File crbtFile = new File(Constants.ROOT_FILE_DIRECTORY + "/CRBT." + context.getPackageName());
        crbtFile.mkdirs();
    }

    /**
     * Children are deleted first because File.delete removes a directory only once it is empty.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Finds the owner from the marker folder name and, in every case that returns
     * STATUS_NO_CRBT_RUNNING, wipes the root and claims it for this package. Example: a root
     * holding "CRBT.com.a", seen from com.b while com.a is still installed, gives
     * STATUS_ANOTHER_CRBT_RUNNING and touches nothing.
     */
    private static int getCrbtStatus(Context context) {

        File rootDirectory = new File(Constants.ROOT_FILE_DIRECTORY);

        // A root that can't be listed (no storage permission yet) is taken as a missing one.
        if (rootDirectory.list() != null) {

            //get current Crbt uses rootDirectory
            File[] files = rootDirectory.listFiles();
            String currentCrbtPackageName = null;
            // With several marker folders the last one listed wins, and File.listFiles defines no
            // order.
            for (File file : files) {
                if (file.isDirectory() && file.getName().startsWith("CRBT.")) {
                    currentCrbtPackageName = file.getName().substring("CRBT.".length());
                }
            }

            // A folder named exactly "CRBT." leaves an empty suffix, which is treated like having
            // no owner.
            if (currentCrbtPackageName == null || currentCrbtPackageName.length() == 0) {
                //it's first run mkdirs
                cleanRootDirectory();
                createDirectories(context);
                return STATUS_NO_CRBT_RUNNING;
            }

            //different crbt running !!! return inactive
            else if (isPackageInstalled(context, currentCrbtPackageName) && !currentCrbtPackageName.equalsIgnoreCase(context.getPackageName())) {
                return STATUS_ANOTHER_CRBT_RUNNING;
            }

            //current running crbt has uninstalled update filesystem for this crbt
            else if (!isPackageInstalled(context, currentCrbtPackageName)) {
                cleanRootDirectory();
                createDirectories(context);
                return STATUS_NO_CRBT_RUNNING;
            }
            //current build is updated clean filesystem
            else if(isFirstRun(context)){
                cleanRootDirectory();
                createDirectories(context);
                return STATUS_NO_CRBT_RUNNING;
            }

            //current build has previous version run
            //soLet it run
            else
                return STATUS_THIS_CRBT_RUNNING;
        } else {
            //create root directory
            createDirectories(context);
            return STATUS_NO_CRBT_RUNNING;
        }
    }

    public static int getUserScore(Context context) {

        // Options must be loaded before the profile is read.
        AppOptions.init(context);
        return AppOptions.getProfile().getScore();
    }

    public static void initialize(Context context, int softwareId) {
        // 5 * 60 * 1000 = 300000 ms until the splash screen opens.
        initializeWithDelay(context, softwareId, 5 * 60 * 1000); //5 min
    }

    public static void initializeWithDelay(Context context, int softwareId, long delay) {

        AppOptions.init(context);
        AppOptions.setSoftwareId(softwareId);

        // Must run before the flag is cleared below, because it reads isFirstRun.
        int crbtStatus = getCrbtStatus(context);
        if (crbtStatus == STATUS_NO_CRBT_RUNNING) {

            //enable all receivers set alarm for crbt splash activity
            setRecieversEnable(context, true);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentCrbtSplash = new Intent(context, ActivitySplashCRBT.class);
            intentCrbtSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_NO_CREATE returns an existing PendingIntent without making one. A call at t
            // followed by another at t+2 min therefore keeps the alarm at t+5 min instead of
            // pushing it back.
            boolean isCrbtActivityAlarmSet = PendingIntent.getActivity(context, 3,
                    intentCrbtSplash, PendingIntent.FLAG_NO_CREATE) != null;

            if (!isCrbtActivityAlarmSet) {
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 3, intentCrbtSplash, 0);
                // RTC_WAKEUP uses wall-clock time and wakes the device to fire.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
            }

        } else if (crbtStatus == STATUS_ANOTHER_CRBT_RUNNING)
            setRecieversEnable(context, false);
        else if (crbtStatus == STATUS_THIS_CRBT_RUNNING)
            setRecieversEnable(context, true);

        //mark first run as done
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("isFirstRun",false)
                .apply();
    }

    private static boolean isFirstRun(Context context) {
        // Stays true until initializeWithDelay writes false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFirstRun", true);
    }

    private static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is taken to mean the package is not installed.
            return false;
        }
    }

    /**
     * Switches all four receivers together. The state is stored by PackageManager and lasts until
     * the next call. DONT_KILL_APP keeps the running process alive during the change.
     */
    private static void setRecieversEnable(Context context, boolean enable) {

        int flag = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        ComponentName componentName_BroadCastReceiverInitAlarms =
                new ComponentName(context, BroadCastReceiverInitAlarms.class);

        ComponentName componentName_BroadCastReceiverNewOutGoingCall =
                new ComponentName(context, BroadCastReceiverNewOutGoingCall.class);

        ComponentName componentName_BroadCastReceiverEndOutGoingCall =
                new ComponentName(context, BroadCastReceiverEndOutGoingCall.class);

        ComponentName componentName_AlarmRecieverUpdateAll =
                new ComponentName(context, AlarmRecieverUpdateAll.class);

        PackageManager packageManager = context.getPackageManager();

        packageManager.setComponentEnabledSetting(componentName_BroadCastReceiverInitAlarms,
                flag, PackageManager.DONT_KILL_APP);

        packageManager.setComponentEnabledSetting(componentName_BroadCastReceiverNewOutGoingCall,
                flag, PackageManager.DONT_KILL_APP);

        packageManager.setComponentEnabledSetting(componentName_BroadCastReceiverEndOutGoingCall,
                flag, PackageManager.DONT_KILL_APP);

        packageManager.setComponentEnabledSetting(componentName_AlarmRecieverUpdateAll,
                flag, PackageManager.DONT_KILL_APP);
    }

    public static void startCrbtProfileActivity(Context context) {
        Intent intent = new Intent(context, ActivityProfileCRBT.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
