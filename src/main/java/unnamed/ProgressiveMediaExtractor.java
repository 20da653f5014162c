/*
 * Declares an extractor for progressive media: it is initialized with a reader, URI, headers and
 * byte range, read step by step, seeked, and released; Factory creates one per ExtractorClient.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface ProgressiveMediaExtractor {
  void init(DataReader dataReader, Uri uri, Map responseHeaders,
      long position, long length, ExtractorOutput extractorOutput) throws IOException;
  int read(PositionHolder positionHolder) throws IOException;
  void disableSeekingOnMp3Streams();
  long getCurrentInputPosition();
  void release();
  void seek(long position, long timeUs);

  interface Factory {
    ProgressiveMediaExtractor create(ExtractorClient client);
  }
}
