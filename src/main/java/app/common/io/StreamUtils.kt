/*
 * Extensions that drain an InputStream: copyTo pushes each chunk through one reused buffer until
 * read returns -1, and readBytes gathers everything in memory by calling copyTo.
 */
package app.common.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * copyTo() – копирует данные и возвращает количество байтов
 */
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

/**
 * readBytes() – полностью читает в байтовый массив
 */
fun InputStream.readBytes(): ByteArray {
    // available() is only an estimate, so it sets the initial capacity, never a limit.
    val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
    this.copyTo(buffer)
    return buffer.toByteArray()
}
