/*
 * Builds a device identifier by hashing hardware or system values. getDeviceId first tries the CPU
 * serial (read from /proc/cpuinfo, then from the sunxi info file) and the eth0 MAC address (taken
 * from the network interface list, then from sysfs). Only when both are empty does it combine
 * ANDROID_ID, Build.SERIAL and a UUID derived from Build fields. The joined text is SHA-1 hashed
 * and rendered as uppercase hex through getHashByString and bytesToHex, with a random UUID as the
 * last resort. The readers catch their read failures and report absence as null or "", which each
 * caller tests before moving to the next source.
 */
package com.tallaria.json;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {

    public static void saveline(long timeStamp, String line) {
    }

    /**
     * 删除一个文件夹及其下的所有文件
     * @param dir
     */
    public static void deleteDir(File dir) {
        // Children are deleted before their directory because File.delete cannot remove a
        // non-empty directory; list() returns null on an I/O error, which the loop guard treats as
        // having no children.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; children != null && i < children.length; i++) {

                deleteDir(new File(dir, children[i]));
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

    /**
     * 获取设备唯一标识
     *
     * @return String 标识信息的SHA1十六进制串，无法计算时返回随机UUID
     */
    public static String getDeviceId(Context context, String separator) {
        // The result stays the same across calls while some hardware or system source is found;
        // only the random UUID at the end differs on every call.
        StringBuilder deviceId = new StringBuilder();
        //获取CPU序列号+MAC地址组合成唯一标识
        String cpuId = getCPUId();
        String macId = getMac();
        // Either hardware source being non-empty selects this branch (both getters return "" when
        // they find nothing). Each non-empty part is followed by the separator, so "abc" and "mac"
        // with "|" give "abc|mac|".
        if (!TextUtils.isEmpty(cpuId) || !TextUtils.isEmpty(macId)) {
            if (cpuId != null && cpuId.length() > 0) {

                deviceId.append(cpuId).append(separator);
            }
            if (macId != null && macId.length() > 0) {
                deviceId.append(macId).append(separator);
            }
        } else {
            //获取ANDROID_ID+硬件序列号+UUID 为唯一标识
            String androidId = getAndroidId(context);

            String serial = getSERIAL();
            // This UUID is built from Build fields and the separator rather than drawn at random,
            // so this branch also hashes to the same value on every call; stripping the hyphens
            // leaves 32 hex digits.
            String uuid = getDeviceUUID(separator).replace("-", "");
            if (androidId != null && androidId.length() > 0) {
                // This branch joins its parts with a literal "|", so the separator argument
                // reaches the hash only through getDeviceUUID.
                deviceId.append(androidId).append("|");
            }
            // A serial that reads exactly "unknown" is left out, so it does not enter the hash.
            if (serial != null && serial.length() > 0 && !"unknown".equals(serial)) {
                deviceId.append(serial).append("|");
            }
            if (uuid != null && uuid.length() > 0) {

                deviceId.append(uuid);
            }
        }
        //进行SHA1哈希计算
        if (deviceId.length() > 0) {
            try {
                // SHA-1 gives 20 bytes, so success yields 40 uppercase hex characters; a failed
                // digest returns an empty array, bytesToHex makes that "", and the length check
                // then falls through to the random UUID.
                byte[] hash = getHashByString(deviceId.toString());
                String sha1 = bytesToHex(hash);
                if (sha1 != null && sha1.length() > 0) {
                    return sha1;
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        //返回默认随机生成的唯一标识
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取设备标识码
     * 系统信息+硬件信息+硬件序列号来拼接
     *
     * @return 系统信息+硬件信息+硬件序列号UUID字符串
     */
    private static String getDeviceUUID(String separator) {
        try {
            //取设备部分系统信息长度对10取模
            int m = Build.BOARD.length() % 10;
            int n = Build.BRAND.length() % 10;
            int p = Build.DEVICE.length() % 10;
            int q = Build.HARDWARE.length() % 10;
            int r = Build.ID.length() % 10;
            int s = Build.MODEL.length() % 10;
            int o = Build.PRODUCT.length() % 10;
            int t = Build.SERIAL.length() % 10;
            // Each Build field adds one digit, its length mod 10, so a BOARD value of length 17
            // adds "7"; dev is the separator followed by eight digits.
            String dev = separator + m + n + p + q + r + s + o + t;
            // The two int hash codes are widened to long for the high and low halves of the UUID,
            // so a negative hash sign-extends and sets the upper 32 bits of that half to ones.
            return new UUID(dev.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取eth0的MAC地址
     *
     * @return String MAC地址
     */
    public static String getMac() {

        long timeStamp=System.currentTimeMillis();
        try {
            saveline(timeStamp,"begin getMac");
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            saveline(timeStamp,"Collections.list(NetworkInterface.getNetworkInterfaces())    OK");

            int intcount=0;
            // Only an interface named eth0 (in any letter case) is used; if none exists, the loop
            // ends and the sysfs file is read below.
            for (NetworkInterface nif : interfaceList) {
                intcount++;

                saveline(timeStamp,"for NetworkInterface:"+intcount+"   begin");
                if (nif.getName().equalsIgnoreCase("eth0")) {

                    saveline(timeStamp,"for NetworkInterface:"+intcount+"   !nif.getName().equalsIgnoreCase(\"eth0\") false");
                    // getHardwareAddress returns null when the address does not exist or cannot be
                    // accessed, and the sysfs file is tried in that case.
                    byte[] macBytes = nif.getHardwareAddress();

                    if (macBytes == null)
                    {
                        saveline(timeStamp,"for NetworkInterface:"+intcount+"   macBytes ==null ");
                        return getMacFromSystem();
                    }
                    saveline(timeStamp,"for NetworkInterface:"+intcount+"   macBytes !=null ");
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatting a Byte with %02x prints its unsigned value, so -1 becomes
                        // "ff"; six bytes give "aa:bb:cc:dd:ee:ff:" before the trailing colon is
                        // removed.
                        mac.append(String.format("%02x:", b));
                    }

                    // Guards an empty address array, which leaves the builder empty and returns ""
                    // instead of failing on the deletion.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }

                    saveline(timeStamp,"for NetworkInterface:"+intcount+"  "+mac.toString());
                    return mac.toString().trim();
                }
                saveline(timeStamp,"for NetworkInterface:"+intcount+"   !nif.getName().equalsIgnoreCase(\"eth0\") true");

            }
        } catch (Exception e) {


            // Any failure lands here, including the NullPointerException from Collections.list
            // when getNetworkInterfaces returns null; control then continues to the sysfs
            // fallback.
            saveline(timeStamp,"getMac error:");
            saveline(timeStamp,e.toString());
            saveline(timeStamp,e.getMessage());
            for (int i = 0; i < e.getStackTrace().length; i++) {

                saveline(timeStamp,e.getStackTrace()[i].toString());

                saveline(timeStamp,e.getStackTrace()[i].getClassName());
                saveline(timeStamp,e.getStackTrace()[i].getMethodName());
                saveline(timeStamp,e.getStackTrace()[i].getLineNumber()+"");

            }

        }
        saveline(timeStamp,"to getMacFromSystem()");

        String macsystem=getMacFromSystem();
        saveline(timeStamp,"macsystem="+macsystem);
        return macsystem;
    }

    private static String getMacFromSystem()
    {
        //从系统文件读取eth0的MAC地址
        long timeStamp=System.currentTimeMillis();
        try {
            saveline(timeStamp,"begin getMacFromSystem");

            // Only the first line of the file is used; a missing file throws into the catch below,
            // and the method then returns "".
            try (FileReader file = new FileReader("/sys/class/net/eth0/address");
                 BufferedReader r = new BufferedReader(file)) {
                String line = r.readLine();
                if (!TextUtils.isEmpty(line)) {
                    saveline(timeStamp,"["+line.trim()+"]");
                    return line.trim();
                }
            }
        } catch (Exception e) {

            saveline(timeStamp,"getMac error:");
            saveline(timeStamp,e.toString());
            saveline(timeStamp,e.getMessage());
            for (int i = 0; i < e.getStackTrace().length; i++) {

                saveline(timeStamp,e.getStackTrace()[i].toString());

                saveline(timeStamp,e.getStackTrace()[i].getClassName());
                saveline(timeStamp,e.getStackTrace()[i].getMethodName());
                saveline(timeStamp,e.getStackTrace()[i].getLineNumber()+"");

            }
        }
        saveline(timeStamp,"getMacFromSystem return \"\"");
        return "";
    }


    /**
     * 获取CPU序列号，先读/proc/cpuinfo，读不到再读sunxi系统信息
     *
     * @return String cpu序列号
     */
    public static String getCPUId() {
        long ts=System.currentTimeMillis();
        saveline(ts,"begin getCPUId");

        // getBaseCpuInfo returns the whole "Serial" line or null, and only null triggers the sunxi
        // fallback.
        String cpuId = getBaseCpuInfo();
        saveline(ts,"getBaseCpuInfo return cpuId:"+cpuId);
        if (cpuId==null) {
            saveline(ts,"cpuId == null 1");

            saveline(ts,"go to getSunxiCpuInfo");
            cpuId = getSunxiCpuInfo();
            saveline(ts,"getSunxiCpuInfo return cpuId:"+cpuId);
        }
        saveline(ts,"cpuId != null 1");
        saveline(ts,"getCPUId in 239:"+cpuId);
        if (cpuId!=null) {
            try {
                String s = cpuId;


                // Keeps the text after the first colon, so "Serial : 0000abcd" gives "0000abcd";
                // with no colon, indexOf returns -1 and the whole trimmed line is kept.
                cpuId = s.substring(s.indexOf(':') + 1).trim();
            }
            catch (Exception e)
            {

                saveline(ts,"getCPUId error:");
                saveline(ts,e.toString());
                saveline(ts,e.getMessage());
                for (int i = 0; i < e.getStackTrace().length; i++) {

                    saveline(ts,e.getStackTrace()[i].toString());

                    saveline(ts,e.getStackTrace()[i].getClassName());
                    saveline(ts,e.getStackTrace()[i].getMethodName());
                    saveline(ts,e.getStackTrace()[i].getLineNumber()+"");

                }

            }
            saveline(ts,"getCPUId in 258:"+cpuId);
            return cpuId;
        }

        // Reached only when both readers returned null; returning "" lets getDeviceId treat the
        // CPU source as absent.
        saveline(ts,"getCPUId return  \"\" in 245");
        return "";
    }

    /**
     * 获取ANDROID_ID
     *
     * @return String ANDROID_ID
     */
    private static String getAndroidId(Context context) {
        try {
            // Settings.Secure.getString returns null when the value is absent, and getDeviceId
            // checks for null before using it.
            String android_id =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return android_id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取设备硬件序列号SERIAL
     *
     * @return String 设备硬件序列号
     */
    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取硬件序列号SN
     * @return String 硬件序列号
     */
    public static String getSN() {
        String serial = null;
        try {
            // Build.getSerial is looked up by reflection, so where it is missing getMethod throws
            // and the method returns ""; a failure inside the call, such as a permission denial,
            // is caught the same way.
            Class<?> buildClass = Class.forName("android.os.Build");
            Method get = buildClass.getMethod("getSerial");
            // getSerial is static, so the receiver passed to invoke is ignored.
            Object result = get.invoke(buildClass);
            if (result != null) {
                serial = result.toString();
                Log.e("err",serial);
            }
        } catch (Exception e) {
        }

        return serial != null ? serial.trim() : "";
    }

    /**
     * 转换字节数组为16进制字符串
     *
     * @param bytes 字节数组
     * @return String
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte to 0 through 255, so -1 gives "ff"; a one-digit
            // result such as "a" for 10 gets a leading zero to keep two characters per byte.
            String strHex = Integer.toHexString(bytes[i] & 0xFF);
            if (strHex.length() == 1) {
                sb.append("0");
            }
            sb.append(strHex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    // SHA1哈希，失败时返回空数组
    private static byte[] getHashByString(String info) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.reset();
            // The identifier is encoded as UTF-8 so that the same characters always hash to the
            // same bytes, whatever the platform's default charset.
            sha.update(info.getBytes("UTF-8"));
            return sha.digest();
        } catch (Exception e) {
            // An empty array makes bytesToHex return "", which getDeviceId reads as failure and
            // answers with a random UUID.
            return "".getBytes();
        }
    }


    /**
     * 读取sunxi系统信息中的sunxi_serial行
     */
    private static String getSunxiCpuInfo() {
        long timeStamp = System.currentTimeMillis();
        saveline(timeStamp,"begin getSunxiCpuInfo");

        try {
            String line = null;
            try (FileReader fr = new FileReader("/sys/class/sunxi_info/sys_info")) {
                try (BufferedReader br = new BufferedReader(fr)) {

                    // The loop stops at the first line starting with "sunxi_serial"; if no line
                    // matches, readLine's final null leaves line null, so the method returns the
                    // matching line or null.
                    while ((line = br.readLine()) != null) {

                        saveline(timeStamp,line);

                        if (line.startsWith("sunxi_serial")) {

                            break;
                        }
                    }
                }
            }

            saveline(timeStamp,"getSunxiCpuInfo while end line is not null:"+line);
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            saveline(timeStamp,"getMac error:");
            saveline(timeStamp,e.toString());
            saveline(timeStamp,e.getMessage());
            for (int i = 0; i < e.getStackTrace().length; i++) {

                saveline(timeStamp,e.getStackTrace()[i].toString());

                saveline(timeStamp,e.getStackTrace()[i].getClassName());
                saveline(timeStamp,e.getStackTrace()[i].getMethodName());
                saveline(timeStamp,e.getStackTrace()[i].getLineNumber()+"");

            }
        }
        // Reached after a read failure; null sends getCPUId to its "" return.
        saveline(timeStamp,"getSunxiCpuInfo reutrn null" );
        return null;
    }


    /**
     * 读取/proc/cpuinfo中的Serial行
     *
     * @return String Serial行
     */
    private static String getBaseCpuInfo() {
        long timeStamp = System.currentTimeMillis();
        saveline(timeStamp,"begin getBaseCpuInfo");

        try {

            String line = null;
            try (FileReader fr = new FileReader("/proc/cpuinfo")) {
                try (BufferedReader br = new BufferedReader(fr)) {

                    // Stops at the first line starting with "Serial"; when no line matches, line
                    // ends as null and null is returned, which makes getCPUId try the sunxi file.
                    while ((line = br.readLine()) != null) {

                        saveline(timeStamp,line);

                        if (line.startsWith("Serial")) {

                            break;
                        }
                    }
                }
            }

            saveline(timeStamp,"getBaseCpuInfo while end line is not null:"+line);
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            saveline(timeStamp,"getMac error:");
            saveline(timeStamp,e.toString());
            saveline(timeStamp,e.getMessage());
            for (int i = 0; i < e.getStackTrace().length; i++) {

                saveline(timeStamp,e.getStackTrace()[i].toString());

                saveline(timeStamp,e.getStackTrace()[i].getClassName());
                saveline(timeStamp,e.getStackTrace()[i].getMethodName());
                saveline(timeStamp,e.getStackTrace()[i].getLineNumber()+"");

            }
        }
        // A missing or unreadable /proc/cpuinfo also ends here with null, so getCPUId tries the
        // sunxi file next.
        return null;
    }
}
