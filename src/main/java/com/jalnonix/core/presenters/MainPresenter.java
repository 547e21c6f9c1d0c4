package com.jalnonix.core.presenters;

import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.ui.activities.MainActivity;

import timber.log.Timber;

/**
 * Presenter of MainActivity. It reloads the signed-in user's data so that the side menu shows
 * what changed elsewhere.
 */
public class MainPresenter extends BasePresenter<MainActivity> {

    /**
     * Reloads the user, companies and configuration through the stored session; the menu is
     * refreshed once they are back. A failure leaves the current data in place.
     */
    public void refreshData() {
        AuthService.refreshLogin(new AuthService.LoginListener() {
            @Override
            public void onComplete() {
                if (view != null) {
                    view.refreshMenu();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "refreshData: user data could not be reloaded");
            }
        });
    }
}
