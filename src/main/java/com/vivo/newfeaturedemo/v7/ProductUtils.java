/*
 * Reads device facts for the demo UI: mostly system properties with an empty-string default, plus
 * CPU figures from FtCpuInfo, storage from StatFs on the data directory, and RAM from
 * /proc/meminfo. Every method is static and none keeps state, so they can be called in any order.
 * getCpuInfo combines the CPU getters, isMTKSolution and string resources into one display line.
 * The RAM and ROM getters round raw sizes up into whole or tiered gigabyte labels instead of
 * reporting exact figures.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.FtTelephony;
import android.telephony.FtTelephonyAdapter;
import android.text.format.Formatter;
import android.util.FtCpuInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class ProductUtils{
    private static final String LOGTAG = "ProductUtils";
    /**
     * Model codes checked by isTargetProject; a device matches when its model property contains
     * any entry as a substring.
     */
    private static final String[] products = new String[] { "PD1708" };
    public static final String PROP_PROJECT_NAME = "ro.vivo.product.model";
    public static final String PROP_PROJECT_VERSION = "ro.vivo.product.version";
    public static final String PROP_PROJECT_FPTYPE = "persist.sys.fptype";
    public static final String PROP_PROJECT_PLATFORM = "ro.vivo.product.platform";
    public static final String PROP_PROJECT_SOLUTION = "ro.vivo.product.solution";
    public static final String PROP_PROJECT_MODEL = "ro.product.model";
    public static final String PROP_PROJECT_ANDROID_VERSION = "ro.build.version.release";
    public static final String FEATURE_MULTIWINDOW = "persist.vivo.multiwindow";
    public static final String FINGER_PROJECT = "persist.vivo.fingerprint.front";

    /**
     * Example: a model property of PD1708F contains PD1708, so this returns true; an unset
     * property gives the empty default and returns false.
     */
    public static boolean isTargetProject() {
        String projectName = SystemProperties.get(PROP_PROJECT_NAME, "");
        for (String pd : products) {
            if (projectName != null && projectName.contains(pd)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFeatured(String feature) {
        String result = SystemProperties.get(feature, "");
        // Any property value other than "0" counts as enabled.
        return null != result && (!"0".equals(result) || "true".equals(result));
    }

    public static String getCurrentArea() {
        return SystemProperties.get("ro.product.customize.bbk", "unkown");
    }

    public static String getProjectName() {

        return SystemProperties.get(PROP_PROJECT_NAME, "");
    }
	
    public static String getProjectVersion() {
        return SystemProperties.get(PROP_PROJECT_VERSION, "");
    }
    
    public static String getProjectFptype() {
        return SystemProperties.get(PROP_PROJECT_FPTYPE, "");
    }
    
    
    public static String getProjectSolution() {
        return SystemProperties.get(PROP_PROJECT_SOLUTION, "");
    }

    public static String getProjectModel() {
        return SystemProperties.get(PROP_PROJECT_MODEL, "");
    }

    public static String getProjectAndroidVersion() {
        return SystemProperties.get(PROP_PROJECT_ANDROID_VERSION, "");
    }
    
    public static String getCpuModel(Context context) {
        return FtCpuInfo.getCpuModel(context);
    }
    
    public static long getMaxCpuRate() {
        return FtCpuInfo.getMaxCpuRate();
    }
    

    public static int getCPUCoreNumber() {
        return FtCpuInfo.getCPUCoreNumber();
    }
    
    public static String getPlatformName() {
        return SystemProperties.get(PROP_PROJECT_PLATFORM, "");
    }
    /**
     * Any solution property that does not begin with QCOM takes this branch, including an unset
     * one.
     */
    public static boolean isMTKSolution() {        
        String solution = SystemProperties.get(PROP_PROJECT_SOLUTION, "");
        DemoAppLog.d(LOGTAG, "getSolution = " + solution);
        if (!solution.startsWith("QCOM")){
            return true;
        }
        return false;
    }
    
    
    public static String getCpuInfo(Context context){
        String model = ProductUtils.getCpuModel(context);
        Long rate = ProductUtils.getMaxCpuRate();
        int coreNum = ProductUtils.getCPUCoreNumber();
        // The rate is divided by one million to get GHz; for example 2,000,000 becomes 2.0 and,
        // with the ##0.0 pattern, the text 2.0GHz.
        double dRate = rate / (1000.0 * 1000.0);
        // Dual-core text is the default, so a core count of zero or less keeps it; 7 or more picks
        // octa, 3 to 6 picks quad, and 1 or 2 picks dual.
        String cpuCoreInfo = context.getResources().getString(R.string.cpu_info_dual_core);
        if(coreNum >= 7){
            cpuCoreInfo = context.getResources().getString(R.string.cpu_info_octa_core);
        }else if(coreNum >= 3){
            cpuCoreInfo = context.getResources().getString(R.string.cpu_info_quad_core);
        }else if(coreNum >= 1){
            cpuCoreInfo = context.getResources().getString(R.string.cpu_info_dual_core);
        }
        getPlatformName();
        DecimalFormat decimalFormat=new DecimalFormat("##0.0");
        String cpuInfo = "";
        // Only the QCOM branch adds the Snapdragon word, giving for example 2.0GHz Snapdragon
        // followed by the core text.
        if(isMTKSolution()){
            cpuInfo = decimalFormat.format(dRate)+"GHz " + cpuCoreInfo;
        }else{
            cpuInfo = decimalFormat.format(dRate)+"GHz "+"Snapdragon " + cpuCoreInfo;
        }
        
        DemoAppLog.i(LOGTAG, "getCpuInfo"+" model:" + model + " dRate:" + dRate + " coreNum:" + coreNum);
        DemoAppLog.d(LOGTAG, "getCpuInfo====cpuInfo=="+cpuInfo);
        return cpuInfo;
    }
    
    
    public static String getProjectRomSize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total bytes of the data partition, integer-divided by 2^30, so any fraction of a
        // gigabyte is dropped.
        long memorySize = (blockSize * totalBlocks)/(1024*1024*1024);
  
        String finalMemorySize = "4.00 GB";
        // Each reading moves up to the next tier label, so a partition measuring 110 GB reports
        // 128.00 GB, and anything from 128 up reports 256.00 GB.
        if(memorySize < 4){
            finalMemorySize = "4.00 GB";
        }else if(memorySize < 8){
            finalMemorySize = "8.00 GB";
        }else if(memorySize < 16){
            finalMemorySize = "16.00 GB";
        }else if(memorySize < 32){
            finalMemorySize = "32.00 GB";
        }else if(memorySize < 64){
            finalMemorySize = "64.00 GB";
        }else if(memorySize < 128){
            finalMemorySize = "128.00 GB";
        }else{
            finalMemorySize = "256.00 GB";
        }          
        return finalMemorySize;
    }


    public static String getProjectRamSize(Context context) {
        int totalRamValue = 0;
        String totalRam ="";
        String availableRam ="";
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 4096);
            // The first meminfo line is split on whitespace, and index 1 holds the kilobyte figure
            // of the total.
            String[] AvailableMemoryStringArray = br.readLine().split("\\s+");
            // Kilobytes divided by 1024*1024 gives gigabytes, rounded up: 5,800,000 kB is about
            // 5.53 and becomes 6, so totalRam is 6.00 GB.
            totalRamValue = (int)Math.ceil(Long.valueOf(AvailableMemoryStringArray[1])/(1024.0*1024));
            long totalFree = 0;
            totalRam = (int)Math.ceil(Long.valueOf(AvailableMemoryStringArray[1])/(1024.0*1024))+".00 GB";
            // The next three lines are summed only to build availableRam for the log; the return
            // value does not depend on them.
            for (int i =0 ; i<3; i ++) {
                AvailableMemoryStringArray = br.readLine().split("\\s+");
                totalFree = totalFree + Long.valueOf(AvailableMemoryStringArray[1]);
                
            DemoAppLog.i("memBuffer", " memBuffer is : "+  AvailableMemoryStringArray[1] );
            DemoAppLog.i("memBuffer", " totalFree is : "+  totalFree );
            }
            br.close();
            fr.close();
            // Multiplying by 1024 turns the kilobyte sum into bytes, the unit formatFileSize
            // expects.
            availableRam = Formatter.formatFileSize(context, totalFree*1024);
            
            DemoAppLog.d(LOGTAG, "==totalRamValue=="+totalRamValue+"==totalRam=="+totalRam+"==availableRam=="+availableRam);
        } catch (IOException e) {
            DemoAppLog.d(LOGTAG, "==e.printStackTrace()=="+e.toString());
            e.printStackTrace();
        }
        // On an IOException totalRam keeps its empty initial value.
        return totalRam;
    }

    
    /**
     * Repeats the meminfo parse of getProjectRamSize and treats a rounded-up total of 4 GB or more
     * as high. For example, 3,700,000 kB is about 3.53, rounds to 4 and returns true. An
     * IOException leaves the value at 0 and returns false.
     */
    public static Boolean isProductHighConfiguration(Context context) {
        int totalRamValue = 0;
        String totalRam ="";
        String availableRam ="";
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 4096);
            String[] AvailableMemoryStringArray = br.readLine().split("\\s+");
            totalRamValue = (int)Math.ceil(Long.valueOf(AvailableMemoryStringArray[1])/(1024.0*1024));
            long totalFree = 0;
            totalRam = (int)Math.ceil(Long.valueOf(AvailableMemoryStringArray[1])/(1024.0*1024))+".00 GB";
            for (int i =0 ; i<3; i ++) {
                AvailableMemoryStringArray = br.readLine().split("\\s+");
                totalFree = totalFree + Long.valueOf(AvailableMemoryStringArray[1]);
                
            DemoAppLog.i("memBuffer", " memBuffer is : "+  AvailableMemoryStringArray[1] );
            DemoAppLog.i("memBuffer", " totalFree is : "+  totalFree );
            }
            br.close();
            fr.close();
            availableRam = Formatter.formatFileSize(context, totalFree*1024);
            
            DemoAppLog.d(LOGTAG, "==totalRamValue=="+totalRamValue+"==totalRam=="+totalRam+"==availableRam=="+availableRam);
        } catch (IOException e) {
            DemoAppLog.d(LOGTAG, "==e.printStackTrace()=="+e.toString());
            e.printStackTrace();
        }
        if (totalRamValue >= 4){
            return true;
        }
        
        return false;
    }


    /**
     * A null telephony object reads as no SIM in this slot.
     */
    private static boolean isSim1Insert(FtTelephony ftTelephony) {
        if (ftTelephony != null) {
            return ftTelephony.isSimInserted(FtTelephony.SIM_SLOT_1);
        }
        return false;
    }

    private static boolean isSim2Insert(FtTelephony ftTelephony) {
        if (ftTelephony != null) {
            return ftTelephony.isSimInserted(FtTelephony.SIM_SLOT_2);
        }
        return false;
    }

    public static boolean isSimInserted(Context context) {
        boolean sim1Insert = false;
        boolean sim2Insert = false;

        try {

            FtTelephony    ftTelephony = FtTelephonyAdapter.getFtTelephony(context);

            sim1Insert = isSim1Insert(ftTelephony);
            sim2Insert = isSim2Insert(ftTelephony);

        } catch (Exception e) {
            return true;
        }
        // True when either slot reports a SIM.
        return sim1Insert || sim2Insert;
    }
    
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10.2 dp at
        // density 3.0 gives 30.6 + 0.5, truncated to 31.
        return (int) (dpValue * scale + 0.5f);
    }
    
   public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 31 px at density 3.0 is about 10.33 + 0.5, truncated to
        // 10.
        return (int) (pxValue / scale + 0.5f);
    }
}
