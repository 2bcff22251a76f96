/*
 * WorkManager worker that passes its context and parameters to Worker. Its doWork runs no steps
 * and returns null as its result.
 */
package com.elnovan.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BackgroundWorker extends Worker {

    public BackgroundWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        return null;
    }
}
