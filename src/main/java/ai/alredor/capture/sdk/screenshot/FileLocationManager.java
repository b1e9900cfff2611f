package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.StringUtils;
import ai.alredor.capture.sdk.utils.UUIDgenrator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

/*
 *  This class is used to create the file location for screen recordings and other attachments.
 */
public class FileLocationManager {

    private static final String TAG = "FileLocationManager";

    private final Context context;

    private String fileName;
    private String filePath;

    private FileDescriptor fileDescriptor = null;
    private ParcelFileDescriptor parcelFileDescriptor;

    private ContentValues contentValues;

    private ContentResolver resolver;

    private Uri mUri;

    public FileLocationManager() {

        context = ApplicationHolder.getInstance().getApplication().getApplicationContext();

        fileName = getGenerateFileName(Constant.TYPE_ATTACHMENT);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

            createFileDescriptor();

        } else {

            initFilePath(getPackageLocation(context, Constant.ALREDOR + Constant.RECORD));
        }
    }

    /*
    * Used to create a media store file record in (.mp4) format and open its file descriptor.
    * */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void createFileDescriptor() {

        resolver = context.getContentResolver();

        setContentValues();

        // Create a new Media file record.
        mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        initFilePath(String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)));
        if (mUri != null) {

            try {
                ContentResolver contentResolver = context.getContentResolver();
                // The wrapper is kept, since collecting it would close the descriptor in use.
                parcelFileDescriptor = Objects.requireNonNull(contentResolver.openFileDescriptor(mUri, Constant.FILE_DESCRIPTOR_MODE));
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            } catch (Exception e) {
                Log.e(TAG, StringUtils.isEmpty(e.getMessage())
                        ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
            }

        }
    }

    private void initFilePath(String filePath) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            fileName += Constant.MP4_EXT;
            this.filePath = filePath+File.separator+Constant.ALREDOR+File.separator+fileName;
        } else {

            this.filePath = filePath+File.separator+fileName+Constant.MP4_EXT;
            fileName = getFileName(this.filePath);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void setContentValues() {

        contentValues = new ContentValues();

        // The directory where the mp4 file has to be saved.
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Constant.RELATIVE_PATH);
        // The title for save the mp4 file
        contentValues.put(MediaStore.Video.Media.TITLE, fileName);
        // Display name for the mp4 file.
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        // Type of the data has to be store.
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, Constant.MIME_TYPE);
    }

    @NonNull
    public static String getGenerateFileName(String genrateName) {

        switch (genrateName) {

            case Constant.TYPE_LOG:
                return (UUIDgenrator.genrateUUID(Constant.TYPE_LOG)) + Constant.LOG_FILENAME_ENDPOINT;

            case Constant.TYPE_DIAGNOSTIC:
                return (UUIDgenrator.getDiagnosticUUID()) + Constant.DIAGNOSTIC_FILENAME_ENDPOINT;

            case Constant.TYPE_ATTACHMENT:
                return (UUIDgenrator.genrateUUID(Constant.TYPE_ATTACHMENT)) + Constant.ATTACHMENT_FILENAME_ENDPOINT;
        }

        return UUID.randomUUID().toString();
    }

    /**
     * method created for creating file storage location.
     *
     * @return saved file path.
     */
    public static String getPackageLocation(@NonNull Context context, String fullPathName) {

        String storagePath = null;
        final File filePath = context.getExternalFilesDir(null);

        if (filePath != null){
            storagePath = filePath.getAbsolutePath() + fullPathName;
            final File folder = new File(storagePath);
            if (!folder.exists()) {
                final boolean result = folder.mkdirs();
                if (!result){
                    Log.e(TAG, Constant.FAILED_TO_CREATE_FILE);
                }
            }
        }else {

            Log.e(TAG, Constant.FAILED_TO_CREATE_DIRECTORY);
        }
        return storagePath;
    }

    /**
     * method created for getting file name from  absolute path.
     *
     * @param path of absolute file path.
     * @return saved file name.
     */
    @NonNull
    public static String getFileName(@NonNull String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * method creating to convert model object to text for storage purpose.
     *
     * @param objectType name denotes file type.
     * @param dataObject text data.
     * @return file path of saved file.
     */
    public static String getCreatedDiagnosticFilePath(String objectType, String filePath, String dataObject, String extension) {

        final String packageLocation = filePath+File.separator+getGenerateFileName(objectType)+extension;
        //new instance of file
        File file = new File(packageLocation);
        //create file
        try {
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(dataObject);
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is removed, so the upload step finds no file and reports the failure.
            file.delete();
        }
        return packageLocation;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * method creating to convert model object to text for storage purpose.
     *
     * @param objectType name denotes file type.
     * @param dataObject text data.
     * @return file path of saved file.
     */
    public static String getCreatedFilePath(String objectType, String filePath, String dataObject, String extension) {

        final String packageLocation = filePath+File.separator+getGenerateFileName(objectType)+extension;
        //new instance of file
        File file = new File(packageLocation);
        //create file
        try {
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(dataObject);
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is removed, so the upload step finds no file and reports the failure.
            file.delete();
        }
        return packageLocation;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public ContentResolver getResolver() {
        return resolver;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getFileName() {
        return fileName;
    }

    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }
}
