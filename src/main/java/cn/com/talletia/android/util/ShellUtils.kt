package cn.com.talletia.android.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

/**
 * Runs a shell command (as root with isRooted) and reports its exit code and output.
 */
object ShellUtils {

    class CommandResult(val result: Int, val successMsg: String?, val errorMsg: String?)

    fun execCmd(command: String, isRooted: Boolean): CommandResult {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(if (isRooted) "su" else "sh")
            DataOutputStream(process.outputStream).use { os ->
                os.write(command.toByteArray())
                os.writeBytes("\n")
                os.writeBytes("exit\n")
                os.flush()
            }
            val result = process.waitFor()
            val success = BufferedReader(InputStreamReader(process.inputStream, "UTF-8")).use { it.readText() }
            val error = BufferedReader(InputStreamReader(process.errorStream, "UTF-8")).use { it.readText() }
            CommandResult(result, success, error)
        } catch (e: Exception) {
            CommandResult(-1, null, e.message)
        } finally {
            process?.destroy()
        }
    }
}
