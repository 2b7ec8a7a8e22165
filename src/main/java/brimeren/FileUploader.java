package brimeren;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;


/**
 * Uploads a batch of files, each as its own request to the upload URL with the parameters the
 * provider fills for it, a few at a time. A file that fails is tried again up to the retry count;
 * after that the batch stops and reports onFailed, and {@link #retry()} sends the files still
 * missing. When every file is in, the finish URL is told the batch is complete and onComplete
 * follows. Callbacks come on the UI thread.
 */
public class FileUploader {
    private final List<String> files;
    private final ParamProvider provider;
    private final UploadCallback callback;
    private final int threads;
    private final int retries;
    private final boolean finishOnDone;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final List<Integer> pending = new ArrayList<>();
    private final Map<Integer, Long> running = new HashMap<>();
    private final Map<Integer, Integer> attempts = new HashMap<>();
    private int done;
    private boolean failed;
    private boolean cancelled;
    private long finishRequestId;

    /**
     * @param threads      how many files go up at once (at least 1)
     * @param retries      how often a failed file is tried again before the batch stops
     * @param finishOnDone whether the finish URL is called once all files are in
     */
    public FileUploader(List<String> files, ParamProvider provider, UploadCallback callback,
                        int threads, int retries, boolean finishOnDone) {
        this.files = files;
        this.provider = provider;
        this.callback = callback;
        this.threads = Math.max(1, threads);
        this.retries = retries;
        this.finishOnDone = finishOnDone;
    }

    public synchronized void start() {
        for (int i = 0; i < files.size(); i++) {
            pending.add(i);
        }
        next();
    }

    /**
     * Sends again the files that had not gone up when the batch stopped.
     */
    public synchronized void retry() {
        if (!failed || cancelled) {
            return;
        }
        failed = false;
        attempts.clear();
        next();
    }

    public synchronized void cancel() {
        cancelled = true;
        for (long id : running.values()) {
            LoadCallbacks.cancel(id);
        }
        running.clear();
        LoadCallbacks.cancel(finishRequestId);
    }

    public synchronized boolean isUploading() {
        return !cancelled && !failed && done < files.size();
    }

    /** Starts files until as many as allowed are on their way. */
    private void next() {
        while (!cancelled && !failed && running.size() < threads && !pending.isEmpty()) {
            final int index = pending.remove(0);
            Map<String, String> params = new HashMap<>();
            try {
                provider.fillFileParams(index, params);
            } catch (Exception e) {
                failed = true;
                pending.add(0, index);
                post(() -> callback.onError(-998, e.getMessage()));
                return;
            }
            MediaType type = provider.getMediaType(index);
            running.put(index, LoadCallbacks.upload(provider.getUploadUrl(), files.get(index), params,
                    type != null ? type : MediaType.parse("image/jpeg"), new LoadCallbacks.Md5Callback() {
                        @Override
                        public void onSuccess() {
                            onFileDone(index);
                        }

                        @Override
                        public void onError(int code, String message) {
                            onFileFailed(index, code);
                        }

                        @Override
                        public void onProgress(long uploaded, long total) {
                        }
                    }));
        }
    }

    private synchronized void onFileDone(int index) {
        running.remove(index);
        done++;
        callback.onProgress(done, files.size(), files.get(index));
        if (done == files.size()) {
            finish();
        } else {
            next();
        }
    }

    private synchronized void onFileFailed(int index, int code) {
        running.remove(index);
        int tried = attempts.containsKey(index) ? attempts.get(index) : 0;
        if (tried < retries) {
            attempts.put(index, tried + 1);
            pending.add(0, index);
            next();
            return;
        }
        pending.add(0, index);
        if (!failed) {
            failed = true;
            callback.onFailed(code);
        }
    }

    private void finish() {
        if (!finishOnDone) {
            callback.onComplete();
            return;
        }
        final Map<String, String> params = new HashMap<>();
        provider.fillFinishParams(true, params);
        finishRequestId = LoadCallbacks.request(provider.getFinishUrl(), json -> {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }, data -> Boolean.TRUE, new LoadCallbacks.Callback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Where and how each file and the closing call are sent. */
    public interface ParamProvider {
        String getFinishUrl();

        String getUploadUrl();

        MediaType getMediaType(int index);

        void fillFinishParams(boolean allSuccess, Map<String, String> paramsToAddOrEdit);

        void fillFileParams(int index, Map<String, String> paramsToAddOrEdit) throws Exception;
    }

    public interface UploadCallback {
        void onComplete();

        void onFailed(int errCode);

        void onProgress(int newIndex, int totalCount, String uri);

        void onError(int code, String message);
    }
}
