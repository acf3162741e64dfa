/*
 * Starts a shell process and writes the command to it, followed by exit. It then collects the
 * standard output, the error text and the exit code into a CommandResult. Any exception gives exit
 * code -1, with the exception's message as errorMsg.
 */
package cn.com.talletia.android.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import kotlin.concurrent.thread

/**
 * Runs a shell command (as root with isRooted) and reports its exit code and output.
 */
object ShellUtils {

    class CommandResult(val result: Int, val successMsg: String?, val errorMsg: String?)

    fun execCmd(command: String, isRooted: Boolean): CommandResult {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(if (isRooted) "su" else "sh")
            // Closing the stream after writing exit lets the shell finish, so the reads below
            // reach end of stream.
            DataOutputStream(process.outputStream).use { os ->
                os.write(command.toByteArray())
                os.writeBytes("\n")
                os.writeBytes("exit\n")
                os.flush()
            }
            val errorStream = process.errorStream
            var error: String? = null
            // Error output is read on its own thread while standard output is read here, so
            // neither pipe fills up and stalls the process.
            val errorReader = thread {
                error = try {
                    BufferedReader(InputStreamReader(errorStream, "UTF-8")).use { it.readText() }
                } catch (e: Exception) {
                    e.message
                }
            }
            val success = BufferedReader(InputStreamReader(process.inputStream, "UTF-8")).use { it.readText() }
            // Joining makes the error text written by the thread visible here before it goes into
            // the result.
            errorReader.join()
            val result = process.waitFor()
            CommandResult(result, success, error)
        } catch (e: Exception) {
            CommandResult(-1, null, e.message)
        } finally {
            process?.destroy()
        }
    }
}
