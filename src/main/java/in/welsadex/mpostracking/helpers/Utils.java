/*
 * Static helpers for an Android tracking app. Simple settings go as plain values in
 * SharedPreferences, and server response objects go as Gson JSON strings; matching getters read
 * them back to answer login, activation, expiry, role and permission checks. Other helpers find
 * and cache the device's Wi-Fi MAC address, turn pending location rows into a JSON array with
 * occasional reverse geocoding, and write image, download and log files. Scheduling helpers
 * register a JobScheduler job and a repeating alarm broadcast; cancelling the alarm depends on
 * rebuilding the same PendingIntent. JSON getters fall back to "{}" or "[]", so they return
 * default-valued objects or empty lists rather than null when nothing was stored.
 */
package in.welsadex.mpostracking.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.datatypes.AllPermission;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.recievers.NotificatoinAlarmReceiver;
import in.welsadex.mpostracking.services.SheduleService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class Utils {
    public static final String USER_XP = "user_xp";
    static TextView txtTip;
    static Button btnClose;
    static LinearLayout tipContainer;

    /**
     * Only ever writes true; getAutostartStatus reads the same key and reports false until this
     * has been called once.
     */
    public static void setAutostartStatus(Context context) {
        setSharedPref(context,"specialSettings",true);
    }

    public static boolean getAutostartStatus(Context context) {
       return getSharedPref(context,"specialSettings",false);
    }

    /**
     * getUser parses "{}" when no profile is stored or after setUser(null), so only a stored
     * profile with a positive id counts as logged in.
     */
    public static boolean isLogged(Context context) {
        return getUser(context).id > 0;
    }

    /**
     * Scales densityDpi against a 320 dpi baseline: 480 dpi gives 1.5 and 160 dpi gives 0.5.
     * DENSITY_TV is special-cased to 1.5 / 3 = 0.5 instead of its plain ratio.
     */
    public static double calcDensityRatio(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        return density == DisplayMetrics.DENSITY_TV ? 1.5 / 3 : density / 320.0;
    }

    public static int getScreenWidth(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The plain-value helpers use a private named preference file, while the JSON helpers below
     * use the default preference file. A key written through one store is not visible through the
     * other.
     */
    public static String getSharedPref(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences("MTrack", Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    public static boolean getSharedPref(Context context, String key, boolean def) {
        SharedPreferences pref = context.getSharedPreferences("MTrack", Context.MODE_PRIVATE);
        return pref.getBoolean(key, def);
    }

    /**
     * commit() writes synchronously and returns before the method ends, so a following read sees
     * the value; its boolean result is ignored.
     */
    public static void setSharedPref(Context context, String key, String val) {
        SharedPreferences pref = context.getSharedPreferences("MTrack", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putString(key, val);
        edt.commit();
    }

    public static void setSharedPref(Context context, String key, boolean val) {
        SharedPreferences pref = context.getSharedPreferences("MTrack", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean(key, val);
        edt.commit();
    }


    public static void setServicestatus(Context context, boolean status) {
        setSharedPref(context, "ServiceStat", status);
    }

    public static boolean getServicestatus(Context context) {
        return getSharedPref(context, "ServiceStat", false);
    }

    /**
     * Caches the resolved address; getMyMacAddress treats an empty cached string as not yet
     * resolved.
     */
    public static void setMyMac(Context context, String mac) {
        setSharedPref(context, "mac", mac);
    }

    public static String getMyMac(Context context) {
        return getSharedPref(context, "mac", "");
    }

    /**
     * A null context yields false. Otherwise the result is true only if an active network exists
     * and reports itself connected, not merely connecting.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean connected = false;
        if (ctx != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        }
        return connected;
    }

    /**
     * A null profile is stored as "{}" rather than removing the key, so getUser still returns an
     * object with default field values.
     */
    public static void setUser(Context context, APIResponse.UserLogin.UserLoginData us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "{}";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("UserProfile", json);
        spe.commit();
    }


    /**
     * setUserOfCust2 and setUserOfCust3 write the same key with different element types.
     * getUserOfCust always reads the list back as UserLogin.UserData, so only fields whose JSON
     * names match that type carry over.
     */
    public static void setUserOfCust(Context context, ArrayList<APIResponse.UserLogin.UserData> us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "[]";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("AllUserOfCust", json);
        spe.commit();
    }

    public static void setdailyactivitypermission(Context context, PermissionData pd) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "{}";
        if (pd != null) {
            Gson gs = new Gson();
            json = gs.toJson(pd);
        }
        spe.putString("DailyActivity", json);
        spe.commit();
    }

    /**
     * Reads the object written by setdailyactivitypermission; with nothing stored, Gson builds a
     * PermissionData whose fields keep their defaults.
     */
    public static PermissionData getdailyactivitypermission(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        return gs.fromJson(sp.getString("DailyActivity", "{}"), PermissionData.class);

    }

    public static void setUserOfCust2(Context context, ArrayList<APIResponse.CreateUser.UserData> us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "[]";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("AllUserOfCust", json);
        spe.commit();
    }

    public static void setUserOfCust3(Context context, ArrayList<APIResponse.DeleteUser.UserData> us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "[]";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("AllUserOfCust", json);
        spe.commit();
    }

    /**
     * The TypeToken keeps the generic element type that erasure would drop, so Gson builds
     * UserData elements instead of maps. A missing key parses "[]" into an empty list.
     */
    public static ArrayList<APIResponse.UserLogin.UserData> getUserOfCust(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        Type listType = new TypeToken<ArrayList<APIResponse.UserLogin.UserData>>() {
        }.getType();
        return gs.fromJson(sp.getString("AllUserOfCust", "[]"), listType);

    }

    public static void setPurposeOfVisit(Context context, ArrayList<PurposeOfVisit> purposes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "[]";
        if (purposes != null) {
            Gson gs = new Gson();
            json = gs.toJson(purposes);
        }
        spe.putString("PurposeOfVisit", json);
        spe.commit();
    }

    /**
     * Same pattern as getUserOfCust; the stored list comes from setPurposeOfVisit and is empty
     * when that was never called or was called with null.
     */
    public static ArrayList<PurposeOfVisit> getPurposeOfVisit(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        Type listType = new TypeToken<ArrayList<PurposeOfVisit>>() {
        }.getType();
        return gs.fromJson(sp.getString("PurposeOfVisit", "[]"), listType);

    }


    /**
     * Each getUserOfCust call deserializes the stored list again. The first entry whose id matches
     * wins, and no match returns an empty string.
     */
    public static String getUserNameofCust(Context context, int id) {
        for (int i = 0; i < getUserOfCust(context).size(); i++) {
            if (getUserOfCust(context).get(i).id == id) {
                return getUserOfCust(context).get(i).displayName;
            }
        }
        return "";
    }


    public static APIResponse.UserLogin.UserLoginData getUser(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        return gs.fromJson(sp.getString("UserProfile", "{}"), APIResponse.UserLogin.UserLoginData.class);
    }


    public static void setAuthDetails(Context context, APIResponse.ActivationAuth.ActivationAuthData us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "{}";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("AuthData", json);
        spe.commit();
    }

    public static APIResponse.ActivationAuth.ActivationAuthData getAuthDetails(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        return gs.fromJson(sp.getString("AuthData", "{}"), APIResponse.ActivationAuth.ActivationAuthData.class);
    }

    public static void setSuperAdminDetails(Context context, APIResponse.SuperAdminLogin.SuperAdminLoginData us) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "{}";
        if (us != null) {
            Gson gs = new Gson();
            json = gs.toJson(us);
        }
        spe.putString("SUAdmin", json);
        spe.commit();
    }

    public static APIResponse.SuperAdminLogin.SuperAdminLoginData gettSuperAdminDetails(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        return gs.fromJson(sp.getString("SUAdmin", "{}"), APIResponse.SuperAdminLogin.SuperAdminLoginData.class);
    }

    /**
     * Only a stored usertype of 2 counts as super admin. The value comes from the record saved by
     * setSuperAdminDetails, not from the user profile.
     */
    public static boolean isSuperAdmin(Context context) {
        return Utils.gettSuperAdminDetails(context).usertype == 2;
    }

    /**
     * Returns the raw expdate string unparsed; with no AuthData stored, Gson leaves this String
     * field null.
     */
    public static String getExpdate(Context context) {
        APIResponse.ActivationAuth.ActivationAuthData ad = getAuthDetails(context);
        return ad.expdate;
    }

    public static void setAllPermission(Context context, AllPermission ap) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        String json = "{}";
        if (ap != null) {
            Gson gs = new Gson();
            json = gs.toJson(ap);
        }
        spe.putString("permissionData", json);
        spe.commit();
    }

    public static AllPermission getAllPermission(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gs = new Gson();
        return gs.fromJson(sp.getString("permissionData", "{}"), AllPermission.class);
    }

    /**
     * Returns the stored dailyActivity permission value as an int. The meaning of each value is
     * left to callers.
     */
    public static int getdailyActivityPermission(Context context) {
        AllPermission ap = getAllPermission(context);
        return ap.dailyActivity;
    }

    public static int getexpenceActivityPermission(Context context) {
        AllPermission ap = getAllPermission(context);
        return ap.expenseEntry;
    }

    public static int getCustomerId(Context context) {
        APIResponse.ActivationAuth.ActivationAuthData p = getAuthDetails(context);
        return p.customerId;
    }

    /**
     * This check and isActivated and isexpired each reparse AuthData and compare a single status
     * field with 1; any other value, including the default from an empty record, reads as false.
     */
    public static boolean isBlockedActivation(Context context) {
        APIResponse.ActivationAuth.ActivationAuthData ak = getAuthDetails(context);
        return ak.blockStatus == 1;
    }

    public static boolean isActivated(Context context) {
        APIResponse.ActivationAuth.ActivationAuthData ak = getAuthDetails(context);
        return ak.mobileAcivationStatus == 1;
    }

    public static boolean isexpired(Context context) {
        APIResponse.ActivationAuth.ActivationAuthData ak = getAuthDetails(context);
        return ak.expirestatus == 1;
    }

    /**
     * Flags 0 hides the keyboard with no special conditions; the token should belong to the window
     * that currently has input focus.
     */
    public static void hideKeyboard(Activity context, IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(windowToken, 0);

    }

    /**
     * From Android M on, reads the hardware address of the interface named wlan0. Each byte
     * becomes unpadded lowercase hex, so bytes 00, 1A and 2B give "0:1a:2b". A null hardware
     * address returns "". No wlan0, or any exception, falls through to the WifiManager connection
     * info.
     */
    public static String getMacAddress(Context ctx) {
        WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Masking with 0xFF turns a negative byte such as -1 into 255, so it
                        // prints as "ff" instead of a sign-extended "ffffffff".
                        res1.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (Exception ex) {
            }
        }
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        return wifiInf.getMacAddress();
    }

    /**
     * A null interfaceName matches the first interface listed. Bytes become two-digit uppercase
     * hex, so {0x0A, 0x1B} gives "0A:1B". For a Byte argument, %02X prints a negative value as
     * unsigned, so -1 becomes "FF". No match, a null address or an exception returns "".
     */
    private static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        return "";
    }


    /**
     * Same scan and lowercase formatting as the Android M branch of getMacAddress(Context). It
     * returns the literal "02:00:00:00:00:00" when no wlan0 interface is found or an exception
     * occurs, and "" when wlan0 has no hardware address.
     */
    private static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Uses the cached value unless it is empty. A fresh lookup that returns the literal
     * "02:00:00:00:00:00" or "" is retried through getMacAddress("wlan0"). Whatever results is
     * cached, so the same address may be stored in lowercase unpadded or uppercase padded form
     * depending on which lookup produced it.
     */
    public static String getMyMacAddress(Context ctx) {
        String myMac = getMyMac(ctx);
        if (myMac.equals("")) {
            myMac=getMacAddress(ctx);
        }
        if (myMac != null && myMac.equals("02:00:00:00:00:00")) {
            myMac=getMacAddress("wlan0");
        }else if (myMac != null && myMac.equals("")) {
            myMac = getMacAddress("wlan0");
        } else if (myMac != null && myMac.equals("02:00:00:00:00:00")) {
            myMac = getMacAddr();
        }
        setMyMac(ctx,myMac);
        return myMac;
    }

    public static void setApiKey(Context context, String val) {
        setSharedPref(context, "api_key", val);
    }

    public static void setSessionValue(Context context, String val) {
        setSharedPref(context, "session_value", val);
    }

    public static void setUserKey(Context context, String val) {
        setSharedPref(context, "UserKey", val);
    }

    public static String getUserKey(Context context) {
        return getSharedPref(context, "UserKey", "");
    }

    public static void setPlayerId(Context context, String val) {
        setSharedPref(context, "PlayerId", val);
    }

    /**
     * Returns "notset" instead of an empty string when no player id has been saved, so callers can
     * tell the two apart.
     */
    public static String getPlayerId(Context context) {
        return getSharedPref(context, "PlayerId", "notset");
    }

    public static String getApiKey(Context context) {
        return getSharedPref(context, "api_key", "");
    }
    public static String getDebugKey(Context context) {
        return getSharedPref(context, "debug_key", "YOUR_DEBUG_KEY");
    }


    public static String getSessionValue(Context context) {
        return getSharedPref(context, "session_value", "");
    }

    /**
     * Converts the stored profile id to text for request parameters; it relies on the same profile
     * that isLogged reads.
     */
    public static String getUserId(Context context) {
        return String.valueOf(getUser(context).id);

    }

    /**
     * Only builds the path <pic dir>/<filename>.jpg and does not create the file;
     * getPicStorageDirectory makes sure the directory exists.
     */
    public static File createImageFile(Context context, String filename) throws IOException {
        String picDir = getPicStorageDirectory(context);
        File imageFile = new File(picDir + "/" + filename+".jpg");
        return imageFile;
    }

    /**
     * getExternalFilesDir returns an app-specific directory that it creates itself, so a single
     * mkdir is enough for the picupload subfolder. The mkdir result is not checked.
     */
    public static String getPicStorageDirectory(Context context) {
        String storageDirPath = context.getExternalFilesDir(null).getAbsolutePath()+"/picupload";
        File storageDir = new File(storageDirPath);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        return storageDir.getAbsolutePath();
    }

    /**
     * FileOutputStream truncates an existing destination. The loop copies 1 KB chunks until read
     * returns a non-positive count. The result is true after a full copy and false on any I/O
     * error.
     */
    public static boolean copyFiles(File srcFile, File destFile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        }  catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker in the name. Manufacturer "abc" with model "Z10" gives "Abc
        // Z10", while model "abc Z10" gives "Abc Z10" alone. startsWith is case-sensitive, so "ABC
        // Z10" would get the prefix added.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Null or empty input gives "". Only the first character is uppercased and the rest is left
     * unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


     /**
      * Each cursor row becomes a map of column name to string value, and the list is serialized as
      * a JSON array; an empty cursor yields "[]". Columns must be ordered as an integer id, then
      * latitude, then longitude, or parseInt and parseDouble throw. Every map gets the
      * formatteAddress and locationtype keys, which stay empty unless geocoding finds an address.
      */
     public static String getZeroStatusJSONfromSQLite(Context context) {
        HashMap<String, String> map;
        ArrayList<HashMap<String, String>> records;
        records = new ArrayList<HashMap<String, String>>();
        AllLocation al = new AllLocation(context);
        Cursor c = al.findAllLocationstatuszero();
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                map = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }
                // reverse-geocode only every 15th record
                if ((Integer.parseInt(c.getString(0))) % 15 == 1) {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                    // Create a list to contain the result address
                    List<Address> addresses = null;
                    try {
                        /*
                         * Return 1 address.
                         */
                        addresses = geocoder.getFromLocation(Double.parseDouble(c.getString(1)),
                                Double.parseDouble(c.getString(2)), 1);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (addresses != null) {
                        if (addresses.size() > 0) {
                            map.put("formatteAddress", addresses.get(0).getAddressLine(0));
                            map.put("locationtype", "");
                        } else {
                            map.put("formatteAddress", "");
                            map.put("locationtype", "");
                        }
                    } else {
                        map.put("formatteAddress", "");
                        map.put("locationtype", "");
                    }
                } else {
                    map.put("formatteAddress", "");
                    map.put("locationtype", "");
                }
                records.add(map);
            } while (c.moveToNext());
            c.close();
        } else {
            c.close();
        }
        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        return gson.toJson(records);
    }

     /**
      * Below Lollipop this falls back to the older Resources.getDrawable call, which takes no
      * theme.
      */
     public static final Drawable getDrawable(Context ctx, int drawableResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(ctx, drawableResId);
        } else {
            return ctx.getResources().getDrawable(drawableResId);
        }
    }

     /**
      * Uses job id 0, so each call replaces any pending job with that id. On Android N and later
      * the job runs once, 1 to 5 minutes after scheduling, and recurs only if this method is
      * called again. Lollipop to M schedules a periodic job. Older versions schedule nothing.
      */
     public static void scheduleJob(Context context) {
        JobScheduler jobScheduler;
        ComponentName componentName = new ComponentName(context, SheduleService.class);
        JobInfo info;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            info = new JobInfo.Builder(0, componentName)
                    .setMinimumLatency(60 * 1000)
                    //minimum of 60 sec and maximum of 5 minutes
                    .setOverrideDeadline(5 * 60 * 1000)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info = new JobInfo.Builder(0, componentName)
                    .setPeriodic(3*60*1000)//repeat every 3 minutes
                    .build();
        } else {
            info = null;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(info);
        }
    }

    /**
     * Saves the body as <external storage>/Mspot/downloads/<userid>_<filename>, creating folders
     * as needed and overwriting any existing file. It copies in 4 KB chunks and logs progress
     * after each one. fileSize is -1 when the response does not declare a length.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body,String userid,String filename) {
        try {
            File downloadDir = new File(Environment.getExternalStorageDirectory() + "/Mspot/downloads");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            File downloadFile = new File(downloadDir.getPath(), userid+"_"+filename);
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(downloadFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("MSPOT DOWNLOAD", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null if the file cannot be decoded. Otherwise it works on a mutable copy: an 80 px
     * white band is drawn across the top, then the text at 40 px size, x 30 and baseline 40. The
     * whole string goes through a single drawText call on one baseline.
     */
    public static Bitmap drawMultilineTextToBitmap(Context context, File pic, String text) {
        Bitmap bitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());

        if (bitmap != null) {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // decoded bitmaps are immutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(0f, 0f, bitmap.getWidth(), 80f, paint);
            // With SRC mode and alpha 0, the glyph pixels are replaced by fully transparent ones,
            // so the text appears as a cut-out in the white band rather than as painted ink.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // text size in pixels
            paint.setTextSize(40);
            paint.setTextScaleX(1.f);
            paint.setAlpha(0);
            paint.setAntiAlias(true);
            canvas.drawText(text, 30, 40, paint);
            paint.setColor(Color.RED);
        }
        return bitmap;
    }


    /**
     * Uses the application-wide static context with request code 0 and FLAG_UPDATE_CURRENT.
     * Repeated calls therefore reuse one PendingIntent, and setRepeating replaces the earlier
     * alarm. The interval is 1000 * 60 * 60 * 2 = 7,200,000 ms.
     */
    public static void handleNotification(){
        Intent alarmIntent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        alarmIntent = new Intent(MSpotpplication.context, NotificatoinAlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(MSpotpplication.context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) MSpotpplication.context.getSystemService(Context.ALARM_SERVICE);

        /* Set the alarm to start at 6:30 p.m. */
        Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are changed, so the trigger is today at 18:30:01 plus the
        // current milliseconds. If that time has already passed, AlarmManager fires the first
        // alarm immediately.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 1);

        /* Repeating on every 2 hours interval */
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                1000 * 60 * 60 *2, pendingIntent);

    }

    /**
     * Rebuilds the same receiver Intent with request code 0, so the PendingIntent matches the one
     * from handleNotification and cancel removes that alarm. Changing either method alone would
     * break this match.
     */
    public static void StopNotification(){
        Intent alarmIntent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        alarmIntent = new Intent(MSpotpplication.context, NotificatoinAlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(MSpotpplication.context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) MSpotpplication.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Looks up each installed package again to read its requested permissions. It counts every
     * package other than this app that requests ACCESS_MOCK_LOCATION. A package that vanishes
     * between the two lookups is logged and skipped. Any count above zero returns true.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if(requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }


    /**
     * The path has no leading slash, so it resolves against the process working directory. Each
     * call opens the file in append mode, writes one line of the form "yyyy-MM-dd HH:mm:ss :
     * text." and closes it again.
     */
    public static void appendLog(String text)
    {
        File logFile = new File("sdcard/mspotlog.file");
        if (!logFile.exists())
        {
            try
            {
                // If creation fails, the write below is still attempted; FileWriter in append mode
                // also creates a missing file when it can.
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            Calendar cel = Calendar.getInstance();
            Date date = cel.getTime();
            // The date pattern uses the default locale, and the time comes from the device clock
            // in its local time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateNow = df.format(date);
            buf.append(dateNow+" : "+text+".");
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    public static void showTip(Context context, String tip) {
    }
}
