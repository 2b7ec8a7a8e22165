/*
 * Serializes a batch of analytics events into one FlatBuffer. Each event's fields become strings
 * and one event table, the table offsets form a vector, and an event list wrapping that vector is
 * finished as the buffer root. The task is named by the collect time passed to the constructor.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import com.google.flatbuffers.FlatBufferBuilder;

public class EventBatchTask extends BufferTask {

    private List<AppEvent> events;
    private String name;

    public EventBatchTask(String collectTime, List<AppEvent> events) {
        this.events = events;
        this.name = collectTime;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    protected void writeEvents(FlatBufferBuilder fbb) {
        // A null list leaves the builder untouched and unfinished, while an empty list still
        // finishes a list with an empty vector.
        if (events == null) return;
        final int count = events.size();
        final int[] eventArray = new int[count];
        for (int i = 0; i < count; i++) {
            AppEvent event = events.get(i);
            // The numeric event name is stored as its decimal string, so 42 becomes "42".
            int eventName = event.getEventName();
            long time = event.getTime();
            byte networkType = (byte) event.getNetworkType();
            int fromInt = event.getFromId();
            int eventV = fbb.createString(event.getEventValue());
            // Every createString call is an argument expression, so Java runs them all before
            // createConfig opens its table; FlatBuffers requires this because a string cannot be
            // built while a table is open.
            eventArray[i] = EventTable.createConfig(fbb
                    , fbb.createString(String.valueOf(eventName))
                    , eventV
                    , time
                    , networkType
                    , fromInt
                    , fbb.createString(event.getSessionID())
                    , event.getVersionCode()
                    , fbb.createString(event.getVersionName())
                    , fbb.createString(event.getChannel())
                    , fbb.createString(event.getModuleName())
                    , fbb.createString(event.getStrategyId()));
        }
        fbb.finish(EventListTable.createEventList(fbb, EventListTable.createEventsVector(fbb, eventArray)));
    }
}
