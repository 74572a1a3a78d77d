package downloads;

import app.traced.database.entities.PolicyDocument;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * Waits for every policy-document download of one check: each document reports through setup, and
 * once all have, callback gets whether every one is on the device.
 */
public final class ParallelResultConsumer {
    public HashMap results;
    public Consumer callback;
    public List<PolicyDocument> documents;

    public void setup(PolicyDocument document, boolean retrieved) {
        boolean allRetrieved;
        synchronized (this) {
            results.put(document, retrieved);
            if (results.size() < documents.size()) {
                return;
            }
            allRetrieved = !results.containsValue(false);
        }
        callback.accept(allRetrieved);
    }
}
