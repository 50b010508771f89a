/*
 * Handles the response to a download of one named database file and reports an MD5 or an error
 * through the two abstract callbacks. A text response is decoded by the native library and parsed
 * as JSON. Code 1 reports the MD5 stored in preferences under the file name, and any other code
 * reports reData. An application response is written to a zip, and a readme entry is read to get
 * the real password from the native library. The database entry is then extracted to the database
 * folder and hashed. A response with no body, or with any other content type, reports nothing.
 */
package network

import android.content.Context
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.tallaria.json.NativeLib
import app.util.IpUpdatedEvent
import org.greenrobot.eventbus.EventBus
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.Callback
import okhttp3.Response
import okhttp3.Call
import net.lingala.zip4j.ZipFile

abstract class CacheTask(val fileName: String) : Callback {
    abstract fun onSuccess(md5: String?)
    abstract fun onError(msg: String?)
    /**
     * The download lands in the app's files directory under the file name, e.g. 'other.db.zip'
     * becomes filesDir/other.db.zip.
     */
    val zipPath = MyApplication.context.filesDir.absoluteFile.toString() + "/" + fileName

    /**
     * The last extension is dropped, e.g. 'other.db.zip' gives 'other.db'; only the parent folder
     * of that database path is kept.
     */
    val dbDir = MyApplication.context
        .getDatabasePath(fileName.substring(0, fileName.lastIndexOf("."))).parentFile.path

    /**
     * Runs at construction, before any response arrives; File.delete returns false rather than
     * throwing when it cannot remove the path.
     */
    init {
        val databaseFile = File(dbDir)
        if (databaseFile.exists()) {
            databaseFile.delete()
        }
    }


    /**
     * Reports the exception's message, which can be null.
     */
    final override fun onFailure(call: Call, e: IOException) {
        onError(e.message)
    }

    final override fun onResponse(call: Call, response: Response) {
        val body = response.body ?: return
        val contentType = body.contentType()
        if (contentType != null && contentType.type == "text") {
            try {
                val string = body.string()

                val responseObj = JSON.parseObject(
                    NativeLib.getResponseData(
                        MyApplication.context,
                        string
                    )
                )
                // A missing code makes toInt throw; the catch below then reports 'init fail'.
                if (responseObj.getInteger("code").toInt() == 1) {
                    // An absent entry yields an empty string.
                    val storedMd5 = MyApplication.context.getSharedPreferences(
                        "traveler_cfg_data", Context.MODE_PRIVATE
                    ).getString(fileName, "")
                    onSuccess(storedMd5)
                } else {
                    onError(responseObj.getString("reData"))
                }
            } catch (e: Exception) {
                // Any failure in decoding, parsing, reading preferences, or an exception thrown
                // from onSuccess itself, ends up with this one message.
                onError("init fail")
            }
            return
        }

        if (contentType != null && contentType.type == "application") {
            val inputStream = body.source().inputStream()
            var fos: FileOutputStream? = null
            var bis: BufferedInputStream

            try {
                fos = FileOutputStream(zipPath)
                bis = BufferedInputStream(inputStream)

                var len: Int
                val data = ByteArray(2048)

                // read returns -1 at end of stream, and each pass writes only the len bytes just
                // filled.
                while (bis.read(data).also { len = it } > -1) {
                    fos.write(data, 0, len)
                }
                fos.flush()
            } catch (e: IOException) {
                // A copy error is only printed; extraction below still runs on whatever was
                // written.
                e.printStackTrace()
            } finally {
                inputStream.close()
                fos?.close()
            }
            // Only the other.db.zip download posts the unzip progress event.
            if (fileName == "other.db.zip") {
                EventBus.getDefault().post(LoadInfoEvent(LoadInfo.UNZIP_DB))
            }
            //解压
            val file = File(zipPath)

            val folderPath = file.parentFile.path
            val dbName = fileName.substring(0, fileName.lastIndexOf("."))

            val result = try {
                // placeholder key parts
                val parm = shortArrayOf(0, 0, 0, 0, 0, 0)
                val dbparm = shortArrayOf(0, 0, 0, 0, 0, 0)
                val pwd = CharArray(12)
                // Fills twelve chars: indices 0 to 5 come from dbparm and 6 to 11 from parm, each
                // XORed with its index.
                for (j in 0..5) {
                    pwd[j] = (j xor dbparm[j].toInt()).toChar()
                    pwd[j+6] = (j+6 xor parm[j].toInt()).toChar()
                }
                var zipFile = ZipFile(zipPath, pwd)
                //解压readme
                zipFile.extractFile("readme.txt", folderPath)
                val path = folderPath + File.separator + "readme.txt"
                val readme = File(path)

                val fileInputStream = FileInputStream(readme)
                val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
                //获取内容
                val readPass = bufferedReader.readLine()

                // Only the readme's first line is used; the extracted readme is then deleted from
                // the folder.
                fileInputStream.close()
                bufferedReader.close()
                if (readme.exists()) {
                    readme.delete()
                }
                // The native library turns that line into the password for the database entry,
                // which is extracted into dbDir.
                val unzipPwd = NativeLib.getZipPwd(MyApplication.context, readPass).toCharArray()
                zipFile = ZipFile(zipPath, unzipPwd)
                zipFile.extractFile(dbName, dbDir)

                // The zip is deleted only after both extractions succeed; on any exception it
                // stays on disk.
                if (file.exists()) {
                    file.delete()
                }
                true
            } catch (e: Exception) {
                // reported once, by the onError below
                e.printStackTrace()
                false
            }
            if (result) {
                val filePath = dbDir + "/" + dbName
                val fis = FileInputStream(filePath)
                val messageDigest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e.message)
                }

                var len = 0
                val buffer = ByteArray(1024)

                // Reads the extracted database in 1024-byte chunks and feeds each chunk's len
                // bytes into the digest.
                while (fis.read(buffer, 0, 1024).also { len = it } > -1) {
                    messageDigest.update(buffer, 0, len)
                }
                fis.close()
                val digest = messageDigest.digest()
                // hex-encode the digest
                val hexDigits = IpUpdatedEvent.HEX_DIGITS
                // Each byte becomes two characters, high nibble first, so a 16-byte MD5 gives 32.
                // The masks keep negative bytes in range: byte -1 gives indexes 15 and 15.
                val hex = CharArray(digest.size shl 1)
                var j = 0
                for (b in digest) {
                    hex[j++] = hexDigits[(b.toInt() and 0xf0) ushr 4]
                    hex[j++] = hexDigits[b.toInt() and 0xf]
                }
                onSuccess(String(hex))
            } else {
                onError("db init fail")
            }
        }
    }
}
