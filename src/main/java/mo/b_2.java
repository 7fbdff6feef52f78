/*
 * Implements the a_2 source over a File, opening the file for reading and reporting its length as
 * the size.
 */
package mo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.facebook.common.internal.Preconditions;

public class b_2 implements a_2 {
    public final File a;

    public b_2(File f) {
        // The file is checked for null before it is stored.
        this.a = Preconditions.checkNotNull(f);
    }

    /**
     * Equality and hashCode both depend only on the wrapped File, so instances for equal files
     * match as map keys.
     */
    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof b_2) {
            b_2 that = (b_2) other;
            return this.a.equals(that.a);
        } else {
            return false;
        }
    }

    /**
     * Null-tolerant factory that returns null for a null file instead of letting the constructor's
     * check throw.
     */
    public static b_2 b(File f) {
        return f != null ? new b_2(f) : null;
    }

    /**
     * Opens a new stream on every call; the caller owns the stream and must close it.
     */
    @Override
    public InputStream a() throws IOException {
        return new FileInputStream(this.a);
    }

    public File c() {
        return this.a;
    }

    @Override
    public int hashCode() {
        return this.a.hashCode();
    }

    /**
     * File.length() returns 0 for a missing file, so a missing file reports size 0 instead of
     * failing.
     */
    @Override
    public long size() {
        return this.a.length();
    }
}
