package com.fendabex.adiscope.util.nrest;

import java.io.IOException;

/** One request of a service interface; execute() runs it on the calling thread. */
public interface Executor<T> {
    Response<T> execute() throws IOException;
}
