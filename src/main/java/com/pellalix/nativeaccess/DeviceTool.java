/*
 * Reads device identifiers and battery charge for a Unity-hosted Android app. The getUUID
 * overloads try the IMEI first, then a UUID built from Build fields and the serial, then the Wi-Fi
 * MAC. The IMEI comes from getImei on API 26+, and from reflection plus getDeviceId below that.
 * getUniqueID instead combines the Android ID, device ID and SIM serial into one UUID, and any
 * exception in these paths falls back to getUUIDNoPer. Battery level is cached in a static field
 * by a receiver that Initialize registers once; the static initializer calls it with
 * MainActivity.Get().
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pellalix.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.UUID;

public final class DeviceTool
{
	
	static {
		
        // Runs once, on first use of the class, so the battery receiver is registered through
        // MainActivity.Get() before any getter returns.
        Initialize(MainActivity.Get());
	}
	
	/**
	 * Stores the value with an insetTop_ prefix, e.g. 24 becomes "insetTop_24"; get_insetLeft
	 * returns "" until this has been called.
	 */
	public  static void set_insetLeft(int insetTop)
	{
		_insetLeft = "insetTop_" + insetTop;
		
	}
	public  static String get_insetLeft()
	{
		return _insetLeft;
	}

    private static String _insetLeft="";

	/**
	 * Any exception falls back to getUUIDNoPer, including a SecurityException from the telephony
	 * calls or a null UnityPlayer.currentActivity.
	 */
	public static String getUniqueID()
    {
        try
        {
            Activity activity =UnityPlayer.currentActivity;
            TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId, simSerial;

            deviceId = tm.getDeviceId();
            simSerial = tm.getSimSerialNumber();

            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // A missing device ID or SIM serial skips the combined UUID; a null androidId is not
            // tested here, so it throws at hashCode and is handled by the catch.
            if(deviceId == null || deviceId.equals("") || simSerial == null || simSerial.equals(""))
                return getUUIDNoPer();

            else
            {
                // The high 64 bits are the sign-extended Android ID hash; the low 64 bits hold the
                // device ID hash in the top half and the SIM serial hash in the bottom half.
                // Masking with 0xffffffffL stops a negative serial hash, e.g. -1, from
                // sign-extending to all ones and overwriting the device ID half.
                UUID deviceUuid = new UUID(androidId.hashCode(),((long)deviceId.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL));
                Log.e("DeviceTool UUID", deviceUuid.toString());
                return deviceUuid.toString();
            }
        }
        catch (Exception e)
        {
           return getUUIDNoPer();
        }
    }
	
    /***
     * 获取设备的唯一标识
     * 如果获取IMEI失败则使用无权限UUID，再失败则获取Mac
     */
    public static String getUUID()
    {
        try
        {
            Context context = MainActivity.Get().getBaseContext();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String uuid = "";
            // On API 26 and up getImei is called directly; a null or empty result falls through to
            // the fallbacks below.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {

                String temp = tm.getImei();
                if(temp != null && !temp.equals(""))
                {
                    uuid = temp;
                    Log.e("DeviceTool 26获取IMEI", uuid);
                    return uuid;
                }
            }
            else
            {
                TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                // Below API 26, getImei(int) is looked up by reflection and asked for slot 0; if
                // that method does not exist, NoSuchMethodException reaches the catch and
                // getUUIDNoPer is returned.
                Method method = phoneMgr.getClass().getMethod("getImei",int.class);
                String temp = (String) method.invoke(phoneMgr,0);

                // Null, empty or the fixed all-zero string counts as no IMEI, and getDeviceId is
                // tried instead.
                if(temp==null || temp.equals("000000000000000") || temp.equals(""))
                {
                    temp = tm.getDeviceId();
                }

                if(temp != null && !temp.equals(""))
                {
                    uuid = temp;
                    Log.e("DeviceTool 小于26获取IMEI", uuid);
                    return uuid;
                }
            }

            String serial = getUUIDNoPer();
            if(!serial.equals(""))
            {
                return serial;
            }

            // getOldMac returns "" when reading the WifiManager connection info throws.
            String mac = getOldMac(context);
            Log.e("DeviceTool 获取Mac", mac);
            if(!mac.equals(""))
            {
                return mac;
            }
            return "";
        }
        catch (Exception e)
        {
            Log.e("DeviceTool 获取失败","");
            return getUUIDNoPer();
        }
    }

    /***
     * 同上，可指定Activity，为空时使用UnityPlayer的当前Activity
     */
    public static String getUUID(Activity activity)
    {
        try
        {
            // A null activity falls back to UnityPlayer.currentActivity; if both are null, the
            // NullPointerException is caught and getUUIDNoPer is returned.
            Context context = (activity == null ? UnityPlayer.currentActivity : activity).getBaseContext();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String uuid = "";
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {

                String temp = tm.getImei();
                if(temp != null && !temp.equals(""))
                {
                    uuid = temp;
                    Log.e("DeviceTool 26获取IMEI", uuid);
                    return uuid;
                }
            }
            else
            {
                TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                Method method = phoneMgr.getClass().getMethod("getImei",int.class);
                String temp = (String) method.invoke(phoneMgr,0);

                if(temp==null || temp.equals("000000000000000") || temp.equals(""))
                {
                    temp = phoneMgr.getDeviceId();
                }

                if(temp != null && !temp.equals(""))
                {
                    uuid = temp;
                    Log.e("DeviceTool 小于26获取IMEI", uuid);
                    return uuid;
                }
            }

            Log.e("DeviceTool 26获取IMEI", "3");
            String serial = getUUIDNoPer();
            if(!serial.equals(""))
            {
                return serial;
            }

            String mac = getOldMac(context);
            Log.e("DeviceTool getOldMac", mac);
            if(!mac.equals(""))
            {
                return mac;
            }
            return "";
        }
        catch (Exception e)
        {
            // String.valueOf turns a null exception message into the text "null" before it is
            // logged.
            Log.e("DeviceTool getUUID", String.valueOf(e.getMessage()));
            return getUUIDNoPer();
        }
    }
    
    /***
    * 无权限下设备唯一标识
    */
   private static String getUUIDNoPer()
   {
       // Each Build string contributes one digit, its length modulo 10; e.g. a BRAND of "google"
       // (6 characters) adds the digit 6.
       String ID = "35" +
       Build.BOARD.length()%10 + Build.BRAND.length()%10 +
       Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
       Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
       Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
       Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
       Build.TAGS.length()%10 + Build.TYPE.length()%10 +
       Build.USER.length()%10; //13 digits

       String uuid = "";
       try {
           // SERIAL is read by reflection; if that fails, the literal "serial" is hashed instead,
           // so the result then depends only on the Build lengths.
           String serial = Build.class.getField("SERIAL").get(null).toString();
           // Both halves are 32-bit hashes widened to long, so the same Build values and serial
           // always produce the same UUID.
           UUID deviceUuid = new UUID(ID.hashCode(), serial.hashCode());
           uuid = deviceUuid.toString();
       }
       catch (Exception e)
       {
           UUID deviceUuid = new UUID(ID.hashCode(), "serial".hashCode());
           uuid = deviceUuid.toString();
           Log.e("DeviceTool 获取无权限UUID", uuid);
       }
       return uuid;
   }
	
   /***
    * 获取老设备的Mac
    */
   private static String getOldMac(Context ctx)
   {
       String macSerial="";
       try
       {
           WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
           WifiInfo info = wifi.getConnectionInfo();
           macSerial = info.getMacAddress();
       }catch (Exception e){}
       return macSerial;
   }


    /**
     * Returns 0 until the first battery broadcast has been handled.
     */
    public static int getBatteryLevel() {
        return batteryLevel;
    }
    private static int batteryLevel;
    private static BroadcastReceiver batteryReceiver;
    /**
     * A null act throws inside the try, and the exception is only printed.
     */
    public static void Initialize(Activity act) {
        try
        {
            if (batteryReceiver == null) {
                // ACTION_BATTERY_CHANGED is sticky, so the receiver normally gets the current
                // level right after registration.
                batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Missing extras read as -1, and the check below then keeps the previous
                        // value; e.g. level 128 with scale 255 gives 12800 / 255 = 50 after
                        // integer division.
                        int level = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        if (level >= 0 && scale > 0) {
                            batteryLevel = (level * 100) / scale;
                        }
                    }
                };
                // The field is already assigned here, so if registration throws, later calls will
                // not retry. It is registered on the application, so it outlives the activity.
                act.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }
}
