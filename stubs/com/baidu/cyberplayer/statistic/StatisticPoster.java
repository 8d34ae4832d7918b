/*
 * Stand-in for the statistics service: it keeps the values it is given and posts nothing.
 */
package com.baidu.cyberplayer.statistic;

public class StatisticPoster {
    private static String sSdkVersion;
    private static String sDeveloperAK;

    public static void setSdkVersion(String version) {
        sSdkVersion = version;
    }

    public static void setDeveloperAK(String ak) {
        sDeveloperAK = ak;
    }
}
