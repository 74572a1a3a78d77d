package runnables;

import java.util.function.Consumer;

import okhttp3.Response;

/**
 * Hands an HTTP probe's outcome to a consumer on the thread that runs it (kind 8: the link
 * probe's response; the consumer gets whether the response was successful). The response is
 * closed once read.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Consumer<Boolean> consumer;

    public DispatchTask(int kind, Object payload, Consumer<Boolean> consumer) {
        this.kind = kind;
        this.payload = payload;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        Response response = (Response) payload;
        boolean successful = response.isSuccessful();
        response.close();
        if (consumer != null) {
            consumer.accept(successful);
        }
    }
}
