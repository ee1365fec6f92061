/*
 * Registers the SharedPreferences file named Constants.PREFERENCE_NAME with Android backup, under
 * PREFS_BACKUP_KEY, so its stored values are backed up and restored.
 */
package org.tormemex;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupDeviceId extends BackupAgentHelper {

    static final String PREFS_BACKUP_KEY = "vintageSlotsBackUP";

    public void onCreate() {

        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, Constants.PREFERENCE_NAME);    
        addHelper(PREFS_BACKUP_KEY, helper);

    }

}
