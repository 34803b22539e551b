/*
 * Puts a wrapper around the activity's base context and leaves every other delegate job to the
 * AppCompatDelegate the activity would have used anyway. The wrapper is added in
 * attachBaseContext2, after the real delegate has prepared the context. Every other override
 * passes its call unchanged to the one stored delegate. That delegate therefore holds all window,
 * action bar, night mode and view-inflation state.
 */
package androidx.appcompat.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.ui.core.baseActivity.BalthazarContextWrapper;

/**
 * An AppCompatDelegate that hands every call to the delegate AppCompatActivity would have used,
 * and wraps the base context in a BalthazarContextWrapper (formal labels when I18NHelper asks).
 * It lives in this package because AppCompatDelegate can only be subclassed from here.
 */
public class BaseContextWrappingDelegate extends AppCompatDelegate {
  /**
   * This class keeps no state of its own, so a value set through one method is read back by the
   * others from this same object.
   */
  @NonNull
  private final AppCompatDelegate superDelegate;

  public BaseContextWrappingDelegate(@NonNull AppCompatDelegate superDelegate) {
    this.superDelegate = superDelegate;
  }

  /**
   * The real delegate builds its context first, and the wrapper goes around that result, so the
   * wrapper is the outer layer. The base class implementation then gets the wrapped context, and
   * its return value is what the activity attaches as its base context.
   */
  @NonNull
  @Override
  public Context attachBaseContext2(@NonNull Context context) {
    return super.attachBaseContext2(new BalthazarContextWrapper(superDelegate.attachBaseContext2(context)));
  }

  /**
   * Every override below passes its call to superDelegate unchanged. An AppCompatDelegate method
   * that has a base implementation and no override here would run that base version, not the real
   * delegate's, so new forwarding overrides belong beside these.
   */
  @Override
  public void setTheme(int themeResId) {
    superDelegate.setTheme(themeResId);
  }

  @Override
  public int getLocalNightMode() {
    return superDelegate.getLocalNightMode();
  }

  @Override
  public androidx.appcompat.app.ActionBar getSupportActionBar() {
    return superDelegate.getSupportActionBar();
  }

  @Override
  public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
    superDelegate.setSupportActionBar(toolbar);
  }

  @Override
  public android.view.MenuInflater getMenuInflater() {
    return superDelegate.getMenuInflater();
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    superDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onPostCreate(android.os.Bundle savedInstanceState) {
    superDelegate.onPostCreate(savedInstanceState);
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    superDelegate.onConfigurationChanged(newConfig);
  }

  @Override
  public void onStart() {
    superDelegate.onStart();
  }

  @Override
  public void onStop() {
    superDelegate.onStop();
  }

  @Override
  public void onPostResume() {
    superDelegate.onPostResume();
  }

  @Override
  public <T extends android.view.View> T findViewById(int id) {
    return superDelegate.findViewById(id);
  }

  @Override
  public void setContentView(android.view.View v) {
    superDelegate.setContentView(v);
  }

  @Override
  public void setContentView(int resId) {
    superDelegate.setContentView(resId);
  }

  @Override
  public void setContentView(android.view.View v, android.view.ViewGroup.LayoutParams lp) {
    superDelegate.setContentView(v, lp);
  }

  @Override
  public void addContentView(android.view.View v, android.view.ViewGroup.LayoutParams lp) {
    superDelegate.addContentView(v, lp);
  }

  @Override
  public void setTitle(CharSequence title) {
    superDelegate.setTitle(title);
  }

  @Override
  public void invalidateOptionsMenu() {
    superDelegate.invalidateOptionsMenu();
  }

  @Override
  public void onDestroy() {
    superDelegate.onDestroy();
  }

  @Override
  public androidx.appcompat.app.ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
    return superDelegate.getDrawerToggleDelegate();
  }

  @Override
  public boolean requestWindowFeature(int featureId) {
    return superDelegate.requestWindowFeature(featureId);
  }

  @Override
  public boolean hasWindowFeature(int featureId) {
    return superDelegate.hasWindowFeature(featureId);
  }

  @Override
  public androidx.appcompat.view.ActionMode startSupportActionMode(androidx.appcompat.view.ActionMode.Callback callback) {
    return superDelegate.startSupportActionMode(callback);
  }

  @Override
  public void installViewFactory() {
    superDelegate.installViewFactory();
  }

  /**
   * View inflation also goes through the real delegate, so the widgets it creates come from
   * whatever factory installViewFactory set up there.
   */
  @Override
  public android.view.View createView(android.view.View parent, java.lang.String name, android.content.Context context, android.util.AttributeSet attrs) {
    return superDelegate.createView(parent, name, context, attrs);
  }

  @Override
  public void setHandleNativeActionModesEnabled(boolean enabled) {
    superDelegate.setHandleNativeActionModesEnabled(enabled);
  }

  @Override
  public boolean isHandleNativeActionModesEnabled() {
    return superDelegate.isHandleNativeActionModesEnabled();
  }

  @Override
  public void onSaveInstanceState(android.os.Bundle outState) {
    superDelegate.onSaveInstanceState(outState);
  }

  @Override
  public boolean applyDayNight() {
    return superDelegate.applyDayNight();
  }

  @Override
  public void setLocalNightMode(int mode) {
    superDelegate.setLocalNightMode(mode);
  }
}
