/*
 * Binds the recorded video sessions in the fragment's list to RecyclerView rows, showing a
 * thumbnail, date and time, file size, bookmark count, duration and an upload-state icon chosen
 * from each item's status code. The adapter reads and writes the fragment's list directly, so the
 * item count, selection flags and upload targets all come from that shared list. A local broadcast
 * receiver, registered in the constructor and unregistered on detach, stores the latest upload
 * progress and redraws all rows. Tapping a row toggles its delete checkbox in selection mode and
 * opens playback otherwise. Tapping the status icon queues a manual upload through the database,
 * the app-wide video queue and the upload service.
 */
package com.elnovan.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elnovan.ElnoVanApp;
import com.elnovan.PlaybackActivity;
import com.elnovan.R;
import com.elnovan.customviews.CustomCheckBox;
import com.elnovan.database.Video_Database;
import com.elnovan.fragments.VideoLibraryFragment;
import com.elnovan.model.M_Video;
import com.elnovan.model.M_Video_grid;
import com.elnovan.network_utils.NetworkUtil;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.elnovan.utils.NetworkFactory;
import com.elnovan.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Every access to the data casts mFragment to VideoLibraryFragment, so the adapter works only when
 * it is handed that fragment type.
 */
public class VideoLibraryAdapter extends RecyclerView.Adapter<VideoLibraryAdapter.MyViewHolder> {
    Fragment mFragment = null;
    Context mContext = null;
    boolean showCheck;
    /**
     * Fixed maximum for the circular progress view. Progress is drawn only while it is below this
     * value.
     */
    int total = 100;
    Video_Database video_database;
    /**
     * Upload progress is one adapter-wide value set by the receiver, not a per-row value, so every
     * row with status "5" draws the same number.
     */
    int progress;
    String video_upload_id;

    private final BroadcastReceiver showProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("VideoLibraryAdapter", "showCheckReceiver called");
                // The receiver is registered only for this action, so the check passes for every
                // delivered intent and rejects anything else that reaches it.
                if ((intent.getAction().equalsIgnoreCase("broadcast_show_progress"))) {
                    // An intent without a video_id is ignored. If the progress extra is missing it
                    // defaults to 0.
                    if (intent.getStringExtra("video_id") != null) {
                        video_upload_id = intent.getStringExtra("video_id");
                        progress = intent.getIntExtra("progress",0);
                        // Only values below 100 trigger a full redraw. A broadcast of 100 is
                        // stored but leaves the rows as last drawn.
                        if (progress < 100){
                            notifyDataSetChanged();
                        }


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The list argument is not stored. All reads go through the fragment's list.
     */
    public VideoLibraryAdapter(ArrayList<M_Video_grid> list, Fragment fragment, Context context, boolean showCheck) {
        this.mContext = context;
        this.mFragment = fragment;
        this.showCheck = showCheck;
        video_database = new Video_Database(mContext, "simulation.db", null, 1);
        // Clears the checked flag on every item, so a newly built adapter starts with no rows
        // selected for deletion.
        for (int i = 0; i < ((VideoLibraryFragment) mFragment).list.size(); i++) {
            M_Video_grid model = ((VideoLibraryFragment) mFragment).list.get(i);
            model.setChecked(false);
            ((VideoLibraryFragment) mFragment).list.set(i, model);
        }
        // Paired with the unregister in onDetachedFromRecyclerView. It uses the same context, so
        // the receiver instance registered here is the one removed there.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showProgressReceiver, new IntentFilter("broadcast_show_progress"));

    }

    /**
     * A replaced adapter, or one whose list is gone, stops hearing progress.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(showProgressReceiver);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflates the row with the parent for layout parameters but does not attach it, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rotation, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Reads the item from the fragment's list at bind time, so changes to that list show
            // up after a notify call.
            final M_Video_grid model = ((VideoLibraryFragment) mFragment).list.get(position);

            // Glide builds the thumbnail by decoding a bitmap from the session file's path. The
            // result is loaded asynchronously into the recycled image view.
            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            request.load(Uri.fromFile(new File(model.getSession_path())));
            request.into(holder.iv_thumbnail);
            holder.ll_collapse.setVisibility(View.VISIBLE);
            // In selection mode every row shows its delete checkbox area. Otherwise the area is
            // removed from the layout.
            if (showCheck) {
                holder.delete_layout.setVisibility(View.VISIBLE);
            } else {
                holder.delete_layout.setVisibility(View.GONE);
            }
            // An empty status hides the icon and skips all the upload-state branches below.
            if(!model.getStatus().isEmpty()) {
                holder.iv_status.setVisibility(View.VISIBLE);
                if (model.getStatus().equals("0")) {// upload pending
                    holder.tv_upload_status.setText(mContext.getResources().getString(R.string.upload_pending));

                    // For pending rows the upload icon shows when both cellular and Wi-Fi
                    // preferences are off or empty. It also shows when the Wi-Fi preference is on
                    // and the device is on mobile data, or the cellular one is on and it is on
                    // Wi-Fi. Otherwise it is hidden.
                    if ((AppSharedPreference.getPreferences(mContext, "PrefVC_Cellular_Status").equalsIgnoreCase("off") || AppSharedPreference.getPreferences(mContext, "PrefVC_Cellular_Status").isEmpty())
                            && (AppSharedPreference.getPreferences(mContext, "PrefVC_Wifi_Status").equalsIgnoreCase("off") || AppSharedPreference.getPreferences(mContext, "PrefVC_Wifi_Status").isEmpty())) {
                        holder.iv_status.setVisibility(View.VISIBLE);
                        holder.iv_status.setImageResource(R.drawable.ic_cloud_upload);
                    } else if (AppSharedPreference.getPreferences(mContext, "PrefVC_Wifi_Status").equalsIgnoreCase("on") && NetworkUtil.getConnectivityStatusint(mContext) == NetworkUtil.TYPE_MOBILE) {
                        holder.iv_status.setVisibility(View.VISIBLE);
                        holder.iv_status.setImageResource(R.drawable.ic_cloud_upload);
                    } else if (AppSharedPreference.getPreferences(mContext, "PrefVC_Cellular_Status").equalsIgnoreCase("on") && NetworkUtil.getConnectivityStatusint(mContext) == NetworkUtil.TYPE_WIFI) {
                        holder.iv_status.setVisibility(View.VISIBLE);
                        holder.iv_status.setImageResource(R.drawable.ic_cloud_upload);
                    }else{
                        holder.iv_status.setVisibility(View.GONE);
                    }
                    // Pending rows show no progress views. Only the icon, or nothing, marks them.
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.circleView.setVisibility(View.GONE);
                } else if (model.getStatus().equals("1")) {// successfully uploaded
                    holder.tv_upload_status.setText(mContext.getResources().getString(R.string.upload_success));
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.circleView.setVisibility(View.GONE);
                    holder.iv_status.setImageResource(R.drawable.ic_uploaded);
                } else if (model.getStatus().equals("2")) { // waiting to upload
                    holder.tv_upload_status.setText(mContext.getResources().getString(R.string.upload_pending));
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.circleView.setVisibility(View.GONE);
                    holder.iv_status.setImageResource(R.drawable.ic_waiting);
                } else if (model.getStatus().equals("4")) {// Upload failed status
                    holder.tv_upload_status.setText(mContext.getResources().getString(R.string.upload_failed));
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.circleView.setVisibility(View.GONE);
                    holder.iv_status.setImageResource(R.drawable.ic_error_outline);
                } else if (model.getStatus().equals("5")) {// Upload started
                    holder.tv_upload_status.setText(mContext.getResources().getString(R.string.uploading));
                    holder.iv_status.setVisibility(View.GONE);
                    holder.progress_bar.setVisibility(View.GONE);
                    // Status "5" swaps the icon for the circular progress view.
                    holder.circleView.setVisibility(View.VISIBLE);

                    // With total at 100, a progress of 40 sets max 100 and value 40. A stored
                    // value of 100 or more skips the update and leaves whatever the view last
                    // showed.
                    if (total > progress) {
                        holder.circleView.setVisibility(View.VISIBLE);
                        holder.circleView.setMaxValue(total);
                        holder.circleView.setValue(progress);
                    }
                }


            }else{
                holder.iv_status.setVisibility(View.GONE);
            }
            // An exception while formatting this row skips the remaining text fields and the row
            // click listener. The status icon and checkbox binding below still run.
            try {
                holder.tv_disk_space.setText(Utils.getStringSizeLengthFile(model.getSession_path()));
                // The time is split on spaces, and the first part loses its last three characters.
                // For example, "10:45:30 AM" becomes "10:45 AM" after the date. The string needs
                // at least two space-separated parts.
                holder.tv_name.setText(model.getDate() + " " + model.getTime().split(" ")[0].substring(0, model.getTime().split(" ")[0].length() - 3) + " " + model.getTime().split(" ")[1]);
                // Queries the bookmarks for this id up to three times. Counts of two or more get
                // the plural label, and counts of 0 or 1 get the singular.
                holder.tv_bookmark.setText(video_database.get_bookmarks_data_by_id(model.getId()).size() > 1 ? video_database.get_bookmarks_data_by_id(model.getId()).size() + " Bookmarks" : video_database.get_bookmarks_data_by_id(model.getId()).size() + " Bookmark");
                // Drops a leading zero hour. "00:12:34" becomes "12:34" through substring(3),
                // while "01:12:34" is shown unchanged.
                holder.tv_time.setText(model.getSession_duration().split(":")[0].equals("00") ? model.getSession_duration().substring(3) : model.getSession_duration());

                holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a row tap is routed through the checkbox, so the
                        // checked-change listener below updates both the model and the delete
                        // button.
                        if (showCheck) {
                            holder.cb_delete.performClick();
                        } else if (mFragment instanceof VideoLibraryFragment) {
                            if (holder.ll_collapse.getVisibility() == View.VISIBLE) {
                                // Opens playback only when the list is not empty, passing the file
                                // path and id of the item captured at bind time.
                                if(((VideoLibraryFragment)mFragment).list.size()!=0) {
                                    Intent intent = new Intent(mContext, PlaybackActivity.class);
                                    intent.putExtra("url", model.getSession_path());
                                    intent.putExtra("id", model.getId());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Manual upload is offered for any status except "1" (uploaded) and "2" (waiting).
            // That covers pending, failed and started rows, and any other non-empty code.
            holder.iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragment instanceof VideoLibraryFragment) {
                        if (!model.getStatus().equals("1") && !model.getStatus().equals("2")) {
                            if (holder.ll_collapse.getVisibility() == View.VISIBLE) {
                                // A failed upload asks for confirmation before retrying. The
                                // dialog's "no" button gets no listener here, so declining only
                                // closes it.
                                if(model.getStatus().equals("4")){
                                    try {
                                        DialogFactory.getInstance().showAlertDialog(mContext, "", 0, mContext.getResources().getString(R.string.abrupted_message), mContext.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // getAdapterPosition is read when the button is
                                                // pressed, not at bind time, so the upload targets
                                                // the row's current position.
                                                manualUpload(holder.getAdapterPosition());
                                            }
                                        }, mContext.getResources().getString(R.string.str_no), false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }else
                                    manualUpload(holder.getAdapterPosition());

                            }
                        }
                    }
                }
            });

            // Removes the previous listener before setting the state. Otherwise a recycled holder
            // would fire its old listener and change another item's flag during binding.
            holder.cb_delete.setOnCheckedChangeListener(null);
            holder.cb_delete.setChecked(model.isChecked());
            holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ((VideoLibraryFragment) mFragment).list.get(position).setChecked(isChecked);
                    // After updating one item, the scan stops at the first checked item and shows
                    // the delete button. If none is found, the button is hidden, so it tracks
                    // whether any selection exists.
                    boolean is_selected = false;
                    if (((VideoLibraryFragment) mFragment).list.size() > 0) {
                        for (int i = 0; i < ((VideoLibraryFragment) mFragment).list.size(); i++) {
                            if (((VideoLibraryFragment) mFragment).list.get(i).isChecked()) {
                                if (mFragment instanceof VideoLibraryFragment) {
                                    ((VideoLibraryFragment) mFragment).tv_delete.setVisibility(View.VISIBLE);
                                }
                                is_selected = true;
                                break;
                            }
                        }
                    }
                    if (!is_selected) {
                        if (mFragment instanceof VideoLibraryFragment) {
                            ((VideoLibraryFragment) mFragment).tv_delete.setVisibility(View.GONE);
                        }

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count always comes from the fragment's list, matching the reads in onBindViewHolder.
        return ((VideoLibraryFragment) mFragment).list.size();
    }


    /**
     * Looks up the row's child views once per inflated layout, so rebinding only sets their
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_thumbnail, iv_status;
        private TextView tv_name, tv_time, tv_upload_status, tv_disk_space, tv_bookmark;
        RelativeLayout ll_collapse, delete_layout;
        LinearLayout ll_parent;
        CustomCheckBox cb_delete;
        ProgressBar progress_bar;
        CircleProgressView circleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_upload_status = (TextView) itemView.findViewById(R.id.tv_upload_status);
            tv_disk_space = (TextView) itemView.findViewById(R.id.tv_disk_space);
            tv_bookmark = (TextView) itemView.findViewById(R.id.tv_bookmark);
            ll_collapse = (RelativeLayout) itemView.findViewById(R.id.ll_collapse);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            delete_layout = (RelativeLayout) itemView.findViewById(R.id.delete_layout);
            cb_delete = (CustomCheckBox) itemView.findViewById(R.id.cb_delete);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            circleView = (CircleProgressView) itemView.findViewById(R.id.circleView);

        }
    }

    /**
     * Does nothing when the fragment's list is empty. With a network connection it marks the item
     * as started or waiting, broadcasts the change, queues the item and makes sure the upload
     * service runs. Without one it shows an error dialog.
     */
    private void manualUpload(int position){
        if(((VideoLibraryFragment)mFragment).list.size()!=0) {
            if (NetworkFactory.getInstance().isNetworkAvailable(mContext)) {
                // Records a ForceUpload value in shared preferences before the item is queued.
                AppSharedPreference.setPreference(mContext, "forceupload", "ForceUpload");
                String status = "";
                // An empty app-wide queue means this item uploads next, so it gets "5" (started).
                // Otherwise it gets "2" (waiting behind the queued items).
                if (ElnoVanApp.getInstance().mVideoArrayList.size() == 0) {
                    status = "5";
                    // The same status code goes to both database calls, so the item's status and
                    // its completion status stay in step.
                    video_database.Update_add_video_data("5", ((VideoLibraryFragment) mFragment).list.get(position).getId());
                    video_database.set_complete_status(((VideoLibraryFragment) mFragment).list.get(position).getId(), "5");
                } else {
                    status = "2";
                    video_database.Update_add_video_data("2", ((VideoLibraryFragment) mFragment).list.get(position).getId());
                    video_database.set_complete_status(((VideoLibraryFragment) mFragment).list.get(position).getId(), "2");
                }

                // notify listeners that the upload status of this video changed
                Intent intent = new Intent("broadcast_update_status_uploading");
                intent.putExtra("video_id", ((VideoLibraryFragment) mFragment).list.get(position).getId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


                // The queued entry carries only status, id, path and session name, copied from the
                // fragment's list item.
                M_Video model = new M_Video();
                model.setStatus(status);
                model.setId(((VideoLibraryFragment) mFragment).list.get(position).getId());
                model.setSession_path(((VideoLibraryFragment) mFragment).list.get(position).getSession_path());
                model.setSession_name(((VideoLibraryFragment) mFragment).list.get(position).getSession_name());

                // The queue is unchanged since the check above, so status "5" always pairs with the
                // else branch that starts the service.
                if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                    // if same id already exists then don't add to the list
                    if (!contains(ElnoVanApp.getInstance().mVideoArrayList, model.getId())) {
                        ElnoVanApp.getInstance().mVideoArrayList.add(model);
                    }

                } else {
                    // When the queue was empty, this item is its only entry and the service has to
                    // be started to process it.
                    ElnoVanApp.getInstance().mVideoArrayList.add(model);

                    // A stopped service is simply enqueued. A running service that is not
                    // uploading is stopped first and then enqueued again. A running service
                    // mid-upload is just enqueued.
                    if(!Utils.isMyServiceRunning(MyService.class,mContext)) {
                        MyService.enqueueWork(mContext, new Intent(mContext, MyService.class));
                    }
                    else{
                        if ((Utils.isMyServiceRunning(MyService.class, mContext)) && !ElnoVanApp.getInstance().upload_in_progress) {
                            mContext.stopService(new Intent(mContext, MyService.class));

                        }
                        MyService.enqueueWork(mContext, new Intent(mContext, MyService.class));
                    }
                }



            } else {
                // Without a network, no status, queue or preference is changed. The user only sees
                // the error dialog.
                DialogFactory.getInstance().showAlertDialog(mContext, "", 0, mContext.getResources().getString(R.string.internet_error), mContext.getResources().getString(R.string.str_ok), false);
            }
        }

    }
    /**
     * Linear search by id over the app-wide queue. It returns true at the first match and false
     * for an empty list.
     */
    boolean contains( ArrayList<M_Video> mVideoArrayList,String id) {
        for (M_Video vModel : mVideoArrayList) {
            if (vModel.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
