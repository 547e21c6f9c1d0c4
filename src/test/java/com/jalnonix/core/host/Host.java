package com.jalnonix.core.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.imaging.OkHttpClientHolder;
import com.jalnonix.core.ui.activities.login.LoginEmailPassActivity;
import com.jalnonix.core.util.PrivacyPolicyPrefs;
import com.jalnonix.core.util.WizardPreferences;
import com.v2msoft.jalnonix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in: one server for the whole run, since the
 * app keeps its Retrofit clients in static fields.
 */
public final class Host {

    private static StubServer server;
    private static final Field QUEUE_HEAD = field(MessageQueue.class, "mMessages");
    private static final Field NEXT_TASK = field(Message.class, "next");

    private Host() {
    }

    /** A private field of a framework class, made readable. */
    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server stand-in on 127.0.0.1, with the app pointed at it through the base-URL setting. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            // Retrofit hands its callbacks to Android's main thread only when it sees Android's VM.
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start();
        }
        AppConstants.setApiBaseUrl(server.baseUrl());
        return server;
    }

    /** The server, with the app up to date and past its first-run screens (privacy policy, wizard). */
    public static StubServer pastFirstRun() throws IOException {
        StubServer stub = server();
        forgetFileProviderRoots();
        stub.publishVersion(1, "1.0");
        Context context = RuntimeEnvironment.getApplication();
        PrivacyPolicyPrefs.setPrivacyPolicyShown(context);
        WizardPreferences.markWizardDone(context);
        return stub;
    }

    /**
     * FileProvider keeps the directories it shares in a static cache, while each test has its own
     * data directories: the cache is emptied so that a test's files are found under its own.
     */
    private static void forgetFileProviderRoots() {
        try {
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in on the e-mail screen and lets the calls it makes run. */
    public static LoginEmailPassActivity signIn(String email, String password) {
        LoginEmailPassActivity login = start(LoginEmailPassActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        settle();
        return login;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the services that the app started, as Android would, until none is left to start. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            settle();
        }
    }

    /** Puts the device on Wi-Fi, or on mobile data. */
    public static void onWifi(boolean wifi) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Lets the main thread and the server calls run until nothing is left to do. */
    public static void settle() {
        Set<List<Object>> timed = new HashSet<>();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30_000;
        while (System.currentTimeMillis() < end) {
            long next;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
                continue;
            } else if ((next = nextTaskOnce(timed)) >= 0) {
                // Time passes for what the app posted a moment ahead (a list's items come 100 ms
                // after their page), as it would on a device; a timer of a minute is left waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(next - SystemClock.uptimeMillis(), 0)));
                quietSince = System.currentTimeMillis();
                continue;
            } else if (System.currentTimeMillis() - quietSince > 100 && networkIdle() && !appThreadAtWork()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                // The looper is asked again after the network: a call that ended in between has
                // posted its answer before it stopped counting as under way.
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The time at which the first task posted less than a second ahead is due that this settle has
     * not yet let time pass for, or -1. A task that comes round again (a cursor's blink, a rich
     * editor waiting for its page) is work that repeats for ever, and is left waiting.
     */
    private static long nextTaskOnce(Set<List<Object>> timed) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        try {
            synchronized (queue) {
                for (Message task = (Message) QUEUE_HEAD.get(queue); task != null; task = (Message) NEXT_TASK.get(task)) {
                    if (task.getWhen() - SystemClock.uptimeMillis() > 1000) {
                        return -1;
                    }
                    Object work = task.getCallback() == null ? task.what : task.getCallback().getClass();
                    if (timed.add(Arrays.asList(task.getTarget(), work))) {
                        return task.getWhen();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }

    /** Whether a thread of the app's other than the main one is at work (a download, a geocoding task). */
    private static boolean appThreadAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.jalnonix.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether none of the app's requests is under way: a slow answer of the server is waited for,
     * since its callback reaches the main thread only when it is done.
     */
    private static boolean networkIdle() {
        return OkHttpClientHolder.getClient().dispatcher().runningCallsCount() == 0
                && OkHttpClientHolder.getAuthenticatedClient().dispatcher().runningCallsCount() == 0;
    }

    /** Taps the row at that position of the list dialog on top, as a picker's choice. */
    public static void pick(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the given one (or one of its fragments) started for a result. */
    public static Activity startForResult(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the result that a finished activity set back to the one that started it, and lets it run. */
    public static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The texts that the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first view of that type under root, in view order. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen into a PNG file. */
    public static void picture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
