/*
 * Runs a command through Runtime.exec, which splits it on whitespace without a shell, and returns
 * its standard output decoded as UTF-8. If it fails before the output is read, it returns the
 * string "null". "exit" is written to the process's stdin, then stdout is read to its end before
 * waiting. The finally block closes the streams and destroys the process whatever happened.
 */
package com.velrovex.base.util

import app.log.Logger
import java.io.DataOutputStream
import java.io.InputStream

/**
 * shell命令行
 */
class ShellCommandExecutor {

    companion object{
        fun execute(command: String): String {
            var result = "null"
            var dos: DataOutputStream? = null
            var dis: InputStream? = null
            var proc: Process? = null

            try {
                val p = Runtime.getRuntime().exec(command)
                proc = p
                dos = DataOutputStream(p.outputStream)

                dos.flush()
                dos.writeBytes("exit\n")
                dos.flush()
                // Output is read to its end before waiting for the process to exit.
                dis = p.inputStream
                val bytes = dis.readBytes()
                result = String(bytes, Charsets.UTF_8)
                p.waitFor()

                // The exit value is discarded, so a failing command still returns whatever it
                // printed.
                p.exitValue()

            } catch (e: Exception) {
                // 执行失败时返回当前已有的结果
            } finally {
                try {
                    if (dis != null) {
                        dis.close()
                    }
                    if (dos != null) {
                        dos.close()
                    }
                    proc?.errorStream?.close()

                } catch (ee: Exception) {
                    Logger.info("CECShellCommandExecutor:$command")
                }
                proc?.destroy()

            }
            return result
        }
    }
}
