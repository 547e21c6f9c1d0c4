package com.jalnonix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.user.Module;
import com.jalnonix.core.data.AppSession;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ChatService;
import com.jalnonix.core.util.FiscalQuarter;
import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.NetworkHelper;
import com.jalnonix.core.util.NotificationHelper;
import com.jalnonix.core.util.SerializationUtils;
import com.jalnonix.core.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * The application: holds the signed-in user's state (kept on disk between runs), the activity in
 * front, and the formats used to show amounts and dates.
 */
public class JalnonixApplication extends Application {

    /** How often the unread support-chat messages are checked while signed in. */
    private static final long CHAT_CHECK_INTERVAL_MS = 60 * 1000L;

    private static JalnonixApplication instance;

    private AppSession session = new AppSession();
    private List<PaymentMethod> paymentMethods;
    // Whether a newer version is available: null until the version check answers in this run.
    private Boolean updateAvailable;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private NetworkHelper store;
    private Database database;

    private Handler chatHandler;
    private Runnable chatCheck;
    private long lastNotifiedUnreadChats;

    public static JalnonixApplication getInstance() {
        return instance;
    }

    /** Takes the language the user chose, as the activities do, for the texts read through the application. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        com.jalnonix.core.service.SessionManager.init(this);
        store = new NetworkHelper(this);
        database = new Database(this);

        AppSession saved = SessionManager.loadSession(this);
        if (saved != null) {
            session = saved;
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Signs out: stops the chat checks, removes the stored tokens and session, and forgets the
     * user's state in memory.
     */
    public void signOut() {
        stopChatTimer();
        SessionManager.clearSession(this);
        session = new AppSession();
        paymentMethods = null;
        lastNotifiedUnreadChats = 0;
    }

    /** True while tokens are stored and the user has been loaded. */
    public boolean isLoggedIn() {
        return com.jalnonix.core.service.SessionManager.hasSession() && session.getMeUser() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public AppSession getSession() {
        return session;
    }

    // ----- user and companies -----

    /**
     * The signed-in user with their company and permissions. (Not getUser(): Android's Context has
     * a getUser() of its own.)
     */
    public MeUser getMeUser() {
        return session.getMeUser();
    }

    public void setUser(MeUser user) {
        session.setMeUser(user);
        saveSession();
    }

    /** The company being worked on. */
    public Company getCurrentCompany() {
        return session.getCurrentCompany();
    }

    public void setCompany(Company company) {
        session.setCurrentCompany(company);
        saveSession();
    }

    /** The company of the user as it was before the user was last reloaded. */
    public Company getStoredCompany() {
        return session.getStoredCompany();
    }

    public void setStoredCompany(Company company) {
        session.setStoredCompany(company);
        saveSession();
    }

    public List<LightWeightCompany> getCompanies() {
        return session.getCompanies();
    }

    public void setCompanies(List<LightWeightCompany> companies) {
        session.setCompanies(companies);
        saveSession();
    }

    /** The modules purchased for the user's company, or null without one. */
    public List<Module> getModules2() {
        MeUser user = getMeUser();
        return user != null && user.getCompany() != null ? user.getCompany().getModules() : null;
    }

    public DomainConfiguration getDomainConfiguration() {
        return session.getConfiguration();
    }

    public void setConfiguration(DomainConfiguration configuration) {
        session.setConfiguration(configuration);
        saveSession();
    }

    public void setLoginProvider(AppConstants.LoginProvider provider) {
        session.setLoginProvider(provider);
        saveSession();
    }

    public Date getLastUpdate() {
        return session.getLastUpdate();
    }

    public void setLastUpdate(Date lastUpdate) {
        session.setLastUpdate(lastUpdate);
        saveSession();
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods != null ? new ArrayList<>(paymentMethods) : null;
    }

    // ----- accounting period -----

    /**
     * The accounting period in view, e.g. "2024", "2024-2T"; the current quarter until one is
     * chosen.
     */
    public String getCurrentPeriod() {
        String period = session.getCurrentPeriod();
        if (period == null) {
            period = FiscalQuarter.getCurrentQuarterLabel();
            session.setCurrentPeriod(period);
        }
        return period;
    }

    public void setCurrentPeriod(String period) {
        session.setCurrentPeriod(period);
        saveSession();
    }

    // ----- app-wide state -----

    public Boolean getUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public NetworkHelper getStore() {
        return store;
    }

    public Database getDatabase() {
        return database;
    }

    /** The language the user chose for the app, else the device's. */
    public String getLanguage() {
        return LocaleHelper.getSavedLocale(this).getLanguage();
    }

    /**
     * Checks the unread support-chat messages now and then every minute, and notifies the user
     * when their number grows. Does nothing when support chat is off for the domain.
     */
    public void startChatTimer() {
        stopChatTimer();
        DomainConfiguration configuration = getDomainConfiguration();
        if (!FeatureFlags.CHAT_SUPPORT_ENABLED || configuration == null || !configuration.isChatSupportEnabled()) {
            return;
        }
        chatHandler = new Handler(Looper.getMainLooper());
        chatCheck = new Runnable() {
            @Override
            public void run() {
                if (!isLoggedIn()) {
                    stopChatTimer();
                    return;
                }
                ChatService.fetchUnreadCount(new ApiCallbacks.ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long count) {
                        if (count != null && count > lastNotifiedUnreadChats) {
                            NotificationHelper.getInstance().showUnreadChatsNotification(count);
                        }
                        lastNotifiedUnreadChats = count != null ? count : 0;
                    }

                    @Override
                    public void onFailure(Throwable exception, ApiError resultError) {
                        Timber.w(exception, "Unread chat check failed");
                    }
                });
                if (chatHandler != null) {
                    chatHandler.postDelayed(this, CHAT_CHECK_INTERVAL_MS);
                }
            }
        };
        chatHandler.post(chatCheck);
    }

    private void stopChatTimer() {
        if (chatHandler != null && chatCheck != null) {
            chatHandler.removeCallbacks(chatCheck);
        }
        chatHandler = null;
        chatCheck = null;
    }

    // ----- formats -----

    /** The amount in the company's currency, in the app's language. */
    public String formatCurrency(double amount) {
        MeUser user = getMeUser();
        return LocaleHelper.formatCurrency(amount, user != null ? user.getCurrencySymbol() : null);
    }

    public String formatDisplayDate(Date date) {
        return LocaleHelper.formatDisplayDate(date);
    }

    /** The time of day, as the hours in and out of a working-hours entry show it. */
    public String formatDate(Date date) {
        return LocaleHelper.formatTime(date);
    }

    public String formatLongDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.LONG, LocaleHelper.getLocale(this)).format(date);
    }

    public String formatTime(Date date) {
        return LocaleHelper.formatTime(date);
    }

    /** "yyyy-MM-dd", e.g. "2024-03-05"; "" for null. */
    public String formatIsoDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Up to three decimals, trailing zeros dropped, in the app's language: 2.5 gives "2,5" in Spanish. */
    public static String formatDecimal(double value) {
        Locale locale = instance != null ? LocaleHelper.getLocale(instance) : Locale.getDefault();
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(3);
        return format.format(value);
    }

    private void saveSession() {
        // A JalnonixApplication made with new (not by the system) has no files directory.
        if (this == instance) {
            SessionManager.saveSession(this, session);
        }
    }

    /**
     * Data the app keeps on the device and reuses between sign-ins, such as the list of time zones.
     */
    public static class Database {

        private static final String TIMEZONES_FILE = "timezones.ser";

        private final Context context;

        Database(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The time zones last saved, or null when none are (callers then load them). */
        @SuppressWarnings("unchecked")
        public List<Timezone> getTimezones() {
            File file = new File(context.getFilesDir(), TIMEZONES_FILE);
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] data = new byte[(int) in.length()];
                in.readFully(data);
                Object stored = SerializationUtils.deserialize(data);
                if (stored instanceof List) {
                    return (List<Timezone>) stored;
                }
            } catch (IOException e) {
                Timber.i("No stored timezones");
            }
            return null;
        }

        public void saveTimezones(List<Timezone> timezones) {
            byte[] data = SerializationUtils.serialize(new ArrayList<>(timezones));
            if (data == null) {
                return;
            }
            File file = new File(context.getFilesDir(), TIMEZONES_FILE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Timber.e(e, "Error saving timezones");
            }
        }
    }
}
