/*
 * Exposes a data sink and source for one connection, plus a cancel that may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Connection {

    void cancel() throws IOException;

    DataSink getSink();

    DataSource getSource();
}
