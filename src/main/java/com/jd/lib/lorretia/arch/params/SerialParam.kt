/*
 * Makes params Parcelable by writing the whole object as one Serializable, so a subclass only has
 * to be serializable. The same serialization drives deepCopy, and each subclass exposes a
 * SerialCreator of its own class as CREATOR so that it can be read back.
 */
package com.jd.lib.lorretia.arch.params

import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Base of the per-page params: parcelled as one serialized object, copied deeply. Options that
 * the session sets under their short setter names are kept in [options] under that name.
 */
abstract class SerialParam : Parcelable, Serializable {
    val options: HashMap<String, Serializable?> = HashMap()

    protected fun option(name: String, value: Serializable?) {
        options[name] = value
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : SerialParam> deepCopy(): T {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(this) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() } as T
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    class SerialCreator<T : SerialParam>(private val type: Class<T>) : Parcelable.Creator<T> {
        /**
         * A parcel holding another type fails the cast with ClassCastException, and one holding
         * null fails the !! check.
         */
        override fun createFromParcel(source: Parcel): T = type.cast(source.readSerializable())!!

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}
