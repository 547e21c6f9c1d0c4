/*
 * Turns objects into bytes and back with Java object serialization. Both methods log failures and
 * return null instead of throwing, so callers must treat null as failure.
 */
package com.jalnonix.core.util;

import timber.log.Timber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializationUtils {

    public static Object deserialize(byte[] data) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream in = new ObjectInputStream(bis);
            // Only ClassNotFoundException and IOException are caught; any other exception passes
            // on to the caller.
            Object o = in.readObject();
            in.close();
            return o;
        } catch (ClassNotFoundException ex) {
            Timber.e(ex, "class not found error");
        } catch (IOException ex) {
            Timber.e(ex, "io error");
        }

        return null;
    }

    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            ObjectOutput os = null;
            os = new ObjectOutputStream(out);
            os.writeObject(obj);
            // Closing flushes the stream's buffered data into out, so the bytes must be taken
            // after close and not before.
            os.close();
            return out.toByteArray();
        } catch (IOException ex) {
            Timber.e(ex, "error");
        }

        return null;
    }
}
