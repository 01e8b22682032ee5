/*
 * Static helpers over Android system services and plain string checks: network state and type, app
 * version and operator, storage sizes, opening the install, uninstall and launch screens, running
 * apps and services, input validation and local IP lookup. No method keeps state; each reads from
 * the platform when called. The storage helpers chain getStatFs, the block-count helpers and
 * formatFileSize, turning a path into a readable size string. Several lookups return null,
 * "unknown", false or an empty string instead of throwing when a context, service or value is
 * missing.
 */
package com.calnotec.yemet.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class PhoneUtils {
	
	
    // 判断手机网络状态是否可用
    public static boolean isNetworkOk(Context ctx) {
        // Stays false unless a context, a connectivity service and a connected active network are
        // all present.
        boolean aResult = false;

        if (ctx == null) {
            Log.e("PhoneUtils", " Context is null ");
        } else {
            ConnectivityManager mConnMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMgr == null) {
                Log.e("PhoneUtils", " ConnectivityManager is null ");
            } else {
            	NetworkInfo aActiveInfo = mConnMgr
                        .getActiveNetworkInfo();
                if(aActiveInfo != null && aActiveInfo.isConnected()){
                	aResult =true;
                }
            }
        }
        return aResult;
    }

   // 获得当前网络类型
   public static String getNetworkType(Context ctx) {
       // Stays "unknown" when there is no context, no active network, no telephony service, or a
       // mobile network id outside the lists below.
       String type = "unknown";

       if (ctx == null) {
           Log.e("PhoneUtils", " Context is null ");
       } else {
           TelephonyManager tm = (TelephonyManager) ctx
                   .getSystemService(Context.TELEPHONY_SERVICE);

           ConnectivityManager connec = (ConnectivityManager) ctx
                   .getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo info = connec.getActiveNetworkInfo();
           if (info == null) {
               Log.e("PhoneUtils", " Context is null ");
           } else {
               // Wi-Fi is decided from the active network alone; only other network types read the
               // telephony network id.
               if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                   type = "WIFI";
               } else {
                   if (tm == null) {
                       Log.e("PhoneUtils", " Context is null ");
                       return type;
                   }
                   // Ids fall into 2G, 3G or 4G groups, so an LTE id gives "4G". Any id not
                   // listed, such as HSPA+, leaves "unknown".
                   int id = tm.getNetworkType();
                   if (id == TelephonyManager.NETWORK_TYPE_GPRS
                           || id == TelephonyManager.NETWORK_TYPE_EDGE
                           || id == TelephonyManager.NETWORK_TYPE_CDMA) {
                       type = "2G";
                   } else if (id == TelephonyManager.NETWORK_TYPE_UMTS
                           || id == TelephonyManager.NETWORK_TYPE_HSDPA
                           || id == TelephonyManager.NETWORK_TYPE_EVDO_0
                           || id == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                       type = "3G";
                   } else if (id == TelephonyManager.NETWORK_TYPE_LTE) {
                       type = "4G";
                   }
               }

               Log.e("PhoneUtils", "  string networkType = " + type);
           }
       }
       return type;
   }

   // 获得当前系统版本
   public static String getReleaseVersion() {
       // Null only if reading the release string throws; otherwise it is returned without
       // surrounding whitespace.
       String releaseVersion = null;
       try {
           releaseVersion = android.os.Build.VERSION.RELEASE.trim();
       } catch (Exception e) {
       }
       return releaseVersion;
   }

   // 获得当前系统SDK版本
   public static int getSDKVersion() {
       // Zero is returned only if reading SDK_INT throws.
       int sdkVersion = 0;
       try {
           sdkVersion = android.os.Build.VERSION.SDK_INT;
       } catch (Exception e) {
       }
       return sdkVersion;
   }

   // 获得设备固件版本
   public static String getDeviceVersion() {
       String info = null;
       try {
           // Same release string as getReleaseVersion, but not trimmed.
           info = android.os.Build.VERSION.RELEASE;
       } catch (Exception exception) {
           exception.printStackTrace();
       }
       return info;
   }

   // 获得当前版本号
   public static String getVersionCode(Context ctx) {
       // Null when the context is null or this app's own package cannot be found. Otherwise it is
       // the integer version code as text, so 12 gives "12".
       String versionCode = null;
       if (ctx != null) {
           PackageManager pm = ctx.getPackageManager();
           try {
               PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
               versionCode = String.valueOf(info.versionCode);
           } catch (NameNotFoundException e) {
               e.printStackTrace();
           }
       }
       return versionCode;
   }

   // 获得当前版本名
   public static String getVersionName(Context ctx) {
       // Null under the same conditions as getVersionCode. Otherwise it is the versionName from
       // this app's package info.
       String versionName = null;
       if (ctx != null) {
           PackageManager pm = ctx.getPackageManager();
           try {
               PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
               versionName = info.versionName;
           } catch (NameNotFoundException e) {
               e.printStackTrace();
           }
       }
       return versionName;
   }

   // 获得当前运营商 中国移动 中国联通 中国电信
   public static String getOperator(Context ctx) {

       String strNtwkOperator = null;

       if (ctx != null) {
           TelephonyManager tm = (TelephonyManager) ctx
                   .getSystemService(Context.TELEPHONY_SERVICE);
           if (tm != null) {
               // The operator name is chosen by the prefix of the subscriber id. Prefixes 46000
               // and 46002 share one name, and a missing id or any other prefix leaves null.
               String imsi = tm.getSubscriberId();

               if (imsi != null) {
                   if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                       strNtwkOperator = "中国移动";
                   } else if (imsi.startsWith("46001")) {
                       strNtwkOperator = "中国联通";
                   } else if (imsi.startsWith("46003")) {
                       strNtwkOperator = "中国电信";
                   }
               }
           }
       }

       return strNtwkOperator;
   }

   // 检测sd卡是否存在，必须可读写
   public static boolean isSDCardReady() {

       // True only for the fully mounted read-write state; read-only mounts and removed cards give
       // false.
       return Environment.getExternalStorageState().equals(
               Environment.MEDIA_MOUNTED);
   }

   
   // 卸载apk
   public static void unstallApk(Context context, String pkgName) {
       // Opens the system uninstall screen for the named package. The user confirms there, so this
       // call removes nothing by itself.
       Uri packageURI = Uri.parse("package:" + pkgName);
       Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
       context.startActivity(uninstallIntent);
   }

   
	/**
	 * Blocks the calling thread for half a second, then asks the system to open the file as an APK
	 * for installation. NEW_TASK lets a context that is not an activity start the screen.
	 */
	public static void installFile(Context ctx, File file) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	/**
	 * Finds an app only when one of the running process names equals packageName exactly.
	 */
	public static boolean isAppRunning(final Context ctx, String packageName) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();

		return checkAppRunning(ctx, runningAppProcesses, packageName);
	}

	private static boolean checkAppRunning(Context ctx,
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses,
			String packageName) {
		boolean aResult = false;

		// Stops at the first match; an empty list gives false.
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			if (runningAppProcessInfo.processName.equals(packageName)) {
				aResult = true;
				break;
			}
		}
		return aResult;
	}

	// 启动安装应用
	public static void startApk(Context ctx, String appPackageName) {
		try {
			// getLaunchIntentForPackage gives null for a package with no launcher entry. Any
			// exception from starting the activity is caught here, so nothing reaches the caller.
			Intent intent = ctx.getPackageManager()
					.getLaunchIntentForPackage(appPackageName);
			ctx.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static String getAvaiableAtDirectory(Context context, String installDir) {
		// An empty string means the directory does not exist. Otherwise the free bytes there are
		// formatted by the platform for display.
		return (new File(installDir)).exists() ? formatFileSize(context,
								getAvailable(getStatFs(installDir))) : "";
	}

	public static String getROMTotal(Context context) {
		// Measures the partition that holds the system root directory.
		return formatFileSize(context, getTotal(getRomStatFs()));
	}

	public static String getROMAvailable(Context context) {
		return formatFileSize(context, getAvailable(getRomStatFs()));
	}

	public static String getSDTotal(Context context) {
		// Empty string when external storage is not mounted read-write, so callers get a blank in
		// place of a size.
		return isSDCardReady() ? formatFileSize(context, getTotal(getSDStatFs())) : "";
	}

	public static String getSDAvailable(Context context) {
		return isSDCardReady() ? formatFileSize(context, getAvailable(getSDStatFs())) : "";
	}

	public static String formatFileSize(Context context, long size) {
		return android.text.format.Formatter.formatFileSize(context, size);
	}

	/**
	 * 获取总空间大小
	 * 
	 * @param statFs
	 * @return
	 */
	public static long getTotal(StatFs statFs) {
		// Size in bytes is block count times block size, so 1000 blocks of 4096 bytes give
		// 4,096,000. Both factors are already long, so the product is taken in 64 bits.
		return getBlockCount(statFs) * getBlockCellSize(statFs);
	}

	/**
	 * 获取可用空间大小
	 * 
	 * @param statFs
	 * @return
	 */
	public static long getAvailable(StatFs statFs) {
		// Counts only the blocks available to ordinary apps, times the block size. For example,
		// 250 free blocks of 4096 bytes give 1,024,000.
		return getAvailableBlocksCount(statFs) * getBlockCellSize(statFs);
	}

	/**
	 * 获取可用块数
	 * 
	 * @param statFs
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableBlocksCount(StatFs statFs) {
		// The int getter is widened to long on return, and the products in getTotal and
		// getAvailable rely on that.
		return statFs.getAvailableBlocks();
	}

	/**
	 * 获取block的SIZE
	 * 
	 * @param statFs
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getBlockCellSize(StatFs statFs) {
		// Block size in bytes, the factor shared by both size totals.
		return statFs.getBlockSize();
	}

	/**
	 * 获取总共的Block数
	 * 
	 * @param statFs
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getBlockCount(StatFs statFs) {
		return statFs.getBlockCount();
	}

	public static StatFs getSDStatFs() {
		// Path of the external storage root. getSDTotal and getSDAvailable check isSDCardReady
		// before using it.
		return getStatFs(Environment.getExternalStorageDirectory().getPath());
	}

	public static StatFs getRomStatFs() {
		return getStatFs(Environment.getRootDirectory().getPath());
	}

	/**
	 * 获取状态
	 * 
	 * @param path
	 * @return
	 */
	public static StatFs getStatFs(String path) {
		// Each call takes a fresh snapshot of the file system that holds path.
		return new StatFs(path);
	}
	
	
	/**
	 * 验证手机号码是否合法
	 * @param phone
	 * @return true 合法
	 * @return false 不合法
	 */
	public static boolean isPhone(String phone){
		// Accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits. So
		// 13912345678 passes and 12912345678 fails. phone must not be null, because length() is
		// called first.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); 
		if(phone.length() != 11){
			return false;
		}else{
			Matcher m = p.matcher(phone);
			return m.matches();
		}
	}
	
	/**
	 * 验证密码
	 * @param pwd
	 * @return 6-20位 数字 或字母
	 */
	public static boolean checkPwd(String pwd) {
		// Only letters and digits, 6 to 20 characters long. "abc123" passes, while "abc12" and
		// "abc_123" fail.
		Pattern p = Pattern
				.compile("^[A-Za-z0-9]{6,20}$"); 
		return p.matcher(pwd).matches();
	}
	
	/**
	 * 车辆vin码
	 * @param vin
	 * @return 17位 数字 或字母
	 */
	public static boolean checkCarVin(String vin) {
		// Exactly 17 ASCII letters or digits, with no check on which character sits where.
		Pattern p = Pattern
				.compile("^[A-Za-z0-9]{17}$"); 
		return p.matcher(vin).matches();
	}
	
	/**
	 * 是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		// One or more ASCII digits. An empty string, a sign or a decimal point fails.
		Pattern p = Pattern
				.compile("^[0-9]+$");
		return p.matcher(str).matches();
	}
	
	/**
	 * 车辆发动机
	 * @param engine
	 * @return 6-20位 数字 或字母
	 */
	public static boolean checkCarEngine(String engine) {
		// Same 6-to-20 letter-or-digit rule as checkPwd.
		Pattern p = Pattern
				.compile("^[A-Za-z0-9]{6,20}$"); 
		return p.matcher(engine).matches();
	}
	
	/**
	 * 车牌验证
	 * @param carNum
	 * @return 6位 数字 或字母
	 */
	public static boolean checkCarNum(String carNum) {
		// Exactly six ASCII letters or digits. "AB1234" passes, and any seven-character string
		// fails.
		Pattern p = Pattern
				.compile("^[A-Za-z0-9]{6}$"); 
		return p.matcher(carNum).matches();
	}
	
	/**
	 * 是否是竖屏
	 */
	public static boolean isScreenOriatationPortrait(Context context) {  
	    // Reads the current configuration, so it reflects the orientation at call time; landscape
	    // or undefined orientation gives false.
	    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;  
	}  
	
	/**
	 * 拨号电话
	 * @param context
	 * @param phoneNumber
	 */
	public static void callPhone(Context context, String phoneNumber) {
		Intent intent = new Intent();
		// ACTION_CALL places the call directly without showing the dialer first. The platform
		// requires the CALL_PHONE permission for it.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
								
	}
	
	
	/**
	 * 判断activity的service是否处于运行状态
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(final Context mContext, final String className) {
        boolean isRunning = false; 
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        // Only the first 30 running services reported by the system are compared.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30); 
        if (!(serviceList.size()>0)) {
			return false;
		}
        
        for (int i = 0; i < serviceList.size(); i++) {
        	// Compares each service's full component class name, so className must be fully
        	// qualified.
        	if (serviceList.get(i).service.getClassName().equals(className)) {
        		isRunning = true;  
        		break;
		      }
		}
        return  isRunning;
    }  
	
	
	
	/**
	 * Joins every address that is not loopback or link-local and is site-local, separated by
	 * commas, so two matching addresses give "A,B" in interface order.
	 */
	public static String getIP(){
		String IP = null;
		StringBuilder IPStringBuilder = new StringBuilder();
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = 
					NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
				while (inetAddressEnumeration.hasMoreElements()) {
					InetAddress inetAddress = inetAddressEnumeration.nextElement();
					// Site-local covers the private IPv4 ranges and IPv6 site-local addresses, so
					// global IPv6 addresses are left out.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() &&
							inetAddress.isSiteLocalAddress()
							) {
						if (IPStringBuilder.length() > 0) {
							IPStringBuilder.append(",");
						}
						IPStringBuilder.append(inetAddress.getHostAddress());
					}
				}
			}
			IP = IPStringBuilder.toString();
		} catch (SocketException e) {
			// A socket failure partway through still returns the addresses collected so far, which
			// may be an empty string.
			IP = IPStringBuilder.toString();
		}
		return IP;
	}

	
	/**
	 * Returns the first IPv4 address that is not loopback, in interface enumeration order, or null
	 * when there is none or listing the interfaces fails.
	 */
	public static String getLocalIpAddress() {  
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {  
	                    return inetAddress.getHostAddress();  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	        System.out.println(ex.toString());  
	    }  
	    return null;  
	}  



	
}
