package com.alretra.learnenglish.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.orhanobut.logger.Logger;
// 1.自定义的CrashHandler需要实现Thread.UncaughtExceptionHandler接口
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    //2.声明一个 CrashHandler 实例
    private static CrashHandler INSTANCE = new CrashHandler();

    // 3. 声明程序的Context对象
    private Context context;

    // 用来存放系统默认的UncaughtException异常处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    // 4. 私有化方法，不允许外部创建
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler的实例，单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 5. 初始化方法
     */
    public void init(Context context) {
        // The previous default handler is kept so crashes with a null throwable can still be
        // passed on to it.
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将当前实例设置为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        Logger.d("Crash:init");
    }

    /**
     * 6. 当UncaughtException发生时，会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only a null throwable, when a previous handler exists, goes to that handler. Every other
        // crash is logged, then kills the process after a one-second pause.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //Sleep一会后结束程序
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.e("error : ", e);
            }
            // Kills the process first; System.exit is only a fallback if the kill has not ended it
            // yet.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 7. 判断是否Handler了该Exception，如果不处理返回false让系统默认的异常处理器来处理
     * 否则返回true
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) { // 如果为空，返回false，让系统默认的异常处理器来处理
            return false;
        }
        Log.e(TAG, "uncaught exception", ex);
        // 启动一个带Looper的线程
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
