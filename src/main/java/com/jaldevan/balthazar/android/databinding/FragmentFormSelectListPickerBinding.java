/*
 * Gives typed access to the list picker layout: a ThemedButtonView, a RecyclerView, a
 * ClearableEditText, an AppCompat Toolbar, a LoaderView and a TextView, under a FrameLayout root.
 * An instance comes only from bind, reached directly or through the inflate overloads after they
 * inflate fragment_form_select_list_picker. bind resolves the six ids in declaration order and
 * either returns a binding whose fields are all non-null or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ClearableEditText;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentFormSelectListPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final RecyclerView formSelectListPickerRecyclerView;

  @NonNull
  public final ClearableEditText formSelectListPickerSearchEdittext;

  /**
   * This is the AppCompat Toolbar, so a layout that puts the platform android.widget.Toolbar under
   * this id fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar formSelectListPickerToolbar;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final TextView txtEmpty;

  /**
   * Only stores references; every null and type check has already happened in bind.
   */
  private FragmentFormSelectListPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull RecyclerView formSelectListPickerRecyclerView,
      @NonNull ClearableEditText formSelectListPickerSearchEdittext,
      @NonNull Toolbar formSelectListPickerToolbar, @NonNull LoaderView listProgressbar,
      @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.formSelectListPickerRecyclerView = formSelectListPickerRecyclerView;
    this.formSelectListPickerSearchEdittext = formSelectListPickerSearchEdittext;
    this.formSelectListPickerToolbar = formSelectListPickerToolbar;
    this.listProgressbar = listProgressbar;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the root comes back detached and without layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the layout params for parent
    // while the root stays unattached until the branch below adds it; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_form_select_list_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its id, so a break on a null result leaves id pointing at the
    // missing view for the message built after the block.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_recycler_view;
      RecyclerView formSelectListPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_search_edittext;
      // The view under this id must be a ClearableEditText or a subclass of it, since the result
      // is assigned to that type.
      ClearableEditText formSelectListPickerSearchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerSearchEdittext == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_toolbar;
      Toolbar formSelectListPickerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerToolbar == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new FragmentFormSelectListPickerBinding((FrameLayout) rootView, btnValidate,
          formSelectListPickerRecyclerView, formSelectListPickerSearchEdittext,
          formSelectListPickerToolbar, listProgressbar, txtEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if txt_empty is the only absent view, the first five lookups pass and the
    // message ends with the entry name of R.id.txt_empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
