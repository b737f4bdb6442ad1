/*
 * At process start, points the native library at the app's files directory, copies four bundled
 * files (a CSS file and three databases, named by native getters) out of the package into that
 * directory, and then initialises native preferences. extractAsset finds each asset's byte range
 * inside the package file through an AssetFileDescriptor and passes the package path, start offset
 * and length to native copyAsset. The static appContext is set first in onCreate, and extractAsset
 * depends on it.
 */
package net.zalvonex.kalender.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class DBApplication extends Application
{
  public native String getCssFile();
  public native String getLoosungDbFile();
  public native String getKatolikuDbFile();
  public native String getEelkDbFile();
  public native String getBaseName(String filename);

  /**
   * Static so getVersionName and extractAsset can share it; it is null until onCreate assigns it.
   */
  private static Context appContext = null;

  public native void setDocPath(String path);
  public native void setLibPath(String path);
  public native void copyAsset(String src, String dest, long spos, long endpos);

  public static native long getContext();
  public static native void savePrefs();
  public static native String getPrefsLanguage();
  public native int setPrefsLanguage(String name);
  public native void prefsInit();
  public native void saveState();
  static
  {
    System.loadLibrary("kalender_net");

  }


  /**
   * The asset manager wants the name without the "assets/" prefix, while the destination keeps the
   * full name; "assets/x.db" is opened as "x.db" and written to path + "/assets/x.db".
   */
  private void extractAsset(String filename, String destPath) {

    // strip the "assets/" prefix to get the name inside the asset manager
    String strippedFileName = filename;
    if (strippedFileName.startsWith("assets")) {
      strippedFileName = strippedFileName.replace("assets/", "");
    }

    String sourcePath = appContext.getPackageResourcePath();

    try
    {
      // openFd only works for assets stored uncompressed in the package; otherwise it throws and
      // that asset is skipped with a printed message.
      AssetFileDescriptor afd = appContext.getAssets().openFd(strippedFileName);

      long start = afd.getStartOffset();

      // This length is passed in copyAsset's endpos argument.
      long size = afd.getLength();

      // use destination filename with path
      copyAsset(sourcePath, destPath + "/" + filename, start, size);
      afd.close();

    }
    catch (IOException e)
    {
      System.out.println("Error opening asset file, error: " + e);
    }

  }

  private static String getVersionName(Context context){
    String versionName = "1.0.0.1";
    String packageName = "";
    try {
      packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager()
              .getPackageInfo(packageName, PackageManager.GET_META_DATA);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    System.out.println("KalenderApplication onCreate");
    appContext = getApplicationContext();

    String versionName = getVersionName(appContext);

    String path = appContext.getFilesDir().toString();
    // Both paths are set before any extraction or prefsInit, so native code writes and reads under
    // getFilesDir.
    setDocPath(path);
    setLibPath(path);

    String cssFileName = getCssFile();
    extractAsset(cssFileName, path);

    String loosungDbName = getLoosungDbFile();
    extractAsset(loosungDbName, path);

    String katolikuDbName = getKatolikuDbFile();
    extractAsset(katolikuDbName, path);

    String eelkDbName = getEelkDbFile();
    extractAsset(eelkDbName, path);

    // Runs after all four extractions, so preference setup can find the files in place.
    prefsInit();
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

}
