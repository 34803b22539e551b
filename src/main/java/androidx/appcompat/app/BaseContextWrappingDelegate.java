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
  @NonNull
  private final AppCompatDelegate superDelegate;

  public BaseContextWrappingDelegate(@NonNull AppCompatDelegate superDelegate) {
    this.superDelegate = superDelegate;
  }

  @NonNull
  @Override
  public Context attachBaseContext2(@NonNull Context context) {
    return super.attachBaseContext2(new BalthazarContextWrapper(superDelegate.attachBaseContext2(context)));
  }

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
  public void setSupportActionBar(androidx.appcompat.widget.Toolbar p0) {
    superDelegate.setSupportActionBar(p0);
  }

  @Override
  public android.view.MenuInflater getMenuInflater() {
    return superDelegate.getMenuInflater();
  }

  @Override
  public void onCreate(android.os.Bundle p0) {
    superDelegate.onCreate(p0);
  }

  @Override
  public void onPostCreate(android.os.Bundle p0) {
    superDelegate.onPostCreate(p0);
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration p0) {
    superDelegate.onConfigurationChanged(p0);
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
  public <T extends android.view.View> T findViewById(int p0) {
    return superDelegate.findViewById(p0);
  }

  @Override
  public void setContentView(android.view.View p0) {
    superDelegate.setContentView(p0);
  }

  @Override
  public void setContentView(int p0) {
    superDelegate.setContentView(p0);
  }

  @Override
  public void setContentView(android.view.View p0, android.view.ViewGroup.LayoutParams p1) {
    superDelegate.setContentView(p0, p1);
  }

  @Override
  public void addContentView(android.view.View p0, android.view.ViewGroup.LayoutParams p1) {
    superDelegate.addContentView(p0, p1);
  }

  @Override
  public void setTitle(CharSequence p0) {
    superDelegate.setTitle(p0);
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
  public boolean requestWindowFeature(int p0) {
    return superDelegate.requestWindowFeature(p0);
  }

  @Override
  public boolean hasWindowFeature(int p0) {
    return superDelegate.hasWindowFeature(p0);
  }

  @Override
  public androidx.appcompat.view.ActionMode startSupportActionMode(androidx.appcompat.view.ActionMode.Callback p0) {
    return superDelegate.startSupportActionMode(p0);
  }

  @Override
  public void installViewFactory() {
    superDelegate.installViewFactory();
  }

  @Override
  public android.view.View createView(android.view.View p0, java.lang.String p1, android.content.Context p2, android.util.AttributeSet p3) {
    return superDelegate.createView(p0, p1, p2, p3);
  }

  @Override
  public void setHandleNativeActionModesEnabled(boolean p0) {
    superDelegate.setHandleNativeActionModesEnabled(p0);
  }

  @Override
  public boolean isHandleNativeActionModesEnabled() {
    return superDelegate.isHandleNativeActionModesEnabled();
  }

  @Override
  public void onSaveInstanceState(android.os.Bundle p0) {
    superDelegate.onSaveInstanceState(p0);
  }

  @Override
  public boolean applyDayNight() {
    return superDelegate.applyDayNight();
  }

  @Override
  public void setLocalNightMode(int p0) {
    superDelegate.setLocalNightMode(p0);
  }
}
