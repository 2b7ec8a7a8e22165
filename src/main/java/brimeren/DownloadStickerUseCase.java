/*
 * Use case that starts a sticker download through StickerRepository and passes each progress,
 * success and error event unchanged to the callback carried in the request. DownloadRequestValues
 * is an immutable holder for the activity, sticker, source label and callback that execute()
 * reads. The repository's events decide when and on which thread the caller's callback runs.
 */
package brimeren;

import android.app.Activity;

import com.okdownload.DownloadInfo;

public final class DownloadStickerUseCase extends UseCase<DownloadStickerUseCase.DownloadRequestValues, Object> {
    private final StickerRepository stickerRepository;

    public DownloadStickerUseCase(StickerRepository stickerRepository) {
        this.stickerRepository = stickerRepository;
    }

    @Override
    protected void execute(final DownloadRequestValues requestValues) {
        stickerRepository.downloadSticker(requestValues.getActivity(), requestValues.getStickerInfo(), requestValues.getFromSource(),
                new StickerCallbacks.DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Percent or byte count is not interpreted here; the value goes to the
                        // caller as reported.
                        requestValues.getCallBack().onProgress(progress);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        requestValues.getCallBack().onSuccess(filePath);
                    }

                    @Override
                    public void onError(DownloadInfo downloadInfo) {
                        requestValues.getCallBack().onError(downloadInfo);
                    }
                });
    }

    /**
     * Fields are final and set only in the constructor, so one instance describes exactly one
     * download.
     */
    public static final class DownloadRequestValues implements UseCase.RequestValues {

        private final Activity activity;

        private final StickerInfo stickerInfo;

        /**
         * Source label handed to the repository with the download; StickerEditPresenter fills it
         * with its page name.
         */
        private final String fromSource;

        private final StickerCallbacks.DownloadCallback callBack;

        public DownloadRequestValues(Activity activity, StickerInfo stickerInfo,
                                     String fromSource, StickerCallbacks.DownloadCallback callback) {
            this.activity = activity;
            this.stickerInfo = stickerInfo;
            this.fromSource = fromSource;
            this.callBack = callback;
        }

        public Activity getActivity() {
            return activity;
        }

        public StickerInfo getStickerInfo() {
            return stickerInfo;
        }

        public String getFromSource() {
            return fromSource;
        }

        public StickerCallbacks.DownloadCallback getCallBack() {
            return callBack;
        }
    }
}
