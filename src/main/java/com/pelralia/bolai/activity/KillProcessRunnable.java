/*
 * When run, ends the whole app process at once by killing the current process through its own PID.
 */
package com.pelralia.bolai.activity;

class KillProcessRunnable implements Runnable {

    final LoginActivity activity;

    KillProcessRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
