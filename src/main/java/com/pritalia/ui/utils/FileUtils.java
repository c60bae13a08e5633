/*
 * Writes text into files in the app-specific external files directory, either replacing or
 * appending, and writes a timestamped smart-park log. writeTextToFile checks that external storage
 * is mounted, gets or creates the target file with getFileDir, and then either truncates it or
 * appends to it; I/O errors are printed and swallowed. saveSmartParkLog builds one log line from a
 * String or a Location and appends it through writeTextToFile, but only in the DEV and RECETTE
 * build types.
 */
package com.pritalia.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;

import com.pritalia.BuildConfig;
import com.pritalia.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Manage reading/writing of files in the app's external files directory
 *
 */
public class FileUtils {

    /* Checks if external storage is available for write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. A read-only mount or absent storage returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /** Get a file in the app's external files directory, creating it if needed */
    public static File getFileDir(Context context, String type, String filename) throws IOException {
        // A null type resolves to the root of the app's external files directory. createNewFile
        // returns false for an existing file, and that result is ignored, so an existing file is
        // reused.
        File file = new File(context.getExternalFilesDir(type), filename);
        file.createNewFile();
        return file;
    }

    public File getFileDir(Context context, String filename) throws IOException{
        return getFileDir(context, null, filename);
    }

    /** Write the string content to the file */
    public static void writeTextToFile(Context context, String content, String type, String filename, boolean clear) {
        // When storage is not writable, the content is dropped without any signal to the caller.
        if(isExternalStorageWritable()) {
            if(clear) {
                // A FileOutputStream without append truncates the file, so it ends up holding only
                // this content, encoded with the platform default charset.
                try (FileOutputStream stream = new FileOutputStream(getFileDir(context, type, filename))) {
                    stream.write(content.getBytes());
                    stream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Opening the FileWriter with append set to true adds the content after the
                // existing text.
                try (FileWriter stream = new FileWriter(getFileDir(context, type, filename), true)) {
                    stream.append(content);
                    stream.flush();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeTextToFile(Context context, String content, String filename, boolean clear) {
        writeTextToFile(context, content, null, filename, clear);
    }

    public static void writeTextToFile(Context context, String content, String filename) {
        // With no clear flag, the default is to append.
        writeTextToFile(context, content, null, filename, false);
    }

    /** Save smartpark activity log */
    public static void saveSmartParkLog(Context context, Object object, boolean clear) {
        // In any other build type this method writes nothing.
        if(BuildConfig.BUILD_TYPE.equals(Const.BuildType.DEV.toString()) || BuildConfig.BUILD_TYPE.equals(Const.BuildType.RECETTE.toString())) {
            DateFormat formatter = new SimpleDateFormat("dd/MM HH:mm:ss");
            String filename = "smartpark_log.txt";
            String time = DateUtils.getReadableTime(System.currentTimeMillis(), formatter);
            // Every entry starts with "[", the epoch milliseconds, a space, the dd/MM HH:mm:ss
            // time and "] ".
            String content = "["+ Long.toString(System.currentTimeMillis())+" "+time+"] ";
            // Objects that are neither a String nor a Location get only the prefix and no newline,
            // so the next entry continues on the same line.
            if(object instanceof String) {
                content += object + "\n";
            }
            else if(object instanceof Location) {
                Location location = (Location)object;
                // Longitude, latitude and altitude are separated by two spaces.
                content += location.getLongitude() + "  " + location.getLatitude() + "  " + location.getAltitude();
                // Reads the parking lots stored by the smart-park feature. The value is null when
                // none are saved.
                SharedPreferences preferences = context.getSharedPreferences("smartparkPreferences", Context.MODE_MULTI_PROCESS);
                String placesString = preferences.getString("parkingLots", null);
                String[] nearest = MapUtils.calculateNearestLocation(context, placesString, location);
                if(nearest != null) {
                    // Adds the second element of the nearest-location result only when one was
                    // found.
                    content += " -> "+nearest[1];
                }
                content += "\n";
            }
            writeTextToFile(context, content, filename, clear);
        }
    }

    public static void saveSmartParkLog(Context context, Object object) {
        saveSmartParkLog(context, object, false);
    }

}
