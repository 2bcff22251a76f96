/*
 * Shows the hosting PlaybackActivity's bookmark list as RecyclerView rows, each with an underlined
 * timestamp label and an editable description. The adapter keeps no list of its own: it reads the
 * item count and each row's model from the activity's array_bookmark_data, so the context must be
 * that activity for the casts to succeed. Tapping a row converts its timestamp to seconds and asks
 * the activity to seek there, and delete is also handed to the activity. A per-row TextWatcher
 * writes description edits back into the shared list. The edit and delete icons are hidden when
 * the first entry of the activity's array_info_data has status "1".
 */
package com.elnovan.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovan.ElnoVanApp;
import com.elnovan.PlaybackActivity;
import com.elnovan.R;
import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.utils.Utils;

public class VideoBookmarkAdapter extends RecyclerView.Adapter<VideoBookmarkAdapter.MyViewHolder> {

    /**
     * Must be a PlaybackActivity, and through it an AppCompatActivity, because the count, binding,
     * watcher and keyboard-hiding code all cast it.
     */
    Context mContext = null;
    boolean mShowfullwidth;
    /**
     * These are shared adapter fields, not per-row values, and they are recomputed on every bind
     * before use.
     */
    int dp_2, dp_3, dp_width;
    Video_Database video_database;

    public VideoBookmarkAdapter(Context context, boolean showfullwidth) {
        this.mContext = context;
        this.mShowfullwidth=showfullwidth;
        video_database = new Video_Database(mContext,"simulation.db",null,1);
    }

    @Override
    public int getItemCount() {
        // The size comes straight from the activity's list, so whatever the activity puts in that
        // list is what the adapter shows.
        return (((PlaybackActivity) mContext).array_bookmark_data.size());
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        M_Video_bookmark model = ((PlaybackActivity) mContext).array_bookmark_data.get(position);

        // The label width depends on two things, tablet or not and full width or not, giving four
        // dimension choices, while the padding and margin are the same in both branches.
        if (ElnoVanApp.getInstance().isTablet) {

            if(mShowfullwidth)
            {
                dp_width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_52);
            }
            else
            {
                dp_width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_37);

            }
            dp_2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
            dp_3 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);

        }
        else
        {
            if(mShowfullwidth)
            {
                dp_width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_75);
            }
            else
            {
                dp_width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_55);

            }
            dp_2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
            dp_3 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);

        }
        // The label sits at the left and is vertically centred with a dp_3 left margin, and its
        // text is right-aligned within the fixed width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(dp_3,0,0,0);
        holder.tv_name.setPadding(dp_2, dp_2, dp_2, dp_2);
        holder.tv_name.setGravity(Gravity.RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.tv_name.setLayoutParams(params);
        holder.tv_name.invalidate();

        // If array_info_data is empty, get(0) throws and the exception is only printed, so the
        // icons keep whatever visibility the recycled view last had. Both branches lock the
        // EditText, so editing can only start from the edit icon.
        try{
            if(((PlaybackActivity) mContext).array_info_data.get(0).getStatus().equals("1"))
            {
                holder.iv_delete.setVisibility(View.GONE);
                holder. iv_edit.setVisibility(View.GONE);
                holder.et_bookmark.setEnabled(false);
                holder.et_bookmark.setFocusable(false);
            }
            else
            {
                holder.et_bookmark.setEnabled(false);
                holder.et_bookmark.setFocusable(false);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder. iv_edit.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // For "01:23" the text is "01:23 - " (length 8), and the underline covers indices 0 to 5,
        // which is just "01:23".
        String b_duration = model.getB_duration() + " - ";
        SpannableString spannableString = new SpannableString(b_duration);
        spannableString.setSpan(new UnderlineSpan(), 0, b_duration.length() - 3, 0);
        holder.tv_name.setText(spannableString);

        // Detach the watcher of a previous binding so it does not write into another bookmark
        Object oldWatcher = holder.et_bookmark.getTag();
        if (oldWatcher instanceof TextWatcher) {
            holder.et_bookmark.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        // The old watcher has already been removed and the new one is attached only at the end of
        // the bind, so this setText never writes into any model. An empty description is shown as
        // "Untitled" but is not stored that way.
        holder.et_bookmark.setText(model.getB_description().isEmpty() ? "Untitled" : model.getB_description());

        holder.et_bookmark.setImeOptions(EditorInfo.IME_ACTION_DONE);

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                if (mContext instanceof PlaybackActivity) {
                    ((PlaybackActivity) mContext).deleteBookmark(model.getB_id(), position);
                }
            }
        });

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mContext instanceof PlaybackActivity) {
                    // Duration is "hh:mm:ss" or "mm:ss"; convert it to seconds
                    int duration = 0;
                    String[] time = String.valueOf(model.getB_duration()).split(":");
                    if (time.length > 2) {
                        // For "01:02:03" this gives 3600 + 120 + 3 = 3723, and for "02:05" it
                        // gives 125. A value with no colon throws ArrayIndexOutOfBoundsException,
                        // and a non-numeric part throws NumberFormatException; neither is caught
                        // here.
                        duration = Integer.parseInt(time[0]) * 60 * 60 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
                    } else {
                        duration = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
                    }
                    ((PlaybackActivity) mContext).seekToPosition(String.valueOf(duration));
                }
            }
        });

        holder.iv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Unlocks the field and requests focus, which triggers the focus listener below to
                // move the cursor and show the keyboard. The edit icon stays hidden until focus
                // leaves.
                holder.et_bookmark.setEnabled(true);
                holder.et_bookmark.setFocusable(true);
                holder.et_bookmark.setFocusableInTouchMode(true);
                holder.et_bookmark.setClickable(true);
                holder.et_bookmark.requestFocus();
                holder.iv_edit.setVisibility(View.GONE);

            }
        });

        // Each change replaces the model's description and stores the model back at the bound
        // position. Clearing the text stores "", which a later bind shows as "Untitled".
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    model.setB_description("");
                    ((PlaybackActivity) mContext).array_bookmark_data.set(position, model);
                } else {
                    model.setB_description(String.valueOf(editable));
                    ((PlaybackActivity) mContext).array_bookmark_data.set(position, model);
                }
            }
        };

        // Losing focus locks the field again, brings back the edit icon and hides the keyboard.
        // Gaining focus puts the cursor at the end and asks for the keyboard implicitly. Failures
        // are printed rather than thrown.
        holder.et_bookmark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try{
                    if(!hasFocus){
                        holder.iv_edit.setVisibility(View.VISIBLE);
                        holder.et_bookmark.setEnabled(false);
                        holder.et_bookmark.setFocusable(false);
                        Utils.hideSoftKeyboard((AppCompatActivity) mContext);
                    }
                    else
                    {
                        holder.et_bookmark.requestFocus();
                        holder.et_bookmark.setSelection(holder.et_bookmark.getText().toString().length());
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(holder.et_bookmark, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        // The watcher is attached last and stored in the tag so that the next bind of this
        // recycled holder can detach it.
        holder.et_bookmark.addTextChangedListener(textWatcher);
        holder.et_bookmark.setTag(textWatcher);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView adds the item view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once so that repeated binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_delete, iv_edit;
        LinearLayout ll_parent;
        private EditText et_bookmark;

        public MyViewHolder(View view) {
            super(view);
            et_bookmark = (EditText) view.findViewById(R.id.et_bookmark);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        }
    }

}
