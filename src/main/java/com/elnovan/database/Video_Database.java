/*
 * Keeps recorded sessions, their bookmarks and their upload details in three SQLite tables. The
 * constructor opens a writable database into a static field that every instance shares, and it
 * creates all three tables if they are missing. Nearly every method then runs a raw query or a
 * ContentValues write against that field. A new session row gets its six flag columns set to "0",
 * and its id is read back through last_id. A New value of "0" marks a session as pending:
 * get_new_videos, get_new_videos_id, get_new_videos_name and getPending read that mark, and
 * set_complete_status overwrites it. Bookmarks link to a session through vid, and the delete
 * methods remove the files at the stored paths before they remove the rows.
 */
package com.elnovan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elnovan.model.M_Bookmark_Video;
import com.elnovan.model.M_Video;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.model.M_Video_grid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Video_Database extends Database_Helper {

    /**
     * Tag for the Log.i calls in the three delete methods, which log whether File.delete
     * succeeded.
     */
    private final String TAG=Video_Database.class.getSimpleName();

    /*---Video Details table declaration---*/
    static SQLiteDatabase database;
    /**
     * These names are plain static fields, not constants, so the CREATE strings below are built
     * when the class initializes. Static initialization runs in textual order, so each name must
     * be declared above the query that uses it; a name declared below would enter the SQL as
     * "null".
     */
    static String table_name = "VideoData";
    static String col_id = "id";
    static String col_date = "Session_Date";
    static String col_time = "Session_Time";
    static String col_session_name = "Session_Name";
    static String col_session_path = "Session_Path";
    static String col_session_learners = "Session_learners";
    static String col_session_evalutor = "Session_Evalutor";
    static String col_session_case = "Session_Case";
    static String col_session_duration = "Session_Duration";
    static String col_new = "New";
    static String col_inprogress = "InProcess";
    static String col_completed = "Completed";
    static String col_failed = "Failed";
    static String col_pause = "Pause";
    static String col_resume = "Resume";
    static String col_status = "Status";
    static String col_user_id = "user_id";

        /*---Bookmark table declaration---*/
    static String b_table_name = "BookmarkData";
    /**
     * The bookmark table links to a session only through vid, which holds a VideoData id. No
     * foreign key enforces this, so removing a session leaves its bookmarks unless they are
     * deleted separately.
     */
    static String b_col_id = "id";
    static String b_col_v_id = "vid";
    static String b_col_b_path = "Bookmark_Path";
    static String b_col_b_duration = "Bookmark_Duration";
    static String b_col_description = "Bookmark_Description";
    static String b_col_status = "Status";

            /*---upload video table declaration---*/
    static String b_uploadtable_name = "UploadVideoData";

    /**
     * getVideoDetails reads this table by column position, and that position follows the order of
     * the CREATE statement, not this declaration order. In the CREATE, BookmarkId and HideStudent
     * come before Duration.
     */
    static String b_uploadcol_id = "upid";
    static String b_uploadcol_video_id = "upvid";
    static String b_uploadcol_description = "video_Description";
    static String b_uploadcol_Temp_Dura = "video_Duration";
    static String b_uploadcol_User_Id = "video_User_Id";
    static String b_uploadcol_SubscriberId = "video_SubscriberId";
    static String b_uploadcol_LocationId = "video_LocationId";
    static String b_uploadcol_CreatedBy = "video_CreatedBy";
    static String b_uploadcol_CreatedDate = "video_CreatedDate";
    static String b_uploadcol_BookmarkId = "video_BookmarkId";
    static String b_uploadcol_HideStudent = "video_HideStudent";
    static String b_uploadcol_VID = "video_VID";


    /**
     * Each construction stores a new writable handle in the shared static field, replacing the one
     * any earlier instance set. Each construction also runs all three CREATE TABLE IF NOT EXISTS
     * statements, so the tables exist even after deleteDataFromDb has dropped VideoData. Every
     * method that uses the field needs at least one instance built first.
     */
    public Video_Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        database = this.getWritableDatabase();
        database.execSQL(query_create_table);
        database.execSQL(query_create_bookmark_table);
        database.execSQL(query_upload_video);
    }

    /*Query for create Table Video details*/
    public static final String query_create_table = "CREATE TABLE IF NOT EXISTS " + table_name + " ("
            + col_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + col_session_name + " TEXT," + col_user_id + " TEXT,"
            + col_date +" DATETIME," + col_time +" DATETIME,"
            + col_session_path + " TEXT," + col_session_learners + " TEXT,"
            + col_session_evalutor + " TEXT," + col_session_case + " TEXT,"
            + col_session_duration + " TEXT," + col_new + " TEXT,"
            + col_inprogress + " TEXT," + col_completed + " TEXT,"
            + col_failed + " TEXT," + col_pause + " TEXT,"
            + col_resume + " TEXT," + col_status + " TEXT );";


    /*Query for create Table for media bookmark details*/
    public static final String query_create_bookmark_table = "CREATE TABLE IF NOT EXISTS " + b_table_name + " ("
            + b_col_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + b_col_v_id + " INTEGER," + b_col_b_path + " TEXT,"
            + b_col_b_duration + " TEXT," + b_col_description + " TEXT,"
            + b_col_status + " TEXT );";

          /*Query for create Table for Upload Video Details*/
    public static final String query_upload_video = "CREATE TABLE IF NOT EXISTS " + b_uploadtable_name + " ("
            + b_uploadcol_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + b_uploadcol_video_id + " TEXT,"
            + b_uploadcol_description + " TEXT,"
            + b_uploadcol_BookmarkId + " TEXT,"
            + b_uploadcol_HideStudent + " TEXT,"
            + b_uploadcol_Temp_Dura + " TEXT,"
            + b_uploadcol_User_Id + " TEXT,"
            + b_uploadcol_SubscriberId + " TEXT,"
            + b_uploadcol_LocationId + " TEXT,"
            + b_uploadcol_CreatedBy + " TEXT,"
            + b_uploadcol_CreatedDate + " TEXT,"
            + b_uploadcol_VID + " TEXT );";


    /**
     * Sets the Status column of one session row, matched by id. The id is also written into the
     * values, but it is the same key the WHERE clause matches, so the row keeps its id. If no row
     * has that id, nothing changes.
     */
    public void Update_add_video_data(String status, String id)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_status, status);
        contentValues.put(col_id, id);
        database.update(table_name, contentValues, col_id + " = ?", new String[]{id});
    }

    /**
     * Overwrites only the four descriptive text columns of the session row with this id. Path,
     * date, time, duration and the flag columns stay as they are.
     */
    public void update_video_data(String id, String session_name, String session_learners, String session_evalutor, String session_case) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(col_session_name, session_name);
        contentValues.put(col_session_learners, session_learners);
        contentValues.put(col_session_evalutor, session_evalutor);
        contentValues.put(col_session_case, session_case);
        database.update(table_name, contentValues, col_id + " = ?", new String[]{id});
    }

    /**
     * Runs one UPDATE per bookmark, matched by its b_id, and writes only the description. There is
     * no surrounding transaction, so a failure part way through leaves the earlier bookmarks
     * already updated.
     */
    public void update_bookmark_description_all(ArrayList<M_Video_bookmark> m_video_bookmarks)
    {
        for(int i=0;i<m_video_bookmarks.size();i++)
        {
            ContentValues contentValues = new ContentValues();
            M_Video_bookmark m_bookmark=m_video_bookmarks.get(i);
            contentValues.put(b_col_description, m_bookmark.getB_description());
            database.update(b_table_name, contentValues, b_col_id + " = ?", new String[]{m_bookmark.getB_id()});


        }
    }


    /**
     * Inserts a session row whose New, InProcess, Completed, Failed, Pause and Resume columns all
     * start at "0". Because New is "0", the row counts as pending for get_new_videos and
     * getPending. Complete_status goes into the separate Status column.
     */
    public int add_video_data(String profile_id, String session_name, String Complete_status, String date, String time,
                              String record_path, String session_learners, String session_evalutor, String session_case,String session_duration) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(col_session_name, session_name);
        contentValues.put(col_user_id, profile_id);
        contentValues.put(col_date, date);
        contentValues.put(col_time, time);
        contentValues.put(col_session_path, record_path);
        contentValues.put(col_session_learners, session_learners);
        contentValues.put(col_status, Complete_status);
        contentValues.put(col_new, "0");
        contentValues.put(col_inprogress, "0");
        contentValues.put(col_completed, "0");
        contentValues.put(col_failed, "0");
        contentValues.put(col_pause, "0");
        contentValues.put(col_resume, "0");
        contentValues.put(col_session_evalutor, session_evalutor);
        contentValues.put(col_session_case, session_case);
        contentValues.put(col_session_duration, session_duration);
        // The return value of insert is not checked. If the insert fails, last_id still returns
        // the highest existing id, or 0 on an empty table.
        database.insert(table_name, null, contentValues);
        // With AUTOINCREMENT ids, the highest id right after a successful insert is the new row's
        // id, for example 7 when the table previously ended at 6.
        return last_id();
    }


    /**
     * Adds one row to the upload table; every value is stored as TEXT. The VID argument goes into
     * video_VID, which is the column getVideoDetails filters on.
     */
    public void add_uploadvideo_data(String video_id,String description,String duration,String User_Id,String SubscriberId,String LocationId,String CreatedBy, String CreatedDate, String BookmarkId,String HideStudent,String VID) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(b_uploadcol_video_id, video_id);
        contentValues.put(b_uploadcol_description, description);
        contentValues.put(b_uploadcol_BookmarkId, BookmarkId);
        contentValues.put(b_uploadcol_HideStudent, HideStudent);
        contentValues.put(b_uploadcol_Temp_Dura, duration);
        contentValues.put(b_uploadcol_User_Id, User_Id);
        contentValues.put(b_uploadcol_SubscriberId, SubscriberId);
        contentValues.put(b_uploadcol_LocationId, LocationId);
        contentValues.put(b_uploadcol_CreatedBy, CreatedBy);
        contentValues.put(b_uploadcol_CreatedDate, CreatedDate);
        contentValues.put(b_uploadcol_VID,VID);
        database.insert(b_uploadtable_name, null, contentValues);

    }


    /**
     * Returns every upload row whose video_VID equals the given id. The result is null, not an
     * empty list, when no row matches, because the list is created only after moveToFirst
     * succeeds.
     */
    public List<M_Bookmark_Video> getVideoDetails(String id)
    {
        List<M_Bookmark_Video> videoDetailsList = null;
        String selectQuery = "SELECT * FROM " + b_uploadtable_name+" WHERE video_VID = ?";

        // Uses the helper's readable database rather than the shared static field.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            videoDetailsList = new ArrayList<>();
            do {
                M_Bookmark_Video video_details = new M_Bookmark_Video();

                // Columns are read by their position in the upload table
                video_details.setUpload_id(cursor.getString(0));
                // Indexes 0 to 11 follow the CREATE order: upid, upvid, description, BookmarkId,
                // HideStudent, Duration, User_Id, SubscriberId, LocationId, CreatedBy,
                // CreatedDate, VID. Reordering the CREATE statement would shift every value into
                // the wrong setter.
                video_details.setUpload_Video_id(cursor.getString(1));
                video_details.setUpload_Description(cursor.getString(2));
                video_details.setUpload_BookmarkId(cursor.getString(3));
                video_details.setUpload_HideStudent(cursor.getString(4));
                video_details.setUpload_Duration(cursor.getString(5));
                video_details.setUpload_UserId(cursor.getString(6));
                video_details.setUpload_SubscribId(cursor.getString(7));
                video_details.setUpload_LocationId(cursor.getString(8));
                video_details.setUpload_CreatedBy(cursor.getString(9));
                video_details.setUpload_CreatedDate(cursor.getString(10));
                video_details.setID(cursor.getString(11));



                videoDetailsList.add(video_details);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoDetailsList;
    }



    /**
     * Inserts a bookmark only if this video has no bookmark at the same duration string. For
     * example, a second call with vid 5 and "00:12" finds the first row and inserts nothing.
     * Either way, the method returns last_bookmark_id, which is the highest bookmark id in the
     * whole table.
     */
    public int add_bookmark_data(int vid, String b_path, String duration, String description) {

        // vid is concatenated as a quoted literal while duration is bound as a parameter. SQLite
        // compares the quoted text with the INTEGER column using column affinity. The closing
        // quote directly before AND still tokenizes correctly.
        String selectQuery = "SELECT * FROM " + b_table_name + " where " + b_col_v_id + " = " + "'" + vid + "'"+ "AND " + b_col_b_duration + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(duration)});
        if (cursor.getCount() == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(b_col_v_id, vid);
            contentValues.put(b_col_b_path, b_path);
            contentValues.put(b_col_b_duration, duration);
            contentValues.put(b_col_description, description);
            // New bookmarks start with Status "0"; this method never changes that value.
            contentValues.put(b_col_status, "0");
            database.insert(b_table_name, null, contentValues);
        }
        cursor.close();
        return last_bookmark_id();
    }


    /**
     * Returns one entry per distinct user_id in the session table. GROUP BY puts all null user ids
     * into a single group, so at most one null entry appears. Only the user id is filled in on
     * each M_Video.
     */
    public ArrayList<M_Video> get_user_id() {
        ArrayList<M_Video> m_videos = new ArrayList<>();
        // In SQLite, ordering a grouped query by the non-aggregated id uses the id of the row
        // picked for each group. The order is therefore roughly newest first, but it is not
        // guaranteed to follow each user's highest id.
        String selectQuery = "SELECT " + col_user_id + " FROM " + table_name + " GROUP BY " + col_user_id + " ORDER BY " + col_id + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                M_Video m_video = new M_Video();
                m_video.setUser_id(cursor.getString(cursor.getColumnIndex(col_user_id)));
                m_videos.add(m_video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_videos;
    }

    /*-------------Get distinct session dates of a user-------------*/
    public ArrayList<M_Video> get_video_data2(String user_id) {
        // Returns each date on which this user has sessions, one entry per distinct date string,
        // with only the date set. Dates match only when their stored text is identical, because
        // the value is compared as text.
        ArrayList<M_Video> m_videos = new ArrayList<>();
        String selectQuery = "SELECT " + col_date + " FROM " + table_name + " where " + col_user_id + " = ?" + " GROUP BY " + col_date + " ORDER BY " + col_id + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                M_Video m_video = new M_Video();
                m_video.setDate(cursor.getString(cursor.getColumnIndex(col_date)));
                m_videos.add(m_video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_videos;
    }

    /*-------------Get Video Lists By VideoSession Date-------------*/
    public void get_video_by_date(String date, ArrayList<M_Video_grid> new_list,String user_id) {
        // Fills the caller's list in place instead of returning a new one, and clears it first. A
        // list the caller already holds therefore ends up with exactly this date's sessions, or
        // stays empty when there are none.
        new_list.clear();
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_date + " = ?" + " AND " + col_user_id + " = ?" + " ORDER BY " + col_id + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                M_Video_grid m_video = new M_Video_grid();
                m_video.setId(cursor.getString(cursor.getColumnIndex(col_id)));
                m_video.setDate(cursor.getString(cursor.getColumnIndex(col_date)));
                m_video.setTime(cursor.getString(cursor.getColumnIndex(col_time)));
                m_video.setSession_name(cursor.getString(cursor.getColumnIndex(col_session_name)));
                m_video.setSession_learners(cursor.getString(cursor.getColumnIndex(col_session_learners)));
                m_video.setSession_evalutor(cursor.getString(cursor.getColumnIndex(col_session_evalutor)));
                m_video.setSession_case(cursor.getString(cursor.getColumnIndex(col_session_case)));
                m_video.setSession_duration(cursor.getString(cursor.getColumnIndex(col_session_duration)));
                m_video.setSession_path(cursor.getString(cursor.getColumnIndex(col_session_path)));
                // The Status field of the grid item is filled from the New column, whose value is
                // "0" while the session is pending, not from the Status column.
                m_video.setStatus(cursor.getString(cursor.getColumnIndex(col_new)));
                m_video.setUser_id(cursor.getString(cursor.getColumnIndex(col_user_id)));
                new_list.add(m_video);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /*-------------Get all videos of a user-------------*/
    public ArrayList<M_Video_grid> get_videos(String user_id) {
        // Reads the same columns as get_video_by_date without the date filter and returns a new
        // list, newest id first. An unknown user gives an empty list.
        ArrayList<M_Video_grid> m_videos = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_user_id +  " = ?" + " ORDER BY " + col_id + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                M_Video_grid m_video = new M_Video_grid();
                m_video.setId(cursor.getString(cursor.getColumnIndex(col_id)));
                m_video.setDate(cursor.getString(cursor.getColumnIndex(col_date)));
                m_video.setTime(cursor.getString(cursor.getColumnIndex(col_time)));
                m_video.setSession_name(cursor.getString(cursor.getColumnIndex(col_session_name)));
                m_video.setSession_learners(cursor.getString(cursor.getColumnIndex(col_session_learners)));
                m_video.setSession_evalutor(cursor.getString(cursor.getColumnIndex(col_session_evalutor)));
                m_video.setSession_case(cursor.getString(cursor.getColumnIndex(col_session_case)));
                m_video.setSession_duration(cursor.getString(cursor.getColumnIndex(col_session_duration)));
                m_video.setSession_path(cursor.getString(cursor.getColumnIndex(col_session_path)));
                // As in get_video_by_date, Status here carries the New column's value.
                m_video.setStatus(cursor.getString(cursor.getColumnIndex(col_new)));
                m_video.setUser_id(cursor.getString(cursor.getColumnIndex(col_user_id)));
                m_videos.add(m_video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_videos;
    }

    /*-------------Get the selected date if any session has it-------------*/
    public ArrayList<M_Video> get_video_data_by_selected_date(String date) {
        // Matches the date across all users and groups by it, so the list has either one entry or
        // none. Callers can use its size to tell whether any session exists on that date.
        ArrayList<M_Video> m_video_details = new ArrayList<>();
        String selectQuery = "SELECT " + col_date + " FROM " + table_name + " where " + col_date + " = ?" + " GROUP BY " + col_date;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            do {
                M_Video m_video_detail = new M_Video();
                m_video_detail.setDate(cursor.getString(cursor.getColumnIndex(col_date)));
                m_video_details.add(m_video_detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_video_details;
    }


    /*-------------Get Video full details by id-------------*/
    public ArrayList<M_Video> get_video_data_by_id(String id) {
        // id is the primary key, so the list holds at most one session. Unlike the grid readers,
        // this one does not set user_id.
        ArrayList<M_Video> m_video_details = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + table_name + " where " + col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                M_Video m_video_detail = new M_Video();
                m_video_detail.setId(cursor.getString(cursor.getColumnIndex(col_id)));
                m_video_detail.setDate(cursor.getString(cursor.getColumnIndex(col_date)));
                m_video_detail.setTime(cursor.getString(cursor.getColumnIndex(col_time)));
                m_video_detail.setSession_name(cursor.getString(cursor.getColumnIndex(col_session_name)));
                m_video_detail.setSession_learners(cursor.getString(cursor.getColumnIndex(col_session_learners)));
                m_video_detail.setSession_evalutor(cursor.getString(cursor.getColumnIndex(col_session_evalutor)));
                m_video_detail.setSession_case(cursor.getString(cursor.getColumnIndex(col_session_case)));
                m_video_detail.setSession_duration(cursor.getString(cursor.getColumnIndex(col_session_duration)));
                m_video_detail.setSession_path(cursor.getString(cursor.getColumnIndex(col_session_path)));
                m_video_detail.setStatus(cursor.getString(cursor.getColumnIndex(col_new)));
                m_video_details.add(m_video_detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_video_details;
    }







    /**
     * Each row overwrites str, so only the last row the cursor visits is returned, formatted as
     * "name , path , date , time". The result is an empty string when the table has no rows.
     */
    public String get_video_data() {
        String str = "";
        String selectQuery = "SELECT * FROM " + table_name;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                str = cursor.getString(cursor.getColumnIndex(col_session_name)) + " , " + cursor.getString(cursor.getColumnIndex(col_session_path)) + " , " + cursor.getString(cursor.getColumnIndex(col_date)) + " , " + cursor.getString(cursor.getColumnIndex(col_time));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str;
    }


    /**
     * The id argument is a session id matched against vid, not a bookmark id. The method returns
     * all of that session's bookmarks with every column mapped.
     */
    public ArrayList<M_Video_bookmark> get_bookmarks_data_by_id(String id) {
        ArrayList<M_Video_bookmark> m_bookmarks = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + b_table_name + " where " + b_col_v_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                M_Video_bookmark m_bookmark = new M_Video_bookmark();
                m_bookmark.setB_id(cursor.getString(cursor.getColumnIndex(b_col_id)));
                m_bookmark.setB_v_id(cursor.getString(cursor.getColumnIndex(b_col_v_id)));
                m_bookmark.setB_path(cursor.getString(cursor.getColumnIndex(b_col_b_path)));
                m_bookmark.setB_duration(cursor.getString(cursor.getColumnIndex(b_col_b_duration)));
                m_bookmark.setB_description(cursor.getString(cursor.getColumnIndex(b_col_description)));
                m_bookmark.setB_status(cursor.getString(cursor.getColumnIndex(b_col_status)));
                m_bookmarks.add(m_bookmark);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return m_bookmarks;
    }

    /**
     * Returns the recording path of this user's newest pending session, meaning the row with the
     * highest id whose New column is the text "0". The result is an empty string when the user has
     * no pending session. LIMIT 1 means the loop runs at most once.
     */
    public String get_new_videos(String user_id) {
        String path_record = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_new + " = " + "'" + 0 +"'"+ " AND " + col_user_id + " = ?" + " order by " + col_id + " DESC limit 1 ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                path_record = cursor.getString(cursor.getColumnIndex(col_session_path));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return path_record;
    }

    /**
     * Runs the same newest pending lookup but has no user condition, so it can return any user's
     * latest pending session. user_id is never bound into the query.
     */
    public String get_reupload_new_videos(String user_id) {
        String path_record = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_new + " = " + "'" + 0 +"'" + " order by " + col_id + " DESC limit 1 ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                path_record = cursor.getString(cursor.getColumnIndex(col_session_path));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return path_record;
    }

    /**
     * Uses the same pending query as get_new_videos but returns the session id. While nothing
     * changes in between, both methods refer to the same row.
     */
    public String get_new_videos_id(String user_id) {
        String video_id = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_new + " = " + "'" + 0 +"'"+ " AND " + col_user_id + " = ?" + " order by " + col_id + " DESC limit 1 ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                video_id = cursor.getString(cursor.getColumnIndex(col_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return video_id;
    }

    /**
     * Uses the same pending query again and returns the session name.
     */
    public String get_new_videos_name(String user_id) {
        String name_session = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_new + " = " + "'" + 0 +"'"+  " AND " + col_user_id + " = ?" + " order by " + col_id + " DESC limit 1 ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                name_session = cursor.getString(cursor.getColumnIndex(col_session_name));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return name_session;
    }

    /**
     * Writes the status into the New column, not into Status. Any value other than "0" takes the
     * session out of the pending set that get_new_videos and getPending read.
     */
    public void set_complete_status(String id, String status) {
        String updateQuery = "UPDATE " + table_name + " SET " + col_new + " = ? WHERE " + col_id+ " = ?";
        database.execSQL(updateQuery, new Object[]{String.valueOf(status), String.valueOf(id)});
    }

    /**
     * Counts this user's pending sessions by stepping through the cursor one row at a time. The
     * ORDER BY has no effect on the count, and the result is 0 when nothing is pending.
     */
    public int getPending(String user_id) {
        int n = 0;
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_new + " = " + "'" + 0 + "'" + " AND " + col_user_id + " = ?" + " order by " + col_id + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                n++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return n;
    }

    /**
     * Returns the user_id stored on the session with this id. The result is an empty string when
     * no such row exists, and null when the row has no user_id.
     */
    public String getProfileID(String id) {
        String profile_id = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                profile_id = cursor.getString(cursor.getColumnIndex(col_user_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return profile_id;
    }

    /**
     * A name is returned only when the session id and the user id both match. A session owned by
     * another user gives an empty string.
     */
    public String getVideosName(String user_id,String id) {
        String Video_name = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_id + " = ?" + " AND " + col_user_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                Video_name = cursor.getString(cursor.getColumnIndex(col_session_name));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Video_name;
    }

    /**
     * Reads the file path first, because it cannot be read once the row is gone. File.delete
     * returns false for a missing file, and that result is only logged, so the row is deleted
     * anyway. A null path would make the File constructor throw before the row is deleted.
     */
    public void delete_bookmark_data_by_id(String id) {
        String selectQuery = "SELECT " + b_col_b_path + " FROM " + b_table_name + " where " + b_col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                File file_bookmark = new File(cursor.getString(cursor.getColumnIndex(b_col_b_path)));
                boolean deleted = file_bookmark.delete();
                Log.i(TAG, "delete_bookmark_data_by_id     "+deleted);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.execSQL("delete from " + b_table_name + " where " + b_col_id + " = ?", new Object[]{String.valueOf(id)});
    }

    /**
     * Deletes the file of every bookmark whose vid equals this session id, then deletes all of
     * those rows in one statement.
     */
    public void delete_bookmark_data_by_video_id(String id) {
        String selectQuery = "SELECT " + b_col_b_path + " FROM " + b_table_name + " where " + b_col_v_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                File file_bookmark = new File(cursor.getString(cursor.getColumnIndex(b_col_b_path)));
                boolean deleted = file_bookmark.delete();
                Log.i(TAG, "delete_bookmark_data_by_video_id   "+deleted);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.execSQL("delete from " + b_table_name + " where " + b_col_v_id + " = ?", new Object[]{String.valueOf(id)});
    }

    /**
     * Deletes the session's recording file and its row. Its bookmarks and their files are not
     * touched; delete_bookmark_data_by_video_id removes those.
     */
    public void delete_video_data_by_id(String id) {
        String selectQuery = "SELECT " + col_session_path + " FROM " + table_name + " where " + col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                File file_video = new File(cursor.getString(cursor.getColumnIndex(col_session_path)));
                boolean deleted = file_video.delete();
                Log.i(TAG, "delete_video_data_by_id - --  "+deleted);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.execSQL("delete from " + table_name + " where " + col_id + " = ?", new Object[]{String.valueOf(id)});
    }

    /**
     * Returns 0 on an empty table.
     */
    public int last_bookmark_id() {
        // Reads the highest id as text and parses it with Integer.parseInt. The table's INTEGER
        // key keeps the text numeric.
        int id = 0;
        String selectQuery = "SELECT " + b_col_id + " from " + b_table_name + " order by " + b_col_id + " DESC limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(b_col_id)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }


    /**
     * Returns the highest session id, or 0 for an empty table. add_video_data relies on it to
     * report the id of the row it just inserted.
     */
    public int last_id() {
        int id = 0;
        String selectQuery = "SELECT " + col_id + " from " + table_name + " order by " + col_id + " DESC limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(col_id)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }


    /**
     * Joins the stored date and time with one space. Missing columns appear as "null" in the
     * string, and an unknown id gives an empty string.
     */
    public String getDateTime(String id) {
        String date_time = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                date_time = cursor.getString(cursor.getColumnIndex(col_date)) + " " + cursor.getString(cursor.getColumnIndex(col_time));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return date_time;
    }

    /**
     * Returns the stored duration text for the session with this id, an empty string when the id
     * is unknown, or null when the column was never set.
     */
    public String getSessionDuration(String id) {
        String session_duration = "";
        String selectQuery = "SELECT * FROM " + table_name + " where " + col_id + " = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                session_duration = cursor.getString(cursor.getColumnIndex(col_session_duration));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return session_duration;
    }


    /**
     * Delegates entirely to Database_Helper. Any schema change for these three tables is still
     * applied by the CREATE IF NOT EXISTS statements the constructor runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Drops only the session table; the bookmark and upload tables and their rows remain. Queries
     * against VideoData fail until a new Video_Database is constructed, because the constructor
     * recreates the table.
     */
    public void deleteDataFromDb()
    {
        database.execSQL("DROP TABLE IF EXISTS " + table_name);
    }



}
