/*
 * Connects a PlaybackActivity to its layout. The constructor looks up each required view by id,
 * casts it, stores it in the activity's fields, and attaches click handlers that forward to the
 * activity's onClickPer. The one-argument constructor searches from the window's decor view, so
 * the activity's content must already be set. unbind reverses this work by nulling the activity's
 * fields and removing the four click listeners, and it can succeed only once.
 */
package com.elnovan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elnovan.customviews.CustomTextView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlaybackActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a second call finds the null and throws.
     */
    private PlaybackActivity target;
    /**
     * The four clickable views are kept here so unbind can detach their listeners after the
     * activity's fields are cleared.
     */
    private View rlBookmarkDetailsView;
    private View imgCloseView;
    private View imgPlayPauseView;
    private View flBookmarkView;

    public PlaybackActivity_ViewBinding(PlaybackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        PlaybackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so the guard above rejects any repeated call.
        this.target = null;

        target.rl_bookmark_details = null;
        target.tv_bookmark_count = null;
        target.img_close = null;
        target.img_play_pause = null;
        target.fl_bookmark = null;
        target.fl_toast = null;
        target.seekPlayerProgress = null;
        target.tv_play_start = null;
        target.tv_play_end = null;
        target.video_player_view = null;

        // Removing the listeners drops the views' references to the activity held through these
        // handlers.
        rlBookmarkDetailsView.setOnClickListener(null);
        rlBookmarkDetailsView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
        imgPlayPauseView.setOnClickListener(null);
        imgPlayPauseView = null;
        flBookmarkView.setOnClickListener(null);
        flBookmarkView = null;
    }

    /**
     * findRequiredView throws if the id is missing from source, putting the quoted description in
     * its message; castView likewise throws when the view has a different type.
     */
    public PlaybackActivity_ViewBinding(final PlaybackActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_bookmark_details, "field 'rl_bookmark_details' and method 'onClickPer'");
        target.rl_bookmark_details = Utils.castView(view, R.id.rl_bookmark_details, "field 'rl_bookmark_details'", RelativeLayout.class);
        rlBookmarkDetailsView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled. It passes the clicked view on, so onClickPer can tell which of the four views
        // was tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPer(clicked);
            }
        });
        target.tv_bookmark_count = Utils.findRequiredViewAsType(source, R.id.tv_bookmark_count, "field 'tv_bookmark_count'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.img_close, "field 'img_close' and method 'onClickPer'");
        target.img_close = Utils.castView(view, R.id.img_close, "field 'img_close'", ImageView.class);
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPer(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_play_pause, "field 'img_play_pause' and method 'onClickPer'");
        target.img_play_pause = Utils.castView(view, R.id.img_play_pause, "field 'img_play_pause'", ImageView.class);
        imgPlayPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPer(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_bookmark, "field 'fl_bookmark' and method 'onClickPer'");
        target.fl_bookmark = Utils.castView(view, R.id.fl_bookmark, "field 'fl_bookmark'", FrameLayout.class);
        flBookmarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPer(clicked);
            }
        });
        // These views are bound without click handling, and no copy is kept, since unbind only
        // needs to null their fields.
        target.fl_toast = Utils.findRequiredViewAsType(source, R.id.fl_toast, "field 'fl_toast'", FrameLayout.class);
        target.seekPlayerProgress = Utils.findRequiredViewAsType(source, R.id.seekbar_play, "field 'seekPlayerProgress'", SeekBar.class);
        target.tv_play_start = Utils.findRequiredViewAsType(source, R.id.tv_play_start, "field 'tv_play_start'", TextView.class);
        target.tv_play_end = Utils.findRequiredViewAsType(source, R.id.tv_play_end, "field 'tv_play_end'", TextView.class);
        target.video_player_view = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'video_player_view'", StyledPlayerView.class);
    }
}
