/*
 * Wraps the profile and secondary menu layout. Its 28 children are exposed as public final fields:
 * text buttons, menu cards, family and school views, favorite and edit icons, a lockable scroll
 * view and user text fields. inflate builds the tree and hands it to bind. bind resolves every
 * child in a fixed order and returns a binding only when all are present; the first missing child
 * raises a NullPointerException that names its resource. The fields are assigned once in the
 * private constructor and never change, so they always point at views in the tree rooted at
 * getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LockableScrollView;

/**
 * Binds fragment_profile_and_secondary_menu: a LinearLayout root with 28 required views.
 */
public final class FragmentProfileAndSecondaryMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNomadplus;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final TextView btnTrophy;

  @NonNull
  public final TextView btnTrophyTitle;

  /**
   * Typed as TextView, unlike the other card fields, which are plain View. The view at
   * card_delete_account must therefore be a TextView or subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextView cardDeleteAccount;

  /**
   * The card, family and school fields are typed as View, so any view class at these ids passes
   * the lookup. Only presence is checked, and callers must cast to reach anything beyond View
   * methods.
   */
  @NonNull
  public final View cardGamecenter;

  @NonNull
  public final View cardLogout;

  @NonNull
  public final View cardRateApp;

  @NonNull
  public final View cardRestoreSubscription;

  @NonNull
  public final View cardShareApp;

  @NonNull
  public final View cardSubscriptionCode;

  @NonNull
  public final View cardSupport;

  @NonNull
  public final View familyProfileFamily;

  @NonNull
  public final View familyProfileInfo;

  @NonNull
  public final LinearLayout groupDynamicEntries;

  @NonNull
  public final FrameLayout groupFavorite;

  /**
   * A Guideline is still a View in the inflated tree, so it is found by id like any other child
   * and is required to be present.
   */
  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final ImageView iconEdit;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final View schoolView;

  /**
   * Must be a LockableScrollView at scroll_view. The FormByStep binding uses the same id name but
   * expects a plain ScrollView there.
   */
  @NonNull
  public final LockableScrollView scrollView;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtNewTag;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView userName;

  @NonNull
  public final FrameLayout userProfileInfosNameContainer;

  @NonNull
  public final TextView userRanking;

  @NonNull
  public final TextView userSchool;

  /**
   * The 28 views are passed by position. Long runs of same-typed parameters, such as the View run
   * from cardGamecenter to familyProfileInfo, mean that swapping two arguments in bind would still
   * compile but bind the wrong views, so this order and the call in bind must stay aligned.
   */
  private FragmentProfileAndSecondaryMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNomadplus, @NonNull TextView btnSettings, @NonNull TextView btnTrophy,
      @NonNull TextView btnTrophyTitle, @NonNull TextView cardDeleteAccount,
      @NonNull View cardGamecenter, @NonNull View cardLogout, @NonNull View cardRateApp,
      @NonNull View cardRestoreSubscription, @NonNull View cardShareApp,
      @NonNull View cardSubscriptionCode, @NonNull View cardSupport,
      @NonNull View familyProfileFamily, @NonNull View familyProfileInfo,
      @NonNull LinearLayout groupDynamicEntries, @NonNull FrameLayout groupFavorite,
      @NonNull Guideline guidelineVertical, @NonNull ImageView iconEdit, @NonNull ImageView iconFavorite,
      @NonNull View schoolView, @NonNull LockableScrollView scrollView, @NonNull TextView txtEmail,
      @NonNull TextView txtNewTag, @NonNull TextView txtVersion, @NonNull TextView userName,
      @NonNull FrameLayout userProfileInfosNameContainer, @NonNull TextView userRanking,
      @NonNull TextView userSchool) {
    this.rootView = rootView;
    this.btnNomadplus = btnNomadplus;
    this.btnSettings = btnSettings;
    this.btnTrophy = btnTrophy;
    this.btnTrophyTitle = btnTrophyTitle;
    this.cardDeleteAccount = cardDeleteAccount;
    this.cardGamecenter = cardGamecenter;
    this.cardLogout = cardLogout;
    this.cardRateApp = cardRateApp;
    this.cardRestoreSubscription = cardRestoreSubscription;
    this.cardShareApp = cardShareApp;
    this.cardSubscriptionCode = cardSubscriptionCode;
    this.cardSupport = cardSupport;
    this.familyProfileFamily = familyProfileFamily;
    this.familyProfileInfo = familyProfileInfo;
    this.groupDynamicEntries = groupDynamicEntries;
    this.groupFavorite = groupFavorite;
    this.guidelineVertical = guidelineVertical;
    this.iconEdit = iconEdit;
    this.iconFavorite = iconFavorite;
    this.schoolView = schoolView;
    this.scrollView = scrollView;
    this.txtEmail = txtEmail;
    this.txtNewTag = txtNewTag;
    this.txtVersion = txtVersion;
    this.userName = userName;
    this.userProfileInfosNameContainer = userProfileInfosNameContainer;
    this.userRanking = userRanking;
    this.userSchool = userSchool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always given false for attachToRoot. If attachToParent is true, the root is
   * added with addView afterwards, which needs a non-null parent.
   */
  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_and_secondary_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding bind(@NonNull View rootView) {
    int id;
    // The 28 lookups run in alphabetical id order, from btn_nomadplus to user_school. The first
    // null result breaks out with id still set to that lookup. For example, if card_logout and
    // user_school are both missing, the message names card_logout, because it is reached first and
    // the scan stops there.
    missingId: {
      id = R.id.btn_nomadplus;
      // findChildViewById searches rootView's descendants, not rootView itself. Each result's type
      // comes from its variable, so a wrong view class throws ClassCastException rather than the
      // missing-id message.
      TextView btnNomadplus = ViewBindings.findChildViewById(rootView, id);
      if (btnNomadplus == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_trophy;
      TextView btnTrophy = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophy == null) {
        break missingId;
      }

      id = R.id.btn_trophy_title;
      TextView btnTrophyTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophyTitle == null) {
        break missingId;
      }

      id = R.id.card_delete_account;
      TextView cardDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardDeleteAccount == null) {
        break missingId;
      }

      id = R.id.card_gamecenter;
      View cardGamecenter = ViewBindings.findChildViewById(rootView, id);
      if (cardGamecenter == null) {
        break missingId;
      }

      id = R.id.card_logout;
      View cardLogout = ViewBindings.findChildViewById(rootView, id);
      if (cardLogout == null) {
        break missingId;
      }

      id = R.id.card_rate_app;
      View cardRateApp = ViewBindings.findChildViewById(rootView, id);
      if (cardRateApp == null) {
        break missingId;
      }

      id = R.id.card_restore_subscription;
      View cardRestoreSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardRestoreSubscription == null) {
        break missingId;
      }

      id = R.id.card_share_app;
      View cardShareApp = ViewBindings.findChildViewById(rootView, id);
      if (cardShareApp == null) {
        break missingId;
      }

      id = R.id.card_subscription_code;
      View cardSubscriptionCode = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscriptionCode == null) {
        break missingId;
      }

      id = R.id.card_support;
      View cardSupport = ViewBindings.findChildViewById(rootView, id);
      if (cardSupport == null) {
        break missingId;
      }

      id = R.id.family_profile_family;
      View familyProfileFamily = ViewBindings.findChildViewById(rootView, id);
      if (familyProfileFamily == null) {
        break missingId;
      }

      id = R.id.family_profile_info;
      View familyProfileInfo = ViewBindings.findChildViewById(rootView, id);
      if (familyProfileInfo == null) {
        break missingId;
      }

      id = R.id.group_dynamic_entries;
      LinearLayout groupDynamicEntries = ViewBindings.findChildViewById(rootView, id);
      if (groupDynamicEntries == null) {
        break missingId;
      }

      id = R.id.group_favorite;
      FrameLayout groupFavorite = ViewBindings.findChildViewById(rootView, id);
      if (groupFavorite == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      // The Guideline type is checked by the assignment; if another view class sits at
      // guideline_vertical, ClassCastException is thrown here.
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.icon_edit;
      ImageView iconEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconEdit == null) {
        break missingId;
      }

      id = R.id.icon_favorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.school_view;
      View schoolView = ViewBindings.findChildViewById(rootView, id);
      if (schoolView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      LockableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_new_tag;
      TextView txtNewTag = ViewBindings.findChildViewById(rootView, id);
      if (txtNewTag == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_profile_infos_name_container;
      FrameLayout userProfileInfosNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (userProfileInfosNameContainer == null) {
        break missingId;
      }

      id = R.id.user_ranking;
      TextView userRanking = ViewBindings.findChildViewById(rootView, id);
      if (userRanking == null) {
        break missingId;
      }

      id = R.id.user_school;
      TextView userSchool = ViewBindings.findChildViewById(rootView, id);
      if (userSchool == null) {
        break missingId;
      }

      // All 28 children were found. The cast requires a LinearLayout root, and the arguments must
      // stay in constructor order.
      return new FragmentProfileAndSecondaryMenuBinding((LinearLayout) rootView, btnNomadplus,
          btnSettings, btnTrophy, btnTrophyTitle, cardDeleteAccount, cardGamecenter, cardLogout,
          cardRateApp, cardRestoreSubscription, cardShareApp, cardSubscriptionCode, cardSupport,
          familyProfileFamily, familyProfileInfo, groupDynamicEntries, groupFavorite,
          guidelineVertical, iconEdit, iconFavorite, schoolView, scrollView, txtEmail, txtNewTag,
          txtVersion, userName, userProfileInfosNameContainer, userRanking, userSchool);
    }
    // Only reached through a break. getResourceName turns the failed id into its package:id/name
    // form, such as one ending in id/card_logout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
