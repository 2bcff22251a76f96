/*
 * Wires SettingsFragment's views into its fields and sends taps on the logout icon and the left
 * toolbar item to the fragment's click method, following ButterKnife's Unbinder contract. The
 * constructor looks up each view in the given source view, assigns the typed fields on the
 * fragment and attaches debouncing listeners. unbind reverses all of this. It may run only once
 * after construction, because it nulls target and throws if called again.
 */
package com.elnovan.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;

import com.elnovan.R;
import com.elnovan.customviews.CustomTextView;
import com.mikhaellopez.circularimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private SettingsFragment target;

  /**
   * Kept apart from target.iv_logout so that unbind can still detach the listener after it has
   * nulled that field.
   */
  private View logoutClickView;

  /**
   * toolbar_left has no field on the fragment, so this is the only reference unbind can use to
   * remove its listener.
   */
  private View toolbarLeftClickView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    target.iv_userDP = Utils.findRequiredViewAsType(source, R.id.iv_userDP, "field 'iv_userDP'", ImageView.class);
    // Looked up once as a plain View and then cast, so the same instance serves as both the field
    // and the click source. findRequiredView throws IllegalStateException, naming the quoted
    // description, if the id is not under source.
    View logoutView = Utils.findRequiredView(source, R.id.iv_logout, "field 'iv_logout' and method 'click'");
    target.iv_logout = Utils.castView(logoutView, R.id.iv_logout, "field 'iv_logout'", ImageView.class);
    logoutClickView = logoutView;
    // The anonymous listener captures the final target, so the view keeps a reference to the
    // fragment until unbind removes the listener. DebouncingOnClickListener ignores further clicks
    // until it re-enables itself on the main thread.
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    target.civ_userDP = Utils.findRequiredViewAsType(source, R.id.civ_userDP, "field 'civ_userDP'", CircularImageView.class);
    target.tv_userFullName = Utils.findRequiredViewAsType(source, R.id.tv_userFullName, "field 'tv_userFullName'", CustomTextView.class);
    target.tv_userEmail = Utils.findRequiredViewAsType(source, R.id.tv_userEmail, "field 'tv_userEmail'", CustomTextView.class);
    target.tv_appVersion = Utils.findRequiredViewAsType(source, R.id.tv_appVersion, "field 'tv_appVersion'", CustomTextView.class);
    target.tv_instituteName = Utils.findRequiredViewAsType(source, R.id.tv_instituteName, "field 'tv_instituteName'", CustomTextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", CustomTextView.class);
    target.wifi_switch = Utils.findRequiredViewAsType(source, R.id.wifi_switch, "field 'wifi_switch'", Switch.class);
    target.cellular_switch = Utils.findRequiredViewAsType(source, R.id.cellular_switch, "field 'cellular_switch'", Switch.class);
    target.resolution_switch = Utils.findRequiredViewAsType(source, R.id.resolution_switch, "field 'resolution_switch'", Switch.class);
    // Click binding only: the view is not stored on the fragment, so both clickable views funnel
    // into the same target.click with the tapped view as argument.
    toolbarLeftClickView = Utils.findRequiredView(source, R.id.toolbar_left, "method 'click'");
    toolbarLeftClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // this.target is nulled before any field, so a second unbind fails here instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_userDP = null;
    target.iv_logout = null;
    target.civ_userDP = null;
    target.tv_userFullName = null;
    target.tv_userEmail = null;
    target.tv_appVersion = null;
    target.tv_instituteName = null;
    target.tv_info = null;
    target.wifi_switch = null;
    target.cellular_switch = null;
    target.resolution_switch = null;

    // Clearing the listeners drops the captured fragment reference that each view would otherwise
    // keep.
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;
    toolbarLeftClickView.setOnClickListener(null);
    toolbarLeftClickView = null;
  }
}
