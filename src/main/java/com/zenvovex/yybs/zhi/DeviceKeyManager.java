/*
 * Builds a device fingerprint from the telephony device IDs and the build serial, stores an
 * encoded form of it in a key file and checks it online. saveKey and validateOnline write the
 * encoded key and the raw fingerprint to two files. isStoredKeyValid compares the key file's first
 * line with a freshly encoded fingerprint. revalidateIfStale continues only when that check
 * passes, the file is at least seven days old and the network is up. It then starts a background
 * thread that asks the server about the fingerprint, rewriting the files on "1" and deleting the
 * key file otherwise.
 */
package com.zenvovex.yybs.zhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.unit.AdManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Set;
import java.util.TreeSet;

public class DeviceKeyManager
{
  /**
   * Writes the key and code as two lines into the key file and into a copy under the base
   * directory; any failure is swallowed, so a partly written pair can be left behind.
   */
  private static void saveKeyinfo(String key, String code)
  {
    try
    {
      File f = getKeyFile();
      f.getParentFile().mkdirs();
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(f)));
      writer.write(key);
      writer.newLine();
      writer.write(code);
      writer.close();
      File f2 = new File(AdManager.getBaseDir() + "system/nzkey");
      f2.getParentFile().mkdirs();
      writer = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(f2)));
      writer.write(key);
      writer.newLine();
      writer.write(code);
      writer.close();
    }
    catch (Exception e)
    {
    }
  }
  
  public static void saveKey(Context c)
  {
    String key = getProtectedKey(c);
    String code = getDeviceFingerprint(c);
    saveKeyinfo(key, code);
  }
  
  /**
   * The network request runs on the calling thread, and any Throwable, including the fingerprint
   * failure from getDeviceIds, is dropped.
   */
  public static void validateAsync(Context context, AlarmLiveListener listener)
  {
    try
    {
      String protectedKey = getProtectedKey(context);
      String deviceFingerprint = getDeviceFingerprint(context);
      validateOnline(listener, protectedKey, deviceFingerprint);
    }
    catch (Throwable th)
    {
      // обновление нельзя валить 
    }
  }
  private static void validateOnline(AlarmLiveListener listener,
      String protectedKey, String deviceFingerprint)
  {
    // Only the raw fingerprint is sent; the protected key stays local and is written back on
    // success.
    String url = AdManager.baseUrl + "validateKey?key=" + deviceFingerprint;
    listener.showProgress();
    try
    {
      String response = AdManager.fetchText(url);
      // A "1" rewrites both files, which refreshes the key file's modification time and restarts
      // the seven-day window; any other reply deletes only the first file and leaves the copy
      // under system/nzkey.
      if (response.equals("1"))
      {
        saveKeyinfo(protectedKey, deviceFingerprint);
        listener.hideProgress();
      }
      else
      {
        File f = getKeyFile();
        f.delete();
        listener.hideProgress();
      }
    }
    catch (Exception e)
    {
      listener.hideProgress();
    }
  }
  
  public static String getDeviceFingerprint(Context context)
  {
    // The TreeSet is sorted and holds each ID once, so the same IDs give the same string whichever
    // slot reports them, and several empty slots add nothing.
    TreeSet<String> deviceIds = getDeviceIds(context);
    String key = "";
    for (String str : deviceIds)
    {
      key += str;
    }
    key += Build.SERIAL;
    return key;
  }
  
  @SuppressLint("NewApi")
  public static String getProtectedKey(Context context)
  {
    String deviceFingerprint = getDeviceFingerprint(context);
    return CustomApplication.encodeHex(context, deviceFingerprint);
  }
  
  public static Adfadmin getKeyFile()
  {
    return new Adfadmin(AdManager.getXiaohaoDir() + "/xiaonao.opt");
  }
  
  @SuppressLint("NewApi")
  private static TreeSet<String> getDeviceIds(Context context)
  {
    TelephonyManager telMgr = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    TreeSet<String> ids = new TreeSet<String>();
    String id = "";
    String id1 = "";
    String id2 = "";
    String id3 = "";
    String id4 = "";
    
      // Each lookup is guarded separately because a slot index the device lacks may throw; a
      // failure or null becomes "" so the other slots still count.
      try
      {
        id = telMgr.getDeviceId();
        if (id==null) id="";
      }
      catch (Throwable e)
      {
        id = "";
      }
      try
      {
        id1 = telMgr.getDeviceId(0);
        if (id1==null) id1="";
      }
      catch (Throwable e)
      {
        id1 = "";
      }
      try
      {
        id2 = telMgr.getDeviceId(1);
        if (id2==null) id2="";
      }
      catch (Throwable e)
      {
        id2 = "";
      }
      try
      {
        id3 = telMgr.getDeviceId(2);
        if (id3==null) id3="";
      }
      catch (Throwable e)
      {
        id3 = "";
      }
      try
      {
        id4 = telMgr.getDeviceId(3);
        if (id4==null) id4="";
      }
      catch (Throwable e)
      {
        id4 = "";
      }
    
    
    ids.add(id);
    ids.add(id1);
    ids.add(id2);
    ids.add(id3);
    ids.add(id4);
    
    String data = "";
    for (String n : ids)
    {
      data += n;
    }
    
    Set<String> chars = new TreeSet<String>();
    for (int i = 0; i < data.length(); i++)
    {
      String c = data.substring(i, i + 1);
      chars.add(c);
    }
    
    // If every slot is empty, data is "" and fails the length test; "0000000000000" passes that
    // test but has one distinct character and fails the second one.
    if (data.length() < 10 || chars.size() < 2)
    {
      String err = context.getResources().getString((R.string.zhuceshibai));
      throw sneakyThrow(new Exception(err));
    }
    return ids;
  }
  
  public static boolean isStoredKeyValid(Context context)
  {
    File keyFile = getKeyFile();
    if (!keyFile.exists())
    {
      return false;
    }
    String validKey = getProtectedKey(context);
    String keyFromFile = "";
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(
          new FileInputStream(keyFile)));
      keyFromFile = reader.readLine();
      reader.close();
    }
    catch (Exception e)
    {
      keyFromFile = "";
    }
    // A missing, unreadable or empty first line, or an empty computed key, counts as invalid; the
    // stored fingerprint line is never compared.
    if (keyFromFile == null || keyFromFile.length() == 0)
    {
      return false;
    }
    int keyLen = validKey.length();
    if (keyLen == 0)
    {
      return false;
    }
    return keyFromFile.equals(validKey);
  }
  
  public static void revalidateIfStale(Context context, AlarmLiveListener listener)
  {
    try
    {
      if (!isStoredKeyValid(context))
      {
        return;
      }
      File keyFile = getKeyFile();
      // Integer division truncates, so a file modified 6.9 days ago gives 6 and skips validation;
      // abs keeps a future timestamp from giving a negative age.
      long keyAgeDays = Math.abs(System.currentTimeMillis() - keyFile.lastModified()) / (1000 * 60 * 60 * 24);
      if (keyAgeDays < 7)
      {
        return;
      }
      if (!AdManager.isNetworkAvailable(context))
      {
        return;
      }
      startAsyncValidation(context, listener);
    }
    catch (Exception e)
    {
      // This also catches the message thrown by getDeviceIds and shows it as a short toast.
      Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
  
  private static void startAsyncValidation(final Context context,
      final AlarmLiveListener listener)
  {
    try
    {
      final String protectedKey = getProtectedKey(context);
      final String deviceFingerprint = getDeviceFingerprint(context);
      new Thread()
      {
        @Override
        public void run()
        {
          // проверка включения обновления 
          String netcheck = "1";
          try
          {
            // The flag defaults to "1", so a failed fetch still validates; only an exact "0"
            // switches validation off.
            netcheck = AdManager.fetchText(AdManager.baseUrl + "nz_cn_netcheck.txt");
          }
          catch (Exception e)
          {
          }
          if (netcheck.equals("0")) return;
          
          // Runs on this background thread, so the listener's progress callbacks come off the
          // caller's thread.
          validateOnline(listener, protectedKey, deviceFingerprint);
        }
      }.start();
    }
    catch (Throwable th)
    {
      // обновление нельзя валить 
    }
  }
  
  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Type erasure makes the cast a no-op, so the checked Throwable leaves unchanged; the return
    // type only lets callers write throw.
    throw (T) thrown;
  }
}
