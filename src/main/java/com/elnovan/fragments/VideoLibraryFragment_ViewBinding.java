/*
 * Binds VideoLibraryFragment's list, empty-state, header and toolbar views into its fields and
 * sends taps on the edit, delete and right toolbar controls to the fragment's click method. The
 * constructor does every lookup against one source view and throws through ButterKnife's Utils if
 * a required id is missing or has the wrong type. unbind nulls the fragment fields and then
 * detaches the three listeners, and it throws if the bindings were already cleared.
 */
package com.elnovan.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.elnovan.R;
import com.elnovan.customviews.CustomTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoLibraryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind.
   */
  private VideoLibraryFragment target;

  /**
   * The three click views below are kept here so their listeners can be removed after the matching
   * fragment fields are nulled.
   */
  private View editClickView;

  private View deleteClickView;

  private View rightClickView;

  public VideoLibraryFragment_ViewBinding(final VideoLibraryFragment target, View source) {
    this.target = target;

    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    // The field name differs from the layout id: recyclerView is filled from
    // check_list_recycler_view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.check_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.lin_nothingToShow = Utils.findRequiredViewAsType(source, R.id.lin_nothingToShow, "field 'lin_nothingToShow'", LinearLayout.class);
    // The description mentions both field and method because this one view is both stored and made
    // clickable, so it is found once and then cast to CustomTextView.
    View editView = Utils.findRequiredView(source, R.id.toolbar_edit, "field 'mToolbarEdit' and method 'click'");
    target.mToolbarEdit = Utils.castView(editView, R.id.toolbar_edit, "field 'mToolbarEdit'", CustomTextView.class);
    editClickView = editView;
    // The listener captures target, which keeps the fragment reachable from the view until unbind
    // clears the listener. Debouncing drops repeat taps until the listener re-enables on the main
    // thread.
    editView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    target.top_intheader = Utils.findRequiredViewAsType(source, R.id.top_intheader, "field 'top_intheader'", RelativeLayout.class);
    target.tv_internet_status = Utils.findRequiredViewAsType(source, R.id.tv_internet_status, "field 'tv_internet_status'", CustomTextView.class);
    View deleteView = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'click'");
    target.tv_delete = Utils.castView(deleteView, R.id.tv_delete, "field 'tv_delete'", CustomTextView.class);
    deleteClickView = deleteView;
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    // All three click sources call the same target.click and pass the tapped view, which is the
    // only way that method can tell them apart.
    View rightView = Utils.findRequiredView(source, R.id.toolbar_right, "field 'toolbar_right' and method 'click'");
    target.toolbar_right = Utils.castView(rightView, R.id.toolbar_right, "field 'toolbar_right'", ImageButton.class);
    rightClickView = rightView;
    rightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
  }

  @Override
  public void unbind() {
    VideoLibraryFragment target = this.target;
    // Guards against a double unbind; this.target is cleared right after, so the check holds on
    // every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_refresh_layout = null;
    target.recyclerView = null;
    target.lin_nothingToShow = null;
    target.mToolbarEdit = null;
    target.top_intheader = null;
    target.tv_internet_status = null;
    target.tv_delete = null;
    target.toolbar_right = null;

    // Listener removal comes after the field clearing; the private view references are still
    // available here because unbind has not nulled them yet.
    editClickView.setOnClickListener(null);
    editClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
  }
}
