/*
 * Base class for screens with a side drawer: a menu fragment lives in left_drawer, and content
 * fragments are swapped in main_content. The drawer toggle's icon switches between the drawer
 * indicator and a back arrow depending on back stack depth. Subclasses must call setupDrawer
 * during onCreate, because onPostCreate, onConfigurationChanged, onOptionsItemSelected and the
 * back stack listener all use drawerToggle. Content methods either clear the back stack
 * (replaceContent) or push onto it (replaceWithBackStack, addFragment, replaceWithSharedElements).
 * Each one records currentFragment and calls the subclass hook onFragmentChanged. On create, a
 * logged-out user is redirected to the welcome screen; on resume, the user is refreshed and the
 * menu reloads user info.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.callbacks.RequestException;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.fragments.HomeFragment;
import com.jalnonix.core.ui.fragments.MenuFragment;
import com.jalnonix.core.ui.fragments.chat.ChatSupportFragment;
import com.jalnonix.core.ui.fragments.virtualdisk.DiskFragment;
import com.jalnonix.core.ui.fragments.workingregistry.WorkingHoursRegistryFragment;
import com.jalnonix.core.util.LocaleHelper;
import com.jalnonix.core.util.SdkVersionChecker;
import com.v2msoft.jalnonix.R;

import java.util.List;
import timber.log.Timber;

public abstract class NavigationDrawerActivity extends AppCompatActivity implements BaseView {

  /**
   * Kept in a field so the same instance registered in setupDrawer can be removed in onDestroy.
   */
  private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
    @Override
    public void onBackStackChanged() {
      updateDrawerIndicator();
    }
  };

  protected MenuFragment menuFragment;
  /**
   * Assigned by the content-switching methods; popping the back stack does not change it.
   */
  public Fragment currentFragment;

  protected JalnonixApplication application;
  protected ActionBarDrawerToggle drawerToggle;
  /**
   * Only stored and cleared in this class, through setBackHandler and clearBackHandler.
   */
  protected BackHandler backHandler;

  /**
   * Called after every content switch, including in replaceWithBackStack when the commit was
   * skipped because the activity is finishing.
   */
  public abstract void onFragmentChanged();

  protected void initMenuFragment() {
    menuFragment = new MenuFragment();
    // The tagged replace swaps out any earlier menu fragment in the drawer rather than stacking a
    // second one.
    getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, menuFragment, "FRAGMENT_SLIDING_MENU").commit();
  }


  protected void setupDrawer(final Toolbar toolbar, final DrawerLayout drawerLayout) {
    setSupportActionBar(toolbar);
    // getSupportActionBar is non-null here because setSupportActionBar was just called with the
    // toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // The two string resources are the accessibility descriptions for opening and closing the
    // drawer.
    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
        R.string.Abrir,
        R.string.Cerrar) {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
      }

      @Override
      public void onDrawerClosed(View view) {
        // Closing hides the soft keyboard, then refreshes the indicator and the menu's chat count.
        DialogUtils.hideKeyboard(view);
        updateDrawerIndicator();
        refreshMenuFragment();
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        updateDrawerIndicator();
        refreshMenuFragment();
      }

    };

    // ActionBarDrawerToggle only uses this listener while the drawer indicator is disabled, that
    // is, while the back arrow is shown.
    drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDrawerHomeClick(drawerLayout);
      }
    });

    drawerLayout.setDrawerListener(drawerToggle);
    // Each back stack change then flips the icon via updateDrawerIndicator; the call below sets
    // the starting state.
    getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_action_bar)));
    updateDrawerIndicator();
  }


  public JalnonixApplication getJalnonixApplication() {
    return (JalnonixApplication) getApplication();
  }

  protected void onDrawerHomeClick(DrawerLayout drawerLayout) {
    DialogUtils.hideKeyboard(drawerLayout);
    // The pop is done immediately so the count check sees the new depth. With one entry, the depth
    // drops to 0 and the menu selects home.
    getSupportFragmentManager().popBackStackImmediate();
    if (getSupportFragmentManager().getBackStackEntryCount() == 0 && menuFragment != null) {
      menuFragment.selectHome();
    }
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // This requires setupDrawer to have run, otherwise drawerToggle is null.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  public void popBackStackSafely() {
    FragmentManager manager = getSupportFragmentManager();
    if (manager.getBackStackEntryCount() > 0) {
      try {
        manager.popBackStack();
      } catch (IllegalStateException e) {
        Timber.e(e);
      }
    }
  }

  public void popAllFragments() {
    FragmentManager manager = getSupportFragmentManager();
    // popBackStack only queues the pop, so the count does not fall during the loop and one pop is
    // queued per entry. For example, 3 entries queue 3 pops.
    for (int index = 0; index < manager.getBackStackEntryCount(); index++) {
      try {
        manager.popBackStack();
      } catch (IllegalStateException e) {
        Timber.e(e);
      }
    }
  }


  public void popBackStackImmediately() {
    FragmentManager manager = getSupportFragmentManager();
    if (manager.getBackStackEntryCount() > 0) {
      try {
        // This variant runs synchronously. The IllegalStateException raised after state has been
        // saved is logged and ignored.
        manager.popBackStackImmediate();
      } catch (IllegalStateException e) {
        Timber.e(e);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (SdkVersionChecker.isAtLeastLollipop()) {
      // Window features must be requested before super.onCreate and setContentView.
      getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }
    // A logged-out user is sent to the welcome screen through hideProgress before the rest of
    // onCreate runs.
    if (!getJalnonixApplication().isLoggedIn()) {
      hideProgress();
    }
    super.onCreate(savedInstanceState);
    application = getJalnonixApplication();
    setTitleFromManifest();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Aligns the toggle icon with the drawer's restored open or closed state; drawerToggle must be
    // set by then.
    drawerToggle.syncState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AuthService.refreshUserIfStale(new AuthService.LoginListener() {

      @Override
      public void onError(Throwable t) {
        RequestException e = new RequestException(t instanceof Exception ? (Exception) t : new Exception());
        Timber.e(t, "onFailure: Response failed");
        DialogUtils.showMessageRes(R.string.Atencion, e.getMessageId(), NavigationDrawerActivity.this);
      }

      @Override
      public void onComplete() {
        // This relies on menuFragment having been created by one of the init methods before the
        // refresh completes.
        menuFragment.loadUserInfo();
      }


    });

  }

  @Override
  protected void onDestroy() {
    getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    super.onDestroy();
  }

  private void updateDrawerIndicator() {
    int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
    // A depth of 0 shows the drawer indicator. Depth 1 or more shows the back arrow, whose clicks
    // go to onDrawerHomeClick.
    boolean showHamburger = backStackCount == 0;
    drawerToggle.setDrawerIndicatorEnabled(showHamburger);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle consumes home only while it shows the drawer indicator. Otherwise home pops one
    // back stack entry, and if nothing can be popped the item falls through to super.
    if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate()) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }


  protected void initHomeFragment() {
    // A fragment restored after recreation is reused, so a second home fragment is not added.
    currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
    if (currentFragment == null) {
      currentFragment = new HomeFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.main_content, currentFragment, "FRAGMENT_HOME").commit();
    }
    initMenuFragment();
  }


  protected void showChatSupport() {
    ChatSupportFragment fragment = ChatSupportFragment.newInstance();
    replaceContent(fragment, "FRAGMENT_TAG_CHAT_SUPPORT");
    currentFragment = fragment;
    initMenuFragment();
  }


  protected void initWorkingHours() {
    currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);

    if (currentFragment == null) {
      // replaceContent also assigns currentFragment. An existing fragment in main_content is kept
      // as it is.
      replaceContent(new WorkingHoursRegistryFragment(), "FRAGMENT_JORNADA_LABORAL");
    }
    initMenuFragment();
  }

  protected void showDiskFragment(boolean fromNotification) {
    DiskFragment diskFragment = DiskFragment.newInstance(fromNotification);
    // This reuses the FRAGMENT_HOME tag and does not clear the back stack; the menu fragment is
    // rebuilt inline rather than through initMenuFragment.
    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, diskFragment, "FRAGMENT_HOME").commit();
    currentFragment = diskFragment;

    menuFragment = new MenuFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, menuFragment, "FRAGMENT_SLIDING_MENU").commit();

  }

  public void replaceContent(Fragment fragment, String tag) {
    // The clearing pops are only queued ahead of this replace. This method uses commit(), which
    // throws if called after state has been saved, unlike the push methods below.
    popAllFragments();
    Timber.w("Switching content with [%s]", fragment.getClass().getCanonicalName());
    currentFragment = fragment;
    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tag).commit();
    onFragmentChanged();
  }

  public void replaceWithBackStack(Fragment fragment, String tag) {
    if (!isFinishing()) {
      currentFragment = fragment;
      // The back stack entry is named after the fragment's class. commitAllowingStateLoss avoids
      // an exception after onSaveInstanceState, but the change can be lost on restore.
      getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tag).addToBackStack(fragment.getClass().toString()).commitAllowingStateLoss();
    }
    onFragmentChanged();
  }

  public void addFragment(Fragment fragment, String tag) {
    currentFragment = fragment;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getClass().toString());
    // An empty or null tag gives an untagged replace; showFragment always takes that path by
    // passing "".
    if (!TextUtils.isEmpty(tag)) {
      transaction.replace(R.id.main_content, fragment, tag);
    } else {
      transaction.replace(R.id.main_content, fragment);
    }

    transaction.commitAllowingStateLoss();
    onFragmentChanged();
  }

  public void replaceWithSharedElements(Fragment fragment, List<Pair<View, String>> sharedElements, String tag) {
    currentFragment = fragment;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_content, fragment, tag).addToBackStack(fragment.getClass().toString());
    for (Pair<View, String> elements : sharedElements) {
      // Each pair maps a view to the transition name it shares with the incoming fragment.
      transaction.addSharedElement(elements.first, elements.second);
    }
    if (!isFinishing()) {
      transaction.commitAllowingStateLoss();
    }
    onFragmentChanged();
  }

  public void setBackHandler(BackHandler backHandler) {
    this.backHandler = backHandler;
  }

  public void clearBackHandler() {
    this.backHandler = null;
  }


  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
  }

  public void showFragment(Fragment fragment) {
    addFragment(fragment, "");
  }


  public void showAlertWithTitleRes(int titleRes, String message) {
    DialogUtils.showMessage(getString(titleRes), message, this);
  }


  @Override
  public void hideProgress() {
    // Logged-in users get a no-op; otherwise the task is replaced by the welcome screen.
    if (getJalnonixApplication().isLoggedIn()) return; // a signed-in user stays; this screen shows no progress
    Intent intent = WelcomeActivity.createClearTaskIntent(this);
    if (!isFinishing()) {
      startActivity(intent);
      finish();
    }
  }

  private void setTitleFromManifest() {
    try {
      // labelRes is 0 when android:label is missing or given as a literal string. In that case, or
      // when the lookup fails, the default title is left alone.
      ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      int labelRes = activityInfo.labelRes;
      if (labelRes != 0) {
        setTitle(labelRes);
        LocaleHelper.getLocale(this);
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
  }

  private void refreshMenuFragment() {
    if (menuFragment != null) {
      // Called on each drawer open and close so the chat count stays current.
      menuFragment.loadChatCount();
    }
  }

  /**
   * Implemented by whatever is registered through setBackHandler.
   */
  public interface BackHandler {
    boolean isBackHandled();
  }

}
