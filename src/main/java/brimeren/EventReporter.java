/*
 * Sends analytics events through RequestRunner, running each send on AnalyticsExecutors.executor
 * and passing the request's result code to a ResultCallback. Three entry points each have their
 * own AtomicBoolean gate, so a call made while the previous one is in flight is refused.
 * sendEventsImmediately has no gate and is skipped only for a blocked channel. The sendEvents gate
 * is set here but cleared only through setSending, while the gates for sendBundle and
 * sendCompressed clear themselves after the callback.
 */
package brimeren;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.zeus.RequestRunner;
import org.zeus.RequestLogger;
import org.zeus.RequestResult;

public class EventReporter {

    static EventLogger eventLogger = new EventLogger();
    private AtomicBoolean isSending = new AtomicBoolean(false);
    private AtomicBoolean isSendingSecond = new AtomicBoolean(false);
    private AtomicBoolean isSendingThird = new AtomicBoolean(false);

    private EventReporter() {
    }

    public static EventReporter create() {
        return new EventReporter();
    }

    public void sendEvents(List<AppEvent> events, ChannelConfig channelConfig, org.alex.analytics.biz.core.domain.d eventConfig, ResultCallback callback) {
        // A refused call still answers the callback, with -11, and reports statistic 6; the other
        // gated methods return without calling back.
        if (isSending.get()) {
            // a send is already in progress
            callback.onResult(-11);
            AnalyticsStats.report(6);
            return;
        }
        isSending.set(true);
        AnalyticsExecutors.executor.execute(() -> {
            EventRequestData requestConfig = new EventRequestData(events, null, eventConfig.c(), eventConfig.d());
            Context context = AnalyticsContext.getContext();
            EventLogRequest logRequest = new EventLogRequest(context, channelConfig, requestConfig, eventConfig.e());
            RequestRunner task = new RequestRunner(context, logRequest, new EventResponseParser(context, requestConfig));
            task.setLogger(eventLogger);
            RequestResult result = task.execute();
            // Only result code 0 counts as success; any other code is reported as statistic 5,
            // with the code under result_code_l, before the callback runs.
            boolean isSuccessful = result.code == 0;
            // UploadState is marked after the first finished request, whether it succeeded or not;
            // later requests leave it as is.
            if (!UploadState.isMarked()) {
                UploadState.mark();
            }
            if (!isSuccessful) {
                Bundle params = new Bundle();
                params.putInt("result_code_l", result.code);
                AnalyticsStats.report(5, params);
            }
            callback.onResult(result.code);
        });
    }

    public void sendBundle(Bundle eventDataBundle, ChannelConfig channelConfig, ResultCallback callback) {
        if (isSendingSecond.get()) {
            return;
        }
        isSendingSecond.set(true);
        AnalyticsExecutors.executor.execute(() -> {
            Context context = AnalyticsContext.getContext();
            // Bundle sends carry no event list, take the request option from ConfigHelper and pass
            // 0 where sendEvents passes eventConfig.d().
            EventRequestData requestConfig = new EventRequestData(null, eventDataBundle, ConfigHelper.getRequestOption(context), 0);
            EventLogRequest logRequest = new EventLogRequest(context, channelConfig, requestConfig);
            RequestRunner task = new RequestRunner(context, logRequest, new EventResponseParser(context, requestConfig));
            task.setLogger(eventLogger);
            RequestResult result = task.execute();
            callback.onResult(result.code);
            // The gate clears only after the callback returns, so a callback that starts another
            // sendBundle is refused.
            isSendingSecond.set(false);
        });
    }

    public void sendCompressed(org.alex.analytics.biz.core.domain.a compressedData, AnalyticsConfig eventConfig, String compressedEvents, int eventCount, ResultCallback callback) {
        if (isSendingThird.get()) {
            return;
        }
        isSendingThird.set(true);
        AnalyticsExecutors.executor.execute(() -> {
            Context context = AnalyticsContext.getContext();
            ChannelConfig channelConfig = eventConfig.getSettings().getChannelConfig();
            CompressedLogRequest logRequest = new CompressedLogRequest(compressedData.b(), compressedData.a(), compressedEvents, eventCount, channelConfig);
            // Compressed sends use CompressedResponseParser and no logger, unlike the other three
            // methods.
            RequestResult result = new RequestRunner(context, logRequest, new CompressedResponseParser()).execute();
            callback.onResult(result.code);
            isSendingThird.set(false);
        });
    }

    public void sendEventsImmediately(List<AppEvent> events, ChannelConfig channelConfig, ResultCallback callback) {
        // A blocked channel reports statistic 7 and returns without calling the callback.
        if (ChannelUtils.isBlocked(channelConfig)) {
            AnalyticsStats.report(7);
            return;
        }
        AnalyticsExecutors.executor.execute(() -> {
            Context context = AnalyticsContext.getContext();
            EventRequestData logConfig = new EventRequestData(events, null, ConfigHelper.getRequestOption(context), 0);
            EventLogRequest logRequest = new EventLogRequest(context, channelConfig, logConfig);
            RequestRunner task = new RequestRunner(context, logRequest, new EventResponseParser(context, logConfig));
            task.setLogger(eventLogger);
            RequestResult result = task.execute();
            callback.onResult(result.code);
        });
    }

    public boolean isSending() {
        return isSending.get();
    }

    /**
     * This is the only place the sendEvents gate is cleared; until false is passed, every
     * sendEvents call gets -11.
     */
    public void setSending(boolean sending) {
        isSending.set(sending);
    }

    public boolean isSendingThird() {
        return isSendingThird.get();
    }

    public void setSendingThird(boolean sendingThird) {
        isSendingThird.set(sendingThird);
    }

    public interface ResultCallback {
        void onResult(int resultCode);
    }

    /**
     * Attached to the event requests; its log method discards every message.
     */
    static class EventLogger extends RequestLogger {
        @Override
        public void log(String message, long time) {
        }
    }
}
