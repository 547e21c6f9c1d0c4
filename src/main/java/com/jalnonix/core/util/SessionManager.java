/*
 * Keeps the app session in one serialized file, "session_information.ser", in the app's private
 * files directory; the load, save and delete methods all use that name. clearSession runs the full
 * logout: it clears the session held by the service-layer SessionManager, resets the language,
 * refreshes shortcuts with false, marks the wizard done and then deletes the file.
 */
package com.jalnonix.core.util;

import android.content.Context;

import com.jalnonix.core.data.AppSession;
import com.jalnonix.core.dialogs.ShortcutHelper;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SessionManager {
    public static void clearSession(Context context) {
        com.jalnonix.core.service.SessionManager.clearSession();
        LocaleHelper.resetLanguage(context);
        ShortcutHelper.refreshShortcuts(context, false);
        WizardPreferences.markWizardDone(context);
        deleteSessionFile(context);
    }

    public static void deleteSessionFile(Context context) {
        File sessionFile = new File(context.getFilesDir(), "session_information.ser");
        // The result of delete is ignored, so a missing file is not an error.
        sessionFile.delete();
    }

    /**
     * Load in the session information from a local file
     */
    public static AppSession loadSession(Context context) {
        File sessionFile = new File(context.getFilesDir(), "session_information.ser");
        try (RandomAccessFile f = new RandomAccessFile(sessionFile, "r")) {
            // The whole file is read into one array sized by its length.
            byte[] sessionData = new byte[(int) f.length()];
            f.readFully(sessionData);
            AppSession session = (AppSession) SerializationUtils.deserialize(sessionData);
            return session;
        } catch (IOException ex) {
            Timber.i("Cant load session from disk.");
        }
        return null;
    }

    /**
     * Saves the session information to a local file
     */
    public static void saveSession(Context context, AppSession appSession) {
        byte[] sessionData = SerializationUtils.serialize(appSession);
        File sessionFile = new File(context.getFilesDir(), "session_information.ser");
        try {
            // FileOutputStream truncates any existing file, so each save replaces the previous
            // session completely.
            try (FileOutputStream fos = new FileOutputStream(sessionFile)) {
                fos.write(sessionData);
                fos.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Timber.e(ex, "Error saving session data");
        }
    }
}
