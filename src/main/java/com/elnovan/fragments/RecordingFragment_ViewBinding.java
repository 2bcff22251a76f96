/*
 * Connects a RecordingFragment to the views of its layout. The constructor looks up each view by
 * id in the given root and stores it in the fragment's field. For the seven clickable views it
 * also installs a debouncing listener that forwards to the fragment's click method. unbind
 * reverses this once: it clears every field it set and detaches each listener, so the fragment
 * keeps no view references after its views are gone.
 */
package com.elnovan.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.elnovan.R;
import com.elnovan.camera.CameraView;
import com.elnovan.customviews.CustomTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses null here to detect a second
     * call.
     */
    private RecordingFragment target;

    /**
     * Each clickable view is kept here so unbind can detach its listener.
     */
    private View ivCloseView;

    private View ivVideoLibraryView;

    private View ivFlashView;

    private View ivRotationView;

    private View ivRecordingView;

    private View flBookmarkView;

    private View ivSettingsView;

    /**
     * source must be the inflated root containing all sixteen ids. A missing id or a view of the
     * wrong class makes the lookup throw, and the quoted description names the field in that
     * error.
     */
    public RecordingFragment_ViewBinding(final RecordingFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the raw view between lookup and cast, so the
        // same instance gets both the field and the listener.
        View view;
        // The view is cast to the requested class, so this id must belong to a CameraView in the
        // layout.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
        target.main_layout1 = Utils.findRequiredViewAsType(source, R.id.main_layout1, "field 'main_layout1'", FrameLayout.class);
        target.main_layout2 = Utils.findRequiredViewAsType(source, R.id.main_layout2, "field 'main_layout2'", FrameLayout.class);
        target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
        target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
        target.tv_bookmark = Utils.findRequiredViewAsType(source, R.id.tv_bookmark, "field 'tv_bookmark'", CustomTextView.class);
        // The view found here feeds both the field and the listener, and is kept in flBookmarkView
        // for unbind.
        view = Utils.findRequiredView(source, R.id.fl_bookmark, "field 'fl_bookmark' and method 'click'");
        target.fl_bookmark = Utils.castView(view, R.id.fl_bookmark, "field 'fl_bookmark'", FrameLayout.class);
        flBookmarkView = view;
        // The debouncing listener ignores a second click that arrives before the main thread
        // re-enables clicks, so a fast double tap calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners call the same target.click, passing the clicked view as the
                // argument.
                target.click(p0);
            }
        });
        // fl_toast has no listener, so it needs only a field lookup and no kept view.
        target.fl_toast = Utils.findRequiredViewAsType(source, R.id.fl_toast, "field 'fl_toast'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_flash, "field 'iv_flash' and method 'click'");
        target.iv_flash = Utils.castView(view, R.id.iv_flash, "field 'iv_flash'", ImageView.class);
        ivFlashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rotation, "field 'iv_rotation' and method 'click'");
        target.iv_rotation = Utils.castView(view, R.id.iv_rotation, "field 'iv_rotation'", ImageView.class);
        ivRotationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_recording, "field 'iv_recording' and method 'click'");
        target.iv_recording = Utils.castView(view, R.id.iv_recording, "field 'iv_recording'", ImageView.class);
        ivRecordingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_settings, "field 'iv_settings' and method 'click'");
        target.iv_settings = Utils.castView(view, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
        ivSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'click'");
        target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_library, "field 'iv_video_library' and method 'click'");
        target.iv_video_library = Utils.castView(view, R.id.iv_video_library, "field 'iv_video_library'", ImageView.class);
        ivVideoLibraryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.tv_recordingTime = Utils.findRequiredViewAsType(source, R.id.tv_recordingTime, "field 'tv_recordingTime'", CustomTextView.class);
        target.main_layout11 = Utils.findRequiredViewAsType(source, R.id.main_layout11, "field 'main_layout11'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RecordingFragment target = this.target;
        // A second unbind throws instead of silently doing nothing, since the first call cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first; the local copy above is what the resets below use.
        this.target = null;

        // Nulling each field lets the fragment outlive its views without holding on to them.
        target.cameraView = null;
        target.main_layout1 = null;
        target.main_layout2 = null;
        target.ll_top = null;
        target.rl_root = null;
        target.tv_bookmark = null;
        target.fl_bookmark = null;
        target.fl_toast = null;
        target.iv_flash = null;
        target.iv_rotation = null;
        target.iv_recording = null;
        target.iv_settings = null;
        target.iv_close = null;
        target.iv_video_library = null;
        target.tv_recordingTime = null;
        target.main_layout11 = null;

        // Listeners are removed through the kept views rather than the fragment fields, which were
        // nulled just above.
        flBookmarkView.setOnClickListener(null);
        flBookmarkView = null;
        ivFlashView.setOnClickListener(null);
        ivFlashView = null;
        ivRotationView.setOnClickListener(null);
        ivRotationView = null;
        ivRecordingView.setOnClickListener(null);
        ivRecordingView = null;
        ivSettingsView.setOnClickListener(null);
        ivSettingsView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivVideoLibraryView.setOnClickListener(null);
        ivVideoLibraryView = null;
    }
}
