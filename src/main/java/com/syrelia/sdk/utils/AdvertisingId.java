/*
 * Reads the Google Play advertising id over a hand-written binder call and stores encrypted
 * account data in preferences. fetchAdvertisingInfo checks for the Play Store package, binds the
 * identifier service, blocks in IdServiceConnection until the binder arrives, queries it through
 * AdvertisingIdBinder and unbinds on every path. fetchAdvertisingIdAsync runs that on a new thread
 * and stores the id in SdkConfig.uaid. The byte helpers read an optional header made of a 13-byte
 * number, a dash, a second number and a space, used to test expiry and to strip the header off a
 * value.
 */
package com.syrelia.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.syrelia.sdk.SdkConfig;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingId {

    static SharedPreferences prefs;

    public static void saveEncodedInfo(Context context, String account, String password) {
        prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        try {
            byte[] accountBytes = account.getBytes("UTF-8");
            byte[] passwordBytes = password.getBytes("UTF-8");
            // Each value is encrypted by ByteCipher, then Base64-encoded with DEFAULT flags, which
            // insert line breaks, before storage under sharep and sharep1.
            byte[] encryptedAccount = ByteCipher.encrypt(accountBytes);
            byte[] encryptedPassword = ByteCipher.encrypt(passwordBytes);
            String encodedAccount = new String(android.util.Base64.encode(encryptedAccount, android.util.Base64.DEFAULT), "UTF-8");
            String encodedPassword = new String(android.util.Base64.encode(encryptedPassword, android.util.Base64.DEFAULT), "UTF-8");
            // The two commits are separate, and an exception ends the method silently, so a
            // failure after the first commit leaves only the account stored.
            prefs.edit().putString("sharep", encodedAccount).commit();
            prefs.edit().putString("sharep1", encodedPassword).commit();
        } catch (Exception e) {

        }
    }

    public static AdvertisingIdInfo fetchAdvertisingInfo(Context context) throws Exception {
        // takeBinder blocks until onServiceConnected runs, and Android delivers that callback on
        // the main thread, so a main-thread caller would wait forever.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();

            // A missing Play Store package throws NameNotFoundException, which goes back to the
            // caller.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }
        AdvertisingIdInfo adInfo;
        final IdServiceConnection connection = new IdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        boolean bIsBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bIsBound) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Blocks until the binder arrives; RemoteException from either query propagates, and
            // finally unbinds in every case after a successful bind.
            AdvertisingIdBinder binder = new AdvertisingIdBinder(connection.takeBinder());

            adInfo = new AdvertisingIdInfo(binder.getAdvertisingId(), binder.isLimitAdTrackingEnabled(true));
            return adInfo;
        } catch (Exception e) {

            throw e;
        } finally {

            context.unbindService(connection);
        }
    }

    /**
     * A valid header has more than 15 bytes, a dash at index 13, and its first space after index
     * 14, so the second field has at least one byte; "0000000001000-5 abc" passes.
     */
    static boolean isValidFormat(byte[] _bytes) {
        return ((_bytes != null) && (_bytes.length > 15) && (_bytes[13] == '-') && (AdvertisingId.indexOfByte(_bytes, ' ') > 14));
    }

    static boolean isExpired(byte[] _bytes) {
        String[] strings;
        // Field one is bytes 0 to 12, field two runs from index 14 to the first space; an invalid
        // header returns false.
        strings = (AdvertisingId.isValidFormat(_bytes) ? new String[]{new String(AdvertisingId.copyRange(_bytes, 0, 13)), new String(AdvertisingId.copyRange(_bytes, 14, AdvertisingId.indexOfByte(_bytes, ' ')))} : null);
        if ((strings != null) && (strings.length == 2)) {
            String string;
            for (string = strings[0]; string.startsWith("0"); string = string.substring(1, string.length())) {
            }
            // Field one is added to field two times 1000 and compared with currentTimeMillis:
            // "1700000000000-60 x" expires once the clock passes 1700000060000. Non-numeric fields
            // throw NumberFormatException.
            long ttlInSeconds = (Long.valueOf(string).longValue() + (Long.valueOf(strings[1]).longValue() * 1000));
            long _delta = (System.currentTimeMillis());
            if (_delta > ttlInSeconds) {
                return true;
            }
        }
        return false;
    }

    /**
     * The new thread satisfies fetchAdvertisingInfo's main-thread check; on failure the stack
     * trace is printed and SdkConfig.uaid keeps its previous value.
     */
    public static void fetchAdvertisingIdAsync(Context context) {

        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            SdkConfig.uaid = fetchAdvertisingInfo(context).getId();
                            Log.i("AdvId", SdkConfig.uaid + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();

    }

    static boolean isExpired(String value) {
        return isExpired(value.getBytes());
    }

    /**
     * Returns the text after the first space when the header is valid, else the value unchanged;
     * null passes through.
     */
    static String stripHeader(String value) {
        return value != null && isValidFormat(value.getBytes()) ? value.substring(value.indexOf(' ') + 1, value.length()) : value;
    }

    static byte[] stripHeader(byte[] _bytes) {
        return isValidFormat(_bytes) ? copyRange(_bytes, indexOfByte(_bytes, ' ') + 1, _bytes.length) : _bytes;
    }

    public static final class AdvertisingIdInfo {
        private final String adId;

        AdvertisingIdInfo(String adId, boolean isLat) {
            this.adId = adId;
        }

        public String getId() {
            return adId;
        }
    }

    /**
     * Returns the first matching index or -1, and -1 makes isValidFormat's > 14 test fail.
     */
    static int indexOfByte(byte[] _bytes, char _lookingFor) {
        for (int i = 0; i < _bytes.length; ++i) {
            if (_bytes[i] == _lookingFor) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] copyRange(byte[] _bytes, int _idxStart, int _idxEnd) {
        // An end before the start throws. Otherwise at most the bytes remaining from the start are
        // copied, so 3 bytes from index 1 of a 2-byte array give one copied byte and two zeros.
        int length = (_idxEnd - _idxStart);
        if (length < 0) {
            throw new IllegalArgumentException(_idxStart + " > " + _idxEnd);
        }
        byte[] copy = new byte[length];
        System.arraycopy(_bytes, _idxStart, copy, 0, Math.min(_bytes.length - _idxStart, length));
        return copy;
    }

    /**
     * Passes the binder from the main-thread callback to the waiting fetch thread through a
     * one-slot queue.
     */
    private static final class IdServiceConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        boolean connected = false;

        public IBinder takeBinder() throws InterruptedException {
            // One-shot: a second call throws, and take blocks until onServiceConnected has put the
            // binder.
            if (this.connected)
                throw new IllegalStateException();
            this.connected = true;
            return this.binders.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binders.put(service);
            } catch (InterruptedException ex) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * Each query writes the interface token, transacts a fixed code, rethrows remote errors via
     * readException, reads the reply, and recycles both parcels in finally.
     */
    private static final class AdvertisingIdBinder implements IInterface {
        private IBinder binder;

        public AdvertisingIdBinder(IBinder pBinder) {
            this.binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is sent as int 1 or 0, and a nonzero int reply becomes true.
                data.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }

    }

}
