package com.tormeren.app.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.app.config.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供一些系统功能接口的实现
 *
 */

public class SystemUtils {
	
	public static List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();

	public static void refreshInstalledPackages(Context context){
		try {
			installedPackages.clear();
			PackageManager pm = context.getPackageManager();
			installedPackages = pm.getInstalledPackages(0);
		} catch (Exception e) {
		}
	}
	
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {	
		boolean result = false;

		try {
			if (installedPackages.size() <= 0) return  false;
			
			for (int i = 0; i < installedPackages.size(); i++) {
				if (installedPackages.get(i) != null 
					&& installedPackages.get(i).packageName != null 
					&& installedPackages.get(i).packageName.equals(packageName)){
					result = true;
					break;
				}
			}
		} catch (Exception e) {	

		}
       		
		return result;
	}

	public static boolean isPackageInList(Context context, String packageName, List<PackageInfo> packageList) {	
		boolean result = false;
		
		if (packageList == null || packageList.size() <= 0) return  false;
			
		for (int i = 0; i < packageList.size(); i++) {
			if (packageList.get(i) != null 
				&& packageList.get(i).packageName != null 
				&& packageList.get(i).packageName.equals(packageName)){
				result = true;
				break;
			}
		}
		
		return result;
	}

	// Returns false only when an exception occurs; a missing or empty source still yields true.
	public static boolean copyFile(String src, String des) {
		boolean result = false;        
		FileInputStream is = null;  
		FileOutputStream os = null;         

        try {  
            File crtFile = new File(src); 

			if (Settings.debugEnabled) {
				Log.i("SourceFile", src);
				Log.i("TargetFile", des);
			}
            if (crtFile.exists() && (crtFile.length() > 0)) {  
                is = new FileInputStream(src);  
                os = new FileOutputStream(des);  
                int nCount = 0;  
                byte[] bData = new byte[1024];  
                while ((nCount = is.read(bData)) != -1) {  
                    os.write(bData, 0, nCount);  
                }  
                is.close();
                os.close();
            }         
			result = true;
       } catch (Exception e) {  
           Log.e("copyFile error!", e.toString());  
       } finally {  
           if (is != null)  
               try {  
                   is.close();  
               } catch (Exception e2) {  
               } 
           if (os != null)  
               try {  
                   os.close();  
               } catch (Exception e3) {  
               }  
       }
	   return result;
	}

	public static long getExternalAvailableBytes() {
		long result = 0;
		try {
			if (isExternalStorageMounted()) {
		    	File path = Environment.getExternalStorageDirectory();
		    	long blockSize, availableBlocks;  
		    	StatFs stat = new StatFs(path.getPath());  
		    	blockSize = stat.getBlockSize();  
		    	availableBlocks = stat.getAvailableBlocks();  
		    	result = availableBlocks * blockSize;
			}
		} catch (Exception e) {	

		}

		return result;
	}

	public static long getExternalTotalBytes() {
		long result = 0;
		try {
			if (isExternalStorageMounted()) {
		    	File path = Environment.getExternalStorageDirectory();
		    	long blockSize, totalBlocks;  
		    	StatFs stat = new StatFs(path.getPath());  
		    	blockSize = stat.getBlockSize();  
		    	totalBlocks = stat.getBlockCount();  
		    	result = totalBlocks * blockSize;
			}
		} catch (Exception e) {	

		}
		return result;
	}

	public static long getDataTotalBytes() {
		long result = 0;
		try {
			File path = Environment.getDataDirectory();
	    	long blockSize, totalBlocks;  
	    	StatFs stat = new StatFs(path.getPath());  
	    	blockSize = stat.getBlockSize();  
	    	totalBlocks = stat.getBlockCount();  
	    	result = totalBlocks * blockSize;
		} catch (Exception e) {	

		}
		return result;
	}

	public static long getDataAvailableBytes() {
		long result = 0;
		try {
			File path = Environment.getDataDirectory();
	    	long blockSize, availableBlocks;  
	    	StatFs stat = new StatFs(path.getPath());  
	    	blockSize = stat.getBlockSize();  
	    	availableBlocks = stat.getAvailableBlocks();  
	    	result = availableBlocks * blockSize;
		} catch (Exception e) {	

		}

		return result;
	}

	public static void openUrlInPlayStore(Context context, String url) {
		try {	
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setData(Uri.parse(url));
			
			String className = getLauncherActivityName(context, "com.android.vending");
			if (!className.equals("")) {
				intent.setClassName("com.android.vending", className);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPlayStoreInstalled(Context context) {
		boolean result = false;
		
    	Intent intent = new Intent(Intent.ACTION_MAIN); 
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setPackage("com.android.vending");
    	
    	PackageManager packageManager = context.getPackageManager();  
    	List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent, 1);  
    	
    	String className = "";
    	if (resolveinfoList != null && resolveinfoList.size() > 0) {
			className = resolveinfoList.get(0).activityInfo.name;
		}
		
		result = className.equals("");
		
		return !result;
	}

	public static boolean checkPackageInstalled(Context context, String packageName) {	
		
		boolean result = false;
		
		try {
        	PackageManager pm = context.getPackageManager();  
        	List<PackageInfo> packages = pm.getInstalledPackages(0);
			
			result = isPackageInList(context, packageName, packages);
			
		} catch (Exception e) {
		}

		return result;
	}

	public static String getLauncherActivityName(Context context, String packageName) {
		
    	Intent intent = new Intent(Intent.ACTION_MAIN); 
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setPackage(packageName);
    	
    	PackageManager packageManager = context.getPackageManager();  
    	List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent, 1);  
    	
    	String className = "";
    	if (resolveinfoList != null && resolveinfoList.size() > 0) {
			className = resolveinfoList.get(0).activityInfo.name;
		}
		
		return className;
	}

	public static  void openUrl(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getMotionElfVersion(Context context) {
		String returnversion = "";
		
        PackageManager packageManager = context.getPackageManager();
		try {                    
			PackageInfo packInfo = packageManager.getPackageInfo("com.android.motionelf",PackageManager.GET_CONFIGURATIONS);
			returnversion = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
        }
		
		return returnversion;
	}

	public static String getAppVersionName(Context context) {
		String returnversion = "";
		
        PackageManager packageManager = context.getPackageManager();
		try {                    
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			returnversion = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
        }
		
		return returnversion;
	}

	public static void launchApp(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();  
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}catch(Exception e){
			e.printStackTrace();
		}		
	 }

	public static void installApk(Context context, String apkPath) {
		try {			
			File file = new File(apkPath);
			if (file.exists() && apkPath.toLowerCase().endsWith (".apk")) {			
				Intent intent = new Intent();			
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
				intent.setAction(Intent.ACTION_VIEW);			
				intent.setDataAndType(Uri.fromFile( file), "application/vnd.android.package-archive");			
				context.startActivity(intent);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }

	public static void uninstallApp(Context context, String packageName) {
		try {
			StringBuffer buffer = new StringBuffer("package:");
			buffer.append(packageName);

			Uri packageURI = Uri.parse(buffer.toString());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			context.startActivity(uninstallIntent);
		} catch (Exception e) {
			Log.e("uninstall apk", e.toString());
		}
	 }

	public static void startMotionElf(Context context) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.motionelf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("startApp", e.toString());
		}
	}

	public static void openWandoujiaAppPage(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.wandoujia.phoenix2","com.wandoujia.phoenix2.activities.NewAppDetailActivity"));
			intent.setData(Uri.parse("http://apps.wandoujia.com/apps/"+packageName));
        	context.startActivity(intent);
        } catch (Exception e) {
        	Log.e("motionelf WanDouJia", e.toString());
        }
	}

	public static void playVideo(Context context, String path) {
		try {
			Uri uri = Uri.parse(path);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
     	} catch (Exception e) {
    		Log.e("motionelf play video", e.toString());
    	}
	}

	public static boolean moveFileAsync(String src,String des) {
		new Thread(new FileMoveTask(src, des)).start();
		return true;
	}

	public static boolean isMotionElfRunning(Context context) {  
        boolean isAppRunning = false ;  
		
        try {  
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);  
  
            for (ActivityManager.RunningServiceInfo info : list) {  
                if (info.process.equals("com.android.motionelf")) {  
                    isAppRunning = true;  
                    break;  
                }
            }  
        } catch (Exception e) {  
        	e.printStackTrace();
        }
		
        return isAppRunning;  
    }  

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
