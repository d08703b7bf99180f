/*
 * Static helpers with no shared state. They find the device's first non-loopback IPv4 address, add
 * or remove a launcher shortcut by broadcast, and show a DialogBuilder dialog. Others reset image
 * EXIF data before passing the file to MediaUtils, and check storage, SDK level, a debug marker
 * file and package installation. addShortcut first calls removeShortcut so that the install
 * broadcast does not add a second copy.
 */
package com.renvozo.smoothplus.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Build;

import com.elrovio.utils.DirUtils;
import com.elrovio.utils.MediaUtils;
import com.elrovio.utils.PermissionUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.smoothplus.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class AppHelper {

    // 获取内网IP 地址
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first non-loopback address that parses as IPv4, so IPv6 addresses are skipped. Any
            // exception ends the search, and an empty string is returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // Upper-casing only changes IPv6 hex digits; dotted-decimal IPv4 text has
                        // no letters and passes through unchanged.
                        String hostAddress = inetAddress.getHostAddress()
                                .toUpperCase();
                        boolean isIPv4 = InetAddressUtils
                                .isIPv4Address(hostAddress);
                        if (isIPv4)
                            return hostAddress;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static void addShortcut(Context context, Class<?> cls) {
        // 先删除重复的快捷方式
        removeShortcut(context, cls);
        // The shortcut target starts cls as a main launcher entry in a new task, resetting an
        // existing task if needed.
        Intent shortcutintent = new Intent(context, cls);
        shortcutintent.setAction(Intent.ACTION_MAIN);
        shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 获取shortcutIconResource
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(context, R.mipmap.ic_launcher);
        // 获取快捷名称
        String title = context.getResources().getString(R.string.app_name);

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
        // The name, target intent, icon and a duplicate flag of false all travel as extras on the
        // install broadcast.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(intent);
    }

    public static void removeShortcut(Context context, Class<?> cls) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent shortcutIntent = new Intent();
        // The target is an explicit component built from the package name and the class name, with
        // the same action and category that addShortcut uses, and it is matched under the app
        // name.
        shortcutIntent.setComponent(new ComponentName(context.getPackageName(),
                cls.getName()));
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);
    }

    /**
     * Back cancelling keeps the builder's default of true.
     */
    public static void showDialog(Context context, String title, String msg,
                                  String posStr, DialogInterface.OnClickListener posListener, String negStr,
                                  DialogInterface.OnClickListener negListener, DialogInterface.OnDismissListener dismissListener, boolean canceledOnTouchOutside) {
        // Both buttons are set even when their text is null; DialogBuilder then hides or resizes
        // buttons with null text and skips a null dismiss listener.
        new DialogBuilder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(negStr, negListener)
                .setPositiveButton(posStr, posListener).setOnDismissListener(dismissListener)
                .setCanceledOnTouchOutside(canceledOnTouchOutside).create().show();
    }

    /**
     * Resets the EXIF orientation and software tag of the image, then passes it to MediaUtils.
     */
    public static void clearImageData(Context context, String path) {
        // EXIF I/O failures are logged, not thrown, so the MediaUtils calls still run.
        ExifHelper.setOrientation(path, ExifInterface.ORIENTATION_UNDEFINED);
        ExifHelper.setSoftwareTag(path);
        // MediaUtils gets the path only after both EXIF writes have been attempted.
        MediaUtils.deleteMedia(path, context);
        MediaUtils.deleteThumbnail(path, context);
    }


    /**
     * check sd card and storage permission
     */
    public static boolean checkStoragePermission(Context context) {
        // The SD card check runs first, so a missing card shows only its own toast and permission
        // is never checked; true means both checks passed.
        if (!PermissionUtils.isSdCardAvailable()) {
            ToastUtils.showToast(context, R.string.save_fail_for_no_sd);
            return false;
        }
        if (!PermissionUtils.hasPermission(PermissionUtils.STORAGE)) {
            ToastUtils.showToast(context, R.string.save_fail_for_no_permission);
            return false;
        }
        return true;
    }

    /**
     * 判断版本号是否是6.0以上的版本
     */
    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断debug模式
     */
    public static boolean isDebugMode(Context context) {
        boolean result = false;
        if (context != null) {
            // The context is only tested for null; the result then depends solely on
            // DirUtils.exists for that fixed marker path.
            result = DirUtils.exists("/smoothplusdebug.txt");
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo pkgInfo = null;
        try {
            // NameNotFoundException leaves pkgInfo null, which maps to false; any returned
            // PackageInfo counts as installed.
            pkgInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        boolean isInstalled;
        if (pkgInfo == null) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }
        return isInstalled;
    }
}
