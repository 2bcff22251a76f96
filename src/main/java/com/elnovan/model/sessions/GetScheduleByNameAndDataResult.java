/*
 * Holds one schedule entry deserialized by Gson, as one element of the list carried by GetSession.
 * Each field is tied by @SerializedName to a JSON key, and @Expose only matters if the Gson
 * instance is built with excludeFieldsWithoutExposeAnnotation. Every field is a boxed number or
 * Boolean, a String, a List or an Object, so a key that is missing or JSON null leaves the field
 * null instead of zero or false. Date and time values stay as raw Strings, untyped values keep
 * whatever shape the JSON had, and the getters and setters only read and assign.
 */
package com.elnovan.model.sessions;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson relies on the implicit no-argument constructor. If a constructor with parameters is added,
 * Gson allocates instances without running any constructor or field initializer.
 */
public class GetScheduleByNameAndDataResult {

    /**
     * Boxed so it can be null. if (getActorConflict()) throws NullPointerException when the key
     * was absent, while Boolean.TRUE.equals(getActorConflict()) treats that case as false. The
     * same holds for the other conflict flags and every Is... field.
     */
    @Expose
    @SerializedName("ActorConflict")
    private Boolean actorConflict;
    /**
     * Elements are untyped, so Gson turns each JSON object into a LinkedTreeMap keyed by String,
     * each array into an ArrayList and each number into a Double. The initializer leaves the list
     * null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("Cases")
    private List<Object> cases = null;
    /**
     * Typed Object, so it takes any JSON value: null, a String, a Double for a number, or a map
     * for an object. A caller must test the runtime type before casting.
     */
    @Expose
    @SerializedName("CourseId")
    private Object courseId;
    @Expose
    @SerializedName("CourseName")
    private Object courseName;
    /**
     * Stored as raw JSON text with no parsing or time-zone handling here, so callers parse it
     * themselves. StartTime, EndTime, RequestedDate and RegistrationOpenDate work the same way.
     */
    @Expose
    @SerializedName("Date")
    private String date;
    /**
     * Integer fields go through Gson's integer reader. A JSON value of 30.0 is accepted as 30, but
     * 30.5 or a number beyond the int range makes the whole parse fail with JsonSyntaxException.
     */
    @Expose
    @SerializedName("Duration")
    private Integer duration;
    @Expose
    @SerializedName("EmailId")
    private Object emailId;
    @Expose
    @SerializedName("EndTime")
    private String endTime;
    @Expose
    @SerializedName("EquipmentConflict")
    private Boolean equipmentConflict;
    @Expose
    @SerializedName("EventType")
    private Integer eventType;
    @Expose
    @SerializedName("EventTypeText")
    private String eventTypeText;
    /**
     * Success, Message and ExceptionDetail sit on each entry rather than on the GetSession
     * wrapper, so every element of the list carries its own copy of them.
     */
    @Expose
    @SerializedName("ExceptionDetail")
    private Object exceptionDetail;
    @Expose
    @SerializedName("HasParticipants")
    private Boolean hasParticipants;
    @Expose
    @SerializedName("HasResponses")
    private Boolean hasResponses;
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("IsAVSession")
    private Boolean isAVSession;
    @Expose
    @SerializedName("IsDeleted")
    private Boolean isDeleted;
    @Expose
    @SerializedName("IsKioskCheckIn")
    private Boolean isKioskCheckIn;
    @Expose
    @SerializedName("IsRecurring")
    private Boolean isRecurring;
    @Expose
    @SerializedName("IsSelected")
    private Boolean isSelected;
    @Expose
    @SerializedName("IsTemplateSession")
    private Boolean isTemplateSession;
    @Expose
    @SerializedName("IsTraining")
    private Boolean isTraining;
    /**
     * The keys KIOVisitPurpose, KIOvisitorName and KioVisitorLastName differ in letter case, and
     * Gson matches keys case-sensitively. Each annotation string must therefore stay exactly as
     * written, or the field silently stays null.
     */
    @Expose
    @SerializedName("KIOVisitPurpose")
    private Object kIOVisitPurpose;
    @Expose
    @SerializedName("KIOvisitorName")
    private Object kIOvisitorName;
    @Expose
    @SerializedName("KioVisitorLastName")
    private Object kioVisitorLastName;
    @Expose
    @SerializedName("KioskActicityId")
    private Integer kioskActicityId;
    @Expose
    @SerializedName("KioskScheduleMappings")
    private Object kioskScheduleMappings;
    /**
     * Kept as a bare number, and this class defines no constants or lookup for its values. The
     * same applies to EventType, ModuleType, SessionType, StatusId, Type and UserAccess.
     */
    @Expose
    @SerializedName("LockStatus")
    private Integer lockStatus;
    @Expose
    @SerializedName("MaxEducators")
    private Integer maxEducators;
    @Expose
    @SerializedName("MaxPractitioners")
    private Integer maxPractitioners;
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * An Integer, so a fractional JSON value here fails the parse, unlike MinimumPassPercentage
     * just below.
     */
    @Expose
    @SerializedName("MinimumCasesToPass")
    private Integer minimumCasesToPass;
    /**
     * A Double, so a value such as 72.5 keeps its fraction. This class fixes no scale for it and
     * checks no range.
     */
    @Expose
    @SerializedName("MinimumPassPercentage")
    private Double minimumPassPercentage;
    @Expose
    @SerializedName("ModuleType")
    private Integer moduleType;
    @Expose
    @SerializedName("Occurence")
    private String occurence;
    @Expose
    @SerializedName("OldId")
    private Integer oldId;
    @Expose
    @SerializedName("OrgUnitId")
    private Integer orgUnitId;
    @Expose
    @SerializedName("ParticipantConflict")
    private Boolean participantConflict;
    @Expose
    @SerializedName("RankId")
    private Integer rankId;
    @Expose
    @SerializedName("RankName")
    private String rankName;
    /**
     * Untyped, so a structured pattern arrives as a map of String keys with numbers inside it as
     * Double. IsRecurring is a separate field, and nothing here keeps the two consistent.
     */
    @Expose
    @SerializedName("RecurrencePattern")
    private Object recurrencePattern;
    @Expose
    @SerializedName("ReferenceId")
    private Integer referenceId;
    @Expose
    @SerializedName("ReferenceKey")
    private String referenceKey;
    /**
     * Nothing here compares the registered counts with MaxEducators or MaxPractitioners, so a
     * setter can store a registered count above the maximum.
     */
    @Expose
    @SerializedName("RegisteredEducators")
    private Integer registeredEducators;
    @Expose
    @SerializedName("RegisteredPractitioners")
    private Integer registeredPractitioners;
    @Expose
    @SerializedName("RegistrationOpenDate")
    private String registrationOpenDate;
    @Expose
    @SerializedName("RequestedBy")
    private String requestedBy;
    @Expose
    @SerializedName("RequestedById")
    private Integer requestedById;
    @Expose
    @SerializedName("RequestedDate")
    private String requestedDate;
    @Expose
    @SerializedName("RoomConflict")
    private Boolean roomConflict;
    @Expose
    @SerializedName("RoomGroupId")
    private Integer roomGroupId;
    @Expose
    @SerializedName("RoomGroupName")
    private String roomGroupName;
    /**
     * Handled the same way as Cases: untyped elements become maps, lists or Doubles, and the list
     * is null when the key is missing.
     */
    @Expose
    @SerializedName("Rooms")
    private List<Object> rooms = null;
    @Expose
    @SerializedName("ScheduleParticipantStatus")
    private Integer scheduleParticipantStatus;
    @Expose
    @SerializedName("SessionId")
    private Integer sessionId;
    @Expose
    @SerializedName("SessionName")
    private String sessionName;
    @Expose
    @SerializedName("SessionType")
    private Integer sessionType;
    @Expose
    @SerializedName("ShowInKiosk")
    private Boolean showInKiosk;
    @Expose
    @SerializedName("SpecialityId")
    private Integer specialityId;
    @Expose
    @SerializedName("SpecialityName")
    private String specialityName;
    @Expose
    @SerializedName("StartTime")
    private String startTime;
    @Expose
    @SerializedName("StatusId")
    private Integer statusId;
    @Expose
    @SerializedName("StatusText")
    private String statusText;
    @Expose
    @SerializedName("Success")
    private Boolean success;
    /**
     * The time-zone code and name are stored side by side, and nothing here applies them to Date,
     * StartTime or EndTime, which remain unadjusted text.
     */
    @Expose
    @SerializedName("TimeZoneCode")
    private String timeZoneCode;
    @Expose
    @SerializedName("TimeZoneName")
    private String timeZoneName;
    /**
     * Typed Object, so any JSON shape is accepted here without failing the parse.
     */
    @Expose
    @SerializedName("TrackChanges")
    private Object trackChanges;
    @Expose
    @SerializedName("Type")
    private Integer type;
    /**
     * TypeText is Object while EventTypeText and StatusText are String. Gson turns a JSON number
     * or boolean into text for a String field but fails the parse on an object or array there,
     * whereas this field accepts any shape.
     */
    @Expose
    @SerializedName("TypeText")
    private Object typeText;
    @Expose
    @SerializedName("UniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("UserAccess")
    private Integer userAccess;







    public Boolean getActorConflict() {
        return actorConflict;
    }
    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object; the result may be null.
     */
    public List<Object> getCases() {
        return cases;
    }
    /**
     * Under Gson's default number handling a JSON 12 here comes back as the Double 12.0. Casting
     * the result to Integer then throws ClassCastException, while ((Number) value).intValue()
     * gives 12.
     */
    public Object getCourseId() {
        return courseId;
    }
    public Object getCourseName() {
        return courseName;
    }
    public String getDate() {
        return date;
    }
    public Integer getDuration() {
        return duration;
    }
    public Object getEmailId() {
        return emailId;
    }
    public String getEndTime() {
        return endTime;
    }
    public Boolean getEquipmentConflict() {
        return equipmentConflict;
    }
    public Integer getEventType() {
        return eventType;
    }
    public String getEventTypeText() {
        return eventTypeText;
    }
    public Object getExceptionDetail() {
        return exceptionDetail;
    }
    public Boolean getHasParticipants() {
        return hasParticipants;
    }
    public Boolean getHasResponses() {
        return hasResponses;
    }
    public Integer getId() {
        return id;
    }
    public Boolean getIsAVSession() {
        return isAVSession;
    }
    public Boolean getIsDeleted() {
        return isDeleted;
    }
    public Boolean getIsKioskCheckIn() {
        return isKioskCheckIn;
    }
    public Boolean getIsRecurring() {
        return isRecurring;
    }
    public Boolean getIsSelected() {
        return isSelected;
    }
    public Boolean getIsTemplateSession() {
        return isTemplateSession;
    }
    public Boolean getIsTraining() {
        return isTraining;
    }
    public Object getKIOVisitPurpose() {
        return kIOVisitPurpose;
    }
    public Object getKIOvisitorName() {
        return kIOvisitorName;
    }
    public Object getKioVisitorLastName() {
        return kioVisitorLastName;
    }
    public Integer getKioskActicityId() {
        return kioskActicityId;
    }
    public Object getKioskScheduleMappings() {
        return kioskScheduleMappings;
    }
    public Integer getLockStatus() {
        return lockStatus;
    }
    public Integer getMaxEducators() {
        return maxEducators;
    }
    public Integer getMaxPractitioners() {
        return maxPractitioners;
    }
    public String getMessage() {
        return message;
    }
    public Integer getMinimumCasesToPass() {
        return minimumCasesToPass;
    }
    /**
     * May return null, and comparing a score against it with < unboxes it and throws
     * NullPointerException in that case.
     */
    public Double getMinimumPassPercentage() {
        return minimumPassPercentage;
    }
    public Integer getModuleType() {
        return moduleType;
    }
    public String getOccurence() {
        return occurence;
    }
    public Integer getOldId() {
        return oldId;
    }
    public Integer getOrgUnitId() {
        return orgUnitId;
    }
    public Boolean getParticipantConflict() {
        return participantConflict;
    }
    public Integer getRankId() {
        return rankId;
    }
    public String getRankName() {
        return rankName;
    }
    public Object getRecurrencePattern() {
        return recurrencePattern;
    }
    public Integer getReferenceId() {
        return referenceId;
    }
    public String getReferenceKey() {
        return referenceKey;
    }
    public Integer getRegisteredEducators() {
        return registeredEducators;
    }
    public Integer getRegisteredPractitioners() {
        return registeredPractitioners;
    }
    public String getRegistrationOpenDate() {
        return registrationOpenDate;
    }
    public String getRequestedBy() {
        return requestedBy;
    }
    public Integer getRequestedById() {
        return requestedById;
    }
    public String getRequestedDate() {
        return requestedDate;
    }
    public Boolean getRoomConflict() {
        return roomConflict;
    }
    public Integer getRoomGroupId() {
        return roomGroupId;
    }
    public String getRoomGroupName() {
        return roomGroupName;
    }
    /**
     * Like getCases, this hands out the live list or null.
     */
    public List<Object> getRooms() {
        return rooms;
    }
    public Integer getScheduleParticipantStatus() {
        return scheduleParticipantStatus;
    }
    public Integer getSessionId() {
        return sessionId;
    }
    public String getSessionName() {
        return sessionName;
    }
    public Integer getSessionType() {
        return sessionType;
    }
    public Boolean getShowInKiosk() {
        return showInKiosk;
    }
    public Integer getSpecialityId() {
        return specialityId;
    }
    public String getSpecialityName() {
        return specialityName;
    }
    public String getStartTime() {
        return startTime;
    }
    public Integer getStatusId() {
        return statusId;
    }
    public String getStatusText() {
        return statusText;
    }
    public Boolean getSuccess() {
        return success;
    }
    public String getTimeZoneCode() {
        return timeZoneCode;
    }
    public String getTimeZoneName() {
        return timeZoneName;
    }
    public Object getTrackChanges() {
        return trackChanges;
    }
    public Integer getType() {
        return type;
    }
    public Object getTypeText() {
        return typeText;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public Integer getUserAccess() {
        return userAccess;
    }
    public void setActorConflict(Boolean actorConflict) {
        this.actorConflict = actorConflict;
    }
    /**
     * Stores the given list reference without copying, so later changes by the caller show up
     * here. Null is accepted, and under Gson's default settings a null field is left out when this
     * object is serialized back to JSON.
     */
    public void setCases(List<Object> cases) {
        this.cases = cases;
    }
    public void setCourseId(Object courseId) {
        this.courseId = courseId;
    }
    public void setCourseName(Object courseName) {
        this.courseName = courseName;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    public void setEmailId(Object emailId) {
        this.emailId = emailId;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setEquipmentConflict(Boolean equipmentConflict) {
        this.equipmentConflict = equipmentConflict;
    }
    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }
    public void setEventTypeText(String eventTypeText) {
        this.eventTypeText = eventTypeText;
    }
    public void setExceptionDetail(Object exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }
    public void setHasParticipants(Boolean hasParticipants) {
        this.hasParticipants = hasParticipants;
    }
    public void setHasResponses(Boolean hasResponses) {
        this.hasResponses = hasResponses;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setIsAVSession(Boolean isAVSession) {
        this.isAVSession = isAVSession;
    }
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public void setIsKioskCheckIn(Boolean isKioskCheckIn) {
        this.isKioskCheckIn = isKioskCheckIn;
    }
    public void setIsRecurring(Boolean isRecurring) {
        this.isRecurring = isRecurring;
    }
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
    public void setIsTemplateSession(Boolean isTemplateSession) {
        this.isTemplateSession = isTemplateSession;
    }
    public void setIsTraining(Boolean isTraining) {
        this.isTraining = isTraining;
    }
    public void setKIOVisitPurpose(Object kIOVisitPurpose) {
        this.kIOVisitPurpose = kIOVisitPurpose;
    }
    public void setKIOvisitorName(Object kIOvisitorName) {
        this.kIOvisitorName = kIOvisitorName;
    }
    public void setKioVisitorLastName(Object kioVisitorLastName) {
        this.kioVisitorLastName = kioVisitorLastName;
    }
    public void setKioskActicityId(Integer kioskActicityId) {
        this.kioskActicityId = kioskActicityId;
    }
    public void setKioskScheduleMappings(Object kioskScheduleMappings) {
        this.kioskScheduleMappings = kioskScheduleMappings;
    }
    public void setLockStatus(Integer lockStatus) {
        this.lockStatus = lockStatus;
    }
    public void setMaxEducators(Integer maxEducators) {
        this.maxEducators = maxEducators;
    }
    public void setMaxPractitioners(Integer maxPractitioners) {
        this.maxPractitioners = maxPractitioners;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setMinimumCasesToPass(Integer minimumCasesToPass) {
        this.minimumCasesToPass = minimumCasesToPass;
    }
    /**
     * Accepts any Double, including null, negative values or NaN, since no range is enforced.
     */
    public void setMinimumPassPercentage(Double minimumPassPercentage) {
        this.minimumPassPercentage = minimumPassPercentage;
    }
    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }
    public void setOccurence(String occurence) {
        this.occurence = occurence;
    }
    public void setOldId(Integer oldId) {
        this.oldId = oldId;
    }
    public void setOrgUnitId(Integer orgUnitId) {
        this.orgUnitId = orgUnitId;
    }
    public void setParticipantConflict(Boolean participantConflict) {
        this.participantConflict = participantConflict;
    }
    public void setRankId(Integer rankId) {
        this.rankId = rankId;
    }
    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
    public void setRecurrencePattern(Object recurrencePattern) {
        this.recurrencePattern = recurrencePattern;
    }
    public void setReferenceId(Integer referenceId) {
        this.referenceId = referenceId;
    }
    public void setReferenceKey(String referenceKey) {
        this.referenceKey = referenceKey;
    }
    public void setRegisteredEducators(Integer registeredEducators) {
        this.registeredEducators = registeredEducators;
    }
    public void setRegisteredPractitioners(Integer registeredPractitioners) {
        this.registeredPractitioners = registeredPractitioners;
    }
    public void setRegistrationOpenDate(String registrationOpenDate) {
        this.registrationOpenDate = registrationOpenDate;
    }
    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }
    public void setRequestedById(Integer requestedById) {
        this.requestedById = requestedById;
    }
    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }
    public void setRoomConflict(Boolean roomConflict) {
        this.roomConflict = roomConflict;
    }
    public void setRoomGroupId(Integer roomGroupId) {
        this.roomGroupId = roomGroupId;
    }
    public void setRoomGroupName(String roomGroupName) {
        this.roomGroupName = roomGroupName;
    }
    /**
     * Keeps the caller's list reference, as setCases does.
     */
    public void setRooms(List<Object> rooms) {
        this.rooms = rooms;
    }
    public void setScheduleParticipantStatus(Integer scheduleParticipantStatus) {
        this.scheduleParticipantStatus = scheduleParticipantStatus;
    }
    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }
    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }
    public void setShowInKiosk(Boolean showInKiosk) {
        this.showInKiosk = showInKiosk;
    }
    public void setSpecialityId(Integer specialityId) {
        this.specialityId = specialityId;
    }
    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
    public void setSuccess(Boolean success) {
        this.success = success;
    }
    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }
    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
    public void setTrackChanges(Object trackChanges) {
        this.trackChanges = trackChanges;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setTypeText(Object typeText) {
        this.typeText = typeText;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    /**
     * As with every setter in this class, the value is assigned without validation, and null is
     * allowed.
     */
    public void setUserAccess(Integer userAccess) {
        this.userAccess = userAccess;
    }



}
