/*
 * Installs a process-wide handler for uncaught exceptions on threads that have no handler of their
 * own. When such a crash arrives, it logs the device's Build fields, the app version name and the
 * stack trace, and appends the stack trace to a log file in a fixed crash folder. It then shows a
 * long toast and, after a three-second pause, starts MainActivity in a new task and kills the
 * current process. getInstance hands out one lazily created shared instance. init must be called
 * with a Context before any crash, because uncaughtException uses that context for the package
 * lookup, the toast and the restart intent.
 */
package com.sybevik;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sybevik.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set only by init and null until then; every step of uncaughtException after the report
     * relies on it.
     */
    private Context context;
    /** CrashHandler实例 */
    private static CrashHandler instance;
    /**
     * Used both as the folder that saveCrashLog creates and as the prefix of every log file path.
     */
    private static String crashDirectory = "/sdcard/SybeVik/SybeVik/crash";

    private CrashHandler() {
    }

    /**
     * The method is synchronized, so two threads calling it for the first time cannot each create
     * an instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        this.context = context;

        // The previous default handler is not saved or called, so from here on this class alone
        // handles these crashes.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public final void uncaughtException(Thread thread,
            final Throwable throwable) {

        // Any exception while building the report is caught below and only printed, so the file,
        // toast and restart steps still run.
        try {
            StringBuffer sb = new StringBuffer();
            // Every declared field of Build is written as a name=value line.
            for (Field field : Build.class.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName();
                // get(null) reads each field as a static one; if any read throws, the rest of this
                // block is skipped, including the version line and the stack trace.
                String value = String.valueOf(field.get(null));
                sb.append(name).append("=").append(value).append("\n");
            }

            // Flags 0 ask for no extra package data; only versionName is used, appended as a bare
            // line after the Build lines.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            sb.append(packageInfo.versionName).append("\n");

            // 将堆栈数据写入字符串
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            printWriter.close();
            sb.append(stringWriter.toString());
            // 将设备信息和堆栈数据输出到日志
            Log.e("SybeVikCrashHandler", sb.toString());
        } catch (Exception error) {
            error.printStackTrace();
        }

        // 将堆栈数据保存到文件中
        saveCrashLog(throwable);

        // 提示在有消息循环的线程中显示，稍候再重启
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "程序跑去贷款了，请重新打开下", Toast.LENGTH_LONG)
                        .show();
                Looper.loop();
            }
        }.start();
        try {
            // The crashing thread waits 3000 ms so the toast can appear before the restart; an
            // interrupt only prints and ends the wait early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this.context, MainActivity.class);
        // NEW_TASK lets startActivity work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);

        // The restart request has already been handed to the system, so ending this process does
        // not cancel it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns false when external storage is not mounted, when the file cannot be opened, or when
     * closing it fails; a write error after a successful open still returns true.
     */
    private static boolean saveCrashLog(Throwable throwable) {
        boolean status = true;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            RandomAccessFile randomAccessFile = null;
            try {
                File file = new File(crashDirectory);

                if (!file.exists()) {
                    // The mkdirs result is not checked; if the folder is missing, opening the file
                    // throws and the method returns false.
                    file.mkdirs();
                }

                // The file goes into the crash folder, named by Date.toString().
                String name = crashDirectory + "/"
                        + new Date(System.currentTimeMillis()).toString()
                        + ".log";

                // "rw" creates the file if needed, and seeking to its length makes the write
                // append, so two crashes within the same second of Date.toString share one file
                // and keep both traces.
                randomAccessFile = new RandomAccessFile(name, "rw");
                randomAccessFile.seek(randomAccessFile.length());

                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                // writeBytes keeps only the low eight bits of each char of the trace.
                randomAccessFile.writeBytes(stringWriter.toString());
            } catch (IOException ex) {
                ex.printStackTrace();
                // 文件未能打开时才视为失败
                if (randomAccessFile == null) {
                    status = false;
                }
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        status = false;
                    }
                }
            }
        } else {
            status = false;
        }

        return status;
    }
}
