/*
 * Loads a bundled TensorFlow Lite model from the app's assets and wraps it in an interpreter.
 * createInterpreter maps a ModelKind to an asset file name, loadModelBuffer memory-maps that asset
 * read-only, and a non-null buffer goes to InterpreterApi.create. Failures are logged and come
 * back as an empty Optional rather than being thrown.
 */
package app.model2;

import app.traced.logging.ErrorLogger;
import app.traced.apk.RiskStateHelper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Optional;

import org.tensorflow.lite.InterpreterApi;

public final class ModelLoader {
    public static MappedByteBuffer buffer;
    public static ModelLoader instance;

    public static ModelLoader getInstance() {
        if (instance == null) {
            instance = new ModelLoader();
        }
        return instance;
    }

    // Memory-maps an asset file; returns null when it cannot be read.
    public static MappedByteBuffer loadModelBuffer(Context context, String fileName) {
        MappedByteBuffer buffer2 = null;
        FileInputStream stream = null;
        FileChannel channel = null;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getAssets().openFd(fileName);
            stream = new FileInputStream(descriptor.getFileDescriptor());
            channel = stream.getChannel();
            // The asset can lie inside the packaged APK, so only the slice of length bytes
            // starting at startOffset belongs to this file; mapping from 0 would read unrelated
            // bytes.
            long startOffset = descriptor.getStartOffset();
            long length = descriptor.getLength();
            FileChannel.MapMode readOnly = FileChannel.MapMode.READ_ONLY;
            buffer2 = channel.map(readOnly, startOffset, length);
        } catch (Exception e) {
            RiskStateHelper.getInstance().logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return buffer2;
    }

    public static Optional<InterpreterApi> createInterpreter(Context context, ModelKind kind) {
        // Any kind without a branch, such as DL_PHISHING_LIVE_MODEL, leaves modelName null and
        // ends in an empty Optional; DL_TEST_MODEL and DL_ENSEMBLE_LIVE_MODEL load the same file.
        String modelName = null;
        if (kind == ModelKind.DL_TEST_MODEL) {
            modelName = Optional.of("traced_ml_live_app_ensemble.tflite").get();
        } else if (kind == ModelKind.DL_ENSEMBLE_LIVE_MODEL) {
            modelName = Optional.of("traced_ml_live_app_ensemble.tflite").get();
        } else if (kind == ModelKind.NLP_NAMES_LIVE_MODEL) {
            modelName = Optional.of("traced_nlp_live_app_names.tflite").get();
        } else if (kind == ModelKind.DL_PHISHING_TEST_MODEL) {
            modelName = Optional.of("traced_phish.tflite").get();
        } else if (kind == ModelKind.NLP_SIMILARITY_LIVE_MODEL) {
            modelName = Optional.of("traced_nlp_live_app_similarity.tflite").get();
        }

        if (Optional.ofNullable(modelName).isPresent()) {
            try {
                MappedByteBuffer buffer = loadModelBuffer(context, modelName);
                // A null buffer means loading already failed and was logged, so the result is
                // empty; an exception from InterpreterApi.create is logged below and also ends in
                // empty.
                return Optional.ofNullable(buffer != null ? InterpreterApi.create(buffer, new InterpreterApi.Options()) : null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return Optional.empty();
    }
}
