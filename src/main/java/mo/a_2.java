/*
 * Declares a source that can open an InputStream and report a size as a long.
 */
package mo;

import java.io.IOException;
import java.io.InputStream;

public interface a_2 {

    InputStream a() throws IOException;

    long size();

}
