/*
 * Binds the view-pager fragment layout, whose LinearLayout root holds a banner container, a
 * ViewPager2 and a TabLayout. inflate creates the tree, and bind checks the three children in that
 * order, returning a binding or throwing with the first missing id.
 */
package com.lanmetec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanmetec.common.R;

public final class FragmentViewpagerBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containBanner;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout viewTabStrip;

  private FragmentViewpagerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containBanner, @NonNull ViewPager2 viewPager,
      @NonNull TabLayout viewTabStrip) {
    this.rootView = rootView;
    this.containBanner = containBanner;
    this.viewPager = viewPager;
    this.viewTabStrip = viewTabStrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with a null parent and no attachment.
   */
  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards when asked, so bind gets the layout root. Passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewpagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // If contain_banner is found but view_pager is not, id still equals R.id.view_pager at the
    // break, and view_tab_strip is never looked up.
    missingId: {
      id = R.id.contain_banner;
      LinearLayout containBanner = ViewBindings.findChildViewById(rootView, id);
      if (containBanner == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_tab_strip;
      TabLayout viewTabStrip = ViewBindings.findChildViewById(rootView, id);
      if (viewTabStrip == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a LinearLayout.
      return new FragmentViewpagerBinding((LinearLayout) rootView, containBanner, viewPager,
          viewTabStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
