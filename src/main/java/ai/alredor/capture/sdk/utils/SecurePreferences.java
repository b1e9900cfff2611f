/*
 * Stores the SDK's settings in one private SharedPreferences file named by
 * PreferencesConstant.ALREDOR_SDK. The constructor opens the file and keeps one editor, which
 * every setter reuses: each setter puts a single value and commits it at once, so the write
 * finishes on the calling thread before the setter returns. Each getter reads its key straight
 * from the file and falls back to a default when the key is absent: an empty string for text, or
 * true for the first-run flag. A crash is kept only as the Gson JSON text of a Throwable.
 */
package ai.alredor.capture.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SecurePreferences class is an utils class.
 * <p>
 * It is a private local storage for the SDK.
 *
 */
public class SecurePreferences {
    /**
     * Getters query this directly, so they see every value a setter has committed.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and shared by all setters; each put is followed by commit,
     * so nothing stays pending between calls.
     */
    private final SharedPreferences.Editor editor;

    /**
     * MODE_PRIVATE keeps the file to this app, and any context opening the same file name reads
     * the same stored values.
     */
    public SecurePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PreferencesConstant.ALREDOR_SDK, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setWidgetId(String widgetId) {
        editor.putString(PreferencesConstant.WIDGET_ID, widgetId);
        editor.commit();
    }

    public String getWidgetId() {
        // An empty string comes back both when no id was stored and when an empty one was, so
        // callers cannot tell these apart.
        return sharedPreferences.getString(PreferencesConstant.WIDGET_ID, "");
    }

    public boolean setJWT(String jwt) {
        editor.putString(PreferencesConstant.JWT, jwt);
        editor.commit();
        // The result is true whatever commit reports, since the boolean returned by commit is not
        // used.
        return true;
    }

    public String getJWT() {
        return sharedPreferences.getString(PreferencesConstant.JWT, "");
    }

    public void setAttachmentFilename(String filename) {
        editor.putString(PreferencesConstant.FILENAME, filename);
        editor.commit();
    }

    public String getAttachmentFilename() {
        return sharedPreferences.getString(PreferencesConstant.FILENAME, "");
    }

    public void setAttachmentUploadURL(String uploadURL) {
        editor.putString(PreferencesConstant.UPLOADURL, uploadURL);
        editor.commit();
    }

    public String getAttachmentUploadURL() {
        return sharedPreferences.getString(PreferencesConstant.UPLOADURL, "");
    }

    public void setAttachmentId(String attachmentId) {
        editor.putString(PreferencesConstant.ATTACHMENTID, attachmentId);
        editor.commit();
    }

    public String getAttachmentId() {
        return sharedPreferences.getString(PreferencesConstant.ATTACHMENTID, "");
    }

    /**
     * The text is stored as passed, with no parsing or check of its form.
     */
    public void setLogFilename(String filenameJson){
        editor.putString(PreferencesConstant.LOG_FILENAME, filenameJson);
        editor.commit();
    }
    public void setDiagnosticFilename(String filenameJson){
        editor.putString(PreferencesConstant.DIAGNOSTIC_FILENAME, filenameJson);
        editor.commit();
    }

    public String getLogFilename(){
        return sharedPreferences.getString(PreferencesConstant.LOG_FILENAME,"");
    }

    public void setAppLogUploadURL(String uploadURLJson){
        editor.putString(PreferencesConstant.LOG_UPLOADURL, uploadURLJson);
        editor.commit();
    }

    public void setDiagnosticUploadURL(String uploadURLJson){
        editor.putString(PreferencesConstant.DIAGNOSTIC_UPLOADURL, uploadURLJson);
        editor.commit();
    }

    public String getAppLogUploadURL(){
        return sharedPreferences.getString(PreferencesConstant.LOG_UPLOADURL,"");
    }

    public String getDiagnosticUploadURL(){
        return sharedPreferences.getString(PreferencesConstant.DIAGNOSTIC_UPLOADURL,"");
    }

    public void setLogAttachmentId(String attachmentIdJson){
        editor.putString(PreferencesConstant.LOG_ATTACHMENT_ID, attachmentIdJson);
        editor.commit();
    }

    public String getLogAttachmentId(){
        return sharedPreferences.getString(PreferencesConstant.LOG_ATTACHMENT_ID,"");
    }

    public void setDiagnosticAttachmentId(String attachmentIdJson){
        editor.putString(PreferencesConstant.DIAGNOSTIC_ATTACHMENT_ID, attachmentIdJson);
        editor.commit();
    }

    public String getDiagnosticAttachmentId(){
        return sharedPreferences.getString(PreferencesConstant.DIAGNOSTIC_ATTACHMENT_ID,"");
    }

    public void setFilePath(String filePath){
        editor.putString(PreferencesConstant.FILE_PATH, filePath);
        editor.commit();
    }

    public String getFilePath() {
        return sharedPreferences.getString(PreferencesConstant.FILE_PATH, "");
    }

    public void setCrashException(Throwable crashException) {
        Gson gson = new Gson();
        // Gson turns the Throwable's fields into JSON text; only that text is kept, so
        // getCrashException returns a string, not a Throwable.
        String crashString = gson.toJson(crashException);
        editor.putString(PreferencesConstant.CRASH_EXCEPTION, crashString);
        editor.commit();
    }

    public String getCrashException() {
        return sharedPreferences.getString(PreferencesConstant.CRASH_EXCEPTION, "");
    }

    public void removeCrashException() {
        // After removal, getCrashException falls back to the empty string, the same as before any
        // crash was stored.
        editor.remove(PreferencesConstant.CRASH_EXCEPTION);
        editor.commit();
    }

    public boolean getRunFirstTime() {
        // Defaults to true, so a fresh install or cleared data reads as a first run until
        // setRunFirstTime(false) is committed.
        return sharedPreferences.getBoolean(PreferencesConstant.RUN_FIRST_TIME, true);
    }

    public void setRunFirstTime(boolean isRunFirstTime) {
        editor.putBoolean(PreferencesConstant.RUN_FIRST_TIME, isRunFirstTime);
        editor.commit();
    }

    /**
     * Key names inside the file, with ALREDOR_SDK naming the file itself; changing any string here
     * leaves values saved under the old name unread, so their getters return defaults.
     */
    private static class PreferencesConstant {
        private static final String ALREDOR_SDK = "alredorSDK";
        private static final String JWT = "JWT";
        private static final String WIDGET_ID = "widgetId";
        private static final String FILENAME = "filename";
        private static final String UPLOADURL = "uploadURL";
        private static final String ATTACHMENTID = "attachmentId";
        private static final String LOG_FILENAME = "logFilename";
        private static final String DIAGNOSTIC_FILENAME = "diagnosticFilename";
        private static final String LOG_UPLOADURL = "logUploadURL";
        private static final String DIAGNOSTIC_UPLOADURL = "diagnosticUploadURL";
        private static final String LOG_ATTACHMENT_ID = "logAttachmentId";
        private static final String DIAGNOSTIC_ATTACHMENT_ID = "diagnosticAttachmentId";
        private static final String FILE_PATH = "filePath";
        private static final String CRASH_EXCEPTION = "crashException";
        private static final String RUN_FIRST_TIME = "isRunFirstTime";
    }
    
}
