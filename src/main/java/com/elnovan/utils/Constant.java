/*
 * Groups string constants: a device type and source tag, broadcast action names, status event
 * names and relative folder fragments. Each is a static final String literal, so javac copies its
 * value into every class that references it, and changing one requires recompiling those classes.
 */
package com.elnovan.utils;

public class Constant {
	public static final String device_type = "android";
	
	public static final String AppSource = "app";

	public final static String BROADCAST_SHOW_CHECK = "broadcast_show_check";
	public final static String BROADCAST_HIDE_CHECK = "broadcast_hide_check";
	public final static String BROADCAST_DELETE_CHECKED = "broadcast_delete_checked";
	public final static String BROADCAST_DELETE_QUIZ = "broadcast_delete_quiz";

	/**
	 * Each folder fragment starts and ends with a slash. Appending one to a directory path without
	 * a trailing slash, then a file name, gives a full path. CAPTURE_IMAGE_PATH alone spans two
	 * folder levels, the second dot-prefixed.
	 */
	public static final String SAVED_PATH = "/saved/";
	public static final String DRAFT_PATH = "/draft/";
	public static final String RECORDING_PATH = "/sung/";
	public static final String CAPTURE_IMAGE_PATH = "/lecture_iq/.profile/";

	// Broadcast Intent Related
	public static final String BROADCAST_PLAY_ABORTED = "broadcast_play_aborted";
	public static final String BROADCAST_DETAIL_DOWNLOAD = "broadcast_detail_download";
	public static final String BROADCAST_DETAIL_RATE = "broadcast_detail_rate";
	public static final String BROADCAST_DOWNLOAD_STATUS = "broadcast_download_status";
	/**
	 * The value drops the word receiver that appears in the constant name, so code matching the
	 * raw string must use broadcast_profile_call.
	 */
	public static final String BROADCAST_RECEIVER_PROFILE_CALL = "broadcast_profile_call";
	public static final String BROADCAST_SHOW_PROGRESS = "broadcast_show_progress";
	public static final String BROADCAST_TERMINATE_RECORDING = "broadcast_terminate_recording";
	public static final String BROADCAST_UPDATE_RECORD = "broadcast_update_record";
	public static final String BROADCAST_UPDATE_STATUS_COMPLETED = "broadcast_update_status_completed";
	public static final String BROADCAST_UPDATE_STATUS_UPLOADING = "broadcast_update_status_uploading";
	public static final String DOWNLOAD_COMPLETED = "download_completed";
	public static final String DOWNLOAD_PERMISSION = "download_permission";
	public static final String INVALID_URL = "invalid_url";
	public static final String RECORD_DELETED = "record_deleted";
	public static final String SAVE_HISTORY = "save_history";
	public static final String TOKEN_UPDATED = "token_updated";
	public static final String UPDATE_LOADING = "update_loading";
	public static final String UPDATE_PAUSE = "update_pause";
	public static final String UPDATE_PLAY = "update_play";
	public static final String UPDATE_PROGRESS = "update_progress";
	
}
