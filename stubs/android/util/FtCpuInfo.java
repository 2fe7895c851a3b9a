package android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device maker's framework class of the same name: CPU figures read from
 * /proc and /sys.
 */
public class FtCpuInfo {

    /**
     * The value of the "Hardware" (ARM) or "model name" (x86) line of /proc/cpuinfo, "" if none.
     */
    public static String getCpuModel(Context context) {
        List<String> models = cpuinfo("Hardware", "model name");
        return models.isEmpty() ? "" : models.get(0);
    }

    /**
     * In kHz: cpu0's cpufreq maximum, else the highest "cpu MHz" line of /proc/cpuinfo (virtual
     * machines often have no cpufreq); 0 if neither gives a figure.
     */
    public static long getMaxCpuRate() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            if (line != null) {
                return Long.parseLong(line.trim());
            }
        } catch (IOException | NumberFormatException e) {
            // falls through to /proc/cpuinfo
        }
        long max = 0;
        try {
            for (String mhz : cpuinfo("cpu MHz")) {
                max = Math.max(max, Math.round(Double.parseDouble(mhz) * 1000));
            }
        } catch (NumberFormatException e) {
            // keeps the highest figure read so far
        }
        return max;
    }

    /**
     * Counts the cpuN entries of /sys, so cores that are offline count too.
     */
    public static int getCPUCoreNumber() {
        File[] cpus = new File("/sys/devices/system/cpu").listFiles(
                (dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus == null || cpus.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cpus.length;
    }

    /**
     * The values of the /proc/cpuinfo lines whose key is one of keys, in file order; those read
     * so far if the file can't be read to its end.
     */
    private static List<String> cpuinfo(String... keys) {
        List<String> values = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon >= 0 && Arrays.asList(keys).contains(line.substring(0, colon).trim())) {
                    values.add(line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // keeps the values read so far
        }
        return values;
    }
}
