/*
 * Adapts a tape2 QueueFile of byte records into an ObjectQueue of typed entries. add serializes
 * each entry through the Converter into one reused buffer and appends those bytes as a record.
 * Iteration decodes records one at a time as they are reached. Size, emptiness, removal and
 * closing are passed straight to the QueueFile.
 */
package objectqueue;

import com.squareup.tape2.QueueFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

final class FileObjectQueue<T> extends ObjectQueue<T> {
    private final QueueFile queue;
    private final ObjectQueue.Converter<T> converter;
    private final FileObjectQueue.ExposedByteStream buffer = new FileObjectQueue.ExposedByteStream();

    FileObjectQueue(QueueFile queue, ObjectQueue.Converter<T> converter) {
        this.queue = queue;
        this.converter = converter;
    }

    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public void compact() throws IOException {
        this.queue.remove();
    }

    public void close() throws IOException {
        this.queue.close();
    }

    public int size() {
        return this.queue.size();
    }

    public Iterator<T> iterator() {
        return new FileObjectQueue.ConvertingIterator(queue.iterator());
    }

    public String toString() {
        return "FileObjectQueue{" + "queueFile=" + this.queue + '}';
    }

    /**
     * reset empties the reused buffer before serializing. Only the first size() bytes are written,
     * because the backing array can be longer than its content.
     */
    public void add(T entry) throws IOException {
        this.buffer.reset();
        this.converter.serialize(entry, this.buffer);
        this.queue.add(this.buffer.getBytes(), 0, this.buffer.size());
    }

    /**
     * Removes the n oldest records from the head of the file.
     */
    public void remove(int n) throws IOException {
        this.queue.remove(n);
    }

    // Gives direct access to the internal buffer without copying it.
    private static final class ExposedByteStream extends ByteArrayOutputStream {
        ExposedByteStream() {
        }

        byte[] getBytes() {
            return this.buf;
        }
    }

    /**
     * next decodes each record only when it is reached. An IOException from the converter becomes
     * an unchecked RuntimeException, and remove deletes the underlying record.
     */
    private final class ConvertingIterator implements Iterator<T> {
        final Iterator<byte[]> bytes;

        public boolean hasNext() {
            return this.bytes.hasNext();
        }

        public T next() {
            byte[] nextBytes = this.bytes.next();

            try {
                return FileObjectQueue.this.converter.deserialize(nextBytes);
            } catch (IOException e) {
                throw new RuntimeException("todo: throw a proper error", e);
            }
        }

        public void remove() {
            this.bytes.remove();
        }

        private ConvertingIterator(Iterator<byte[]> bytes) {
            this.bytes = bytes;
        }
    }
}
