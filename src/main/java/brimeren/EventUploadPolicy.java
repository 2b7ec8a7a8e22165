/*
 * A fixed event policy: it loads events with getEvents(true), reports foreground and not required,
 * and gives a retry count of 1 and a delay of 500 ms, using none of the other arguments.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class EventUploadPolicy implements EventPolicy {
  public EventUploadPolicy() {
  }

  @Override
  public List<AppEvent> loadEvents(AppEventSource source, String tag) {
    return source.getEvents(true);
  }

  @Override
  public boolean isBackground() {
    return false;
  }

  @Override
  public int getRetryCount(List<AppEvent> list, long id, int count, AppEventSource source) {
    return 1;
  }

  @Override
  public long getDelayMillis(int retryCount) {
    return 500L;
  }

  @Override
  public boolean isRequired() {
    return false;
  }
}
