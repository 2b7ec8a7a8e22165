/*
 * Encodes every entry of a Bundle into a FlatBuffer as string key and value pairs, collects the
 * entries into one vector and finishes the buffer as a states table. Values go through
 * String.valueOf, so null becomes "null".
 */
package brimeren;

import android.os.Bundle;
import com.google.flatbuffers.FlatBufferBuilder;

public class BundleStatesTask extends BaseTask {
    private Bundle bundle;

    public BundleStatesTask(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    protected void encode(FlatBufferBuilder encoder) {
        int[] keys = new int[bundle.size()];
        int index = 0;
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            String value = String.valueOf(obj);

            keys[index] = ProtoCodec.createEntry(encoder, encoder.createString(key), encoder.createString(value));
            index++;
        }

        encoder.finish(StateMerger.createStates(encoder, StateMerger.createVector(encoder, keys)));
    }

    @Override
    public String getType() {
        return "ALEX_STATES";
    }

}
