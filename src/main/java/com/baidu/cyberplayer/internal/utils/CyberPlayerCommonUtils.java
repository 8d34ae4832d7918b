package com.baidu.cyberplayer.internal.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CyberPlayerCommonUtils {

    private static final String CPU_INFO = "/proc/cpuinfo";
    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * A CPU of this many cores at this frequency (kHz) or more scores 1.
     */
    private static final double FULL_CPU_COUNT = 4;
    private static final double FULL_CPU_FREQ = 1500000;

    /**
     * A screen of this many pixels or more scores 1.
     */
    private static final double FULL_SCREEN_PIXELS = 1280 * 720;

    public static class CPUInfo {
        public String mCPUType = "";
        public int mCPUCount = 0;
        /**
         * kHz, 0 when it cannot be read.
         */
        public long mCPUMaxFreq = 0;
    }

    /**
     * The processor name and count from /proc/cpuinfo, and cpu0's maximum frequency.
     */
    public static CPUInfo getCPUInfo() {
        CPUInfo info = new CPUInfo();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon < 0)
                        continue;
                    String key = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    if (key.equals("processor"))
                        info.mCPUCount++;
                    else if (info.mCPUType.length() == 0 &&
                            (key.equals("model name") || key.equals("Processor") || key.equals("Hardware")))
                        info.mCPUType = value;
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(CPU_MAX_FREQ));
            try {
                info.mCPUMaxFreq = Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            info.mCPUMaxFreq = 0;
        }
        return info;
    }

    /**
     * A score in (0, 1]: the mean of a CPU score (cores and maximum frequency) and a screen score
     * (pixels against 1280x720), each capped at 1. A known screen size keeps it above 0.
     */
    public static double guessDeviceAbility(CPUInfo cpuInfo, int width, int height) {
        double cpu = 0;
        if (cpuInfo != null)
            cpu = Math.min(1.0, cpuInfo.mCPUCount / FULL_CPU_COUNT) * Math.min(1.0, cpuInfo.mCPUMaxFreq / FULL_CPU_FREQ);
        double screen = Math.min(1.0, (double) width * height / FULL_SCREEN_PIXELS);
        return (cpu + screen) / 2;
    }

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String toMd5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
