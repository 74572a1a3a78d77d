// Stand-in for the TensorFlow Lite interpreter (org.tensorflow:tensorflow-lite): the engine behind
// InterpreterApi.create. The model file is plain text: numbers separated by white space, lines
// starting with '#' are comments. The first number is a bias, the rest are weights. Output cell k
// is sigmoid(bias + sum over the flattened input x_i of w[(i + k) mod n] * x_i).
package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model buffer from position zero as text, not as a FlatBuffer. It also accepts ordinary
 * heap buffers, where TensorFlow Lite requires a direct buffer in native byte order or a mapped
 * one.
 */
final class PlaceholderModel implements InterpreterApi {
    private final float bias;
    private final float[] weights;
    private boolean closed;

    PlaceholderModel(ByteBuffer model) {
        if (model == null) {
            throw new IllegalArgumentException("Model ByteBuffer is null");
        }
        ByteBuffer copy = model.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        List<Float> numbers = new ArrayList<>();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            for (String token : text.split("\\s+")) {
                try {
                    numbers.add(Float.parseFloat(token));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Not a placeholder model: " + token, e);
                }
            }
        }
        if (numbers.size() < 2) {
            throw new IllegalArgumentException("The model needs a bias and at least one weight");
        }
        bias = numbers.get(0);
        weights = new float[numbers.size() - 1];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = numbers.get(i + 1);
        }
    }

    @Override
    public void run(Object input, Object output) {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        List<Double> values = new ArrayList<>();
        flatten(input, values);
        int[] cell = {0};
        // Fills an output of any shape or size, while TensorFlow Lite throws when the output does
        // not match the model's output tensor shape.
        fill(output, values, cell);
        if (cell[0] == 0) {
            throw new IllegalArgumentException("Output has no float cells");
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private float score(List<Double> values, int k) {
        double sum = bias;
        for (int i = 0; i < values.size(); i++) {
            sum += weights[(i + k) % weights.length] * values.get(i);
        }
        return (float) (1.0 / (1.0 + Math.exp(-sum)));
    }

    private static void flatten(Object input, List<Double> values) {
        if (input == null) {
            throw new IllegalArgumentException("Input is null");
        }
        if (input instanceof Number) {
            values.add(((Number) input).doubleValue());
        } else if (input.getClass().isArray()) {
            int length = Array.getLength(input);
            for (int i = 0; i < length; i++) {
                flatten(Array.get(input, i), values);
            }
        } else {
            // ByteBuffer inputs fail here, unlike TensorFlow Lite, which accepts them as raw
            // tensor data. The output side likewise takes only nested float arrays.
            throw new IllegalArgumentException("Unsupported input type " + input.getClass().getName());
        }
    }

    private void fill(Object output, List<Double> values, int[] cell) {
        if (output instanceof float[]) {
            float[] row = (float[]) output;
            for (int i = 0; i < row.length; i++) {
                row[i] = score(values, cell[0]++);
            }
        } else if (output instanceof Object[]) {
            for (Object item : (Object[]) output) {
                fill(item, values, cell);
            }
        } else {
            throw new IllegalArgumentException("Unsupported output type "
                    + (output == null ? "null" : output.getClass().getName()));
        }
    }
}
