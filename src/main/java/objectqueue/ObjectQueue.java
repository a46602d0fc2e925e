package objectqueue;

import com.squareup.tape2.QueueFile;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ObjectQueue<T> implements Iterable<T>, Closeable {
    /**
     * 큐의 인스턴스를 만든다.
     *
     * @param file file : 큐 파일
     * @param converter converter : Converter : 직렬화기
     */
    public static <T> ObjectQueue<T> create(QueueFile file, Converter<T> converter) {
        return new FileObjectQueue<T>(file, converter);
    }

    /**
     * 큐의 선두에 들어있는 엔트리를 최대 {@code max} 개 만큼 돌려준다.
     * 리턴된 리스트는 수정할 수 없다.
     * @param max max: 최대 엔트리 수
     */
    public List<T> peek(int max) {
        // Clamped to the size, so max 10 with 3 entries returns 3. A negative max makes the
        // ArrayList constructor throw.
        int end = Math.min(max, this.size());
        List res = new ArrayList(end);
        // Entries are taken from the head in queue order, and the iterator decodes each one as it
        // goes.
        Iterator iter = this.iterator();

        for (int i = 0; i < end; ++i) {
            res.add((T) iter.next());
        }

        return Collections.unmodifiableList(res);
    }

    /**
     * 큐의 선두에 들어있는 엔트리를 모두 돌려준다.
     * 리턴된 리스트는 수정할 수 없다.
     */
    public List<T> peekAll() {
        // Reads and decodes every entry, so the cost grows with the queue size.
        return this.peek(this.size());
    }

    public abstract void add(T value) throws IOException;

    public abstract void remove(int max) throws IOException;

    public abstract boolean isEmpty();

    public abstract void compact() throws IOException;

    public abstract int size();

    /**
     * Converts entries to and from bytes for persistence.
     */
    public interface Converter<T> {
        /**
         * Extracts an instance of {@link T} from {@code bytes}.
         */
        T deserialize(byte[] bytes) throws IOException;

        /**
         * Converts {@code value} to bytes written to the specified stream.
         */
        void serialize(T value, OutputStream sink) throws IOException;
    }
}
