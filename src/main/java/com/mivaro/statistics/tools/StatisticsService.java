/*
 * Collects runtime, page, session, crash and network statistics for an Android app in one lazily
 * created singleton, then hands them to upload tasks or to a persistent queue. init must run
 * first, on a thread with a Looper, because it creates the DataStore, the ServiceHandler and both
 * executors that later methods use. onResume sets up a session: it records the page, works out the
 * user type, starts the one-minute CPU and memory sampler and the signal, connectivity and battery
 * listeners, and on later sessions sends stored records at once. sendQueuedData dispatches by type
 * code to tasks on the thread pool. collectAndSend drains shared pending lists into string fields
 * and either submits one upload task per non-empty field or writes each field into a named
 * DataStore queue, which sendCachedData sends later. ServiceHandler turns numbered messages from
 * the sampler, receivers and delayed posts back into these calls.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.maa.PerfTracker;
import com.mivaro.statistics.CrashLogCollector;
import com.mivaro.statistics.PerfEvent;
import com.mivaro.statistics.StatisticsListener;
import com.mivaro.statistics.b.a.MemoryMonitor;
import com.mivaro.statistics.b.b.SlowPerfData;
import com.mivaro.statistics.c.NetworkSetting;
import com.mivaro.statistics.c.ProcessInfo;
import com.mivaro.statistics.d.AnrItem;
import com.mivaro.statistics.d.CrashDataItem;
import com.mivaro.statistics.d.CustomDataItem;
import com.mivaro.statistics.d.PageTraceItem;
import com.mivaro.statistics.d.RunDataItem;
import com.mivaro.statistics.d.SocketBasicItem;
import com.mivaro.statistics.d.SocketExceptionItem;
import com.mivaro.statistics.d.SocketItem;
import com.mivaro.statistics.d.SocketRwItem;
import com.mivaro.statistics.d.SocketTimeItem;
import com.mivaro.statistics.d.SystemInfo;
import com.mivaro.statistics.f.ReportParams;
import com.mivaro.statistics.funtion.NativeCrashHandler;
import com.mivaro.statistics.funtion.TaskExecutor;
import com.mivaro.statistics.g.AcsSendTask;
import com.mivaro.statistics.g.AdrSendTask;
import com.mivaro.statistics.g.AnrSendTask;
import com.mivaro.statistics.g.BusinessSendTask;
import com.mivaro.statistics.g.CodePerfSendTask;
import com.mivaro.statistics.g.CrashSendTask;
import com.mivaro.statistics.g.CustomSendTask;
import com.mivaro.statistics.g.DnsSendTask;
import com.mivaro.statistics.g.HttpRecordSendTask;
import com.mivaro.statistics.g.HttpSendTask;
import com.mivaro.statistics.g.PerfSendTask;
import com.mivaro.statistics.g.SendTask;
import com.mivaro.statistics.g.SessionSendTask;
import com.mivaro.statistics.g.SlowPerfSendTask;
import com.mivaro.statistics.g.SocketSendTask;
import com.mivaro.statistics.g.SysSendTask;
import com.mivaro.statistics.g.TimeSendTask;
import com.mivaro.statistics.h.DeviceUtils2;
import com.mivaro.statistics.h.NetworkUtils;
import com.mivaro.statistics.h.ObjectCache;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * The constructor is private, so only getInstance creates an instance; runDataList, pageTraceList,
 * phoneStateListener, startCount and the init latch are static and shared by every thread that
 * touches them.
 */
public final class StatisticsService {
    /**
     * Created by the first getInstance call and returned by every later one; sendQueuedData clears
     * monitorTimer through this reference.
     */
    private static StatisticsService instance;

    public static String appVersion = "";

    public static String cpuInfo = "";
    /**
     * One-count latch: waitForInit blocks until markInitialized counts it down once, after which
     * every current and later wait returns immediately.
     */
    private static CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Custom records appended since the last reset; recordCustomData flushes once it exceeds 50,
     * and the general path of sendQueuedData resets it.
     */
    private int customCount = 0;
    private int monitorCount = 0;

    private int pageCount = 0;

    private int sendCount = 0;
    /**
     * Static signal-strength listener registered by onResume and unregistered, then nulled, by
     * sendQueuedData(2).
     */
    private static PhoneStateListener phoneStateListener;

    /**
     * Zero after init; onResume raises it to 1 at the end of its first session setup, so only
     * later setups send stored records immediately.
     */
    private static int startCount;

    /**
     * Total PSS in KB from the last sampler pass; getCrashData reports it as the crash-time
     * memory.
     */
    private float appMemoryKb;
    /**
     * Loop condition of CpuMonitorThread: onResume sets it before starting a sampler, and
     * sendQueuedData(2) clears it and interrupts the thread.
     */
    private boolean cpuMonitoring = true;
    /**
     * True until the first onResume runs its session-start branch, which stamps sessionTime,
     * notifies PerfTracker and starts MemoryMonitor.
     */
    boolean firstResume = true;
    /**
     * Joined ANR snapshot built by collectAndSend; deleteSavedData nulls it after writing it to
     * its queue.
     */
    String anrData;
    private MonitorTask monitorTimer;
    /**
     * Package name, pid and process name filled by init.
     */
    private ProcessInfo processInfo;
    public Context context;

    /**
     * Per-minute samples added by CpuMonitorThread; every access locks on the list itself,
     * sendQueuedData(2) copies and clears it, while buildRunData copies without clearing.
     */
    public static List<RunDataItem> runDataList = new ArrayList<RunDataItem>();
    /**
     * Page visits in arrival order, appended or updated by recordPage and drained into
     * pageTraceQueue by getPageTrace.
     */
    private static List<PageTraceItem> pageTraceList = new ArrayList<PageTraceItem>();
    private ProgressBroadcastReceiver progressReceiver;

    /**
     * This and the following data fields hold the snapshot collectAndSend takes; upload tasks read
     * them from here, and deleteSavedData writes them into queues when they cannot be sent.
     */
    String crashData;
    String timeData = "";
    String runData;

    String perfData;
    /**
     * SDK version string passed into every SystemInfo built by buildSystemInfo.
     */
    private String sdkVersion = "C3.4.2";

    /**
     * 存储http请求数据信息
     */
    String httpData;
    /**
     * Deduplicated HTTP error records joined by collectHttpErrors.
     */
    String httpErrorData;
    /**
     * 存储自定义数据
     */
    String customDataToSend;
    /**
     * Running buffer of custom records grown with DataStore.appendData under custom_data_cache;
     * collectAndSend hands it to customDataToSend and resetCustomData empties it.
     */
    String customDataCache;
    String businessDataToSend;
    String businessDataCache;
    /**
     * Copied to pendingTemp by collectAndSend; a non-empty copy triggers UploadWebCacheTask.
     */
    String webCacheTemp;
    String pendingTemp;
    /**
     * Serialized SystemInfo; collectAndSend rebuilds it on every flush and saveDataToFile builds
     * it when still empty.
     */
    private String sysData;
    String dnsData;
    String webviewData;
    String jsErrorData;
    String ajaxErrorData;
    String codePerfData;
    String socketBasicData;
    /**
     * Latest region from NetworkUtils.getRegionInfo, refreshed by each sampler pass and by
     * getCrashData.
     */
    private String city;
    private String province;
    String socketRwData;
    String socketExceptionData;
    String socketTimeData;
    String slowPerfData;
    String adrData;
    DataStore dataStore;
    String sessionTime = "";
    String lastPage = "";
    /**
     * 设备类型
     */
    String cellPhoneType = "android";
    /**
     * 联网方式
     */
    public String connectType = NetworkUtils.NetworkType.NONE;
    /**
     * Written under landType by initSystemInfo.
     */
    String landType = "G";

    String acsData;
    /**
     * Shared pool for collection and upload tasks, created in init with arguments 5,
     * Integer.MAX_VALUE, 10 SECONDS and a SynchronousQueue.
     */
    private TaskExecutor threadPool;
    /**
     * Created with a core and maximum of 1 and a LinkedBlockingQueue; sendRecord sends serial
     * tasks, the HttpRecordSendTask runs, here so they queue behind each other.
     */
    private TaskExecutor singleThreadExecutor;
    private WindowManager windowManager;
    private ServiceHandler serviceHandler;
    /**
     * Created once and registered again on each session setup; sendQueuedData(2) unregisters and
     * nulls it.
     */
    private ConnBroadcastReceiver connReceiver;
    /**
     * String form of the report mode; setReportMode sets it, and getUrlType otherwise loads it
     * from the stored url value with default "1".
     */
    String reportUrlType;
    /**
     * Empty means no session is set up: onResume runs its setup only while it is empty and then
     * fills it with the current time, and resetCustomData empties it after a type-2 flush.
     */
    String sessionId = "";
    /**
     * Type code of the last general sendQueuedData call; resetCustomData clears sessionId only
     * when it is 2.
     */
    private int reportMode = 1;
    /**
     * Baselines subtracted from the app and total CPU counters in getCpuRate.
     */
    private long cpuTimeBase = 0;
    private long uptimeBase = 0;
    /**
     * onResume writes a new stored sessionID only when more than 30000 ms have passed since this
     * time.
     */
    long lastSessionTime = 0;
    private volatile boolean sending = false;
    private TelephonyManager telephonyManager;
    private PackageManager packageManager;
    private int reportType = 1;
    private Thread cpuRateThread;

    int signalStrength;
    /**
     * Battery percentage with one decimal, set by ConnBroadcastReceiver, or -1.0 when the intent
     * lacks a valid level or scale.
     */
    private String batteryLevel = "0.0";
    /**
     * 1 while the last battery intent reported status 2, otherwise 0.
     */
    private int charging = 0;

    private boolean perfEnabled = true;
    private boolean nativeCrashEnabled = true;
    private boolean sessionTracking = true;
    /**
     * Page trace entries of the form time@page, created in init with bound 10; getPageTrace reads
     * them back through its items field.
     */
    BoundedQueue<String> pageTraceQueue;
    private StatisticsListener statisticsListener;

    /**
     * Filled elsewhere; collectAndSend copies and clears it under its own lock before joining the
     * items.
     */
    List<AnrItem> anrList = new ArrayList<AnrItem>();

    /**
     * Cleared by initSystemInfo once the device values are stored.
     */
    boolean firstRun = true;

    /**
     * Cached copy of the stored setting JSON; getNetworkSetting keeps re-reading the store while
     * this is empty.
     */
    private String settingJson = "";

    /**
     * Scratch buffer reused by getPageTrace; its length is reset before and after each entry.
     */
    private StringBuilder pageTraceBuilder;

    String appKey = "";
    String channel = "";

    /**
     * 50 MB in bytes: 1024 * 1024 * 50 = 52,428,800.
     */
    private long maxDataSize = 1024 * 1024 * 50;//50M

    private ObjectCache<Object> dataCache = new ObjectCache<Object>();

    private DeviceTools toolHelper = new DeviceTools();

    /**
     * toolHelper is initialized here, before init supplies a context.
     */
    private StatisticsService() {
        toolHelper.init();
        this.pageTraceBuilder = new StringBuilder(100);
    }

    /**
     * Creates the instance on first call only; init still has to run before any method that uses
     * dataStore, the handler or the executors.
     */
    public static StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    /**
     * Blocks the caller until markInitialized runs; an interrupt ends the wait early and is only
     * logged, so the caller may go on before initialization has finished.
     */
    public static void waitForInit() {
        try {
            if (initLatch != null) {
                initLatch.await();
            }
        } catch (InterruptedException e) {
            Logger.error(e.getMessage());
        }
    }

    public static void markInitialized() {
        if (initLatch != null) {
            initLatch.countDown();
        }
    }

    /**
     * Names the process by scanning running processes for this pid, leaving the name null if none
     * matches, then sets up storage, handler, executors and receivers before submitting InitTask.
     * ServiceHandler uses the no-argument Handler constructor, so it binds to the calling thread's
     * Looper and that thread must have one.
     */
    public final void init(final boolean s_isMonitor, Context s_context) {
        processInfo = new ProcessInfo();
        processInfo.setPackageName(s_context.getPackageName());
        processInfo.setPid(android.os.Process.myPid());
        ActivityManager am = (ActivityManager) s_context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                processName = info.processName;
                break;
            }
        }
        processInfo.setProcessName(processName);
        dataStore = DataStore.getInstance(s_context);
        context = s_context;
        serviceHandler = new ServiceHandler();

        if (s_isMonitor) {
            // Started at most once while monitorTimer is set; sendQueuedData(2) nulls it, so a
            // later init with monitoring on starts a new MonitorTaskThread.
            if (monitorTimer == null) {

                monitorTimer = new MonitorTask(serviceHandler);
                new MonitorTaskThread(monitorTimer).start();
            }

        }

        if (pageTraceQueue == null) {
            pageTraceQueue = new BoundedQueue<String>(10);
        }

        // Both executors are created together, so checking threadPool alone covers both; repeated
        // init calls reuse them.
        if (threadPool == null) {

            threadPool = new TaskExecutor(5, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());

            singleThreadExecutor = new TaskExecutor(1, 1, 0,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        }
        // The flag is read here, so setNativeCrashEnabled only takes effect before init. Any
        // Throwable from loading the native library or starting the handler, such as a missing
        // library, is logged and init continues.
        if (nativeCrashEnabled) {
            try {
                System.loadLibrary("CloudytraceNativeCrash");
                new NativeCrashHandler().init(s_context);
            } catch (Throwable t) {
                Logger.error(t.getMessage());
            }
        }
        try {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("statistic.action.sendinfo.background");
            // Registered once with the local broadcast manager; the background-send action it
            // listens for ends the session through sendQueuedData(2).
            if (this.progressReceiver == null) {
                this.progressReceiver = new ProgressBroadcastReceiver();
                LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(progressReceiver,
                        localIntentFilter);
            }
        } catch (Exception e) {
        }

        // Resetting makes the next onResume setup count as the first start, so it sends a session
        // start and skips the immediate send of stored records.
        startCount = 0;// app启动记数
        // Submitted last so InitTask sees the data store, handler and executors already in place.
        threadPool.submit(new InitTask(this));

    }

    public final void setIp(String s_ip) {

        if (!(TextUtils.isEmpty(s_ip) || "0.0.0.0".equals(s_ip))) {
            dataStore.put("ip", s_ip);
        }

    }

    public final void setDifferTime(String s_differTime) {
        // Null or empty values are ignored, keeping any stored value.
        if (!TextUtils.isEmpty(s_differTime) && s_differTime != null) {
            dataStore.put("differTime", s_differTime);
        }
    }

    public final String getDifferTime() {
        return dataStore.get("differTime");
    }

    public final void setServerTime(String s_serverTime) {
        if (!TextUtils.isEmpty(s_serverTime) && s_serverTime != null) {
            dataStore.put("serverTime", s_serverTime);
        }
    }

    public final String getIp() {
        return dataStore.getString("ip", "");
    }

    public final void setChannel(String s_channel) {
        channel = s_channel;
    }

    public final void setReportMode(int s_mode) {
        // Kept both as int and as the string getUrlType returns; once set, getUrlType no longer
        // reads the stored url value.
        this.reportUrlType = String.valueOf(s_mode);
        reportType = s_mode;

    }

    /**
     * Codes 3, 256, 4 and 5 each hand one job to a task and return. Code 2 first ends the session
     * and then, like every other code, resets the counters and submits CollectAndSendTask with
     * reportMode set to the code.
     */
    public final void sendQueuedData(final int s_type) {
        if (s_type == 2) {
            String now = Utils.currentTime();

            // Stops the sampler: its loop checks this flag, and the interrupt wakes it from the
            // one-minute sleep.
            cpuMonitoring = false;
            if (cpuRateThread != null) {
                cpuRateThread.interrupt();
            }
            // Uses the static instance, which is this object, so a later init may start a new
            // monitor thread.
            instance.monitorTimer = null;
            List<RunDataItem> temp;
            // Copy and clear happen under the list's lock so the sampler cannot add a sample
            // between them.
            synchronized (runDataList) {
                temp = new ArrayList<RunDataItem>(runDataList);
                runDataList.clear();
            }

            try {
                // 假如当前memoryList的个数为0的时候就更新runDataItem的时间
                RunDataItem runDataItem = new RunDataItem();
                // With no samples a zero-valued item is still stored, so run_data carries the time
                // and session id.
                if (temp.size() == 0) {
                    runDataItem.setTime(now);
                    runDataItem.setUpdateTime(now);
                    runDataItem.setSessionId(sessionId);
                    runDataItem.getMetrics().setSystemCpu(0);
                    runDataItem.getMetrics().setAppCpu(0);
                    runDataItem.getMetrics().setCity("");
                    runDataItem.getMetrics().setMemory(0);
                    dataStore.put("run_data", runDataItem.toString());
                } else {
                    // Averages every sample and keeps the last city: appCpu 10 and 20 with memory
                    // 100 and 300 give appCpu 15 and memory 200.
                    float sumSystemCpu = 0;
                    float sumAppCpu = 0;
                    String lastCity = "";
                    float sumMemory = 0;
                    for (RunDataItem item : temp) {
                        sumSystemCpu += item.getMetrics().getSystemCpu();
                        sumAppCpu += item.getMetrics().getAppCpu();
                        sumMemory += item.getMetrics().getMemory();
                        lastCity = item.getMetrics().getCity();
                    }
                    int usedCount = temp.size();
                    runDataItem.setTime(now);
                    runDataItem.setUpdateTime(now);
                    runDataItem.setSessionId(sessionId);
                    runDataItem.getMetrics().setSystemCpu(sumSystemCpu / usedCount);
                    runDataItem.getMetrics().setAppCpu(sumAppCpu / usedCount);
                    runDataItem.getMetrics().setCity(lastCity);
                    runDataItem.getMetrics().setMemory(sumMemory / usedCount);
                    dataStore.put("run_data", runDataItem.toString());
                }
            } catch (Exception e) {
            }

            if (phoneStateListener != null) {
                // LISTEN_NONE stops signal updates until the next onResume setup registers a new
                // listener.
                getTelephonyManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
            }

            try {
                // Any exception from unregistering, for example when the receiver is not
                // registered with this context, is swallowed.
                if (connReceiver != null) {
                    context.unregisterReceiver(connReceiver);
                    connReceiver = null;
                }
            } catch (Exception e) {

            }
        } else if (s_type == 3) {
            threadPool.submit(new FlushCustomTask(this));
            return;
        } else if (s_type == 256) {
            threadPool.submit(new StoreOnlyTask(this));
            return;
        } else if (s_type == 4) {
            // ADR data is collected synchronously so the upload task is submitted only when there
            // is something to send.
            collectAdrData();
            if (!TextUtils.isEmpty(adrData)) {
                threadPool.submit(new UploadAdrNowTask(this));
            }
            return;
        } else if (s_type == 5) {
            threadPool.submit(new UrgentCustomTask(this));
            return;
        }

        // General path: the counters reset and reportMode keeps the code so resetCustomData can
        // recognise a type-2 flush.
        sendCount = 0;
        customCount = 0;
        reportMode = s_type;
        threadPool.submit(new CollectAndSendTask(this));

    }


    /**
     * Samples and buffers one custom record: a random draw of 0 to 99 keeps it when below the
     * sample rate, unless s_addTrace forces it; with rate 30, draws 0 to 29 keep and 30 to 99
     * drop. Kept records are formatted, appended to customDataCache and flushed via
     * sendQueuedData(3) on the 51st record since the last reset, or at once when s_addMetaData is
     * true.
     */
    public final void recordCustomData(String s_category, String s_key, String s_label,
                                       Object s_value, boolean s_addTrace, boolean s_addMetaData) {
        if (TextUtils.isEmpty(s_key)) {
            // Null or empty keys become "" so the record always has a key field.
            s_key = "";
        }

        int per = new Random().nextInt(100);
        Logger.debug(new StringBuffer(100).append("自定义数据采样率拦截:")
                .append("采样率=").append(getNetworkSetting().getSampleRate()).append(" ").append("当前随机数:").append(per).toString());

        if (!s_addTrace && per >= getNetworkSetting().getSampleRate()) {
            return;
        }
        String time = Utils.currentTime();
        // The category, not the key, decides whether formatData encodes the value as ERROR data.
        String vValue = formatData(s_value, s_category);

        customCount++;

        CustomDataItem customItem = new CustomDataItem(time, s_category, s_key, s_label, vValue);

        customDataCache = DataStore.appendData("custom_data_cache", customDataCache, customItem.toString());

        if (customCount > 50 || s_addMetaData) {
            customCount = 0;
            sendQueuedData(3);
        }

    }

    public final void setAppKey(String s_appKey) {
        Logger.debug("appKey--called:" + s_appKey);

        appKey = s_appKey;
    }

    public static void setDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }

    /**
     * Records the page on every call; the rest runs only on the first resume or while no session
     * is set up.
     */
    public final void onResume(Context s_context, String s_pageName) {
        Logger.debug("Static---onResume---start--");

        recordPage(s_context, s_pageName);

        boolean isNewSession = false;
        if (firstResume) {
            sessionTime = Utils.currentTime();
            firstResume = false;

            PerfTracker.onSessionStart();

            // A new stored sessionID, the current time in milliseconds, is written only when more
            // than 30 s passed since lastSessionTime and session tracking is on; isNewSession then
            // forces a session start below.
            if (Utils.currentMillis() - lastSessionTime > 30000L && sessionTracking) {
                isNewSession = true;

                // 记录会话id到数据库
                String cur = String.valueOf(Utils.currentMillis());
                Logger.debug("setSessionID--called:" + cur);
                this.dataStore.put("sessionID", cur);
            }

            MemoryMonitor.getInstance().start();
        }


        // Session setup runs only while sessionId is empty, that is after init or after a type-2
        // flush.
        if (TextUtils.isEmpty(sessionId)) {
            boolean isFirstIn = dataStore.getBoolean("isFirstIn");

            try {
                // System settings keyed by the package name hold the version last seen. On first
                // entry a stored value equal to the current version gives F, a different one S,
                // none N; later, a changed version gives U and an unchanged one gives -. Any
                // exception, such as a SecurityException from writing system settings, is
                // swallowed and leaves userType as it was.
                String temp = Settings.System.getString(this.context.getContentResolver(),
                        this.context.getPackageName());

                if (isFirstIn) {
                    dataStore.clearFlag("isFirstIn");
                    if (!(temp == null || temp.length() == 0)) {
                        if (temp.equals(DeviceUtils2.getVersionName(this.context))) {
                            dataStore.put("userType", "F");
                        } else {
                            dataStore.put("userType", "S");
                        }
                    } else {
                        dataStore.put("userType", "N");
                    }
                    Settings.System.putString(this.context.getContentResolver(),
                            this.context.getPackageName(), DeviceUtils2.getVersionName(this.context));

                } else {
                    if (!DeviceUtils2.getVersionName(this.context).equals(temp)) {
                        dataStore.put("userType", "U");
                        Settings.System.putString(this.context.getContentResolver(),
                                this.context.getPackageName(), DeviceUtils2.getVersionName(this.context));
                    } else {
                        dataStore.put("userType", "-");
                    }
                }
            } catch (Exception ex) {
            }

            sessionTime = Utils.currentTime();
            connectType = NetworkUtils.getNetworkType(this.context);
            boolean isreportNetReachable = !NetworkUtils.NetworkType.NONE.equals(connectType);

            // A session start is sent only with a network, and only for the first start after init
            // or for a new session.
            if (isreportNetReachable && (startCount == 0 || isNewSession)) {
                threadPool.submit(new SessionStartTask(this));
            }

            cpuMonitoring = true;
            // A new sampler starts with each setup; an earlier one exits once sendQueuedData(2)
            // has cleared cpuMonitoring.
            cpuRateThread = new CpuMonitorThread();
            cpuRateThread.setName("getCPURateThread");
            cpuRateThread.setUncaughtExceptionHandler(new ThreadExceptionHandler());
            cpuRateThread.start();

            TelephonyManager telephonyManager = getTelephonyManager();
            phoneStateListener = new SignalStrengthListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            try {
                // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
                // battery state at once. The same receiver object is reused across sessions, and
                // registration errors are swallowed.
                IntentFilter networkFilter = new IntentFilter();
                networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                networkFilter.addAction("android.intent.action.BATTERY_CHANGED");
                if (connReceiver == null) {
                    connReceiver = new ConnBroadcastReceiver();
                }
                this.context.registerReceiver(connReceiver, networkFilter);
            } catch (Exception e) {
            }
            // ResumeCheckTask is submitted only when Utils reports a check is due; the check is
            // marked done in either case.
            if (Utils.isCheckDue()) {
                threadPool.submit(new ResumeCheckTask(this));
            }
            Utils.markChecked();

            threadPool.submit(new ResumeTask(this));

            // On later sessions message 15 sits in the queue for 5 s as a marker so that a
            // connectivity-triggered message 11 skips its own sendCachedData; stored records are
            // sent now and message 1 starts a general flush.
            if (startCount != 0) {
                this.serviceHandler.sendEmptyMessageDelayed(15, 5000);
                this.sendCachedData();
                this.serviceHandler.sendEmptyMessage(1);
            }

            // Filling sessionId stops later resumes from repeating this setup; startCount only
            // ever moves from 0 to 1.
            sessionId = Utils.currentTime();
            if (startCount == 0)
                startCount++;
        }
    }

    /**
     * Submits a stored-record task only when the store holds data of its type and isSendAllowed
     * agrees; otherwise the records stay stored for a later call.
     */
    private void sendRecord(SendTask task, boolean serial) {
        String type = task.getType();
        boolean isNeedSend = dataStore.hasData(type);

        Logger.info("检测数据库中是否有相关类型数据需要发送" + type + "-" + isNeedSend);
        if (isNeedSend) {
            if (isSendAllowed()) {
                if (serial) {
                    singleThreadExecutor.submit(task);
                } else {
                    threadPool.submit(task);
                }
            }
        }
    }

    // 发送数据库中残留的各类数据
    private void sendCachedData() {
        // Offers every stored queue type to sendRecord, each with fresh report parameters; all go
        // to the shared pool except HTTP records, which go to the serial executor.
        sendRecord(new SysSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new SessionSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new PerfSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new HttpSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new TimeSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new BusinessSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new CrashSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new DnsSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new CustomSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new AnrSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new CodePerfSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new SlowPerfSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new AdrSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new AcsSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);
        sendRecord(new SocketSendTask(dataStore, getUrlType(), ReportParams.create(context)), false);

        sendRecord(new HttpRecordSendTask(dataStore, getUrlType(), ReportParams.create(context)), true);
    }

    public final void onPause() {
        Logger.debug("Static---onPause---start--");
        // Pause work runs 1500 ms later on the handler thread, so a resume arriving within that
        // time is handled before it.
        serviceHandler.postDelayed(new PauseTask(this), 1500);
        Logger.debug("Static---onPause---end--");
    }

    public final DataStore getDataStore() {
        return dataStore;
    }

    private TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Returns null when the package lookup fails; the PackageManager is fetched once and cached.
     */
    public final PackageInfo getPackageInfo() {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            return packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException localException) {
            Logger.debug(localException);
        } catch (Exception e) {
            Logger.debug(e);
        }
        return null;
    }

    /**
     * Returns "" when o is null, because the exception is caught; getCanonicalName gives null for
     * anonymous and local classes, so the result can also be null.
     */
    private static String getClassName(Object o) {
        String s_activityName = "";
        try {
            s_activityName = o.getClass().getCanonicalName();
        } catch (Exception e) {
            Logger.debug("getActivityNamegetActivityNamegetActivityName");
        }
        return s_activityName;
    }

    public final void setStatisticsListener(StatisticsListener statisticsListener) {
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (statisticsListener != null) {
            this.statisticsListener = statisticsListener;
        }
    }

    public final StatisticsListener getStatisticsListener() {
        return this.statisticsListener;
    }

    /**
     * A null page name falls back to the context's class name. Consecutive calls from the same
     * activity update the last entry instead of adding one: A, then A with page p2, then B leave
     * two entries, A/p2 and B.
     */
    public final void recordPage(Context s_context, String s_pageName) {
        if (s_pageName == null) {
            s_pageName = getClassName(s_context);
        }
        dataStore.put("pageUrl", s_pageName);
        String activityName = getClassName(s_context);

        try {
            PageTraceItem temp = new PageTraceItem();
            if (pageTraceList.size() == 0) {
                temp.setActivityName(activityName);
                temp.setPageName(s_pageName);
                pageTraceList.add(temp);
            } else {
                PageTraceItem obj = pageTraceList.get(pageTraceList.size() - 1);
                if (!TextUtils.equals(activityName, obj.getActivityName())) {
                    temp.setActivityName(activityName);
                    temp.setPageName(s_pageName);
                    pageTraceList.add(temp);
                } else {
                    obj.setPageName(s_pageName);
                    obj.setActivityName(activityName);
                }
            }
        } catch (Exception e) {
            Logger.error("CrashTracePage ---- " + e.getMessage());
        }
    }

    /**
     * Averages the samples like sendQueuedData(2) but copies without clearing, so the history
     * stays for the next flush; with no samples it returns zero metrics stamped with s_now.
     */
    private RunDataItem buildRunData(String s_now) {
        List<RunDataItem> list = null;
        synchronized (runDataList) {
            list = new ArrayList<RunDataItem>(runDataList);
        }
        // 假如当前memoryList的个数为0的时候就更新runDataItem的时间
        RunDataItem runDataItem = new RunDataItem();
        try {
            if (list.size() == 0) {
                runDataItem.setTime(s_now);
                runDataItem.setUpdateTime(s_now);
                runDataItem.setSessionId(sessionId);
                runDataItem.getMetrics().setSystemCpu(0);
                runDataItem.getMetrics().setAppCpu(0);
                runDataItem.getMetrics().setCity("");
                runDataItem.getMetrics().setMemory(0);
            } else {
                float sumSystemCpu = 0;
                float sumAppCpu = 0;
                String lastCity = "";
                float sumMemory = 0;
                for (RunDataItem item : list) {
                    sumSystemCpu += item.getMetrics().getSystemCpu();
                    sumAppCpu += item.getMetrics().getAppCpu();
                    sumMemory += item.getMetrics().getMemory();
                    lastCity = item.getMetrics().getCity();
                }
                int usedCount = list.size();
                runDataItem.setTime(s_now);
                runDataItem.setUpdateTime(s_now);
                runDataItem.setSessionId(sessionId);
                runDataItem.getMetrics().setSystemCpu(sumSystemCpu / usedCount);
                runDataItem.getMetrics().setAppCpu(sumAppCpu / usedCount);
                runDataItem.getMetrics().setCity(lastCity);
                runDataItem.getMetrics().setMemory(sumMemory / usedCount);
            }
        } catch (Exception e) {

        }

        return runDataItem;
    }

    /**
     * Tag for a formatted value: S for String, B for Boolean, T for Calendar, D for any Number;
     * null and other types fall back to S.
     */
    private static String typeTag(Object obj) {
        String type = "S";// 标记该实例是String类型的实例
        if (obj instanceof String) {
            type = "S";
        } else if (obj instanceof Boolean) {
            type = "B";
        } else if (obj instanceof Calendar) {
            type = "T";
        } else if (obj instanceof Number) {
            type = "D";
        }
        return type;
    }

    /**
     * Writes one combined record to the sendQueuesys queue when any of time, run, http or perf
     * data is present. Fields follow their key prefix and are joined with !@!, and StringBuffer
     * appends a null field as the text null.
     */
    final void saveMonitorData() {
        Logger.debug("--saveMonitorDataToFile--");

        if (!TextUtils.isEmpty(timeData) || !TextUtils.isEmpty(runData)
                || !TextUtils.isEmpty(httpData) || !TextUtils.isEmpty(perfData)) {

            String temp = new StringBuffer(200).append("sys_data:").append(sysData)
                    .append("!@!").append("run_data:").append(runData).append("!@!")
                    .append("http_data:").append(httpData).append("!@!").append("perf_data:")
                    .append(perfData).append("!@!").append("time_data:").append(timeData)
                    .toString();
            writeData(temp, "sendQueuesys");
        }
    }

    final void saveSocketData() {
        Logger.debug("--saveSocketDataToFile--");

        // Same pattern as saveMonitorData for the four socket strings, written to the
        // sendQueueSocket queue.
        if (!TextUtils.isEmpty(socketBasicData) || !TextUtils.isEmpty(socketRwData) || !TextUtils.isEmpty(socketExceptionData)
                || !TextUtils.isEmpty(socketTimeData)) {

            String temp = new StringBuffer(200).append("sys_data:").append(sysData)
                    .append("!@!").append("socket_data_basic:").append(socketBasicData).append("!@!")
                    .append("socket_data_rw:").append(socketRwData).append("!@!")
                    .append("socket_data_exception:").append(socketExceptionData).append("!@!")
                    .append("socket_data_time:").append(socketTimeData)
                    .toString();
            writeData(temp, "sendQueueSocket");
        }
    }


    /**
     * Builds sysData if missing, then writes sys_data:<sys>!@!<queue name>:<data> to the named
     * queue and returns what insertQueue returns. Empty data and the sendQueuesys name return -1
     * without writing; that queue is filled by saveMonitorData.
     */
    public final long saveDataToFile(String s_typeData, String s_typeName) {
        long stamp = -1;
        Logger.debug("--saveDataToFile--：" + s_typeName + " typeData:" + s_typeData);
        if (TextUtils.isEmpty(sysData)) {
            sysData = buildSystemInfo().toString();
        }
        if (TextUtils.isEmpty(s_typeData) || "sendQueuesys".equals(s_typeName)) {
            return stamp;
        }
        String type = s_typeName;
        String temp = new StringBuffer(200).append("sys_data:").append(sysData).append("!@!")
                .append(type).append(":").append(s_typeData).toString();
        stamp = writeData(temp, s_typeName);
        return stamp;
    }


    private long writeData(String s_typeData, String type) {
        return dataStore.insertQueue(type, s_typeData);
    }

    /**
     * 收集数据发送接口
     */
    protected final synchronized void collectAndSend() {
        // Synchronized, so concurrent flushes take their snapshots one after another. It reads
        // persisted records, drains each in-memory pending list into its string field (each
        // collector also saves its string to the store), then uploads or persists everything.
        Logger.debug("sending data ...");

        sysData = buildSystemInfo().toString();
        crashData = dataStore.get("crash_data");
        perfData = dataStore.get("perf_data");
        timeData = dataStore.get("time_data");
        runData = dataStore.get("run_data");
        acsData = dataStore.get("acs_data");

        httpData = collectHttpData();
        httpErrorData = collectHttpErrors();
        // 获取产品自定义数据
        customDataToSend = customDataCache;
        businessDataToSend = businessDataCache;
        pendingTemp = webCacheTemp;

        dnsData = dataStore.get("dns_data");

        webviewData = collectWebViewData();

        jsErrorData = collectJsErrors();
        ajaxErrorData = collectAjaxErrors();

        List tempCodePerfList;

        // Copy and clear under the list's lock, so records added meanwhile go into the next flush
        // rather than being lost between the two steps.
        synchronized (PendingData.codePerfList) {
            tempCodePerfList = new ArrayList(PendingData.codePerfList);
            PendingData.codePerfList.clear();
        }

        codePerfData = Utils.join(tempCodePerfList);
        dataStore.saveData("code_perf_data", codePerfData);

        collectSocketData();

        List tempSlowPerfList;

        synchronized (SlowPerfData.slowPerfList) {
            tempSlowPerfList = new ArrayList(SlowPerfData.slowPerfList);
            SlowPerfData.slowPerfList.clear();
        }

        slowPerfData = Utils.join(tempSlowPerfList);
        dataStore.saveData("slow_perf_data", slowPerfData);

        collectAdrData();


        Logger.debug("MonitorData---getMonitorData succese:");

        // ANR items are joined with #@# and the leading separator removed, so items a and b give
        // a#@#b. The first line of the first item's trace is committed under anrTag.
        if (anrList.size() != 0) {
            StringBuffer sBuffer = new StringBuffer();
            List<AnrItem> list = null;
            synchronized (anrList) {
                list = new ArrayList<AnrItem>(anrList);
                anrList.clear();
            }
            for (AnrItem item : list) {
                sBuffer.append("#@#");
                sBuffer.append(item.toString());
            }
            if (sBuffer.length() > "#@#".length()) {
                sBuffer.delete(0, "#@#".length());
            }

            if (!list.isEmpty()) {
                String anrTag = list.get(0).getTrace();
                dataStore.commit("anrTag", anrTag.substring(0, anrTag.indexOf('\n')));
            }

            this.anrData = sBuffer.toString();

        }

        connectType = NetworkUtils.getNetworkType(context);
        final boolean isreportNetReachable = !NetworkUtils.NetworkType.NONE.equals(connectType);

        // Without a network every snapshot is moved into its queue before the buffers are reset,
        // so no record is dropped.
        if (!isreportNetReachable) {//无网环境下缓存数据来确保日志不丢失
            deleteSavedData();
            resetCustomData();
            return;
        }

        // One upload task per non-empty field; when sending is not allowed, such as off wifi with
        // the wifi-only setting, the snapshots are persisted instead.
        if (isSendAllowed()) {

            threadPool.submit(new UploadMonitorDataTask(this));

            if (!TextUtils.isEmpty(crashData)) {
                threadPool.submit(new UploadCrashTask(this));
            }

            if (!TextUtils.isEmpty(dnsData)) {
                threadPool.submit(new UploadDnsTask(this));
            }

            if (!TextUtils.isEmpty(customDataToSend)) {
                threadPool.submit(new UploadCustomTask(this));
            }

            if (!TextUtils.isEmpty(businessDataToSend)) {
                threadPool.submit(new UploadBusinessTask(this));
            }

            if (!TextUtils.isEmpty(jsErrorData)) {
                threadPool.submit(new UploadJsErrorTask(this));
            }

            if (!TextUtils.isEmpty(webviewData)) {
                threadPool.submit(new UploadWebViewTask(this));
            }

            if (!TextUtils.isEmpty(anrData)) {
                threadPool.submit(new UploadAnrTask(this));
            }

            if (!TextUtils.isEmpty(codePerfData)) {
                threadPool.execute(new UploadCodePerfTask(this));
            }

            if (!TextUtils.isEmpty(acsData)) {
                threadPool.execute(new UploadAcsTask(this));
            }

            if (!TextUtils.isEmpty(pendingTemp)) {
                threadPool.execute(new UploadWebCacheTask(this));
            }

            if (!TextUtils.isEmpty(socketBasicData) || !TextUtils.isEmpty(socketRwData) || !TextUtils.isEmpty(socketExceptionData)
                    || !TextUtils.isEmpty(socketTimeData)) {
                threadPool.submit(new UploadSocketTask(this));
            }

            if (!TextUtils.isEmpty(slowPerfData)) {
                threadPool.execute(new UploadSlowPerfTask(this));
            }

            if (!TextUtils.isEmpty(adrData)) {
                threadPool.execute(new UploadAdrTask(this));
            }

            if (!TextUtils.isEmpty(ajaxErrorData)) {
                threadPool.submit(new UploadAjaxErrorTask(this));
            }

            if (!TextUtils.isEmpty(httpErrorData)) {
                threadPool.submit(new UploadHttpErrorTask(this));
            }

        } else {

            deleteSavedData();
        }

        // Custom and business buffers are emptied after either outcome, since their contents now
        // sit in an upload task or a queue.
        resetCustomData();
    }

    /**
     * Persists the monitor record first, as saveMonitorData reads the snapshot fields, then moves
     * each remaining snapshot into its named queue and removes its store key or in-memory buffer.
     */
    private void deleteSavedData() {
        saveMonitorData();
        Logger.debug("--deletesaveddata-run_data-");

        dataStore.remove("run_data");
        dataStore.remove("perf_data");
        dataStore.remove("http_data");
        dataStore.remove("time_data");

        saveDataToFile(crashData, "sendQueuecrash");
        dataStore.remove("crash_data");

        saveDataToFile(dnsData, "sendQueuedns");
        dataStore.remove("dns_data");

        saveDataToFile(customDataToSend, "sendQueuecus");
        Logger.debug("--deletesaveddata-custom_data-");
        customDataCache = "";

        saveDataToFile(businessDataToSend, "sendQueuebusi");
        Logger.debug("--deletesaveddata-business_data-");
        businessDataCache = "";

        saveDataToFile(webviewData, "sendQueueWebView");
        dataStore.remove("webviewData");

        saveDataToFile(jsErrorData, "sendQueueJs");
        dataStore.remove("jsError");

        saveDataToFile(ajaxErrorData, "sendQueueAjax");
        dataStore.remove("ajaxError");

        saveDataToFile(httpErrorData, "sendQueuecusHttpError");
        dataStore.remove("httpError_data");

        saveDataToFile(anrData, "sendQueueAnr");
        anrData = null;

        saveDataToFile(codePerfData, "sendQueueCodePerf");
        dataStore.remove("code_perf_data");

        saveSocketData();

        dataStore.remove("socket_data_basic");
        dataStore.remove("socket_data_rw");
        dataStore.remove("socket_data_exception");
        dataStore.remove("socket_data_time");

        saveDataToFile(slowPerfData, "sendQueueSlowPerf");
        saveDataToFile(adrData, "sendQueueAdr");

        saveDataToFile(acsData, "sendQueueAcs");
        dataStore.remove("acs_data");
    }

    public final SystemInfo buildSystemInfo() {
        // 系统数据
        String s_appKey = dataStore.get("appKey");
        String s_versionName = dataStore.get("versionName");
        String s_cellPhoneType = dataStore.get("sacellPhoneType");
        String s_factory = dataStore.get("factory");
        String s_SDK = dataStore.get("SDK");
        String s_model = dataStore.get("model");
        String s_deviceID = dataStore.get("deviceID");
        String s_ip = dataStore.get("ip");
        String s_userId = dataStore.get("userId");
        String s_province = dataStore.get("province");
        String s_city = dataStore.get("city");
        String s_longtitude = dataStore.get("longitude");
        String s_latitude = dataStore.get("latitude");
        String s_country = dataStore.get("country");
        String s_street = dataStore.get("street");
        String s_locationCode = dataStore.get("locationCode");
        String s_connectType = dataStore.get("connectType");
        String s_providersName = dataStore.get("providersName");
        String s_channel = dataStore.get("channel");
        String s_resolution = dataStore.get("resolution");
        String s_packageName = dataStore.get("packageName");
        String s_udKey = DeviceUtils2.getUniqueKey(context);
        String s_appPackageName = context.getPackageName();
        String s_display = Build.DISPLAY;
        // 1 or 0 from AppStateUtil.isActive at build time.
        String s_active = AppStateUtil.isActive() ? "1" : "0";
        String s_sdkInt = String.valueOf(Build.VERSION.SDK_INT);
        String s_userLevel = dataStore.get("userLevel");
        String s_isSuper = dataStore.get("isSuper");
        SystemInfo systemInfo = new SystemInfo(s_appKey, s_versionName, s_cellPhoneType, s_factory,
                s_SDK, s_model, s_deviceID, s_ip, s_province, s_city,
                s_connectType, s_providersName, s_userId,
                s_channel, sdkVersion, s_locationCode, s_resolution, s_packageName, s_udKey,
                s_appPackageName, s_display,
                s_active,
                s_sdkInt,
                s_longtitude, s_latitude, s_country, s_street,
                TextUtils.isEmpty(s_userLevel) ? "" : s_userLevel, TextUtils.isEmpty(s_isSuper) ? "" : s_isSuper
        );

        return systemInfo;
    }


    /**
     * The JS error, ajax, webview and ADR collectors share one pattern: drain under the list's
     * lock, join with Utils.join, save the result under their key and keep it in the field.
     */
    private String collectJsErrors() {
        List list;

        synchronized (PendingData.jsErrorList) {
            list = new ArrayList(PendingData.jsErrorList);
            PendingData.jsErrorList.clear();
        }
        jsErrorData = Utils.join(list);

        dataStore.saveData("jsError", jsErrorData);
        return jsErrorData;
    }

    private String collectHttpErrors() {
        List list;

        synchronized (PendingData.httpErrorList) {
            list = new ArrayList(PendingData.httpErrorList);
            PendingData.httpErrorList.clear();
        }

        // A TreeSet with HttpErrorComparator sorts the errors and drops any that the comparator
        // rates equal to one already added, so duplicates are sent once.
        Set set = new TreeSet(new HttpErrorComparator(this));

        set.addAll(list);

        List result = new ArrayList(set);

        httpErrorData = Utils.join(result);

        dataStore.saveData("httpError_data", httpErrorData);
        return httpErrorData;
    }

    private String collectAjaxErrors() {
        List list;

        synchronized (PendingData.ajaxErrorList) {
            list = new ArrayList(PendingData.ajaxErrorList);
            PendingData.ajaxErrorList.clear();
        }

        ajaxErrorData = Utils.join(list);

        dataStore.saveData("ajaxError", ajaxErrorData);
        return ajaxErrorData;
    }

    private void collectAdrData() {
        List tempList;

        synchronized (SlowPerfData.adrList) {
            tempList = new ArrayList(SlowPerfData.adrList);
            SlowPerfData.adrList.clear();
        }
        adrData = Utils.join(tempList);
        dataStore.saveData("adr_data", adrData);
    }


    private void collectSocketData() {

        List tempList;

        synchronized (PendingData.socketList) {
            tempList = new ArrayList(PendingData.socketList);
            PendingData.socketList.clear();
        }
        List<SocketItem> socketBasicList = new ArrayList<SocketItem>();
        List<SocketItem> socketRwList = new ArrayList<SocketItem>();
        List<SocketItem> socketExceptionList = new ArrayList<SocketItem>();
        List<SocketItem> socketTimeList = new ArrayList<SocketItem>();

        // Splits socket records by subclass into four strings; an item of any other class is
        // dropped.
        for (SocketItem item : (List<SocketItem>) tempList) {
            if (item instanceof SocketBasicItem) {
                socketBasicList.add(item);
            } else if (item instanceof SocketRwItem) {
                socketRwList.add(item);
            } else if (item instanceof SocketExceptionItem) {
                socketExceptionList.add(item);
            } else if (item instanceof SocketTimeItem) {
                socketTimeList.add(item);
            }
        }

        socketBasicData = Utils.join(socketBasicList);
        socketRwData = Utils.join(socketRwList);
        socketExceptionData = Utils.join(socketExceptionList);
        socketTimeData = Utils.join(socketTimeList);

        dataStore.saveData("socket_data_basic", socketBasicData);
        dataStore.saveData("socket_data_rw", socketRwData);
        dataStore.saveData("socket_data_exception", socketExceptionData);
        dataStore.saveData("socket_data_time", socketTimeData);
    }

    private String collectWebViewData() {
        List tempList;

        synchronized (PendingData.webviewList) {
            tempList = new ArrayList(PendingData.webviewList);
            PendingData.webviewList.clear();
        }

        webviewData = Utils.join(tempList);
        dataStore.saveData("webviewData", webviewData);
        return webviewData;
    }


    /**
     * Joins regular and recorded HTTP entries: when both are non-empty they are joined with #@#,
     * so a and b give a#@#b; otherwise the non-empty one is used, or "" when both are empty.
     */
    private String collectHttpData() {
        List list;

        synchronized (PendingData.httpList) {
            list = new ArrayList(PendingData.httpList);
            PendingData.httpList.clear();
        }

        List mlist;

        synchronized (PendingData.httpRecordList) {
            mlist = new ArrayList(PendingData.httpRecordList);
            PendingData.httpRecordList.clear();
        }

        httpData = "";
        String tempStr = Utils.join(list);
        String tempStr2 = Utils.join(mlist);

        if (!TextUtils.isEmpty(tempStr) && !TextUtils.isEmpty(tempStr2)) {
            httpData = tempStr + "#@#" + tempStr2;
        } else if (!TextUtils.isEmpty(tempStr)) {
            httpData = tempStr;
        } else if (!TextUtils.isEmpty(tempStr2)) {
            httpData = tempStr2;
        }

        dataStore.saveData("http_data", httpData);
        return httpData;
    }

    /**
     * Also clears sessionId after a type-2 flush, so the next onResume runs a fresh session setup.
     */
    private void resetCustomData() {
        customDataCache = "";
        businessDataCache = "";
        if (reportMode == 2) {
            sessionId = "";
        }
    }

    /**
     * Moves pending page visits into the bounded queue as time@page, then rebuilds a semicolon
     * list from the queue. Returns the full list and the last entry, or two empty strings when the
     * queue is empty.
     */
    public final String[] getPageTrace() {
        if (pageTraceList != null && pageTraceList.size() > 0) {
            for (PageTraceItem item : pageTraceList) {
                String pageName = item.getPageName();
                pageTraceBuilder.setLength(0);
                pageTraceBuilder.append(Utils.traceTime()).append("@").append(pageName);
                Logger.debug("页面轨迹：" + pageTraceBuilder.toString());
                pageTraceQueue.offer(pageTraceBuilder.toString());
                pageTraceBuilder.setLength(0);
            }
            pageTraceList.clear();
        }
        String[] resultArray = {"", ""};
        StringBuffer pageBuilder = new StringBuffer();
        if (!pageTraceQueue.isEmpty()) {
            // The parsing expects items.toString() in the bracketed, comma-space form of Java
            // collections: [t1@A, t2@B] loses its opening bracket, splits into t1@A and t2@B], and
            // the last piece loses its closing bracket, giving t1@A;t2@B and t2@B.
            String trace = pageTraceQueue.items.toString();
            String pageTraceData = trace.substring(1);

            String[] traceArray = pageTraceData.split("\\, ");
            if (traceArray != null && traceArray.length > 0) {

                for (int i = 0; i < traceArray.length; i++) {
                    if (i == traceArray.length - 1) {
                        traceArray[i] = traceArray[i].substring(0, traceArray[i].length() - 1);
                        resultArray[1] = traceArray[i];
                    }
                    pageBuilder.append(";");
                    pageBuilder.append(traceArray[i]);
                }
            }
            // Drops the semicolon added before the first entry.
            resultArray[0] = pageBuilder.toString().substring(1);
        }

        return resultArray;
    }

    /**
     * Expects time|name|detail; any other number of parts leaves crash time, name and detail
     * unset. Returns the enriched CrashDataItem string, or the input unchanged when it is null or
     * empty.
     */
    public final String getCrashData(final String s_throwable) {

        String throwable = s_throwable;

        if (throwable != null && !throwable.equals("")) {

            CrashDataItem item = new CrashDataItem();
            String[] pageInfo = this.getPageTrace();
            item.setPageTrace(pageInfo[0]);
            item.setLastPage(pageInfo[1]);
            dataStore.clear("pageTrace");

            String[] array = s_throwable.split("\\|");
            if (array.length == 3) {
                item.setCrashTime(array[0]);
                item.setCrashName(array[1]);
                item.setCrashDetail(array[2]);
            }

            String[] result = NetworkUtils.getRegionInfo(context);
            province = result[0];
            city = result[1];
            // The fourth |-separated field of the averaged run item becomes runInfo, or "" when
            // there are fewer fields; CPU rate, city and memory are set the same way in both
            // branches.
            String[] array3 = buildRunData(Utils.currentTime()).toString().split("\\|");

            item.setSessionId(sessionId);
            if (array3 != null && array3.length > 0) {
                if (array3.length > 3) {
                    item.setRunInfo(array3[3]);
                    item.setCpuRate(String.valueOf(getCpuRate()));
                    item.setCity(city);
                    item.setMemory(String.valueOf(appMemoryKb));
                } else {
                    item.setRunInfo("");
                    item.setCpuRate(String.valueOf(getCpuRate()));
                    item.setCity(city);
                    item.setMemory(String.valueOf(appMemoryKb));
                }
            }

            String buffActivityName = DeviceTools.getActivityInfo();
            item.setActivityInfo(buffActivityName);
            item.setLastPage(pageInfo[1]);

            StatisticsService service = getInstance();
            // windowManager is cached on the singleton, which is this object.
            if (service.windowManager == null) {
                service.windowManager = (WindowManager) service.context
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            WindowManager paramWindowManager = service.windowManager;
            // Width greater than height is recorded as 横屏 (landscape), anything else as 竖屏
            // (portrait).
            String deviceD = paramWindowManager.getDefaultDisplay().getWidth() > paramWindowManager
                    .getDefaultDisplay().getHeight() ? "横屏" : "竖屏";// 手机横竖屏
            item.setOrientation(deviceD);

            item.setProvince(province);

            // Free space on the data partition in KB: 1000 available blocks of 4096 bytes give
            // 4,096,000 / 1024 = 4000.
            File dataFile = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataFile.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            long availblePath = (blockCount * blockSize) / 1024;
            item.setFreeSpace(String.valueOf(availblePath));
            item.setBatteryLevel(batteryLevel);
            item.setCharging(String.valueOf(charging));//0不是充电状态，1是充电状态

            // Recent log lines are joined with newlines, the trailing one removed, and the result
            // encoded; the shared log queue is then cleared so the same lines are not attached to
            // the next crash.
            BoundedQueue queue = CrashLogCollector.getLogQueue();
            if (queue != null && !queue.isEmpty()) {
                StringBuffer sBuffer = new StringBuffer();
                for (Iterator iterator = queue.items.iterator(); iterator.hasNext(); ) {
                    String property = (String) iterator.next();
                    sBuffer.append(property);
                    sBuffer.append("\n");
                }
                if (sBuffer.length() > 0) {
                    sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
                }

                item.setLog(Utils.encode(sBuffer.toString()));
                queue.clear();
            } else {
                item.setLog("");
            }

            throwable = item.toString();
        }

        Logger.debug("--activity-crash_data-" + throwable);
        return throwable;
    }

    /**
     * App CPU time since cpuTimeBase times 100, over total CPU time since uptimeBase: 50 app units
     * against 1000 total give 5.0. The division is in float, so a total that has not moved yields
     * Infinity or NaN rather than an exception.
     */
    private float getCpuRate() {
        return (float) ((NetworkUtils.getAppCpuTime() - cpuTimeBase) * 100L)
                / (NetworkUtils.getTotalCpuTime() - uptimeBase);
    }

    /**
     * Serializes a custom value: a String stays as is (encoded when the category is ERROR in any
     * case), a Number uses String.valueOf, and other types give "". A HashMap becomes
     * key:value:tag entries joined with #$#, so a map of a to 1 gives a:1:D; entry order follows
     * the map's iteration order.
     */
    private static String formatData(Object s_value, String s_key) {
        String vValue = "";

        StringBuffer sbBuffer = new StringBuffer(100);
        if (s_value instanceof String) {
            vValue = (String) s_value;
            if ("ERROR".equalsIgnoreCase(s_key)) {
                vValue = Utils.encode(vValue);
            }
        } else if (s_value instanceof Number) {
            vValue = String.valueOf(s_value);
        } else if (s_value instanceof HashMap<?, ?>) {
            @SuppressWarnings("unchecked")
            HashMap<Object, Object> hash = (HashMap<Object, Object>) s_value;
            Iterator<Map.Entry<Object, Object>> iter = hash.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();

                // Entries need a String key unless the value is a Calendar; any other entry is
                // skipped. ERROR values are encoded.
                if (key instanceof String && !(val instanceof Calendar)) {
                    if ("ERROR".equalsIgnoreCase(s_key)) {
                        sbBuffer.append("#$#");
                        sbBuffer.append((String) key);
                        sbBuffer.append(":");
                        sbBuffer.append(Utils.encode(String.valueOf(val)));
                        sbBuffer.append(":");
                        sbBuffer.append(typeTag(val));
                    } else {
                        sbBuffer.append("#$#");
                        sbBuffer.append((String) key);
                        sbBuffer.append(":");
                        sbBuffer.append(val);
                        sbBuffer.append(":");
                        sbBuffer.append(typeTag(val));
                    }
                } else if (val instanceof Calendar) {
                    Calendar c = (Calendar) val;
                    sbBuffer.append("#$#");
                    sbBuffer.append(key);
                    sbBuffer.append(":");
                    // Calendar values are written as yyyyMMddHHmmssSSS with tag T.
                    String dateString = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                            .format(c.getTimeInMillis()).toString();
                    sbBuffer.append(dateString);
                    sbBuffer.append(":");
                    sbBuffer.append(typeTag(val));
                }
            }
            String invalid = "";
            invalid = invalid + sbBuffer.toString();
            // substring(3) removes the first #$# separator.
            if (invalid.length() != 0) {
                invalid = invalid.substring(3, invalid.length());
            }
            vValue = invalid;

        } else {
            Logger.debug("未知数据类型过滤统计");
        }
        return vValue;
    }

    /**
     * 当前网络状态是否被允许发送
     */
    final boolean isSendAllowed() {
        // Refreshes connectType as a side effect; returns false with no network, or off wifi when
        // the setting is wifi-only.
        connectType = NetworkUtils.getNetworkType(context);

        if (NetworkUtils.NetworkType.NONE.equals(connectType)) {
            Logger.debug("当前是无网状态无法发送数据:" + connectType);
            return false;
        } else if (!connectType.equals(NetworkUtils.NetworkType.WIFI) && getNetworkSetting().isWifiOnly()) {
            Logger.debug("App设置仅在wifi下发送，当前网络状态不符合" + connectType);
            return false;
        }

        return true;
    }

    public final boolean getPerfEnabled() {
        return perfEnabled;
    }

    public final void setPerfEnabled(boolean perfEnabled) {
        this.perfEnabled = perfEnabled;
    }

    public final void setNativeCrashEnabled(boolean s_nativeCrashEnabled) {
        this.nativeCrashEnabled = s_nativeCrashEnabled;
    }

    public final void setSessionTracking(boolean sessionTracking) {
        this.sessionTracking = sessionTracking;
    }

    public final NetworkSetting getNetworkSetting() {

        // The setting string is re-read from the store until a non-empty one is found, but the
        // JSON is parsed again on every call.
        if (settingJson == null || "".equals(settingJson)) {
            if (dataStore != null) {
                settingJson = dataStore.getString("setting", null);
            }
        }

        return NetworkSetting.fromJson(settingJson);
    }

    public final ServiceHandler getServiceHandler() {
        return serviceHandler;
    }

    public final ProcessInfo getProcessInfo() {
        return this.processInfo;
    }


    public final boolean isFirstResume() {
        return firstResume;
    }

    public final String getUrlType() {
        // Loaded from the stored url value only while the field is empty.
        if (TextUtils.isEmpty(reportUrlType)) {
            reportUrlType = dataStore.getString("url", "1");
        }
        return reportUrlType;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    public final void post(Runnable run) {
        // Work posted before init is dropped because no pool exists yet.
        if (threadPool != null) {
            threadPool.submit(run);
        }
    }

    /**
     * Gathers device, network and app values into one ContentValues and stores them with a single
     * putAll; buildSystemInfo later reads them back by the same keys.
     */
    static void initSystemInfo(StatisticsService service, Context context) {
        ContentValues values = new ContentValues();
        String versionName = DeviceUtils2.getVersionName(service.context);
        String cachedVersionName = service.dataStore.get("versionNameCashe");
        // On a version change the cached version is kept as previousVersionName and the cache
        // updated; on first run the previous value is whatever the store returns for a missing
        // key.
        if (!versionName.equals(cachedVersionName)) {
            values.put("previousVersionName", cachedVersionName);
            values.put("versionNameCashe", versionName);
        }
        service.signalStrength = NetworkUtils.getSignalLevel(service.context);
        service.connectType = NetworkUtils.getNetworkType(service.context);
        String networkName = NetworkUtils.NetworkType.NONE;
        // On wifi the SSID is used as the network name, and an empty SSID falls back to the
        // connection type; a missing ACCESS_WIFI_STATE permission is only logged.
        if (service.connectType.equals(NetworkUtils.NetworkType.WIFI)) {
            Context appContext = service.context;
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (!NetworkUtils.hasPermission(appContext, "android.permission.ACCESS_WIFI_STATE")) {
                Logger.debug("权限错误，请添加权限android.permission.ACCESS_WIFI_STATE");
            }
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    networkName = connectionInfo.getSSID();
                } else {
                    networkName = "";
                }
            } else {
                networkName = "";
            }
        }
        if (TextUtils.isEmpty(networkName)) {
            networkName = service.connectType;
        }
        PerfTracker.networkName = networkName;
        PerfTracker.reportNetworkName = networkName;
        String channel = service.channel;
        service.cellPhoneType = service.dataStore.get("cellPhoneType");
        // A channel set through setChannel wins; otherwise the app's channel is read, and 11000 is
        // used when it is empty or reading fails.
        if (TextUtils.isEmpty(channel)) {
            try {
                channel = DeviceUtils2.getChannel(service.context);
                if (TextUtils.isEmpty(channel)) {
                    channel = "11000";
                }
            } catch (Exception e) {
                channel = "11000";
            }
        }
        if (TextUtils.isEmpty(service.cellPhoneType)) {
            service.cellPhoneType = "android";
        }
        // 屏幕尺寸为 large 及以上视为平板
        if ((context.getResources().getConfiguration().screenLayout & 0xf) >= 3) {
            values.put("sacellPhoneType", "平板");
        } else {
            values.put("sacellPhoneType", "手机");
        }
        Display defaultDisplay = ((WindowManager) service.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        StringBuffer buffer = new StringBuffer();
        String resolution;
        // Up to API 13 the display metrics give the size; later the real display size is used
        // unless it reports zero, then the metrics again.
        if (sdkInt <= 13) {
            defaultDisplay.getMetrics(metrics);
            resolution = buffer.append(metrics.widthPixels).append("x").append(metrics.heightPixels).toString();
            Logger.debug("version <= 13宽：" + metrics.widthPixels + "，高：" + metrics.heightPixels);
        } else {
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            Logger.debug("info size.x:" + point.x + "  size.y:" + point.y);
            if (point.x != 0 && point.y != 0) {
                resolution = point.x + "x" + point.y;
            } else {
                defaultDisplay.getMetrics(metrics);
                resolution = buffer.append(metrics.widthPixels).append("x").append(metrics.heightPixels).toString();
            }
        }
        values.put("resolution", resolution);
        values.put("mac", NetworkUtils.getMacAddress());
        values.put("connectType", service.connectType);
        values.put("factory", Build.MANUFACTURER);
        values.put("deviceID", NetworkUtils.getDeviceId(context, service.dataStore));
        String model = Build.MODEL;
        // model holds manufacturer and model concatenated without a separator.
        values.put("model", Build.MANUFACTURER + model);
        values.put("ip", NetworkUtils.getIpAddress(service.context));
        values.put("versionName", versionName);
        values.put("packageName", DeviceUtils2.getPackageName(service.context));
        values.put("SDK", Build.VERSION.RELEASE);
        values.put("providersName", NetworkUtils.getProviderName(service.context));
        values.put("cellPhoneType", service.cellPhoneType);
        values.put("channel", channel);
        values.put("landType", service.landType);
        values.put("appKey", service.appKey);
        // url holds reportUrlType, which stays null unless setReportMode or getUrlType has set it.
        values.put("url", service.reportUrlType);
        service.dataStore.putAll(values);
        service.firstRun = false;
    }

    static String getSystemInfoString(StatisticsService service) {
        return service.buildSystemInfo().toString();
    }

    static void scheduleHttpRecord(StatisticsService service, int delay, PerfEvent event) {
        // Replaces any pending message 14 with one carrying event, so repeated calls within the
        // delay lead to one HttpRecordSendTask.
        Message message = Message.obtain(service.serviceHandler, 14, event);
        service.serviceHandler.removeMessages(14);
        service.serviceHandler.sendMessageDelayed(message, delay);
    }

    public static String getCrashTag() {
        return "Statistics_sdk_crash";
    }


    /**
     * Acts only on intents addressed to this app's package through Intent.setPackage, since a null
     * package never matches, and only in the sending process or the main process.
     */
    public class ProgressBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            String action = paramIntent.getAction();

            String packageName = paramIntent.getPackage();
            int procPid = paramIntent.getIntExtra("process_pid", -1);
            if (!paramContext.getApplicationContext().getPackageName().equals(packageName)) {
                return;
            }

            if (action.equals("statistic.action.sendinfo.background")
                    && (procPid == android.os.Process.myPid() || DeviceUtils2
                    .isMainProcess(paramContext))) {
                sendQueuedData(2);
            }

        }

        public ProgressBroadcastReceiver() {
        }
    }

    public class ConnBroadcastReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context s_context, Intent s_intent) {
            try {
                String action = s_intent.getAction();
                // On a connectivity change: store the new type, post message 11 in 2 s unless one
                // is pending so a burst of changes sends stored records once, refresh the signal
                // level, notify PerfTracker and reschedule the HTTP record send for 60 s.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    connectType = NetworkUtils.getNetworkType(context);
                    dataStore.put("connectType", connectType);
                    if (!serviceHandler.hasMessages(11)) {
                        serviceHandler.sendEmptyMessageDelayed(11, 2000);
                    }
                    signalStrength = NetworkUtils.getSignalLevel(context);

                    PerfTracker.onNetworkChanged(connectType);
                    scheduleHttpRecord(StatisticsService.this, 60000, null);
                } else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                    int level = s_intent.getIntExtra("level", -1);
                    int scale = s_intent.getIntExtra("scale", -1);

                    // level 37 with scale 50 gives 74.0; missing or invalid extras leave -1,
                    // formatted as -1.0.
                    double batteryLevel = (double) -1;
                    if (level >= 0 && scale > 0) {
                        batteryLevel = (float) (level * 100) / scale;
                    }

                    DecimalFormat df = new DecimalFormat("0.0");
                    StatisticsService.this.batteryLevel = df.format(batteryLevel);
                    // Status 2 is the charging state of BatteryManager; any other status,
                    // including the default 1 when absent, counts as not charging.
                    int status = s_intent.getIntExtra("status", 1);
                    if (status == 2) {
                        charging = 1;//充电
                    } else {
                        charging = 0;//不是充电状态
                    }
                }
            } catch (Throwable t) {
                Logger.debug("localThrowable:" + t.getMessage());
            }
        }
    }

    /**
     * Runs on the Looper of the thread that called init. Codes: 7 stores a location code, 6 parses
     * province&city&code, 1, 2, 3, 5, 9, 10 and 48 start a general flush, 8 submits
     * PeriodicSendTask, 11 sends stored records unless marker 15 is pending, 13 sends ADR data, 14
     * sends HTTP records, and 16 flushes with type 7, which takes the general path.
     */
    public final class ServiceHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7) {
                String local = (String) msg.obj;
                if (!TextUtils.isEmpty(local)) {
                    dataStore.put("locationCode", local);
                }
                Logger.error("GET_LOCATION_FAIL");
            } else if (msg.what == 6) {
                Logger.debug("GET_LOCATION_FAIL");
                String prevLocal = (String) msg.obj;
                // split drops trailing empty strings, so p&c& yields two parts and is ignored
                // entirely, while an empty province or city among three parts is only skipped.
                String[] local = prevLocal.split("&");
                if (local.length == 3) {
                    String province = local[0];
                    String city = local[1];
                    String locationCode = local[2];
                    if (!TextUtils.isEmpty(city)) {
                        dataStore.put("city", city);
                    }
                    if (!TextUtils.isEmpty(province)) {
                        dataStore.put("province", province);
                    }
                    if (!TextUtils.isEmpty(locationCode)) {
                        dataStore.put("locationCode", locationCode);
                    }
                    Logger.debug("StatisticsService province " + province + " city " + city + " locationCode " + locationCode);
                }

            } else if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 5
                    || msg.what == 10 || msg.what == 9 || msg.what == 48) {
                sendQueuedData(1);

            } else if (msg.what == 8) {
                PeriodicSendTask task = new PeriodicSendTask(this);
                threadPool.submit(task);
            } else if (msg.what == 11) {
                if (hasMessages(15)) {
                    Logger.warn("onResume时已启动残留数据采集，无需再通过网络变化触发");
                } else {
                    Logger.debug("MSG_SEND_REMAIN_DATA_WHEN_WIFI handle");
                    sendCachedData();
                }
            } else if (msg.what == 13) {
                sendQueuedData(4);
            } else if (msg.what == 14) {
                PerfEvent event = null;
                // A missing obj, or one of another type, leaves event null.
                if (msg.obj != null && msg.obj instanceof PerfEvent) {
                    event = (PerfEvent) msg.obj;
                }
                sendRecord(new HttpRecordSendTask(dataStore, getUrlType(), ReportParams.create(context), event), true);
            } else if (msg.what == 16) {
                sendQueuedData(7);
            }
        }
    }

    /**
     * Each pass reads CPU counters, memory, CPU info and region, sleeps 60 s, then records one
     * sample. systemCpu is the total CPU delta as a percentage of 60000, so 30000 gives 50; appCpu
     * is the app delta times 100 over the total delta, so 600 against 30000 gives 2.
     */
    private final class CpuMonitorThread extends Thread {

        @Override
        public final void run() {

            int count = 0;

            while (cpuMonitoring) {
                try {
                    float uptime0 = NetworkUtils.getTotalCpuTime();
                    float appTime0 = NetworkUtils.getAppCpuTime();
                    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(memoryInfo);
                    Logger.debug("---getAppMemory called---appMemory=" + memoryInfo.getTotalPss());
                    appMemoryKb = memoryInfo.getTotalPss();
                    cpuInfo = NetworkUtils.getCpuInfo(context);
                    String[] result = NetworkUtils.getRegionInfo(context);

                    province = result[0];
                    city = result[1];

                    // An interrupt during this sleep skips to the loop check and drops the pass;
                    // sendQueuedData(2) uses this to end the wait early.
                    Thread.sleep(60000);
                    float uptime1 = NetworkUtils.getTotalCpuTime();
                    float appTimeDelta = (NetworkUtils.getAppCpuTime() - appTime0) * 100f;
                    float uptimeDelta = uptime1 - uptime0;

                    RunDataItem runDataItem = new RunDataItem();
                    runDataItem.getMetrics().setAppCpu(appTimeDelta / uptimeDelta);
                    runDataItem.getMetrics().setMemory(appMemoryKb);
                    runDataItem.getMetrics().setCity(city);
                    runDataItem.getMetrics().setSystemCpu(uptimeDelta * 100f / 60000f);
                    // A sample finished after monitoring stopped is discarded.
                    if (!cpuMonitoring) {
                        break;
                    }
                    // Every tenth sample, about ten minutes, asks the handler for a periodic send,
                    // only with session tracking on; without it the counter keeps growing and is
                    // not reset.
                    if (++count >= 10 && sessionTracking) {
                        // 每循环10次触发一次数据发送
                        serviceHandler.sendEmptyMessage(8);
                        count = 0;
                    }

                    synchronized (runDataList) {
                        runDataList.add(runDataItem);
                    }

                } catch (InterruptedException e) {
                    // 被中断后由循环条件决定是否继续采集
                }
            }
        }
    }

}
