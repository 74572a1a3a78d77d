// Stand-in for the TensorFlow Lite interpreter API (org.tensorflow:tensorflow-lite-api): the real
// runtime's native code cannot load on this JVM and the app's .tflite models are not in the
// repository. create() reads a placeholder model (see PlaceholderModel) and run() computes the
// output from the input with it.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public interface InterpreterApi extends AutoCloseable {

    static InterpreterApi create(ByteBuffer byteBuffer, Options options) {
        return new PlaceholderModel(byteBuffer);
    }

    void run(Object input, Object output);

    @Override
    void close();

    class Options {
        public Options() {
        }
    }
}
