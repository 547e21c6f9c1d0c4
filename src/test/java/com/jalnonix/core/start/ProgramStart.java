package com.jalnonix.core.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnonix.core.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): runs the launcher activity that the manifest declares against the
 * server stand-in, and follows the activities it starts until the app waits for the user. For each
 * screen it prints the activity and its texts, and writes a picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void run() throws Exception {
        Host.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Host.start(intent);
            System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
            for (String text : Host.texts(activity)) {
                System.out.println("   " + text.replace('\n', ' '));
            }
            File picture = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            Host.picture(activity, picture);
            System.out.println("   picture: " + picture);
            intent = Host.next(activity);
        }
        System.out.println("== The app waits for the user.");
    }
}
