/*
 * Stand-in for com.tencent.mmkv.MMKV (Tencent's key-value store), whose native library loads only
 * on a device. It keeps the members the app calls: each store is a map held in memory and written
 * whole to a file under <filesDir>/mmkv after every change, so values survive a restart.
 */
package com.tencent.mmkv

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

class MMKV private constructor(private val file: File) {
    private val values: MutableMap<String, Any> = load(file)

    fun containsKey(key: String): Boolean = synchronized(this) { key in values }

    fun allKeys(): Array<String>? = synchronized(this) { values.keys.toTypedArray().takeIf { it.isNotEmpty() } }

    fun encode(key: String, value: Boolean): Boolean = set(key, value)
    fun encode(key: String, value: Int): Boolean = set(key, value)
    fun encode(key: String, value: Long): Boolean = set(key, value)
    fun encode(key: String, value: Float): Boolean = set(key, value)
    fun encode(key: String, value: String?): Boolean = value?.let { set(key, it) } ?: run { remove(key); true }

    /**
     * Kept as the bytes the value writes into a Parcel, as MMKV does.
     */
    fun encode(key: String, value: Parcelable?): Boolean = value?.let {
        val parcel = Parcel.obtain()
        try {
            it.writeToParcel(parcel, 0)
            set(key, parcel.marshall())
        } finally {
            parcel.recycle()
        }
    } ?: run { remove(key); true }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = get(key) ?: defaultValue
    fun decodeInt(key: String, defaultValue: Int): Int = get(key) ?: defaultValue
    fun decodeLong(key: String, defaultValue: Long): Long = get(key) ?: defaultValue
    fun decodeFloat(key: String, defaultValue: Float): Float = get(key) ?: defaultValue
    fun decodeString(key: String): String? = get(key)

    /**
     * Reads a value stored by encode(key, Parcelable) back through [tClass]'s CREATOR; null when
     * the key is absent or its bytes do not read as [tClass].
     */
    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val bytes = get<ByteArray>(key) ?: return null
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            creator.createFromParcel(parcel)
        } catch (e: Exception) {
            null
        } finally {
            parcel.recycle()
        }
    }

    fun getString(key: String, defValue: String?): String? = get(key) ?: defValue
    fun getBoolean(key: String, defValue: Boolean): Boolean = decodeBool(key, defValue)

    fun putString(key: String, value: String?): MMKV = apply { encode(key, value) }
    fun putBoolean(key: String, value: Boolean): MMKV = apply { encode(key, value) }

    fun remove(key: String): MMKV = apply {
        synchronized(this) { if (values.remove(key) != null) save() }
    }

    /**
     * Every change is already written, as in MMKV.
     */
    fun apply() {}

    private inline fun <reified T> get(key: String): T? = synchronized(this) { values[key] as? T }

    private fun set(key: String, value: Any): Boolean = synchronized(this) {
        values[key] = value
        save()
    }

    /**
     * Writes the whole store to a temporary file, then renames it over the old one, so a crash
     * never leaves half a file.
     */
    private fun save(): Boolean {
        val tmp = File(file.path + ".tmp")
        DataOutputStream(tmp.outputStream().buffered()).use { out ->
            out.writeInt(values.size)
            values.forEach { (key, value) ->
                out.writeUTF(key)
                when (value) {
                    is Boolean -> { out.writeByte(TYPE_BOOL); out.writeBoolean(value) }
                    is Int -> { out.writeByte(TYPE_INT); out.writeInt(value) }
                    is Long -> { out.writeByte(TYPE_LONG); out.writeLong(value) }
                    is Float -> { out.writeByte(TYPE_FLOAT); out.writeFloat(value) }
                    // Strings longer than writeUTF's 64 KiB go as raw bytes
                    is String -> value.toByteArray().let { out.writeByte(TYPE_STRING); out.writeInt(it.size); out.write(it) }
                    is ByteArray -> { out.writeByte(TYPE_BYTES); out.writeInt(value.size); out.write(value) }
                }
            }
        }
        return tmp.renameTo(file)
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private const val TYPE_BOOL = 0
        private const val TYPE_INT = 1
        private const val TYPE_LONG = 2
        private const val TYPE_FLOAT = 3
        private const val TYPE_STRING = 4
        private const val TYPE_BYTES = 5

        private var rootDir: File? = null
        private val instances = mutableMapOf<String, MMKV>()

        /**
         * Sets the stores' folder to <filesDir>/mmkv and returns its path. Stores opened before are
         * dropped, so the next lookup reads them from their files again.
         */
        @JvmStatic
        fun initialize(context: Context): String = synchronized(instances) {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            instances.clear()
            dir.absolutePath
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE)

        /**
         * One instance per ID; [mode] only matters across processes, which this stand-in does not
         * share.
         */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = synchronized(instances) {
            val dir = rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            instances.getOrPut(mmapID) { MMKV(File(dir, mmapID)) }
        }

        private fun load(file: File): MutableMap<String, Any> {
            val map = mutableMapOf<String, Any>()
            if (!file.isFile) return map
            DataInputStream(file.inputStream().buffered()).use { input ->
                repeat(input.readInt()) {
                    val key = input.readUTF()
                    map[key] = when (val type = input.readByte().toInt()) {
                        TYPE_BOOL -> input.readBoolean()
                        TYPE_INT -> input.readInt()
                        TYPE_LONG -> input.readLong()
                        TYPE_FLOAT -> input.readFloat()
                        TYPE_STRING -> ByteArray(input.readInt()).also { input.readFully(it) }.decodeToString()
                        TYPE_BYTES -> ByteArray(input.readInt()).also { input.readFully(it) }
                        else -> throw IllegalStateException("Unknown value type $type in ${file.name}")
                    }
                }
            }
            return map
        }
    }
}
