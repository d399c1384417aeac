/*
 * Binds the five-star dialog layout to typed view fields. inflate builds the view tree and passes
 * its root to bind. bind looks up each required child by id and either returns a binding holding
 * all of them or throws, naming the first missing one. Callers then reach the views through the
 * public final fields and getRoot.
 */
package com.lanmetec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetec.common.R;

public final class DialogFiveStarBinding implements ViewBinding {
  /**
   * The inflated layout's root, cast to ConstraintLayout in bind and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnFeed;

  @NonNull
  public final TextView btnFiveStar;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView feedTitle;

  @NonNull
  public final RatingBar rating;

  @NonNull
  public final TextView starHint;

  private DialogFiveStarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnFeed, @NonNull TextView btnFiveStar, @NonNull TextView btnLater,
      @NonNull TextView feedTitle, @NonNull RatingBar rating, @NonNull TextView starHint) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFeed = btnFeed;
    this.btnFiveStar = btnFiveStar;
    this.btnLater = btnLater;
    this.feedTitle = feedTitle;
    this.rating = rating;
    this.starHint = starHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and no parent's layout params are applied
   * to it.
   */
  @NonNull
  public static DialogFiveStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFiveStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root by hand afterwards, so bind receives the layout
    // root rather than the parent. Passing attachToParent as true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_five_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFiveStarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each lookup sets id before searching, so on a break id still holds that view's id. For
    // example, if btn_close and btn_feed are found but btn_five_star is not, the message names
    // btn_five_star and the later four views are never searched.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_feed;
      TextView btnFeed = ViewBindings.findChildViewById(rootView, id);
      if (btnFeed == null) {
        break missingId;
      }

      id = R.id.btn_five_star;
      TextView btnFiveStar = ViewBindings.findChildViewById(rootView, id);
      if (btnFiveStar == null) {
        break missingId;
      }

      id = R.id.btn_later;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.feed_title;
      TextView feedTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedTitle == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.star_hint;
      TextView starHint = ViewBindings.findChildViewById(rootView, id);
      if (starHint == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new DialogFiveStarBinding((ConstraintLayout) rootView, btnClose, btnFeed, btnFiveStar,
          btnLater, feedTitle, rating, starHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
