/*
 * Converts queue entries to and from JSON text with Utils' shared Nson instance, bound to the
 * class given at construction. Decoding JSON that yields null throws IOException, which
 * FileObjectQueue's iterator rethrows unchecked.
 */
package objectqueue;

import com.fendabex.adiscope.util.Utils;

import java.io.IOException;
import java.io.OutputStream;

public class NsonConverter<T> implements ObjectQueue.Converter<T> {
    private final Class<T> type;

    public NsonConverter(Class<T> collectionItemType) {
        this.type = collectionItemType;
    }

    public T deserialize(byte[] bytes) throws IOException {
        String json = new String(bytes);
        T value = Utils.getNson().fromJson(json, type);

        if (value == null)
            throw new IOException("input is empty");

        return value;
    }


    public void serialize(T value, OutputStream sink) throws IOException {
        sink.write(Utils.getNson().toJson(value).getBytes());
    }
}
