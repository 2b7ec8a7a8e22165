/*
 * Stand-in for the download SDK's manager (com.apollo.downloadlibrary.DownloadTaskManager): queues
 * HTTP(S) GETs, runs them through OkHttp on a small pool into the file each request names, and
 * reports start, progress, completion, failure and waiting to the listener registered for the
 * task, on the main thread. No notification is shown.
 */
package com.apollo.downloadlibrary;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.okdownload.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTaskManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_WAITING_FOR_NETWORK = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    /** A transfer that broke off (no HTTP status to report). */
    public static final int STATUS_BROKEN = -1;

    private static DownloadTaskManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, DownloadTaskListener> listeners = new ConcurrentHashMap<>();
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private Context context;
    private DownloadSettings config = new DownloadSettings();
    private ExecutorService executor;
    private OkHttpClient client;

    private DownloadTaskManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The one manager of the process. */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    /** Binds the manager to the application. */
    public void attachApplication(Application application) {
        this.context = application;
    }

    /** Takes new settings; transfers queued from now on use them. */
    public synchronized void setSettings(DownloadSettings settings) {
        this.config = settings;
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
        client = null;
    }

    /** Queues a request; returns its task id, or -1 when the manager cannot take it. */
    public long enqueue(DownloadRequest request) {
        if (request.dir == null || request.name == null) {
            return -1;
        }
        long id = nextId.getAndIncrement();
        Task task = new Task(id, request);
        tasks.put(id, task);
        try {
            executor().execute(task);
        } catch (RuntimeException e) {
            tasks.remove(id);
            return -1;
        }
        return id;
    }

    /** Registers the listener of a task. */
    public void registerListener(long taskId, DownloadTaskListener listener) {
        listeners.put(taskId, listener);
    }

    /** Drops the listener of a task. */
    public void unregisterListener(long taskId) {
        listeners.remove(taskId);
    }

    /** Cancels a task; with deleteFile its partial file goes too. */
    public void cancel(boolean deleteFile, long taskId) {
        Task task = tasks.remove(taskId);
        listeners.remove(taskId);
        if (task != null) {
            task.cancelled = true;
            if (deleteFile) {
                task.partFile().delete();
            }
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.maxConcurrentDownloads));
        }
        return executor;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .build();
        }
        return client;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Hands an event to the task's listener on the main thread, if the task still has one. */
    private void deliver(final long taskId, final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTaskListener listener = listeners.get(taskId);
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    private interface Event {
        void send(DownloadTaskListener listener);
    }

    /** One queued download. */
    private final class Task implements Runnable {
        final long id;
        final DownloadRequest request;
        volatile boolean cancelled;

        Task(long id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        File target() {
            return new File(request.dir, request.name);
        }

        File partFile() {
            return new File(request.dir, request.name + ".part");
        }

        DownloadInfo info(int status) {
            DownloadInfo info = new DownloadInfo();
            info.mId = id;
            info.mStatus = status;
            return info;
        }

        @Override
        public void run() {
            if (!isConnected()) {
                final DownloadInfo waiting = info(STATUS_WAITING_FOR_NETWORK);
                deliver(id, new Event() {
                    public void send(DownloadTaskListener listener) {
                        listener.onWait(waiting);
                    }
                });
                while (!cancelled && !isConnected()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (cancelled) {
                return;
            }
            deliver(id, new Event() {
                public void send(DownloadTaskListener listener) {
                    listener.onStart(id);
                }
            });
            DownloadInfo result = null;
            for (int attempt = 0; attempt <= Math.max(0, config.retryCount) && !cancelled; attempt++) {
                result = transfer();
                if (result.mStatus != STATUS_BROKEN) {
                    break;
                }
            }
            tasks.remove(id);
            if (cancelled || result == null) {
                return;
            }
            final DownloadInfo done = result;
            deliver(id, new Event() {
                public void send(DownloadTaskListener listener) {
                    if (done.mStatus == STATUS_SUCCESSFUL) {
                        listener.onCompleted(done);
                    } else {
                        listener.onFailed(done);
                    }
                }
            });
        }

        /** One attempt: GET into the part file, then move it to its name. */
        private DownloadInfo transfer() {
            DownloadInfo info = info(STATUS_RUNNING);
            Response response = null;
            try {
                response = client().newCall(new Request.Builder().url(request.uri.toString()).build()).execute();
                if (!response.isSuccessful()) {
                    info.mStatus = response.code();
                    info.mFailedMsg = "HTTP " + response.code();
                    return info;
                }
                ResponseBody body = response.body();
                info.mTotalByte = body.contentLength();
                File part = partFile();
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancelled) {
                            return info;
                        }
                        out.write(buffer, 0, n);
                        info.mCurrentByte += n;
                        int percent = info.mTotalByte > 0 ? (int) (info.mCurrentByte * 100 / info.mTotalByte) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final DownloadInfo progress = info(STATUS_RUNNING);
                            progress.mCurrentByte = info.mCurrentByte;
                            progress.mTotalByte = info.mTotalByte;
                            deliver(id, new Event() {
                                public void send(DownloadTaskListener listener) {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
                File target = target();
                if (target.exists() && !target.delete() || !part.renameTo(target)) {
                    throw new IOException("cannot move " + part + " to " + target);
                }
                info.mStatus = STATUS_SUCCESSFUL;
                info.mFileName = target.getAbsolutePath();
                return info;
            } catch (IOException | RuntimeException e) {
                info.mStatus = STATUS_BROKEN;
                info.mFailedMsg = String.valueOf(e);
                return info;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /** A download request: the source, the file it goes to, and how it may be run. */
    public static class DownloadRequest {
        final Uri uri;
        String dir;
        String name;
        /** Notification visibility; the stand-in shows no notification. */
        int visibility;
        /** Allowed network types, -1 for any; the stand-in only waits for a connection. */
        int networkTypes = -1;

        /** Only http and https sources are taken. */
        public DownloadRequest(Uri uri) {
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        /** The file the download goes to; the folder is made when missing. */
        public DownloadRequest setDestination(String dir, String name) {
            File folder = new File(dir);
            if (dir.isEmpty() || name == null || name.isEmpty() || !folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("cannot write to " + dir + "/" + name);
            }
            this.dir = dir;
            this.name = name;
            return this;
        }

        public DownloadRequest setNotificationVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public DownloadRequest setAllowedNetworkTypes(int networkTypes) {
            this.networkTypes = networkTypes;
            return this;
        }
    }
}
