/*
 * Holds typed references to the views of the fragment_debug_light layout so callers need no
 * lookups of their own. An instance comes from bind, either called directly on an existing view
 * tree or reached through one of the two inflate methods, which build the tree and pass its root
 * to bind. bind finds the 36 child views by resource ID in a fixed order. Only when every one is
 * present does it hand them, with the root, to the private constructor; the first missing ID ends
 * the search with an exception that names it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedSwitch;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentDebugLightBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and reached only through getRoot. bind casts the given
   * root to LinearLayout, so a tree with another root class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and is set once by the private constructor. bind calls that
   * constructor only after each lookup returned non-null, so on a built binding none of these
   * references is null.
   */
  @NonNull
  public final AutoCompleteTextView autoCompleteLibrarybook;

  @NonNull
  public final AutoCompleteTextView autoCompleteSponsorinfo;

  /**
   * Several btn-named fields are declared as TextView or ThemedTextView rather than Button, so
   * callers get only the API of the declared type, whatever the name suggests.
   */
  @NonNull
  public final TextView btnBatch;

  @NonNull
  public final Button btnDownloadLibrarybook;

  @NonNull
  public final ThemedTextView btnLogout;

  @NonNull
  public final TextView btnLogs;

  @NonNull
  public final TextView btnMixedForm;

  @NonNull
  public final ThemedTextView btnPlyPlacement;

  @NonNull
  public final ThemedButtonView btnProfiling;

  @NonNull
  public final Button btnResetForceNomadPlus;

  @NonNull
  public final TextView btnSchoolBasket;

  @NonNull
  public final ThemedButtonView btnSync;

  @NonNull
  public final ThemedSwitch checkboxAdaptive;

  @NonNull
  public final ThemedSwitch checkboxCheatMode;

  @NonNull
  public final ThemedSwitch checkboxCoachingMultiplier;

  @NonNull
  public final ThemedSwitch checkboxDisableAds;

  /**
   * Unlike the checkbox fields around it, this one is declared as a Button, so code that handles
   * it alongside the ThemedSwitch fields has to use Button's API.
   */
  @NonNull
  public final Button checkboxForceBackgroundSync;

  @NonNull
  public final ThemedSwitch checkboxQuizReadOnly;

  @NonNull
  public final ThemedSwitch checkboxScreenshotMode;

  @NonNull
  public final ThemedSwitch checkboxStagingIndicator;

  @NonNull
  public final ThemedSwitch checkboxSyncAppsEvents;

  @NonNull
  public final LinearLayout groupFiles;

  @NonNull
  public final LinearLayout groupNomadplus;

  @NonNull
  public final LinearLayout groupPurchasePages;

  /**
   * The group and its two radio buttons are each found by ID under the root and kept in separate
   * fields; nothing here records which buttons belong to the group.
   */
  @NonNull
  public final RadioGroup radioGroupPly;

  @NonNull
  public final RadioButton radioPlyProd;

  @NonNull
  public final RadioButton radioPlyStaging;

  @NonNull
  public final Spinner spinnerUrl;

  @NonNull
  public final ThemedSwitch switchDarkMode;

  @NonNull
  public final ThemedSwitch switchNomadPlus;

  @NonNull
  public final TextView txtAppsflyerInstallData;

  @NonNull
  public final TextView txtBuild;

  @NonNull
  public final ThemedTextView txtTitleDebug;

  @NonNull
  public final ThemedTextView txtTitleEdito;

  @NonNull
  public final ThemedTextView txtTitleMyfuture;

  @NonNull
  public final ThemedTextView txtTitlePurchase;

  /**
   * Private, so bind is the only way to get an instance. Many parameters share a type, so a swap
   * between this list, the field assignments and bind's final call would still compile but wire
   * the wrong view to a field; all three keep the same order.
   */
  private FragmentDebugLightBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteLibrarybook,
      @NonNull AutoCompleteTextView autoCompleteSponsorinfo, @NonNull TextView btnBatch,
      @NonNull Button btnDownloadLibrarybook, @NonNull ThemedTextView btnLogout,
      @NonNull TextView btnLogs, @NonNull TextView btnMixedForm,
      @NonNull ThemedTextView btnPlyPlacement, @NonNull ThemedButtonView btnProfiling,
      @NonNull Button btnResetForceNomadPlus, @NonNull TextView btnSchoolBasket,
      @NonNull ThemedButtonView btnSync, @NonNull ThemedSwitch checkboxAdaptive,
      @NonNull ThemedSwitch checkboxCheatMode, @NonNull ThemedSwitch checkboxCoachingMultiplier,
      @NonNull ThemedSwitch checkboxDisableAds, @NonNull Button checkboxForceBackgroundSync,
      @NonNull ThemedSwitch checkboxQuizReadOnly, @NonNull ThemedSwitch checkboxScreenshotMode,
      @NonNull ThemedSwitch checkboxStagingIndicator,
      @NonNull ThemedSwitch checkboxSyncAppsEvents, @NonNull LinearLayout groupFiles,
      @NonNull LinearLayout groupNomadplus, @NonNull LinearLayout groupPurchasePages,
      @NonNull RadioGroup radioGroupPly, @NonNull RadioButton radioPlyProd,
      @NonNull RadioButton radioPlyStaging, @NonNull Spinner spinnerUrl,
      @NonNull ThemedSwitch switchDarkMode, @NonNull ThemedSwitch switchNomadPlus,
      @NonNull TextView txtAppsflyerInstallData, @NonNull TextView txtBuild,
      @NonNull ThemedTextView txtTitleDebug, @NonNull ThemedTextView txtTitleEdito,
      @NonNull ThemedTextView txtTitleMyfuture, @NonNull ThemedTextView txtTitlePurchase) {
    this.rootView = rootView;
    this.autoCompleteLibrarybook = autoCompleteLibrarybook;
    this.autoCompleteSponsorinfo = autoCompleteSponsorinfo;
    this.btnBatch = btnBatch;
    this.btnDownloadLibrarybook = btnDownloadLibrarybook;
    this.btnLogout = btnLogout;
    this.btnLogs = btnLogs;
    this.btnMixedForm = btnMixedForm;
    this.btnPlyPlacement = btnPlyPlacement;
    this.btnProfiling = btnProfiling;
    this.btnResetForceNomadPlus = btnResetForceNomadPlus;
    this.btnSchoolBasket = btnSchoolBasket;
    this.btnSync = btnSync;
    this.checkboxAdaptive = checkboxAdaptive;
    this.checkboxCheatMode = checkboxCheatMode;
    this.checkboxCoachingMultiplier = checkboxCoachingMultiplier;
    this.checkboxDisableAds = checkboxDisableAds;
    this.checkboxForceBackgroundSync = checkboxForceBackgroundSync;
    this.checkboxQuizReadOnly = checkboxQuizReadOnly;
    this.checkboxScreenshotMode = checkboxScreenshotMode;
    this.checkboxStagingIndicator = checkboxStagingIndicator;
    this.checkboxSyncAppsEvents = checkboxSyncAppsEvents;
    this.groupFiles = groupFiles;
    this.groupNomadplus = groupNomadplus;
    this.groupPurchasePages = groupPurchasePages;
    this.radioGroupPly = radioGroupPly;
    this.radioPlyProd = radioPlyProd;
    this.radioPlyStaging = radioPlyStaging;
    this.spinnerUrl = spinnerUrl;
    this.switchDarkMode = switchDarkMode;
    this.switchNomadPlus = switchNomadPlus;
    this.txtAppsflyerInstallData = txtAppsflyerInstallData;
    this.txtBuild = txtBuild;
    this.txtTitleDebug = txtTitleDebug;
    this.txtTitleEdito = txtTitleEdito;
    this.txtTitleMyfuture = txtTitleMyfuture;
    this.txtTitlePurchase = txtTitlePurchase;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to LinearLayout, so callers can use
   * the root as a LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout parameters from, so the root's
   * layout_ attributes from the XML are dropped.
   */
  @NonNull
  public static FragmentDebugLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static FragmentDebugLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout parameters of the parent's type. attach stays
    // false because the inflater would otherwise return parent instead of the inflated root, and
    // bind needs the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_debug_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the root has already been
    // attached to parent and remains there when the exception leaves this method.
    return bind(root);
  }

  /**
   * Works on any tree with the expected children, not only one from inflate. Each lookup searches
   * the root's descendants, and assigning the result casts it to the declared type, so a view with
   * the right ID but an unrelated class throws ClassCastException rather than counting as missing.
   */
  @NonNull
  public static FragmentDebugLightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup skip construction with one break. Because id is set
    // before each lookup, after a break it still holds the ID that was not found.
    missingId: {
      // Lookups follow the constructor's parameter order and stop at the first null, so only one
      // missing ID is reported even when several views are absent.
      id = R.id.autoComplete_librarybook;
      AutoCompleteTextView autoCompleteLibrarybook = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteLibrarybook == null) {
        break missingId;
      }

      id = R.id.autoComplete_sponsorinfo;
      AutoCompleteTextView autoCompleteSponsorinfo = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteSponsorinfo == null) {
        break missingId;
      }

      id = R.id.btn_batch;
      TextView btnBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnBatch == null) {
        break missingId;
      }

      id = R.id.btn_download_librarybook;
      Button btnDownloadLibrarybook = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadLibrarybook == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      ThemedTextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_logs;
      TextView btnLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnLogs == null) {
        break missingId;
      }

      id = R.id.btn_mixed_form;
      TextView btnMixedForm = ViewBindings.findChildViewById(rootView, id);
      if (btnMixedForm == null) {
        break missingId;
      }

      id = R.id.btn_ply_placement;
      ThemedTextView btnPlyPlacement = ViewBindings.findChildViewById(rootView, id);
      if (btnPlyPlacement == null) {
        break missingId;
      }

      id = R.id.btn_profiling;
      ThemedButtonView btnProfiling = ViewBindings.findChildViewById(rootView, id);
      if (btnProfiling == null) {
        break missingId;
      }

      id = R.id.btn_reset_force_nomad_plus;
      Button btnResetForceNomadPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnResetForceNomadPlus == null) {
        break missingId;
      }

      id = R.id.btn_school_basket;
      TextView btnSchoolBasket = ViewBindings.findChildViewById(rootView, id);
      if (btnSchoolBasket == null) {
        break missingId;
      }

      id = R.id.btn_sync;
      ThemedButtonView btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.checkbox_adaptive;
      ThemedSwitch checkboxAdaptive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAdaptive == null) {
        break missingId;
      }

      id = R.id.checkbox_cheat_mode;
      ThemedSwitch checkboxCheatMode = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCheatMode == null) {
        break missingId;
      }

      id = R.id.checkbox_coaching_multiplier;
      ThemedSwitch checkboxCoachingMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCoachingMultiplier == null) {
        break missingId;
      }

      id = R.id.checkbox_disable_ads;
      ThemedSwitch checkboxDisableAds = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDisableAds == null) {
        break missingId;
      }

      // The declared type only has to be a supertype of the view's class, so this lookup succeeds
      // for a Button or any subclass of it.
      id = R.id.checkbox_force_background_sync;
      Button checkboxForceBackgroundSync = ViewBindings.findChildViewById(rootView, id);
      if (checkboxForceBackgroundSync == null) {
        break missingId;
      }

      id = R.id.checkbox_quiz_read_only;
      ThemedSwitch checkboxQuizReadOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkboxQuizReadOnly == null) {
        break missingId;
      }

      id = R.id.checkbox_screenshot_mode;
      ThemedSwitch checkboxScreenshotMode = ViewBindings.findChildViewById(rootView, id);
      if (checkboxScreenshotMode == null) {
        break missingId;
      }

      id = R.id.checkbox_staging_indicator;
      ThemedSwitch checkboxStagingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkboxStagingIndicator == null) {
        break missingId;
      }

      id = R.id.checkbox_sync_apps_events;
      ThemedSwitch checkboxSyncAppsEvents = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSyncAppsEvents == null) {
        break missingId;
      }

      id = R.id.group_files;
      LinearLayout groupFiles = ViewBindings.findChildViewById(rootView, id);
      if (groupFiles == null) {
        break missingId;
      }

      id = R.id.group_nomadplus;
      LinearLayout groupNomadplus = ViewBindings.findChildViewById(rootView, id);
      if (groupNomadplus == null) {
        break missingId;
      }

      id = R.id.group_purchase_pages;
      LinearLayout groupPurchasePages = ViewBindings.findChildViewById(rootView, id);
      if (groupPurchasePages == null) {
        break missingId;
      }

      id = R.id.radio_group_ply;
      RadioGroup radioGroupPly = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPly == null) {
        break missingId;
      }

      id = R.id.radio_ply_prod;
      RadioButton radioPlyProd = ViewBindings.findChildViewById(rootView, id);
      if (radioPlyProd == null) {
        break missingId;
      }

      id = R.id.radio_ply_staging;
      RadioButton radioPlyStaging = ViewBindings.findChildViewById(rootView, id);
      if (radioPlyStaging == null) {
        break missingId;
      }

      id = R.id.spinner_url;
      Spinner spinnerUrl = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUrl == null) {
        break missingId;
      }

      id = R.id.switch_dark_mode;
      ThemedSwitch switchDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkMode == null) {
        break missingId;
      }

      id = R.id.switch_nomad_plus;
      ThemedSwitch switchNomadPlus = ViewBindings.findChildViewById(rootView, id);
      if (switchNomadPlus == null) {
        break missingId;
      }

      id = R.id.txt_appsflyer_install_data;
      TextView txtAppsflyerInstallData = ViewBindings.findChildViewById(rootView, id);
      if (txtAppsflyerInstallData == null) {
        break missingId;
      }

      id = R.id.txt_build;
      TextView txtBuild = ViewBindings.findChildViewById(rootView, id);
      if (txtBuild == null) {
        break missingId;
      }

      id = R.id.txt_title_debug;
      ThemedTextView txtTitleDebug = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleDebug == null) {
        break missingId;
      }

      id = R.id.txt_title_edito;
      ThemedTextView txtTitleEdito = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleEdito == null) {
        break missingId;
      }

      id = R.id.txt_title_myfuture;
      ThemedTextView txtTitleMyfuture = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleMyfuture == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 36 views were found.
      id = R.id.txt_title_purchase;
      ThemedTextView txtTitlePurchase = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlePurchase == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root class surfaces as
      // ClassCastException, not as a missing ID. A root that is not a ViewGroup never gets this
      // far, since findChildViewById returns null for it and the first lookup already breaks.
      return new FragmentDebugLightBinding((LinearLayout) rootView, autoCompleteLibrarybook,
          autoCompleteSponsorinfo, btnBatch, btnDownloadLibrarybook, btnLogout, btnLogs,
          btnMixedForm, btnPlyPlacement, btnProfiling, btnResetForceNomadPlus, btnSchoolBasket,
          btnSync, checkboxAdaptive, checkboxCheatMode, checkboxCoachingMultiplier,
          checkboxDisableAds, checkboxForceBackgroundSync, checkboxQuizReadOnly,
          checkboxScreenshotMode, checkboxStagingIndicator, checkboxSyncAppsEvents, groupFiles,
          groupNomadplus, groupPurchasePages, radioGroupPly, radioPlyProd, radioPlyStaging,
          spinnerUrl, switchDarkMode, switchNomadPlus, txtAppsflyerInstallData, txtBuild,
          txtTitleDebug, txtTitleEdito, txtTitleMyfuture, txtTitlePurchase);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full
    // package:type/entry name. For example, if btn_logs is the first missing view, the five
    // lookups before it pass and the message ends with :id/btn_logs after the app's package.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying the resource name, so callers that want to
    // handle a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
